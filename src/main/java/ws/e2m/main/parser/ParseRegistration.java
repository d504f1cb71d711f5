/*
 * Parses the encrypted sign-up response held under SignUpWithAllEvents into a message, a status
 * code and a ProfileUser built by getUser. doParse decrypts the session key from encKey and
 * decrypts each value with it; a few flag fields are copied as received. getUser also fetches the
 * user's QR image over the network and stores it as a Base64 string, so doParse does not return
 * until that fetch completes. Callers read user, message and statusCode afterwards.
 */
package ws.e2m.main.parser;

import android.util.Log;

import org.json.JSONObject;

import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

public class ParseRegistration {
    public  ProfileUser user;
    public   String message;
    public  String statusCode;

    public void doParse(String result,String encKey) {

        if (!UtilClass.isNullOrBlank(result)) {
            // Exceptions are dropped without any logging. A failure leaves whatever fields were
            // set before it, for example message set but user unchanged.
            try {
                // The raw response is logged at error level before parsing.
                Log.e("response  == ",result.toString());

                // Without a SignUpWithAllEvents object, no field changes.
                JSONObject resultObject = new JSONObject(result).optJSONObject("SignUpWithAllEvents");
                if (resultObject != null) {
                    // the response key is itself encrypted with the default key
                    String  key = EncryptionDecryption.decryptString(encKey, "default");
                    String str;

                    str = resultObject.optString("Message");
                    if (!UtilClass.isNullOrBlank(str)) {
                        message =  EncryptionDecryption.decryptString(str,key);
                        System.out.println("-----Message-----"+ message);
                    }
                    str = resultObject.optString("StatusCode");
                    if (!UtilClass.isNullOrBlank(str)) {
                        statusCode =  EncryptionDecryption.decryptString(str,key);
                        System.out.println("-----StatusCode-----"+ statusCode);
                    }

                    // user is replaced only when UserInfo is an object; otherwise it keeps any
                    // value from an earlier call.
                    JSONObject jUsrInstanceObject = resultObject.optJSONObject("UserInfo");
                    if (jUsrInstanceObject != null) {
                        user = getUser(jUsrInstanceObject,key);
                    }
                }

            } catch (Exception e) {}

        }

    }

    /**
     * Builds a ProfileUser field by field. Blank or absent values keep the ProfileUser default,
     * and each present value is decrypted with key unless it is one of the flags copied raw.
     */
    private ProfileUser getUser(JSONObject resultObject, String key){

        ProfileUser usr = new ProfileUser();
        String str;

        str = resultObject.optString("UserID");
        if (!UtilClass.isNullOrBlank(str)) {
            usr.userID =EncryptionDecryption.decryptString(str, key);
        }
        str = resultObject.optString("FirstName");
        if (!UtilClass.isNullOrBlank(str)) {
            usr.firstName= EncryptionDecryption.decryptString(str, key);
        }
        str = resultObject.optString("LastName");
        if (!UtilClass.isNullOrBlank(str)) {
            usr.lastName= EncryptionDecryption.decryptString(str, key);
        }
        str = resultObject.optString("ImagePath");
        if (!UtilClass.isNullOrBlank(str)) {
            usr.imagePath = EncryptionDecryption.decryptString(str, key);
        }
        str = resultObject.optString("City");
        if (!UtilClass.isNullOrBlank(str)) {
            usr.city = EncryptionDecryption.decryptString(str, key);
        }
        str = resultObject.optString("Company");
        if (!UtilClass.isNullOrBlank(str)) {
            usr.company= EncryptionDecryption.decryptString(str, key);
        }
        str = resultObject.optString("Designation");
        if (!UtilClass.isNullOrBlank(str)) {
            usr.designation = EncryptionDecryption.decryptString(str, key);
        }

        str = resultObject.optString("State");
        if (!UtilClass.isNullOrBlank(str)) {
            usr.state = EncryptionDecryption.decryptString(str, key);
        }

        str = resultObject.optString("ContactNo");
        if (!UtilClass.isNullOrBlank(str)) {
            usr.contactNo = EncryptionDecryption.decryptString(str, key);
        }

        str = resultObject.optString("Profile");
        if (!UtilClass.isNullOrBlank(str)) {
            usr.profile =  EncryptionDecryption.decryptString(str, key);
        }
        // The three Is...Disabled flags are stored as received, not decrypted, while
        // IsGameTNCApplied below is decrypted.
        str= resultObject.optString("IsEmailDisabled");
        if (!UtilClass.isNullOrBlank(str)) {
            usr.isEmailDisabled = str;
        }
        str= resultObject.optString("IsMessagingDisabled");
        if (!UtilClass.isNullOrBlank(str)) {
            usr.isMessagingDisabled = str;
        }
        str= resultObject.optString("IsPhoneNoDisabled");
        if (!UtilClass.isNullOrBlank(str)) {
            usr.isPhoneNoDisabled = str;
        }
        str= resultObject.optString("IsGameTNCApplied");
        if (!UtilClass.isNullOrBlank(str)) {
            usr.isGameTNCApplied = EncryptionDecryption.decryptString(str, key);
        }

        str= resultObject.optString("QRImagePath");

        if (!UtilClass.isNullOrBlank(str)) {
            // the QR image is fetched and stored as a Base64 string; relative paths are resolved against the services host
            String qr =  EncryptionDecryption.decryptString(str, key);
            HttpManager http;
            // startsWith("http") already matches https values, so any absolute URL takes this
            // branch. Any other value, such as qr/u1.png, goes to the else branch.
            if(qr.startsWith("http") || qr.startsWith("https")){
                http = new HttpManager();
                // The fetched bytes are Base64-encoded by UtilClass, so qRImagePath holds image
                // data rather than a path.
                byte[] imageByte = http.getByteArray(qr);
                usr.qRImagePath = UtilClass.getInstance().getB64ByteArraytoString(imageByte);
            }else{
                String baseurl = "https://services.conference.example/"+qr;
                http = new HttpManager();
                byte[] imageByte = http.getByteArray(baseurl);
                usr.qRImagePath = UtilClass.getInstance().getB64ByteArraytoString(imageByte);
            }

        }

        str= resultObject.optString("RoleID");
        if (!UtilClass.isNullOrBlank(str)) {
            usr.RoleCode = EncryptionDecryption.decryptString(str, key);
        }
        // IsE2mUser is copied raw, like the disabled flags.
        str= resultObject.optString("IsE2mUser");
        if (!UtilClass.isNullOrBlank(str)){
            usr.isE2mUser = str;
        }
        str= resultObject.optString("Email");
        if (!UtilClass.isNullOrBlank(str)) {
            usr.email = EncryptionDecryption.decryptString(str, key);
        }
        str= resultObject.optString("PrivateViewPrivateSchedule");
        if (!UtilClass.isNullOrBlank(str)) {
            usr.privateView = EncryptionDecryption.decryptString(str, key);
        }
        str= resultObject.optString("CannotViewOrSchedule");
        if (!UtilClass.isNullOrBlank(str)) {
            usr.cannotView = EncryptionDecryption.decryptString(str, key);
        }
        // The social links are nested under SocialLinks; without that object the three link fields
        // stay at their defaults.
        JSONObject social = resultObject.optJSONObject("SocialLinks");
        if(social!=null){

            str= social.optString("Facebook");
            if (!UtilClass.isNullOrBlank(str)) {
                usr.facebook = EncryptionDecryption.decryptString(str, key);
            }
            str= social.optString("LinkedIn");
            if (!UtilClass.isNullOrBlank(str)) {
                usr.linkedIn = EncryptionDecryption.decryptString(str, key);
            }
            str= social.optString("Twitter");
            if (!UtilClass.isNullOrBlank(str)) {
                usr.twitter = EncryptionDecryption.decryptString(str, key);
            }
        }
        str= resultObject.optString("Country");
        if (!UtilClass.isNullOrBlank(str)) {
            usr.Country = EncryptionDecryption.decryptString(str, key);
        }
        str= resultObject.optString("CountryID");
        if (!UtilClass.isNullOrBlank(str)) {
            usr.CountryID =  EncryptionDecryption.decryptString(str, key);
        }

        // MakeMeVisible is stored raw and only when non-empty. optString gives an empty string for
        // an absent key, which the length check rejects.
        String makeMeVisible   = resultObject.optString("MakeMeVisible");
        System.out.println("== MakeMeVisible == parseUsr Moder == "+makeMeVisible);
        if(makeMeVisible!=null && makeMeVisible.length()>0){
            usr.MakeMeVisible = makeMeVisible;
        }
        return usr;
    }

}
