/*
 * Decrypts an encrypted abstracts response into public fields for the caller, without touching the
 * database. doParse first decrypts the supplied key. It then uses that key to decrypt the status
 * fields of AbstractSet. Through getAbstract it also decrypts every field of each InstanceSet
 * entry into AbstractBean objects tagged with the event ID. Results are available only through the
 * fields once doParse returns.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.AbstractBean;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseAbstract {
	/**
	 * Each holds decrypted plain text and is assigned only when its encrypted value in the
	 * response is non-blank.
	 */
	public String parentID, entityID, eventID, deletedIDS, message, statusCode, showAbstract;
	public ArrayList<AbstractBean> abstractBeanList;

	public void doParse(String strResponseString, String strEntityID, String strParentID, String strEventID,
			String key) {
		if (!UtilClass.isNullOrBlank(strResponseString)) {
			// Any exception from here on ends parsing with no report, leaving whatever fields and
			// beans were assigned before it.
			try {
				JSONObject root = new JSONObject(strResponseString);
				JSONObject AbstractSet = root.optJSONObject("AbstractSet");
				if (AbstractSet != null) {
					// A blank key skips all parsing, so none of the result fields is assigned, not
					// even the IDs passed in.
					if (!UtilClass.isNullOrBlank(key)) {
						eventID = strEventID;
						parentID = strParentID;
						entityID = strEntityID;
						// The key itself arrives encrypted; it decrypts every value of the response
						String secretKey = EncryptionDecryption.decryptString(key, "default");
						
						String strDeletedIDS = AbstractSet.optString("DeletedIDS");
						if (!UtilClass.isNullOrBlank(strDeletedIDS)) {
							deletedIDS = EncryptionDecryption.decryptString(strDeletedIDS, secretKey);
							System.out.println("-----DeletedIDS-----" + deletedIDS);
						}
						String strMessage = AbstractSet.optString("Message");
						if (!UtilClass.isNullOrBlank(strMessage)) {
							message = EncryptionDecryption.decryptString(strMessage, secretKey);
							System.out.println("-----Message-----" + message);
						}
						String strShowAbstract = AbstractSet.optString("ShowAbstract");
						if (!UtilClass.isNullOrBlank(strShowAbstract)) {
							showAbstract = EncryptionDecryption.decryptString(strShowAbstract, secretKey);
							System.out.println("-----showAbstract-----" + showAbstract);
						}
						String strStatusCode = AbstractSet.optString("StatusCode");
						if (!UtilClass.isNullOrBlank(strStatusCode)) {
							statusCode = EncryptionDecryption.decryptString(strStatusCode, secretKey);
							System.out.println("-----StatusCode-----" + statusCode);
						}
					
						// "InstanceSet" may be an array or a single object
						JSONArray abstractArray = AbstractSet.optJSONArray("InstanceSet");
						if (abstractArray != null) {
							int noofrecords = abstractArray.length();
							// The capacity matches the array length, but non-object entries are
							// skipped, so the list may be shorter.
							abstractBeanList = new ArrayList<>(noofrecords);
							for (int i = 0; i < noofrecords; i++) {
								JSONObject JSONAbstract = abstractArray.optJSONObject(i);
								if (JSONAbstract != null) {
									AbstractBean abstractBean = getAbstract(JSONAbstract, secretKey);
									abstractBean.eventID = strEventID;
									abstractBeanList.add(abstractBean);
								}
							}
						} else {
							JSONObject JSONAbstract = AbstractSet.optJSONObject("InstanceSet");
							if (JSONAbstract != null) {
								abstractBeanList = new ArrayList<>(1);
								AbstractBean abstractBean = getAbstract(JSONAbstract, secretKey);
								abstractBean.eventID = strEventID;
								abstractBeanList.add(abstractBean);
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Every present value is decrypted with the same already-decrypted key; blank values are not
	 * decrypted and leave the bean field at its initial value.
	 */
	private AbstractBean getAbstract(JSONObject JSON, String key) {
		AbstractBean abstractBean = new AbstractBean();

		String strAbstractDetails = JSON.optString("AbstractDetails");
		if (!UtilClass.isNullOrBlank(strAbstractDetails)) {
			abstractBean.AbstractDetails = EncryptionDecryption.decryptString(strAbstractDetails, key);
		}

		String AbstractID = JSON.optString("AbstractID");
		if (!UtilClass.isNullOrBlank(AbstractID)) {
			abstractBean.AbstractID = EncryptionDecryption.decryptString(AbstractID, key);
		}

		String Author = JSON.optString("Author");
		if (!UtilClass.isNullOrBlank(Author)) {
			abstractBean.Author = EncryptionDecryption.decryptString(Author, key);
		}

		String CategoryID = JSON.optString("CategoryID");
		if (!UtilClass.isNullOrBlank(CategoryID)) {
			// The two category values and TypeName are trimmed after decryption, so surrounding
			// spaces in the plain text are dropped; the other fields keep theirs.
			abstractBean.CategoryID = EncryptionDecryption.decryptString(CategoryID, key).trim();
		}

		String CategoryName = JSON.optString("CategoryName");
		if (!UtilClass.isNullOrBlank(CategoryName)) {
			abstractBean.CategoryName = EncryptionDecryption.decryptString(CategoryName, key).trim();
		}

		String CreatedBy = JSON.optString("CreatedBy");
		if (!UtilClass.isNullOrBlank(CreatedBy)) {
			abstractBean.CreatedBy = EncryptionDecryption.decryptString(CreatedBy, key);
		}

		String ModifiedBy = JSON.optString("ModifiedBy");
		if (!UtilClass.isNullOrBlank(ModifiedBy)) {
			abstractBean.ModifiedBy = EncryptionDecryption.decryptString(ModifiedBy, key);
		}

		String PublishedOn = JSON.optString("PublishedOn");
		if (!UtilClass.isNullOrBlank(PublishedOn)) {
			abstractBean.PublishedOn = EncryptionDecryption.decryptString(PublishedOn, key);
		}

		String RowID = JSON.optString("RowID");
		if (!UtilClass.isNullOrBlank(RowID)) {
			abstractBean.RowID = EncryptionDecryption.decryptString(RowID, key);
		}

		String Title = JSON.optString("Title");
		if (!UtilClass.isNullOrBlank(Title)) {
			abstractBean.Title = EncryptionDecryption.decryptString(Title, key);
		}

		String TypeID = JSON.optString("TypeID");
		if (!UtilClass.isNullOrBlank(TypeID)) {
			abstractBean.TypeID = EncryptionDecryption.decryptString(TypeID, key);
		}

		String TypeName = JSON.optString("TypeName");
		if (!UtilClass.isNullOrBlank(TypeName)) {
			abstractBean.TypeName = EncryptionDecryption.decryptString(TypeName, key).trim();
		}

		System.out.println("--abstract------" + abstractBean.toString());

		return abstractBean;
	}
}
