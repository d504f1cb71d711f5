/*
 * Converts an author response read with key ek into Author objects via getAuthor, one per
 * InstanceSet row, then reads the TaxonomySet through the same ResponseKey. Ids, type, parent and
 * papers come through get and descriptive fields through stored. The image address and the sort
 * order are normalised before they are kept.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.models.Author;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.util.UtilClass;

/**
 * Parses an "AuthorSet" response into authorList and, from its TaxonomySet, authorTypeList. The
 * record keys and the at-rest encoding (UtilClass.dataEncryption) are those of
 * GenericAuthorParser, since both fill the Author table.
 */
public class ParseAuthor {

	public String eventID, parentID, entityID, deleted, lastModifiedDate;
	public ArrayList<Author> authorList;
	public ArrayList<LayoutChild> authorTypeList;

	/**
	 * Blank json, a blank ek or a missing AuthorSet leave every field unchanged. Exceptions are
	 * swallowed.
	 */
	public void doParse(String json, String ID, String pID, String eID, String ek) {
		try {
			JSONObject set = ResponseKey.set(json, "AuthorSet", ek);
			if (set != null) {
				eventID = eID;
				parentID = pID;
				entityID = ID;
				ResponseKey k = new ResponseKey(ek);
				deleted = k.get(set, "Deleted");
				lastModifiedDate = k.get(set, "LastModifiedDate");
				ArrayList<JSONObject> records = ResponseKey.records(set, "InstanceSet");
				if (records != null) {
					authorList = new ArrayList<Author>(records.size());
					for (JSONObject r : records) {
						// An exception while mapping a row stops the loop and skips the
						// authorTypeList assignment, leaving the authors added so far in the list.
						authorList.add(getAuthor(r, k, eID));
					}
				}
				authorTypeList = k.layoutChildren(set, "TaxonomySet", "57", eID);
			}
		} catch (Exception e) {
		}
	}

	private Author getAuthor(JSONObject r, ResponseKey k, String eID) {
		Author a = new Author();
		a.eventID = eID;
		a.AuthorID = k.get(r, "ID");
		a.AuthorType = k.get(r, "Type");
		a.ParentID = k.get(r, "ParentID");
		a.Papers = k.get(r, "Papers");
		a.AuthorName = k.stored(r, "Name");
		a.Company = k.stored(r, "Company");
		a.City = k.stored(r, "City");
		a.State = k.stored(r, "State");
		a.Country = k.stored(r, "Country");
		a.Department = k.stored(r, "Department");
		a.Designation = k.stored(r, "Designation");
		a.FirstName = k.stored(r, "FirstName");
		a.LastName = k.stored(r, "LastName");
		a.Salutation = k.stored(r, "Salutation");
		a.Email = k.stored(r, "Email");
		a.Profile = k.stored(r, "Profile");
		a.Facebook = k.stored(r, "Facebook");
		a.LinkedIn = k.stored(r, "LinkedIn");
		a.Twitter = k.stored(r, "Twitter");
		String image = k.get(r, "ProfileImage");
		if (!UtilClass.isNullOrBlank(image))
			a.ImageURL = UtilClass.dataEncryption(image.startsWith("http") ? image : "https://content.example/" + image);
		a.displayOrder = k.get(r, "SortOrder");
		// Missing, blank or "0" sort orders become UtilClass.SORT_MAX_VALUE, so SortOrder "3"
		// stays "3" while "0" takes the same value as an unset one.
		if (UtilClass.isNullOrBlank(a.displayOrder) || a.displayOrder.equals("0"))
			a.displayOrder = UtilClass.SORT_MAX_VALUE;
		return a;
	}
}
