/*
 * Decrypts a paper listing into two lists: paperTypeList holds LayoutChild taxonomy entries from
 * TaxonomySet, and paperList holds Paper objects from InstanceSet, built through getPaper. doParse
 * first checks PaperSet and decrypts the session key. It then reads Deleted and LastModifiedDate,
 * then the two sets in that order. Each set may be a JSON array or a single object, and both forms
 * produce a list. Every entry is stamped with the caller's event ID, and a list is replaced only
 * when its set is present.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Paper;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParsePaper {

	public ArrayList<Paper> paperList;
	public ArrayList<LayoutChild> paperTypeList;
	public String lastModifiedDate;
	public String deleted;
	public String entityID;
	public String parentID;
	public String eventID;

	/**
	 * Requires PaperSet and a non-blank encKey; otherwise no field changes. entityID and parentID
	 * are echoed from the caller. Any exception is logged, which leaves the lists partly
	 * filled.
	 */
	public void doParse(String result, String receivedEntityID, String receivedParentID,String eventId,String encKey) {

		if (!UtilClass.isNullOrBlank(result)) {
			try {
				// optJSONObject gives null for a missing or non-object PaperSet.
				JSONObject resultObject = new JSONObject(result).optJSONObject("PaperSet");
				if (resultObject != null && !UtilClass.isNullOrBlank(encKey)) {
					eventID = eventId;
					entityID = receivedEntityID;
					parentID = receivedParentID;

					// the response key is itself encrypted with the default key
					String key = EncryptionDecryption.decryptString(encKey, "default");
					JSONArray jPaperArray;

					// Deleted and LastModifiedDate are decrypted with the same key as the entries.
					String str = resultObject.optString("Deleted");
					if (!UtilClass.isNullOrBlank(str)) {
						deleted = EncryptionDecryption.decryptString(str, key);
					}

					str = resultObject.optString("LastModifiedDate");
					if (!UtilClass.isNullOrBlank(str)) {
						lastModifiedDate = EncryptionDecryption.decryptString(str, key);
					}

					// A null here means TaxonomySet is absent or is a single object; the else
					// branch handles the object form.
					jPaperArray = resultObject.optJSONArray("TaxonomySet");
					if (jPaperArray != null) {

						int size = jPaperArray.length();
						paperTypeList = new ArrayList<LayoutChild>(size);

						JSONObject jPaperInstanceObject;

						for (int i = 0; i < size; i++) {
							jPaperInstanceObject = jPaperArray.optJSONObject(i);
							if (jPaperInstanceObject != null) {

								LayoutChild paperType = new LayoutChild();
								paperType.eventID = eventID;
								// Every taxonomy entry gets this same layoutFor value, in both the
								// array branch and the single-object branch.
								paperType.layoutFor = "58";

								str = jPaperInstanceObject.optString("Key");
								if (!UtilClass.isNullOrBlank(str)) {
									paperType.key = EncryptionDecryption.decryptString(str, key);
								}
								str = jPaperInstanceObject.optString("Value");
								if (!UtilClass.isNullOrBlank(str)) {
									paperType.value = EncryptionDecryption.decryptString(str, key);
								}
								// IsPrivate is stored as received, without decryption, unlike Key
								// and Value.
								str = jPaperInstanceObject.optString("IsPrivate");
								if (!UtilClass.isNullOrBlank(str)) {
									paperType.isPrivate =str;
								}


								paperTypeList.add(paperType);
							}
						}
					} else {
						// A lone TaxonomySet object becomes a one-element list, built the same way
						// as an array element.
						JSONObject jPaperObject = resultObject.optJSONObject("TaxonomySet");
						if (jPaperObject != null) {

							paperTypeList = new ArrayList<LayoutChild>(1);
							LayoutChild paperType = new LayoutChild();
							paperType.eventID = eventID;
							paperType.layoutFor = "58";

							str = jPaperObject.optString("Key");
							if (!UtilClass.isNullOrBlank(str)) {
								paperType.key = EncryptionDecryption.decryptString(str, key);
							}
							str = jPaperObject.optString("Value");
							if (!UtilClass.isNullOrBlank(str)) {
								paperType.value = EncryptionDecryption.decryptString(str, key);
							}
							str = jPaperObject.optString("IsPrivate");
							if (!UtilClass.isNullOrBlank(str)) {
								paperType.isPrivate = str;
							}


							paperTypeList.add(paperType);
						}
					}

					// InstanceSet is read after TaxonomySet, so an exception while reading the
					// taxonomy leaves paperList unchanged.
					jPaperArray = resultObject.optJSONArray("InstanceSet");
					if (jPaperArray != null) {

						int size = jPaperArray.length();
						// Non-object elements are skipped, so paperList can be shorter than the
						// array.
						paperList = new ArrayList<Paper>(size);

						JSONObject jPaperInstanceObject;

						for (int i = 0; i < size; i++) {
							jPaperInstanceObject = jPaperArray.optJSONObject(i);
							if (jPaperInstanceObject != null) {
								Paper paperClass = getPaper(jPaperInstanceObject, key);
								paperClass.eventID = eventID;
								paperList.add(paperClass);
							}
						}
					} else {
						JSONObject jPaperObject = resultObject.optJSONObject("InstanceSet");
						if (jPaperObject != null) {

							paperList = new ArrayList<Paper>(1);
							Paper paperClass = getPaper(jPaperObject, key);
							paperClass.eventID = eventID;
							paperList.add(paperClass);
						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Maps response names onto Paper fields, several under different names: Authors to AuthorIDs,
	 * PaperId to PaperID, Title to PaperTitle, SortOrder to displayOrder. Blank values keep the
	 * Paper default, except displayOrder.
	 */
	private Paper getPaper(JSONObject paperObject, String key) {
		Paper paperClass = new Paper();

		String str;

		str = paperObject.optString("Abstract");
		if (!UtilClass.isNullOrBlank(str)) {
			paperClass.Abstract = EncryptionDecryption.decryptString(str, key);
		}
		str = paperObject.optString("Authors");
		if (!UtilClass.isNullOrBlank(str)) {
			paperClass.AuthorIDs = EncryptionDecryption.decryptString(str, key);
		}
		str = paperObject.optString("EndDate");
		if (!UtilClass.isNullOrBlank(str)) {
			paperClass.EndDate = EncryptionDecryption.decryptString(str, key);
		}
		str = paperObject.optString("EndTime");
		if (!UtilClass.isNullOrBlank(str)) {
			paperClass.EndTime = EncryptionDecryption.decryptString(str, key);
		}
		str = paperObject.optString("PaperId");
		if (!UtilClass.isNullOrBlank(str)) {
			paperClass.PaperID = EncryptionDecryption.decryptString(str, key);
		}
		str = paperObject.optString("PaperName");
		if (!UtilClass.isNullOrBlank(str)) {
			paperClass.PaperName = EncryptionDecryption.decryptString(str, key);
		}
		str = paperObject.optString("PaperNumber");
		if (!UtilClass.isNullOrBlank(str)) {
			paperClass.PaperNumber = EncryptionDecryption.decryptString(str, key);
		}

		str = paperObject.optString("PaperType");
		if (!UtilClass.isNullOrBlank(str)) {
			paperClass.PaperType = EncryptionDecryption.decryptString(str, key);
		}

		str = paperObject.optString("StartDate");
		if (!UtilClass.isNullOrBlank(str)) {
			paperClass.StartDate = EncryptionDecryption.decryptString(str, key);
		}
		str = paperObject.optString("StartTime");
		if (!UtilClass.isNullOrBlank(str)) {
			paperClass.StartTime = EncryptionDecryption.decryptString(str, key);
		}
		str = paperObject.optString("Title");
		if (!UtilClass.isNullOrBlank(str)) {
			paperClass.PaperTitle = EncryptionDecryption.decryptString(str, key);
		}

		// Both branches set displayOrder. A decrypted SortOrder of 5 stays "5", while a blank
		// SortOrder or "0" both become SORT_MAX_VALUE.
		str = paperObject.optString("SortOrder");
		if (!UtilClass.isNullOrBlank(str)) {
			paperClass.displayOrder =EncryptionDecryption.decryptString(str, key);

			// a zero sort order sorts last
			if(paperClass.displayOrder.equalsIgnoreCase("0")){
				paperClass.displayOrder = UtilClass.SORT_MAX_VALUE;
			}
		}else {
			paperClass.displayOrder = UtilClass.SORT_MAX_VALUE;
		}
		return paperClass;
	}
}
