/*
 * Parses the login screen theme from a JSON response and saves it together with its media files.
 * doParse reads the LoginAppTheme object and maps its colours and three login texts through
 * getLoginAppTheme. It maps MediaFiles, given as an array or as one object, through
 * getLoginMediaInfo. Media rows are written before the theme row. Nothing is written when the
 * response is blank, cannot be parsed or lacks LoginAppTheme.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.EventMediaInfo;
import ws.e2m.main.models.LoginAppTheme;
import ws.e2m.main.util.UtilClass;

public class LoginAppThemeDataParser {

	private DataBaseHandler dbHandler;
	private ArrayList<EventMediaInfo> loginmediainfoList;
	private LoginAppTheme mLoginAppTheme;

	public void doParse(DataBaseHandler dbHandler, String strResponseString) {

		if (!UtilClass.isNullOrBlank(strResponseString)) {
			try {
				JSONObject root = new JSONObject(strResponseString);
				JSONObject LoginAppTheme = root.optJSONObject("LoginAppTheme");
				if (LoginAppTheme != null) {
					this.dbHandler = dbHandler;

					// getLoginAppTheme always returns an object, so the theme row below is written
					// whenever LoginAppTheme is present, even with none of its keys set.
					mLoginAppTheme = getLoginAppTheme(LoginAppTheme);

					// "MediaFiles" may be an array or a single object
					JSONArray MediaFilesArray = LoginAppTheme.optJSONArray("MediaFiles");
					if (MediaFilesArray != null) {
						int noofrecords = MediaFilesArray.length();
						loginmediainfoList = new ArrayList<EventMediaInfo>(noofrecords);
						for (int i = 0; i < noofrecords; i++) {
							JSONObject MediaFiles = MediaFilesArray.optJSONObject(i);
							if (MediaFiles != null) {
								EventMediaInfo mediafileInfo = getLoginMediaInfo(MediaFiles);
								loginmediainfoList.add(mediafileInfo);
							}
						}
					} else {
						JSONObject JSONMediaFiles = LoginAppTheme.optJSONObject("MediaFiles");
						if (JSONMediaFiles != null) {
							loginmediainfoList = new ArrayList<EventMediaInfo>(1);
							EventMediaInfo mediafiles = getLoginMediaInfo(JSONMediaFiles);
							loginmediainfoList.add(mediafiles);

						}

					}
					
					// An empty MediaFiles array, or one holding only non-object entries, writes no
					// media rows.
					if(loginmediainfoList!=null && !loginmediainfoList.isEmpty()){
						dbHandler.insertorupdateMediaInfo(loginmediainfoList);
					}

					if(mLoginAppTheme!=null){
						dbHandler.insertorupdateLoginAppTheme(mLoginAppTheme);
					}
				
				}
			} catch (JSONException e) {
				// Only parsing the response text can throw here; the opt lookups return null or
				// empty instead of throwing.
				e.printStackTrace();
			}

		}
	}

	/**
	 * Copies each colour and login text only when non-blank, leaving the model's initial value
	 * otherwise.
	 */
	private LoginAppTheme getLoginAppTheme(JSONObject JSONLoginAppTheme) {
		LoginAppTheme mLoginAppTheme = new LoginAppTheme();
		String strTextcolor = JSONLoginAppTheme.optString("TextColor");
		if (!UtilClass.isNullOrBlank(strTextcolor)) {
			mLoginAppTheme.TextColor = strTextcolor;
		}
		String strButtonColor = JSONLoginAppTheme.optString("ButtonColor");
		if (!UtilClass.isNullOrBlank(strButtonColor)) {
			mLoginAppTheme.ButtonColor = strButtonColor;
		}
		String strButtonTextColor = JSONLoginAppTheme.optString("ButtonTextColor");
		if (!UtilClass.isNullOrBlank(strButtonTextColor)) {
			mLoginAppTheme.ButtonTextColor = strButtonTextColor;
		}
		String strButtonPanelColor = JSONLoginAppTheme.optString("ButtonPanelColor");
		if (!UtilClass.isNullOrBlank(strButtonPanelColor)) {
			mLoginAppTheme.ButtonPanelColor = strButtonPanelColor;
		}
		String strButtonPanelTextColor = JSONLoginAppTheme.optString("ButtonPanelTextColor");
		if (!UtilClass.isNullOrBlank(strButtonPanelTextColor)) {
			mLoginAppTheme.ButtonPanelTextColor = strButtonPanelTextColor;
		}
		String strLoginText1 = JSONLoginAppTheme.optString("LoginText1");
		if (!UtilClass.isNullOrBlank(strLoginText1)) {
			mLoginAppTheme.LoginText1 = strLoginText1;
		}

		String strLoginText2 = JSONLoginAppTheme.optString("LoginText2");
		if (!UtilClass.isNullOrBlank(strLoginText2)) {
			mLoginAppTheme.LoginText2 = strLoginText2;
		}

		String strLoginText3 = JSONLoginAppTheme.optString("LoginText3");
		if (!UtilClass.isNullOrBlank(strLoginText3)) {
			mLoginAppTheme.LoginText3 = strLoginText3;
		}
		return mLoginAppTheme;
	}

	private EventMediaInfo getLoginMediaInfo(JSONObject JSONMediaFiles) {

		EventMediaInfo mEventMediaInfo = new EventMediaInfo();

		// The media file's Name is what gets stored as its URI.
		String strURI = JSONMediaFiles.optString("Name");
		if (!UtilClass.isNullOrBlank(strURI)) {
			mEventMediaInfo.URI = strURI;
		}

		String id = JSONMediaFiles.optString("ID");
		if (!UtilClass.isNullOrBlank(id)) {
			mEventMediaInfo.ID = id;
		}
		String strLengthX = JSONMediaFiles.optString("LengthX");
		if (!UtilClass.isNullOrBlank(strLengthX)) {
			mEventMediaInfo.LengthX = strLengthX;
		}
		String strLengthY = JSONMediaFiles.optString("LengthY");
		if (!UtilClass.isNullOrBlank(strLengthY)) {
			mEventMediaInfo.LengthY = strLengthY;
		}
		String strSwitch = JSONMediaFiles.optString("Switch");
		if (!UtilClass.isNullOrBlank(strSwitch)) {
			mEventMediaInfo.Switch = strSwitch;
		}
		String strTimeSpan = JSONMediaFiles.optString("TimeSpan");
		if (!UtilClass.isNullOrBlank(strTimeSpan)) {
			mEventMediaInfo.TimeSpan = strTimeSpan;
		}
		String strType = JSONMediaFiles.optString("Type");
		if (!UtilClass.isNullOrBlank(strType)) {
			mEventMediaInfo.Type = strType;
		}
		// A folder name is assigned only when the media has an EventID; otherwise folderName is
		// left unset.
		String strEventID = JSONMediaFiles.optString("EventID");
		if (!UtilClass.isNullOrBlank(strEventID)) {
			mEventMediaInfo.EventID = strEventID;
			// The sizes come from the fields set above with "px" removed, so LengthX "320px" and
			// LengthY " 480px" give the folder "320_480" after trimming.
			String w = mEventMediaInfo.LengthX.replace("px", "");
			String h = mEventMediaInfo.LengthY.replace("px", "");
			// Event "0" media is shared by all events; others are grouped by size
			if (strEventID.equalsIgnoreCase("0")) {
				mEventMediaInfo.folderName = "all_events";
			} else {
				mEventMediaInfo.folderName = w.trim() + "_" + h.trim();
			}
		}
		System.out.println("--All LoginMediaInfo------" + mEventMediaInfo.toString());
		return mEventMediaInfo;
	}
}
