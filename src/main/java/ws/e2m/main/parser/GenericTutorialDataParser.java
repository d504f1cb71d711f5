/*
 * Parses one event's tutorial configuration response and syncs it into the local database. doParse
 * reads the ResultSet object and deletes the tutorial rows listed in Deleted. It then builds one
 * TutorialSettings and a list of Tutorial rows through getTutorialInfo, replaces the event's
 * settings row and upserts the tutorials. toSqlInList turns the comma-separated deleted IDs into a
 * quoted SQL list. Parsed values sit in instance fields between the parse step and the database
 * writes.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Tutorial;
import ws.e2m.main.models.TutorialSettings;
import ws.e2m.main.util.UtilClass;

public class GenericTutorialDataParser {

	private DataBaseHandler dbHandler;
	private ArrayList<Tutorial> allTutorialList;
	private TutorialSettings mTutorialSettings;

	public void doParse(DataBaseHandler dbHandler, String strResponseString,
			String EventID) {

		// A null or blank response skips everything, including the settings delete below.
		if (!UtilClass.isNullOrBlank(strResponseString)) {
			try {
				JSONObject root = new JSONObject(strResponseString);
				JSONObject ResultSet = root.optJSONObject("ResultSet");
				if (ResultSet != null) {
					this.dbHandler = dbHandler;
					String strDeleted = ResultSet.optString("Deleted");
					if (!UtilClass.isNullOrBlank(strDeleted)) {
						strDeleted = UtilClass.removeCommaAtEnd(strDeleted);
						System.out.println("-----Deleted-----" + strDeleted);
						String deleteQuery = "DELETE FROM Tutorial WHERE EventID=\""
								+ EventID + "\" AND ID IN (" + toSqlInList(strDeleted) + ")";
						// A failed tutorial delete is only printed, so the settings and tutorial
						// writes still run.
						try {
							dbHandler.ExecuteRequest(deleteQuery);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

						// Settings are built whenever ResultSet exists, even without these keys;
						// optString then yields empty strings.
						mTutorialSettings = new TutorialSettings();
						mTutorialSettings.EventId = EventID;
						mTutorialSettings.Id = ResultSet.optString("ID");
						mTutorialSettings.IsSkipEnabled=ResultSet.optString("IsSkipEnabled");
						mTutorialSettings.IsEverytimeEnabled=ResultSet.optString("IsEverytimeEnabled");
						mTutorialSettings.FileType = ResultSet.optString("FileType");
	
					
						// "TutorialFiles" may be an array or a single object
						JSONArray TutorialArray = ResultSet.optJSONArray("TutorialFiles");
						if (TutorialArray != null) {
							int noofrecords = TutorialArray.length();
							allTutorialList = new ArrayList<Tutorial>(noofrecords);
							for (int i = 0; i < noofrecords; i++) {
								JSONObject JSONTutorial = TutorialArray.optJSONObject(i);
								if (JSONTutorial != null) {
									Tutorial tutorial = getTutorialInfo(JSONTutorial,EventID);
									allTutorialList.add(tutorial);
								}
							}
	
						} else {
							JSONObject JSONTutorial = ResultSet.optJSONObject("TutorialFiles");
						
							if (JSONTutorial != null) {
								allTutorialList = new ArrayList<Tutorial>(1);
								Tutorial tutorial = getTutorialInfo(JSONTutorial,EventID);
								allTutorialList.add(tutorial);
	
							}
							
						}
					}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even when ResultSet is missing or parsing threw, so the event's stored settings
			// row is cleared before any new one is written; this call sits outside any try, so its
			// exceptions reach the caller.
			String deleteQuery = "DELETE FROM TutorialSettings WHERE EventID=\"" + EventID + "\"";
			System.out.println("------DELETED-" + deleteQuery);
			dbHandler.ExecuteRequest(deleteQuery);
			
			if (mTutorialSettings != null) {
				dbHandler.insertorupdateTutorialSettings(mTutorialSettings);
			}
			
			// A missing or empty TutorialFiles leaves the existing tutorial rows alone, apart from
			// the Deleted IDs.
			if (allTutorialList != null && !allTutorialList.isEmpty()) {
				dbHandler.insertorupdateTutorial(allTutorialList);
			}
		}
	}

	/**
	 * Turns "3, 7,,x'y" into '3','7','x''y': each piece is trimmed, empty pieces are dropped and
	 * single quotes are doubled so each ID stays one SQL string literal.
	 */
	private static String toSqlInList(String ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids.split(",")) {
			String value = id.trim();
			if (value.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append('\'').append(value.replace("'", "''")).append('\'');
		}
		return sb.toString();
	}

	/**
	 * Copies only non-blank values, so a missing key leaves that Tutorial field at its initial
	 * value.
	 */
	private Tutorial getTutorialInfo(JSONObject JSONTutorial,String EventID) {
		Tutorial tutorial = new Tutorial();
		tutorial.EventId=EventID;
		String strID = JSONTutorial.optString("ID");
		if (!UtilClass.isNullOrBlank(strID)) {
			tutorial.Id = strID;
		}
		
		String strFileName = JSONTutorial.optString("FileName");
		
		if (!UtilClass.isNullOrBlank(strFileName)) {
			tutorial.FileName = strFileName;
		}
		
		String strURI = JSONTutorial.optString("FilePath");
		if (!UtilClass.isNullOrBlank(strURI)) {
			// A path starting with "http" is kept as is; anything else, such as "files/intro.mp4",
			// is prefixed with the fixed base URL.
			if(strURI.startsWith("http") || strURI.startsWith("https")){
				tutorial.UrlPath = strURI;
				}else{
			tutorial.UrlPath = "https://cms.example/"+strURI;
			}
		}
		
		String strDisplayOrder = JSONTutorial.optString("DisplayOrder");
		if (!UtilClass.isNullOrBlank(strDisplayOrder)) {
			tutorial.DisplayOrder = strDisplayOrder;
		}
		String strScreenX = JSONTutorial.optString("ScreenX");
		if (!UtilClass.isNullOrBlank(strScreenX)) {
			tutorial.ScreenX = strScreenX;
		}
		String strScreenY = JSONTutorial.optString("ScreenY");
		if (!UtilClass.isNullOrBlank(strScreenY)) {
			tutorial.ScreenY = strScreenY;
		}
		return tutorial;
	}
}
