/*
 * Applies one author sync payload for an event to the local database. doParseAuthor records the
 * last-modified time, deletes the authors listed in "Deleted", and upserts the authors that
 * getAuthor builds from "Data". It then replaces the event's layout-child rows tagged "37" with
 * the entries of "TaxonomySet". authorList and layoutChildList are public fields that keep the
 * parsed lists after the call, and toSqlInList builds the quoted IN list for the raw delete
 * statement.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Author;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.util.UtilClass;

public class GenericAuthorParser {
	/**
	 * Stored via insertLastUpdateTime under the "AUTHOR" key unless it is blank or equal to
	 * UtilClass.BLANK_DATE.
	 */
	private String lastModifiedDate;
	private String deleted;
	/**
	 * Replaced only when the payload carries "Data"; otherwise it keeps the list from an earlier
	 * call.
	 */
	public ArrayList<Author> authorList;
	/**
	 * Replaced only when the payload carries "TaxonomySet"; otherwise it keeps the list from an
	 * earlier call.
	 */
	public ArrayList<LayoutChild> layoutChildList;

	public void doParseAuthor(DataBaseHandler db, JSONObject json, String EventID) {
		String DataType = json.optString("DataType");
		if (!UtilClass.isNullOrBlank(DataType)) {
			System.out.println(DataType);
		}
		lastModifiedDate = json.optString("LastModifiedDate");
		if (!UtilClass.isNullOrBlank(lastModifiedDate)) {
			if (!lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE))
				db.insertLastUpdateTime("AUTHOR", lastModifiedDate, EventID, null);
		}
		String Deleted = json.optString("Deleted");
		if (!UtilClass.isNullOrBlank(Deleted)) {
			deleted = UtilClass.removeCommaAtEnd(Deleted);
			System.out.println("-----Deleted-----" + deleted);
			// Checked again after removeCommaAtEnd, so an empty result issues no DELETE.
			if (!UtilClass.isNullOrBlank(deleted)) {
				db.ExecuteRequest("DELETE FROM Author WHERE EventID=\"" + EventID + "\""
						+ " AND AuthorID IN (" + toSqlInList(deleted) + ")");
			}
		}
		// "Data" may be an array or a single object. Array elements that are not objects are
		// skipped, and eventID always comes from the caller.
		JSONArray JSARRAY = json.optJSONArray("Data");
		if (JSARRAY != null) {
			int JSARRAYsize = JSARRAY.length();
			authorList = new ArrayList<Author>(JSARRAYsize);
			for (int i = 0; i < JSARRAYsize; i++) {
				JSONObject obj = JSARRAY.optJSONObject(i);
				if (obj != null) {
					Author ah = getAuthor(obj);
					ah.eventID = EventID;
					authorList.add(ah);
				}
			}
			if (authorList != null && !authorList.isEmpty()) {
				db.insertOrUpdateAuthor(authorList);
			}
		} else {
			JSONObject jsobj = json.optJSONObject("Data");
			if (jsobj != null) {
				authorList = new ArrayList<Author>(1);
				Author ah = getAuthor(jsobj);
				ah.eventID = EventID;
				authorList.add(ah);
			}
			if (authorList != null && !authorList.isEmpty()) {
				db.insertOrUpdateAuthor(authorList);
			}
		}
		/*------- Parse TaxonomySet Data ---------*/
		JSONArray taxonomyArray = json.optJSONArray("TaxonomySet");
		if (taxonomyArray != null) {
			int taxonomyCount = taxonomyArray.length();
			layoutChildList = new ArrayList<LayoutChild>(taxonomyCount);
			for (int i = 0; i < taxonomyCount; i++) {
				JSONObject taxonomyObject = taxonomyArray.optJSONObject(i);
				if (taxonomyObject != null) {
					LayoutChild ra = new LayoutChild();
					ra.eventID = EventID;
					ra.layoutFor = "37";
					String Key = taxonomyObject.optString("Key");
					if (!UtilClass.isNullOrBlank(Key)) {
						ra.key = Key;
					}
					String Value = taxonomyObject.optString("Value");
					if (!UtilClass.isNullOrBlank(Value)) {
						ra.value = Value;
					}
					String IsPrivate = taxonomyObject.optString("IsPrivate");
					if (!UtilClass.isNullOrBlank(IsPrivate)) {
						ra.isPrivate = IsPrivate;
					}
					layoutChildList.add(ra);
				}
			}
		} else {
			JSONObject taxonomyObject = json.optJSONObject("TaxonomySet");
			if (taxonomyObject != null) {
				layoutChildList = new ArrayList<LayoutChild>(1);
				LayoutChild ra = new LayoutChild();
				ra.eventID = EventID;
				ra.layoutFor = "37";
				String Key = taxonomyObject.optString("Key");
				if (!UtilClass.isNullOrBlank(Key)) {
					ra.key = Key;
				}
				String Value = taxonomyObject.optString("Value");
				if (!UtilClass.isNullOrBlank(Value)) {
					ra.value = Value;
				}
				String IsPrivate = taxonomyObject.optString("IsPrivate");
				if (!UtilClass.isNullOrBlank(IsPrivate)) {
					ra.isPrivate = IsPrivate;
				}
				layoutChildList.add(ra);
			}
		}
		/*------- End Parse TaxonomySet Data ---------*/
		if (layoutChildList != null && !layoutChildList.isEmpty()) {
			db.deleteLayoutChild(EventID, "37");
			db.insertorupdateLayoutChild(layoutChildList);
		}
	}

	/**
	 * Trims each id, drops empty ones, single-quotes the rest and doubles embedded quotes.
	 * Example: "5, 9," gives '5','9'.
	 */
	private static String toSqlInList(String ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids.split(",")) {
			String v = id.trim();
			if (v.length() == 0)
				continue;
			if (sb.length() > 0)
				sb.append(",");
			sb.append('\'').append(v.replace("'", "''")).append('\'');
		}
		return sb.toString();
	}

	/*-------Author JSON Parser----*/
	private Author getAuthor(JSONObject c) {
		// Builds an Author from one JSON entry, setting each field only when non-blank. Names,
		// contact and location text pass through UtilClass.dataEncryption, while id, type, parent
		// id and papers are kept as given.
		Author h = new Author();
		String ID = c.optString("ID");
		if (!UtilClass.isNullOrBlank(ID)) {
			h.AuthorID = ID;
		}
		String Name = c.optString("Name");
		if (!UtilClass.isNullOrBlank(Name)) {
			h.AuthorName = UtilClass.dataEncryption(Name);
		}
		String Type = c.optString("Type");
		if (!UtilClass.isNullOrBlank(Type)) {
			h.AuthorType = Type;
		}
		String Company = c.optString("Company");
		if (!UtilClass.isNullOrBlank(Company)) {
			h.Company = UtilClass.dataEncryption(Company);
		}
		String ParentID = c.optString("ParentID");
		if (!UtilClass.isNullOrBlank(ParentID)) {
			h.ParentID = ParentID;
		}
		String Papers = c.optString("Papers");
		if (!UtilClass.isNullOrBlank(Papers)) {
			h.Papers = Papers;
		}
		String City = c.optString("City");
		if (!UtilClass.isNullOrBlank(City)) {
			h.City = UtilClass.dataEncryption(City);
		}
		String State = c.optString("State");
		if (!UtilClass.isNullOrBlank(State)) {
			h.State = UtilClass.dataEncryption(State);
		}
		String Country = c.optString("Country");
		if (!UtilClass.isNullOrBlank(Country)) {
			h.Country = UtilClass.dataEncryption(Country);
		}
		String Department = c.optString("Department");
		if (!UtilClass.isNullOrBlank(Department)) {
			h.Department = UtilClass.dataEncryption(Department);
		}
		String Designation = c.optString("Designation");
		if (!UtilClass.isNullOrBlank(Designation)) {
			h.Designation = UtilClass.dataEncryption(Designation);
		}
		String FirstName = c.optString("FirstName");
		if (!UtilClass.isNullOrBlank(FirstName)) {
			h.FirstName = UtilClass.dataEncryption(FirstName);
		}
		String LastName = c.optString("LastName");
		if (!UtilClass.isNullOrBlank(LastName)) {
			h.LastName = UtilClass.dataEncryption(LastName);
		}
		String Salutation = c.optString("Salutation");
		if (!UtilClass.isNullOrBlank(Salutation)) {
			h.Salutation = UtilClass.dataEncryption(Salutation);
		}
		String ProfileImage = c.optString("ProfileImage");
		if (!UtilClass.isNullOrBlank(ProfileImage)) {
			// Values starting with "http" are used as they are; anything else is treated as a
			// relative path and prefixed with a fixed content host.
			if (ProfileImage.startsWith("http") || ProfileImage.startsWith("https")) {
				h.ImageURL = UtilClass.dataEncryption(ProfileImage);
			} else {
				h.ImageURL = UtilClass.dataEncryption("https://content.example/" + ProfileImage);
			}
		}
		String Email = c.optString("Email");
		if (!UtilClass.isNullOrBlank(Email)) {
			h.Email = UtilClass.dataEncryption(Email);
		}
		String Profile = c.optString("Profile");
		if (!UtilClass.isNullOrBlank(Profile)) {
			h.Profile = UtilClass.dataEncryption(Profile);
		}
		String Facebook = c.optString("Facebook");
		if (!UtilClass.isNullOrBlank(Facebook)) {
			h.Facebook = UtilClass.dataEncryption(Facebook);
		}
		String LinkedIn = c.optString("LinkedIn");
		if (!UtilClass.isNullOrBlank(LinkedIn)) {
			h.LinkedIn = UtilClass.dataEncryption(LinkedIn);
		}
		String Twitter = c.optString("Twitter");
		if (!UtilClass.isNullOrBlank(Twitter)) {
			h.Twitter = UtilClass.dataEncryption(Twitter);
		}
		// A missing, blank or "0" SortOrder is replaced by UtilClass.SORT_MAX_VALUE, so every
		// author without an order gets that same value.
		String Sortorder = c.optString("SortOrder");
		if (!UtilClass.isNullOrBlank(Sortorder)) {
			h.displayOrder = Sortorder;
			if(h.displayOrder.equalsIgnoreCase("0")){
				h.displayOrder=UtilClass.SORT_MAX_VALUE;
			}
		}else{
			h.displayOrder=UtilClass.SORT_MAX_VALUE;
		}
		return h;
	}
	/*-------Author JSON Parser----*/
}
