/*
 * Downloads the user's QR game image named in a user-info JSON object and stores it, Base64
 * encoded, against the event and user.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

public class GenericUserInfoParser {

	private String qRGamePath;
	private String lastModifiedDate;
	private String deleted;
	
	public void doParseUserInfo(DataBaseHandler dbHangler,JSONObject root,String eventID,String userInfoID) {
		
		String strDataType = root.optString("DataType");
		if (!UtilClass.isNullOrBlank(strDataType)) {
			System.out.println(strDataType);
		}
		
		lastModifiedDate = root.optString("LastModifiedDate");
	
		// The QR code image is downloaded and stored as a Base64 string
		String strQRForGamePath = root.optString("QRForGamePath");
		if (!UtilClass.isNullOrBlank(strQRForGamePath)) {

			// Absolute http(s) paths are fetched directly; relative ones are resolved against the
			// fixed base URL first.
			if (strQRForGamePath.startsWith("http") || strQRForGamePath.startsWith("https")) {
				qRGamePath = UtilClass.getInstance().getB64ByteArraytoString(new HttpManager()
						.getByteArray(strQRForGamePath));
			} else {
				String url = "https://cms.example/"+ strQRForGamePath;
				qRGamePath = UtilClass.getInstance().getB64ByteArraytoString(new HttpManager()
						.getByteArray(url));
			}

		}
		
		// The database is updated only when an encoded image is present.
		if(!UtilClass.isNullOrBlank(qRGamePath)){
			dbHangler.updateUserQRGamePath(eventID, userInfoID, qRGamePath);
		}
		
	}
}
