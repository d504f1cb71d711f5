/*
 * Turns an encrypted message-detail response into MessageDetail objects. doParse checks ResultSet,
 * decrypts the session key, decrypts Message and StatusCode into fields, then hands each Contents
 * entry to getMsgDetailList. Contents may be an array or a single object, and both forms produce
 * msgDetailList. Every value is decrypted with the same key, and each entry is stamped with the
 * caller's event ID.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.MessageDetail;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseMsgDetail {
	public ArrayList<MessageDetail> msgDetailList;
	public String lastModifiedDate;
	public String eventID;
	public String StatusCode;
	public String message;
	public String deleted;
	
	/**
	 * Nothing is parsed unless ResultSet exists and encKey is non-blank, and eventID is set only
	 * then. An exception is logged, and a failure mid-array leaves msgDetailList holding the
	 * entries added so far.
	 */
	public void doParse(String result,String eventId,String dateDeleted,String encKey) {

		if (!UtilClass.isNullOrBlank(result)) {
			try {
				// optJSONObject gives null when ResultSet is missing or is not an object, and then
				// nothing is parsed.
				JSONObject resultObject = new JSONObject(result).optJSONObject("ResultSet");
				if (resultObject != null) {
					if(!UtilClass.isNullOrBlank(encKey)){
						eventID = eventId;
						// the response key is itself encrypted with the default key
						String key = EncryptionDecryption.decryptString(encKey, "default");
						JSONArray jMsgArray;
						String str;

						str = resultObject.optString("Message");
						if (!UtilClass.isNullOrBlank(str)) {
							message = EncryptionDecryption.decryptString(str,key);
							System.out.println("-----Message-----"+ message);
						}
						
						str = resultObject.optString("StatusCode");
						if (!UtilClass.isNullOrBlank(str)) {
							
							StatusCode =  EncryptionDecryption.decryptString(str,key);
							System.out.println("-----StatusCode-----"+ StatusCode);
						}

						// optJSONArray returns null when Contents is absent or is a single object,
						// so the object form is tried in the else branch.
						jMsgArray = resultObject.optJSONArray("Contents");
						
						if (jMsgArray != null) {
							
							int size = jMsgArray.length();
							// The list is sized to the array length, but null or non-object
							// elements are skipped. An array of three elements with one null
							// therefore gives two entries.
							msgDetailList = new ArrayList<MessageDetail>(size);

							JSONObject jMsgInstanceObject;
							
							for (int i = 0; i < size; i++) {
								jMsgInstanceObject =jMsgArray.optJSONObject(i);
								if (jMsgInstanceObject != null) {
									
									MessageDetail msgDetail = getMsgDetailList(jMsgInstanceObject,key);
									// EventID comes from the caller, not from the response.
									msgDetail.EventID = eventId;
									msgDetailList.add(msgDetail);
								}
							}
						} else {
							// A lone Contents object becomes a one-element list, built the same
							// way as an array element.
							JSONObject jMsgObject = resultObject.optJSONObject("Contents");
							if(jMsgObject!=null){
								
								int size = 1;
								msgDetailList = new ArrayList<MessageDetail>(size);
								
								MessageDetail msgDetail=getMsgDetailList(jMsgObject,key);
								msgDetail.EventID = eventId;
								msgDetailList.add(msgDetail);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
	}

	/**
	 * Reads each field with optString and decrypts only non-blank values with key; absent or blank
	 * fields keep the MessageDetail default. A value that fails to decrypt throws back into
	 * doParse.
	 */
	private MessageDetail getMsgDetailList(JSONObject msgDetailObject,String key) {
		MessageDetail msgDetail = new MessageDetail();

		String str;

		str = msgDetailObject.optString("MessageID");
		if (!UtilClass.isNullOrBlank(str)) {
			msgDetail.MessageID =  EncryptionDecryption.decryptString(str, key);
		}
		str = msgDetailObject.optString("SenderID");
		if (!UtilClass.isNullOrBlank(str)) {
			msgDetail.SenderID = EncryptionDecryption.decryptString(str, key);
		}
		str = msgDetailObject.optString("SenderName");
		if (!UtilClass.isNullOrBlank(str)) {
			msgDetail.SenderName = EncryptionDecryption.decryptString(str, key);
		}
		str = msgDetailObject.optString("SenderImage");
		if (!UtilClass.isNullOrBlank(str)) {
			msgDetail.SenderImage = EncryptionDecryption.decryptString(str, key);
		}
		str = msgDetailObject.optString("MessageContent");
		if (!UtilClass.isNullOrBlank(str)) {
			msgDetail.MessageContent = EncryptionDecryption.decryptString(str, key);
		}
		str = msgDetailObject.optString("DateTime");
		if (!UtilClass.isNullOrBlank(str)) {
			msgDetail.DateTime = EncryptionDecryption.decryptString(str, key);
		}
		str = msgDetailObject.optString("ReceiverID");
		if (!UtilClass.isNullOrBlank(str)) {
			msgDetail.ReceiverID = EncryptionDecryption.decryptString(str, key);
		}
		str = msgDetailObject.optString("SenderType");
		if (!UtilClass.isNullOrBlank(str)) {
			msgDetail.SenderType = EncryptionDecryption.decryptString(str, key);
		}
		str = msgDetailObject.optString("IsViewed");
		if (!UtilClass.isNullOrBlank(str)) {
			msgDetail.IsViewed = EncryptionDecryption.decryptString(str, key);
		}
		str = msgDetailObject.optString("ReceiverType");
		if (!UtilClass.isNullOrBlank(str)) {
			msgDetail.ReceiverType = EncryptionDecryption.decryptString(str,key);
		}	
		System.out.println("--MSG Detail LIST------"+msgDetail.toString());
		return msgDetail;
	}
}
