/*
 * Parses a "BannerSet" response whose values are encrypted, decrypting them into Banner objects
 * and the set's Deleted and LastModifiedDate strings. doParse first derives the working key from
 * encryptedKey, then passes it to getBanner for each entry of "InstanceSet", which may be an array
 * or a single object. getBanner also downloads each banner image synchronously and keeps it as a
 * base64 string.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.Banner;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

public class ParseBanner {
	/**
	 * These fields are written only when a response supplies them. bannerList is replaced only by
	 * a parse that finds an "InstanceSet".
	 */
	public String deleted, lastModifiedDate, eventID;
	public ArrayList<Banner> bannerList;

	/**
	 * Any exception, such as malformed JSON or a failed decryption or download, is only printed,
	 * and fields set earlier in the call keep their values.
	 */
	public void doParse(String response, String Eventid, String encryptedKey) {
		if (!UtilClass.isNullOrBlank(response)) {
			try {
				JSONObject jsonObject = new JSONObject(response).optJSONObject("BannerSet");
				// Without a non-blank encryptedKey nothing is parsed, because every value needs the
				// key derived from it.
				if (jsonObject != null && !UtilClass.isNullOrBlank(encryptedKey)) {
					eventID = Eventid;

					// key used to decrypt the banner values
					String key = EncryptionDecryption.decryptString(encryptedKey, "default");

					// Every encrypted value is decrypted with the key derived from encryptedKey, not
					// with encryptedKey itself.
					String deletedTemp = jsonObject.optString("Deleted");
					if (!UtilClass.isNullOrBlank(deletedTemp)) {
						deleted = EncryptionDecryption.decryptString(deletedTemp, key);
						System.out.println("-----Deleted-----" + deleted);
					}

					String lastModificationDateTemp = jsonObject.optString("LastModifiedDate");
					if (!UtilClass.isNullOrBlank(lastModificationDateTemp)) {
						lastModifiedDate = EncryptionDecryption.decryptString(lastModificationDateTemp, key);
						System.out.println("-----LastModified-----" + lastModifiedDate);
					}

					JSONArray jsonArray = jsonObject.optJSONArray("InstanceSet");
					if (jsonArray != null) {
						int length = jsonArray.length();
						bannerList = new ArrayList<Banner>(length);
						for (int i = 0; i < length; ++i) {
							JSONObject js = jsonArray.optJSONObject(i);
							if (js != null) {
								Banner banner = getBanner(js, key);
								// eventID is set here rather than in getBanner, because getBanner
								// receives only the key.
								banner.eventID = eventID;
								bannerList.add(banner);
							}
						}
					} else {
						JSONObject js = jsonObject.optJSONObject("InstanceSet");
						if (js != null) {
							bannerList = new ArrayList<Banner>(1);
							Banner banner = getBanner(js, key);
							banner.eventID = eventID;
							bannerList.add(banner);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The key passed here is the already derived key. An absent or blank value leaves that banner
	 * field unset.
	 */
	private Banner getBanner(JSONObject js, String key) {
		Banner banner = new Banner();

		String name = js.optString("Banner");
		if (!UtilClass.isNullOrBlank(name)) {
			banner.name = EncryptionDecryption.decryptString(name, key);
			
			// The decrypted Banner value is the address that is downloaded, so decryption must
			// come first; a blank value skips both the name and the image.
			banner.BannerImagePathData = UtilClass.getInstance().getB64ByteArraytoString(new HttpManager().getByteArray(banner.name));
		}
		String id = js.optString("ID");
		if (!UtilClass.isNullOrBlank(id)) {
			banner.bannerID = EncryptionDecryption.decryptString(id, key);
		}
		String interval = js.optString("Interval");
		if (!UtilClass.isNullOrBlank(interval)) {
			banner.interval = EncryptionDecryption.decryptString(interval, key);
		}
		String url = js.optString("URL");
		if (!UtilClass.isNullOrBlank(url)) {
			banner.url = EncryptionDecryption.decryptString(url, key);
		}
		return banner;
	}
}
