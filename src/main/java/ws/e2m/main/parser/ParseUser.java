package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.models.ProfileUser;

/**
 * Parses a sign-in or profile update answer: a "UserSet" with StatusCode ("1" on success),
 * Message (shown on failure), AccessToken and the user's UserInfo, whose keys are those of
 * ParseRegistration's UserInfo.
 */
public class ParseUser {

	public String statusCode, message, accessToken;
	public ProfileUser user;

	/**
	 * Blank json, a blank ek or a missing UserSet leave every field unchanged; so does a missing
	 * UserInfo for user. Exceptions are swallowed.
	 */
	public void doParse(String json, String ek) {
		try {
			JSONObject set = ResponseKey.set(json, "UserSet", ek);
			if (set != null) {
				ResponseKey k = new ResponseKey(ek);
				statusCode = k.get(set, "StatusCode");
				message = k.get(set, "Message");
				accessToken = k.get(set, "AccessToken");
				JSONObject info = set.optJSONObject("UserInfo");
				if (info != null)
					user = getUser(info, k);
			}
		} catch (Exception e) {
		}
	}

	private ProfileUser getUser(JSONObject r, ResponseKey k) {
		ProfileUser u = new ProfileUser();
		u.userID = k.get(r, "UserID");
		u.email = k.get(r, "Email");
		u.firstName = k.get(r, "FirstName");
		u.lastName = k.get(r, "LastName");
		u.imagePath = k.get(r, "ImagePath");
		u.company = k.get(r, "Company");
		u.designation = k.get(r, "Designation");
		u.city = k.get(r, "City");
		u.state = k.get(r, "State");
		u.Country = k.get(r, "Country");
		u.CountryID = k.get(r, "CountryID");
		u.CountryName = k.get(r, "CountryName");
		u.CallingCode = k.get(r, "CallingCode");
		u.contactNo = k.get(r, "ContactNo");
		u.profile = k.get(r, "Profile");
		u.RoleCode = k.get(r, "RoleID");
		u.isE2mUser = k.get(r, "IsE2mUser");
		u.isEmailDisabled = k.get(r, "IsEmailDisabled");
		u.isMessagingDisabled = k.get(r, "IsMessagingDisabled");
		u.isPhoneNoDisabled = k.get(r, "IsPhoneNoDisabled");
		u.isGameTNCApplied = k.get(r, "IsGameTNCApplied");
		u.privateView = k.get(r, "PrivateViewPrivateSchedule");
		u.cannotView = k.get(r, "CannotViewOrSchedule");
		u.MakeMeVisible = k.get(r, "MakeMeVisible");
		JSONObject social = r.optJSONObject("SocialLinks");
		if (social != null) {
			u.facebook = k.get(social, "Facebook");
			u.linkedIn = k.get(social, "LinkedIn");
			u.twitter = k.get(social, "Twitter");
		}
		return u;
	}
}
