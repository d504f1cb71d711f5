/*
 * Turns a JSON response whose values are encrypted strings into plain public fields and a list of
 * BeconProduct items. doParse reads the RegistrationResponse object and derives one key from the
 * caller's key. It decrypts each scalar value with that key and hands each element of the Products
 * array to getBeacon with the same key. Callers read the public fields after doParse returns. No
 * field is reset at the start of a call, so a second doParse on the same instance keeps earlier
 * values for any key the new response lacks.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.BeconProduct;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class  ParserBeaconProduct {
    /**
     * Each String field stays null until a matching non-blank value is found and decrypted in
     * doParse. optString returns an empty string for an absent key, and the blank check then skips
     * it.
     */
    public String DeviceCount;
    public String IsSuccess;
    public String Message;
    public String ReturnMessage;
    public String ReturnMessageTitle;
    /**
     * The list is created only when a Products array is present, with capacity equal to the array
     * length. Null array elements are skipped, so it may hold fewer items than that length. If
     * decryption fails partway, the list keeps the products added before the failure.
     */
    public ArrayList<BeconProduct> mBeconProduct;
    public String Major;
    public String Minor;
    /**
     * Unlike every other field, ImageUrl is taken from the JSON as is, without decryption.
     */
    public String ImageUrl;

    public ParserBeaconProduct() {

    }

    /**
     * encryptedKey is not used as a key directly. It is first decrypted with "default", and the
     * result decrypts every other field. Any exception is swallowed, so fields parsed before the
     * failure keep their values and later ones stay null. A null or blank str leaves everything
     * untouched.
     */
    public void doParse(String str, String encryptedKey) {

        try {
            if (!UtilClass.isNullOrBlank(str)) {
                JSONObject root = new JSONObject(str);
                // Without a RegistrationResponse object nothing is parsed and no key is derived.
                JSONObject registrationResponse = root.optJSONObject("RegistrationResponse");
                if (registrationResponse != null) {
                    // The key is derived once per call and passed to every decryption below,
                    // including each getBeacon call.
                    String decryptedkey = EncryptionDecryption.decryptString(encryptedKey, "default");
                    String deviceCount = registrationResponse.optString("SensorCount");
                    if (!UtilClass.isNullOrBlank(deviceCount)) {
                        DeviceCount = EncryptionDecryption.decryptString(deviceCount, decryptedkey);
                        System.out.println("-----DeviceCount-----" + DeviceCount);
                    }

                    String issuccess = registrationResponse.optString("IsSuccess");
                    if (!UtilClass.isNullOrBlank(issuccess)) {
                        IsSuccess = EncryptionDecryption.decryptString(issuccess, decryptedkey);
                        System.out.println("-----LastModified-----" + IsSuccess);
                    }

                    String messageValue = registrationResponse.optString("Message");
                    if (!UtilClass.isNullOrBlank(messageValue)) {
                        Message = EncryptionDecryption.decryptString(messageValue, decryptedkey);
                        System.out.println("-----StatusCode-----" + Message);
                    }

                    String message = registrationResponse.optString("ReturnMessage");
                    if (!UtilClass.isNullOrBlank(message)) {
                        ReturnMessage = EncryptionDecryption.decryptString(message, decryptedkey);
                        System.out.println("-----Message-----" + ReturnMessage);
                    }

                    String returnTitle = registrationResponse.optString("ReturnMessageTitle");
                    if (!UtilClass.isNullOrBlank(returnTitle)) {
                        ReturnMessageTitle = EncryptionDecryption.decryptString(returnTitle, decryptedkey);
                        System.out.println("-----ReturnMessageTitle-----" + ReturnMessageTitle);
                    }
                    String major = registrationResponse.optString("Major");
                    if (!UtilClass.isNullOrBlank(major)) {
                        Major = EncryptionDecryption.decryptString(major, decryptedkey);
                        System.out.println("-----Major-----" + Major);
                    }

                    String minor = registrationResponse.optString("Minor");
                    if (!UtilClass.isNullOrBlank(minor)) {
                        Minor = EncryptionDecryption.decryptString(minor, decryptedkey);
                        System.out.println("-----Minor-----" + Minor);
                    }
                    String imageUrl = registrationResponse.optString("ImageUrl");
                    if (!UtilClass.isNullOrBlank(imageUrl)) {
                        // relative paths are resolved against the CMS host
                        if (!(imageUrl.startsWith("http") || imageUrl
                                .startsWith("https"))) {
                            // Any value that does not start with http, which also covers https,
                            // gets the fixed CMS base prepended. For example, images/a.png becomes
                            // the base followed by images/a.png.
                            ImageUrl = ("https://eventcms.example/" + imageUrl);
                        } else {

                            ImageUrl = imageUrl;
                        }
                    }

                    // optJSONArray returns null when Products is missing or not an array, and
                    // mBeconProduct then keeps whatever an earlier call left in it.
                    JSONArray jArray = registrationResponse.optJSONArray("Products");

                    if (jArray != null) {
                        int size = jArray.length();
                        mBeconProduct = new ArrayList<BeconProduct>(size);

                        for (int i = 0; i < size; i++) {
                            JSONObject jsonObject = jArray.optJSONObject(i); // optJSONObject
                            // returns
                            // null while
                            // getJSONObject(i)
                            // returns
                            // exception
                            if (jsonObject != null) {
                                // An exception thrown inside getBeacon ends the loop and is
                                // swallowed by the catch below.
                                BeconProduct product = getBeacon(jsonObject, decryptedkey);
                                mBeconProduct.add(product);
                            }

                        }
                    }

                }
            }

        } catch (Exception e) {
        }

    }

    /**
     * The parameter named key receives the already derived key, not the raw iv. Only non-blank
     * fields are decrypted and set. The rest stay at BeconProduct defaults.
     */
    private BeconProduct getBeacon(JSONObject jsonObject, String key) {
        // A fresh object is built for each array element, so products share no state.
        BeconProduct product = new BeconProduct();
        String description = jsonObject.optString("Description");
        if (!UtilClass.isNullOrBlank(description)) {
            String decrDescription = EncryptionDecryption.decryptString(description, key);
            product.Description = decrDescription;
        }

        String imgUrl = jsonObject.optString("ImgUrl");
        if (!UtilClass.isNullOrBlank(imgUrl)) {
            // Unlike the top-level ImageUrl, the product image URL is decrypted first. Only then
            // is it checked for an http prefix and given the CMS base.
            String decrImgUrl = EncryptionDecryption.decryptString(imgUrl, key);
            if (!(decrImgUrl.startsWith("http") || decrImgUrl
                    .startsWith("https"))) {
                product.ImgUrl = ("https://eventcms.example/" + decrImgUrl);
            } else {

                product.ImgUrl = decrImgUrl;
            }
        }

        String Make = jsonObject.optString("Make");
        if (!UtilClass.isNullOrBlank(Make)) {
            String decrMake = EncryptionDecryption.decryptString(Make, key);
            product.Make = decrMake;
        }

        String price = jsonObject.optString("Price");
        if (!UtilClass.isNullOrBlank(price)) {
            // Price stays the decrypted string, with no numeric parsing.
            String decrPrice = EncryptionDecryption.decryptString(price, key);
            product.Price = decrPrice;
        }

        String productId = jsonObject.optString("ProductId");
        if (!UtilClass.isNullOrBlank(productId)) {
            String decrProductId = EncryptionDecryption.decryptString(productId, key);
            product.ProductId = decrProductId;
        }

        String productName = jsonObject.optString("ProductName");
        if (!UtilClass.isNullOrBlank(productName)) {
            String decrProductName = EncryptionDecryption.decryptString(productName, key);
            product.ProductName = decrProductName;
        }

        String productURL = jsonObject.optString("ProductURL");
        if (!UtilClass.isNullOrBlank(productURL)) {
            String decrProductURL = EncryptionDecryption.decryptString(productURL, key);
            product.ProductURL = decrProductURL;
        }


        return product;
    }

}
