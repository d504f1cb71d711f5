/*
 * Converts an attendee response read with key ek into Attendee objects, one per InstanceSet row.
 * getAttendee does the mapping and shares the ResponseKey built in doParse. Flags and ids are read
 * as they come, descriptive fields through stored, and names and the image address are trimmed or
 * completed before UtilClass.dataEncryption.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.models.Attendee;
import ws.e2m.main.util.UtilClass;

/**
 * Parses an "AttendeeSet" response into attendeList. The record keys and the at-rest encoding
 * (UtilClass.dataEncryption) are those of GenericAttendeParser, since both fill the Attendee table.
 */
public class ParseAttendee {

	public String eventID, parentID, entityID, deleted, lastModifiedDate;
	public ArrayList<Attendee> attendeList;

	/**
	 * Blank json, a blank ek or a missing AttendeeSet leave every field unchanged. Exceptions are
	 * swallowed.
	 */
	public void doParse(String json, String ID, String pID, String eID, String ek) {
		try {
			JSONObject set = ResponseKey.set(json, "AttendeeSet", ek);
			if (set != null) {
				eventID = eID;
				parentID = pID;
				entityID = ID;
				ResponseKey k = new ResponseKey(ek);
				deleted = k.get(set, "Deleted");
				lastModifiedDate = k.get(set, "LastModifiedDate");
				ArrayList<JSONObject> records = ResponseKey.records(set, "InstanceSet");
				if (records != null) {
					attendeList = new ArrayList<Attendee>(records.size());
					for (JSONObject r : records) {
						// Each row is mapped on its own; an exception in any row ends the loop,
						// leaving the rows already added in attendeList.
						attendeList.add(getAttendee(r, k, eID));
					}
				}
			}
		} catch (Exception e) {
		}
	}

	private Attendee getAttendee(JSONObject r, ResponseKey k, String eID) {
		Attendee h = new Attendee();
		h.eventID = eID;
		h.attendeeID = k.get(r, "ID");
		h.attending = k.get(r, "Attending");
		h.Attended = k.get(r, "Attended");
		h.cannotView = k.get(r, "CannotViewOrSchedule");
		h.privateView = k.get(r, "PrivateViewPrivateSchedule");
		h.isEmailDisabled = k.get(r, "IsEmailDisabled");
		h.isMessageDisabled = k.get(r, "IsMessageDisabled");
		h.isPhoneNoDisabled = k.get(r, "IsPhoneNoDisabled");
		h.lastUpdatedDate = k.get(r, "LastUpdatedDate");
		h.groupId = k.get(r, "UserGroupID");
		h.agendaViewType = k.get(r, "AgendaViewType");
		h.IsVisible = k.get(r, "IsVisible");
		h.company = k.stored(r, "Company");
		h.designation = k.stored(r, "Designation");
		h.email = k.stored(r, "Email");
		h.phone = k.stored(r, "Phone");
		h.attendeeName = k.stored(r, "Name");
		h.UserType = k.stored(r, "UserType");
		h.CountryName = k.stored(r, "CountryName");
		h.CallingCode = k.stored(r, "CallingCode");
		h.UserProfileCustomQRPath = k.stored(r, "UserProfileCustomQRPath");
		h.profile = k.stored(r, "Profile");
		// simplifiedprofile is derived from the value stored returned, so it is filled only when
		// that value is not null.
		if (h.profile != null)
			h.simplifiedprofile = UtilClass.removeHTML(h.profile);
		String firstName = k.get(r, "FirstName");
		// Blank or missing names leave firstName null instead of holding an encoded empty value;
		// trimming before encoding makes " Ann " and "Ann" give the same result.
		if (!UtilClass.isNullOrBlank(firstName))
			h.firstName = UtilClass.dataEncryption(firstName.trim());
		String lastName = k.get(r, "LastName");
		if (!UtilClass.isNullOrBlank(lastName))
			h.lastName = UtilClass.dataEncryption(lastName.trim());
		String image = k.get(r, "UserImage");
		if (!UtilClass.isNullOrBlank(image))
			h.attendeeImage = UtilClass.dataEncryption(image.startsWith("http") ? image : "https://content.example/" + image);
		JSONObject social = r.optJSONObject("SocialLinks");
		// SocialLinks is a nested object; when it is absent, facebook, linkedIn and twitter stay
		// unset.
		if (social != null) {
			h.facebook = k.stored(social, "Facebook");
			h.linkedIn = k.stored(social, "LinkedIn");
			h.twitter = k.stored(social, "Twitter");
		}
		return h;
	}
}
