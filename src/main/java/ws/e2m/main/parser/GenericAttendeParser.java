/*
 * Takes one attendee sync payload for an event and applies it to the local database through
 * DataBaseHandler. doParseAttende runs its steps in a fixed order. It records the payload's
 * last-modified time, deletes the attendees named in "Deleted", and upserts each "Data" entry
 * built by getAttende. It then rebuilds the GroupedAttendee rows for those attendees, one row per
 * group via cloneAttendee, and finally replaces the event's GroupAttendee rows from "Taxonomy".
 * toSqlInList turns comma-separated ids into a quoted SQL IN list for the raw delete statements,
 * and the instance fields keep values from the latest call.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.GroupAttendee;
import ws.e2m.main.util.UtilClass;

public class GenericAttendeParser {
	/**
	 * Holds the "LastModifiedDate" of the latest payload; it is stored only when it is neither
	 * blank nor equal to UtilClass.BLANK_DATE.
	 */
	String lastModifiedDate;
	/**
	 * Comma-separated ids from the latest "Deleted" value, with a trailing comma removed; it keeps
	 * its old value when a payload has no deletions.
	 */
	public String deleted;
	private String attendeIds;

	/**
	 * Each section reads its own key and runs only when that key is present, so a payload may
	 * carry any mix of deletions, data and taxonomy. optString yields an empty string for a
	 * missing key, which isNullOrBlank treats as absent.
	 */
	public void doParseAttende(DataBaseHandler db, JSONObject json, String EventID) {
		String DataType = json.optString("DataType");
		if (!UtilClass.isNullOrBlank(DataType)) {
			System.out.println(DataType);
		}
		lastModifiedDate = json.optString("LastModifiedDate");
		if (!UtilClass.isNullOrBlank(lastModifiedDate)) {
			if (!lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE))
				db.insertLastUpdateTime("ATTENDEES", lastModifiedDate, EventID, null);
		}
		// Deletions run before the upserts below, so an id that is both deleted and resent in the
		// same payload ends up stored.
		String Deleted = json.optString("Deleted");
		if (!UtilClass.isNullOrBlank(Deleted)) {
			deleted = UtilClass.removeCommaAtEnd(Deleted);
			System.out.println("-----Deleted-----" + deleted);
			attendeIds = deleted;
			// Removes the attendees from the Attendee table for this event; deleteGroupedAttendee
			// then gets the same id list to drop their group rows.
			db.ExecuteRequest("DELETE FROM Attendee WHERE EventID=\"" + EventID
					+ "\"" + " AND AttendeeID IN (" + toSqlInList(deleted) + ")");
			db.deleteGroupedAttendee(attendeIds, EventID);
		}
		// "Data" may be an array or a single object; optJSONArray returns null for a non-array, so
		// the else branch retries it as one object. Array elements that are not objects are
		// skipped.
		JSONArray JSARRAY = json.optJSONArray("Data");
		ArrayList<Attendee> attendees;
		if (JSARRAY != null) {
			int JSARRAYsize = JSARRAY.length();
			attendees = new ArrayList<Attendee>(JSARRAYsize);
			for (int i = 0; i < JSARRAYsize; i++) {
				JSONObject obj = JSARRAY.optJSONObject(i);
				if (obj != null) {
					Attendee ah = getAttende(obj);
					// eventID comes from the caller, not the JSON, so every stored row is tied to
					// EventID.
					ah.eventID = EventID;
					attendees.add(ah);
					if(UtilClass.isNullOrBlank(attendeIds))
						attendeIds = ah.attendeeID;
					else
						attendeIds += ","+ah.attendeeID;
				}
			}
		} else {
			JSONObject jsobj = json.optJSONObject("Data");
			if (jsobj != null) {
				attendees = new ArrayList<Attendee>(1);
				Attendee ah = getAttende(jsobj);
				ah.eventID = EventID;
				attendees.add(ah);
				if (attendees != null && !attendees.isEmpty()) {
					db.insertorupdateAttendee(attendees);
				}
			} else {
				// A null list means no attendee or grouped-attendee rows are written below.
				attendees = null;
			}
		}
		if (attendees != null && !attendees.isEmpty()) {
			db.insertorupdateAttendee(attendees);
		}
		// For GroupedAttendee

		ArrayList<Attendee> groupedAttendee = new ArrayList<Attendee>();
		attendeIds = "";
		StringBuilder attIds = new StringBuilder();
		if (attendees != null) {
			for (Attendee obj : attendees) {
				if (UtilClass.isNullOrBlank(attIds.toString())) {
					attIds.append(obj.attendeeID);
				} else {
					attIds.append(",");
					attIds.append(obj.attendeeID);
				}
				if (obj != null) {
					if (!UtilClass.isNullOrBlank(obj.groupId)) {
						// Example: groupId "4,7" yields two copies with groupId "4" and "7", while
						// a single id "4" stores the attendee object itself.
						if (obj.groupId.contains(",")) {
							// one copy of the attendee per group
							String[] gripIDs = obj.groupId.split(",");
							if (gripIDs.length > 0) {
								for (String id : gripIDs) {
									Attendee source = cloneAttendee(obj, id);
									groupedAttendee.add(source);
								}
							}
						} else {
							groupedAttendee.add(obj);
						}
					}
				}
			}
		}
		// Skipped when the payload had no attendees, so this step issues no DELETE with an empty
		// IN list.
		if (attIds.length() > 0) {
			db.ExecuteRequest("DELETE FROM GroupedAttendee WHERE EventID=\"" + EventID + "\""
					+ " AND AttendeeID IN (" + toSqlInList(attIds.toString()) + ")");
		}
		if (groupedAttendee != null && !groupedAttendee.isEmpty()) {
			db.insertorupdateGroupedAttendee(groupedAttendee);
			groupedAttendee.clear();
		}
		// End GroupedAttendee

		/*------- Parse Group Data ---------*/
		ArrayList<GroupAttendee> groups = null;
		// "Taxonomy" gets the same array-or-single-object handling as "Data"; each entry becomes a
		// GroupAttendee tagged with EventID.
		JSONArray taxonomyArray = json.optJSONArray("Taxonomy");
		if (taxonomyArray != null) {
			int taxonomyCount = taxonomyArray.length();
			groups = new ArrayList<GroupAttendee>(taxonomyCount);
			for (int i = 0; i < taxonomyCount; i++) {
				JSONObject taxonomyObject = taxonomyArray.optJSONObject(i);
				if (taxonomyObject != null) {
					GroupAttendee ra = getGroupAttendee(taxonomyObject);
					ra.eventID = EventID;
					groups.add(ra);
				}
			}
		} else {
			JSONObject taxonomyObject = json.optJSONObject("Taxonomy");
			if (taxonomyObject != null) {
				groups = new ArrayList<GroupAttendee>(1);
				GroupAttendee ra = getGroupAttendee(taxonomyObject);
				ra.eventID = EventID;
				groups.add(ra);
			}
		}
		/*------- End Parse Group Data ---------*/
		if (groups != null) {
			db.ExecuteRequest("DELETE FROM GroupAttendee WHERE EventID = '" + EventID + "'");
			if (!groups.isEmpty()) {
				db.insertorupdateGroupAttendee(groups);
				groups.clear();
			}
		}
	}

	/**
	 * Splits on commas, trims each id, drops empty ones and wraps the rest in single quotes with
	 * embedded quotes doubled. Example: " a, b,,c'd " gives 'a','b','c''d'. An input with no
	 * non-blank ids returns an empty string.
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

	/**
	 * Field-by-field copy of obj with groupId replaced by gripSep, so one attendee can be stored
	 * once per group. Any Attendee field not listed here stays at its default in the copy.
	 */
	private Attendee cloneAttendee(Attendee obj, String gripSep) {
		Attendee temp = new Attendee();
		temp.eventID = obj.eventID;
		temp.attending = obj.attending;
		temp.company = obj.company;
		temp.designation = obj.designation;
		temp.email = obj.email;
		temp.attendeeID = obj.attendeeID;
		temp.isEmailDisabled = obj.isEmailDisabled;
		temp.isMessageDisabled = obj.isMessageDisabled;
		temp.isPhoneNoDisabled = obj.isPhoneNoDisabled;
		temp.lastUpdatedDate = obj.lastUpdatedDate;
		temp.phone = obj.phone;
		temp.profile = obj.profile;
		temp.attendeeName = obj.attendeeName;
		temp.attendeeImage = obj.attendeeImage;
		temp.facebook = obj.facebook;
		temp.linkedIn = obj.linkedIn;
		temp.twitter = obj.twitter;
		temp.privateView = obj.privateView;
		temp.cannotView = obj.cannotView;
		temp.groupId = gripSep;
		temp.firstName = obj.firstName;
		temp.lastName = obj.lastName;
		temp.agendaViewType = obj.agendaViewType;
		temp.IsVisible = obj.IsVisible;
		temp.UserType = obj.UserType;
		temp.fName = obj.fName;
		temp.lName = obj.lName;
		temp.CountryName = obj.CountryName;
		temp.CallingCode = obj.CallingCode;
		temp.UserProfileCustomQRPath = obj.UserProfileCustomQRPath;
		temp.Attended = obj.Attended;
		temp.simplifiedprofile = obj.simplifiedprofile;
		return temp;
	}

	/*-------Attende JSON Parser----*/
	private Attendee getAttende(JSONObject c) {
		// Builds an Attendee from one JSON entry, setting each field only when its value is
		// non-blank; otherwise the field keeps its Attendee default. Text such as names, contact
		// data and links goes through UtilClass.dataEncryption before being stored on the object,
		// while ids, flags and dates are kept as given.
		Attendee h = new Attendee();
		String Attending = c.optString("Attending");
		if (!UtilClass.isNullOrBlank(Attending)) {
			h.attending = Attending;
		}
		String CannotViewOrSchedule = c.optString("CannotViewOrSchedule");
		if (!UtilClass.isNullOrBlank(CannotViewOrSchedule)) {
			h.cannotView = CannotViewOrSchedule;
		}
		String Company = c.optString("Company");
		if (!UtilClass.isNullOrBlank(Company)) {
			h.company = UtilClass.dataEncryption(Company);
		}
		String Designation = c.optString("Designation");
		if (!UtilClass.isNullOrBlank(Designation)) {
			h.designation = UtilClass.dataEncryption(Designation);
		}
		String Email = c.optString("Email");
		if (!UtilClass.isNullOrBlank(Email)) {
			h.email = UtilClass.dataEncryption(Email);
		}
		String ID = c.optString("ID");
		if (!UtilClass.isNullOrBlank(ID)) {
			h.attendeeID = ID;
		}
		String IsEmailDisabled = c.optString("IsEmailDisabled");
		if (!UtilClass.isNullOrBlank(IsEmailDisabled)) {
			h.isEmailDisabled = IsEmailDisabled;
		}
		String IsMessageDisabled = c.optString("IsMessageDisabled");
		if (!UtilClass.isNullOrBlank(IsMessageDisabled)) {
			h.isMessageDisabled = IsMessageDisabled;
		}
		String IsPhoneNoDisabled = c.optString("IsPhoneNoDisabled");
		if (!UtilClass.isNullOrBlank(IsPhoneNoDisabled)) {
			h.isPhoneNoDisabled = IsPhoneNoDisabled;
		}
		String LastUpdatedDate = c.optString("LastUpdatedDate");
		if (!UtilClass.isNullOrBlank(LastUpdatedDate)) {
			h.lastUpdatedDate = LastUpdatedDate;
		}
		String Phone = c.optString("Phone");
		if (!UtilClass.isNullOrBlank(Phone)) {
			h.phone = UtilClass.dataEncryption(Phone);
		}
		String PrivateViewPrivateSchedule = c.optString("PrivateViewPrivateSchedule");
		if (!UtilClass.isNullOrBlank(PrivateViewPrivateSchedule)) {
			h.privateView = PrivateViewPrivateSchedule;
		}
		String Profile = c.optString("Profile");
		if (!UtilClass.isNullOrBlank(Profile)) {
			h.profile = UtilClass.dataEncryption(Profile);
			// removeHTML works on the value already passed through dataEncryption, not on the raw
			// JSON text.
			h.simplifiedprofile = UtilClass.removeHTML(h.profile);
		}
		String Image = c.optString("UserImage");
		if (!UtilClass.isNullOrBlank(Image)) {
			// An image path that does not start with "http" is prefixed with a fixed content host
			// before dataEncryption; full URLs are kept as they are.
			if (!Image.startsWith("http") && !Image.startsWith("https"))
				h.attendeeImage = UtilClass.dataEncryption("https://content.example/" + Image);
			else
				h.attendeeImage = UtilClass.dataEncryption(Image);
		}
		String Name = c.optString("Name");
		if (!UtilClass.isNullOrBlank(Name)) {
			h.attendeeName = UtilClass.dataEncryption(Name);
		}
		String UserGroupID = c.optString("UserGroupID");
		if (!UtilClass.isNullOrBlank(UserGroupID)) {
			// May hold several comma-separated group ids; doParseAttende splits it into one
			// grouped row per id.
			h.groupId = UserGroupID;
		}
		String FirstName = c.optString("FirstName");
		if (!UtilClass.isNullOrBlank(FirstName)) {
			// Names are trimmed before dataEncryption, unlike the other text fields.
			h.firstName = UtilClass.dataEncryption(FirstName.trim());
		}
		String LastName = c.optString("LastName");
		if (!UtilClass.isNullOrBlank(LastName)) {
			h.lastName = UtilClass.dataEncryption(LastName.trim());
		}
		// Social links come from a nested "SocialLinks" object; if it is absent, all three stay
		// unset.
		JSONObject socialLinks = c.optJSONObject("SocialLinks");
		if (socialLinks != null) {
			String Facebook = socialLinks.optString("Facebook");
			if (!UtilClass.isNullOrBlank(Facebook)) {
				h.facebook = UtilClass.dataEncryption(Facebook);
			}
			String LinkedIn = socialLinks.optString("LinkedIn");
			if (!UtilClass.isNullOrBlank(LinkedIn)) {
				h.linkedIn = UtilClass.dataEncryption(LinkedIn);
			}
			String Twitter = socialLinks.optString("Twitter");
			if (!UtilClass.isNullOrBlank(Twitter)) {
				h.twitter = UtilClass.dataEncryption(Twitter);
			}
		}
		String AgendaViewType = c.optString("AgendaViewType");
		if (!UtilClass.isNullOrBlank(AgendaViewType)) {
			h.agendaViewType = AgendaViewType;
		}
		String isVisible = c.optString("IsVisible");
		if (!UtilClass.isNullOrBlank(isVisible)) {
			h.IsVisible = isVisible;
		}
		String userType = c.optString("UserType");
		if (!UtilClass.isNullOrBlank(userType)) {
			h.UserType = UtilClass.dataEncryption(userType);
		}
		String countryName = c.optString("CountryName");
		if (!UtilClass.isNullOrBlank(countryName)) {
			h.CountryName = UtilClass.dataEncryption(countryName);
		}
		String callingCode = c.optString("CallingCode");
		if (!UtilClass.isNullOrBlank(callingCode)) {
			h.CallingCode = UtilClass.dataEncryption(callingCode);
		}
		String userProfileCustomQRPath = c.optString("UserProfileCustomQRPath");
		if (!UtilClass.isNullOrBlank(userProfileCustomQRPath)) {
			h.UserProfileCustomQRPath = UtilClass.dataEncryption(userProfileCustomQRPath);
		}
		String attended = c.optString("Attended");
		if (!UtilClass.isNullOrBlank(attended)) {
			h.Attended = attended;
		}
		return h;
	}

	/*-------Attende JSON Parser----*/

	/*-------Group Attendee JSON Parser----*/
	private GroupAttendee getGroupAttendee(JSONObject c) {
		// Maps one taxonomy entry to a GroupAttendee; blank values leave the field unset and no
		// value is transformed.
		GroupAttendee h = new GroupAttendee();
		String ID = c.optString("ID");
		if (!UtilClass.isNullOrBlank(ID)) {
			h.groupID = ID;
		}
		String Name = c.optString("Name");
		if (!UtilClass.isNullOrBlank(Name)) {
			h.groupName = Name;
		}
		String DisplayOrder = c.optString("DisplayOrder");
		if (!UtilClass.isNullOrBlank(DisplayOrder)) {
			h.groupDisplayOrder = DisplayOrder;
		}
		String TaxonomyType = c.optString("TaxonomyType");
		if (!UtilClass.isNullOrBlank(TaxonomyType)) {
			h.groupTaxonomyType = TaxonomyType;
		}
		return h;
	}
	/*-------Group Attendee JSON Parser----*/
}
