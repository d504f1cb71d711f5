/*
 * Pulls one event's content from the remote service into the local database on a background
 * thread, one section after another: menu, agenda, sessions, people, exhibits, media, notes,
 * meetings and more. Most sections follow one pattern. They read the section's stored stamp from
 * dbHandler and encrypt the request fields with a random 16-character key. The key itself goes in
 * the requestID header, encrypted with "default". The reply passes through a section parser, then
 * rows are upserted, server-deleted IDs removed and the new stamp saved. onPreExecute shows the
 * dialog, publishProgress updates its caption, and onPostExecute reports exceptionMsg and calls
 * processTask.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicFloor;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.models.DynamicMapping;
import ws.e2m.main.models.Forum;
import ws.e2m.main.models.HashTag;
import ws.e2m.main.models.HashTagMapping;
import ws.e2m.main.models.LawFirm;
import ws.e2m.main.models.Resource;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseAbstract;
import ws.e2m.main.parser.ParseAgenda;
import ws.e2m.main.parser.ParseAnnouncement;
import ws.e2m.main.parser.ParseAsmeOrganizer;
import ws.e2m.main.parser.ParseAttendee;
import ws.e2m.main.parser.ParseAuthor;
import ws.e2m.main.parser.ParseBookmark;
import ws.e2m.main.parser.ParseCommentsPhotoWall;
import ws.e2m.main.parser.ParseDynamicFloorMap;
import ws.e2m.main.parser.ParseExhibitor;
import ws.e2m.main.parser.ParseForum;
import ws.e2m.main.parser.ParseGetNote;
import ws.e2m.main.parser.ParseHashTag;
import ws.e2m.main.parser.ParseHashTagMapping;
import ws.e2m.main.parser.ParseLawFirm;
import ws.e2m.main.parser.ParseMasterType;
import ws.e2m.main.parser.ParseMatchCategoryCollection;
import ws.e2m.main.parser.ParseMatchmaking;
import ws.e2m.main.parser.ParseMeeting;
import ws.e2m.main.parser.ParseMeetingConfiguraion;
import ws.e2m.main.parser.ParseMenu;
import ws.e2m.main.parser.ParsePaper;
import ws.e2m.main.parser.ParsePhotoGallery;
import ws.e2m.main.parser.ParseResource;
import ws.e2m.main.parser.ParseSession;
import ws.e2m.main.parser.ParseSpeaker;
import ws.e2m.main.parser.ParseSponser;
import ws.e2m.main.parser.ParseVideoGallery;
import ws.e2m.main.parser.ParserBeacon;
import ws.e2m.main.util.UtilClass;

/**
 * AsyncTask typed Void in, String progress, Void result: progress strings become the dialog
 * caption, and the outcome reaches the caller through exceptionMsg and processTask rather than a
 * return value.
 */
public class DataDownloadTask extends AsyncTask<Void, String, Void> {

	/**
	 * Used for the dialog and the toast, and cast to Activity in onPostExecute, so callers must
	 * pass an Activity or that cast throws.
	 */
	Context context;
	/**
	 * Holds the message of the most recent CS_Exception; a later failing section overwrites an
	 * earlier one, and null means no such failure was recorded.
	 */
	String exceptionMsg = null;
	/**
	 * eventID scopes every request and every delete; a blank userID skips the notes, sponsors and
	 * bookmarks sections.
	 */
	String eventID, userID;
	/**
	 * Created only when isLoaderEnable is true, so it stays null otherwise and the progress and
	 * dismiss code checks for that.
	 */
	ProgressDialog progDialog;
	/**
	 * Caption view found inside the custom dialog layout; onProgressUpdate writes each section
	 * name here.
	 */
	TextView tv_text;

	/**
	 * Replaced by the constructor's token when that is non-blank. It is sent, encrypted, by the
	 * notes, bookmarks, first hash tag, hash tag mapping, forum and law firm calls, while the
	 * other sections encrypt the literal default string instead.
	 */
	String postLoginAccessToken = "YOUR_ACCESS_TOKEN";

	/**
	 * Decides whether a dialog is shown, progress published and a failure toast raised; the sync
	 * work itself runs either way.
	 */
	boolean isLoaderEnable = false;
	/**
	 * Shared by all sections; each one opens it, does its reads or writes and closes it again, so
	 * no connection is held across a network call.
	 */
	DataBaseHandler dbHandler;
	/**
	 * Singleton helper; the beacon section reads the user ID from it instead of using the userID
	 * field.
	 */
	UtilClass util;
	/**
	 * Notified once the sync finishes, from onPostExecute; may be null, in which case nothing is
	 * called.
	 */
	ProcessTask processTask;

	/**
	 * The Boolean is unboxed into the primitive field, so passing null throws a
	 * NullPointerException here.
	 */
	public DataDownloadTask(Context context, Boolean isLoaderEnable, String postLoginToken, DataBaseHandler dbHandler,
							String eventID, String userID, ProcessTask task) {
		this.context = context;
		this.dbHandler = dbHandler;
		this.eventID = eventID;
		this.userID = userID;
		this.processTask = task;
		this.isLoaderEnable = isLoaderEnable;
		this.util = UtilClass.getInstance();
		// A null, empty or whitespace-only token keeps the default; for example "  " trims to
		// length 0 and is ignored.
		if (!(postLoginToken == null || postLoginToken.trim().length() == 0))
			postLoginAccessToken = postLoginToken;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isLoaderEnable) {
			progDialog = new ProgressDialog(context, R.style.CustomDialogTheme);
			progDialog.show();
			progDialog.setContentView(R.layout.customdialog);
			// tv_text is looked up after setContentView because it belongs to the customdialog
			// layout; looked up before that, findViewById would not find it.
			tv_text = (TextView) progDialog.findViewById(R.id.tv_text);
			progDialog.setIndeterminate(false);
			// Back presses and outside touches cannot close the dialog, so it stays up until
			// onPostExecute dismisses it.
			progDialog.setCancelable(false);
			progDialog.setCanceledOnTouchOutside(false);

		}
	}

	@Override
	protected void onProgressUpdate(String... values) {
		// Runs on the UI thread for each publishProgress, and only values[0] is shown. The null
		// check covers runs without the loader, even though every publishProgress call in this
		// class is already guarded by isLoaderEnable.
		if (progDialog != null && progDialog.isShowing()) {
			tv_text.setText(values[0]);
		}

	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs on the UI thread. If the Activity has been destroyed, nothing here runs: the dialog
		// is left alone, no toast appears and completeTask is not called. isDestroyed needs API 17
		// or later.
		if (context != null && (!((Activity) context).isDestroyed())) {
			if (progDialog != null && progDialog.isShowing()) {
				progDialog.dismiss();
			}

			// A toast only appears when the loader was enabled, so a sync started without it
			// reports failures only as stack traces.
			if (isLoaderEnable && exceptionMsg != null && exceptionMsg.length() > 0)
				Toast.makeText(context, exceptionMsg, Toast.LENGTH_LONG).show();

			// completeTask runs whether or not any section failed; the caller is not told which
			// sections succeeded.
			if (processTask != null) {
				processTask.completeTask();
			}
		}
	}

	/**
	 * Runs every section in a fixed order on the worker thread. A failure in one section is caught
	 * at that section's level, so later sections still run, except where only narrower exceptions
	 * are caught (forum, law firms).
	 */
	@Override
	protected Void doInBackground(Void... params) {

		if (progDialog != null) {
			progDialog.setMessage("Downloading");
		}

		// Encrypts every request field until the second hash tag pass replaces it. Each request
		// sends this same key in its requestID header, encrypted under "default", so header and
		// body stay consistent within one call.
		String keyRandom = EncryptionDecryption.RandomString(16);
		// Sent unencrypted as the requestID body field in most calls; it never changes during the
		// run.
		String responseID = "default";
		
		if(isLoaderEnable){
			// Each caption names the section about to run, so the dialog shows where a slow or
			// stuck sync is.
			publishProgress("Downloading...\nMenu");
		}
		
		try {
			/* MENU Server Call */
			dbHandler.open();
			final String menu_last_msg = dbHandler.getLastUpdateTime("MENU", eventID, "0");
			dbHandler.close();

			final HttpManager menu_manager = new HttpManager();
			String menu_method = "/E2MService.svc/Menu";
			{
				JSONObject menu_jobj = null;
				try {
					menu_jobj = new JSONObject();
					menu_jobj.put("parentID", EncryptionDecryption.encryptString(eventID, keyRandom));
					menu_jobj.put("id", EncryptionDecryption.encryptString(eventID, keyRandom));
					// intVar is "1" for the menu; the speaker call sends "0" in the same field.
					menu_jobj.put("intVar", EncryptionDecryption.encryptString("1", keyRandom));
					menu_jobj.put("attr2", EncryptionDecryption.encryptString(menu_last_msg, keyRandom));
					menu_manager.setRequestEntity(menu_jobj);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			HashMap<String, String> menu_header = new HashMap<String, String>();
			// requestID carries keyRandom itself, encrypted under the fixed "default" key, and
			// AccessToken is encrypted under keyRandom; most sections rebuild this pair the same
			// way.
			menu_header.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
			menu_header.put("AccessToken",
					EncryptionDecryption.encryptString("YOUR_ACCESS_TOKEN", keyRandom));
			menu_manager.setCustomHeader(menu_header);
			try {
				// A null or empty reply means no parsing, no database writes and no stamp update,
				// so the next run asks again from the old stamp.
				String st = menu_manager.sendHttpRequest(menu_method, 1);
				if (st != null && st.length() > 0) {
					ParseMenu parser = new ParseMenu();
					// "30" is this section's code; elsewhere the code passed to doParse is also
					// the key given to deleteLayoutChild, for example "18" for the agenda.
					parser.doParse(st, "30", eventID, eventID, "Default");

					/* USER Menu DELETE From DB */
					dbHandler.open();
					// Menu rows are replaced wholesale: all rows for the event are deleted and the
					// new list inserted. Because of the non-empty guard, an empty reply leaves the
					// old menu in place. The delete uses parser.eventID, the value the parser
					// reports.
					if (parser.list != null && !parser.list.isEmpty()) {
						String database_query = "DELETE FROM Menu WHERE EventID=\"" + parser.eventID
								+ "\"";
						dbHandler.ExecuteRequest(database_query);
						dbHandler.insertorupdateMenu(parser.list);
					}

					// The stamp is written only after the rows, so if an insert throws, the old
					// stamp stays and the same range is fetched again next time.
					if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
						dbHandler.insertLastUpdateTime("MENU", parser.lastModifiedDate,
								parser.eventID, null);
					}

					dbHandler.close();
				}

			} catch (CS_Exception e) {
				// Only CS_Exception messages reach exceptionMsg; any other exception falls to the
				// outer catch and is just printed.
				exceptionMsg = e.getMessage();
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(isLoaderEnable){
			publishProgress("Downloading...\nAgenda");
		}
		try {
			/* Agenda Server Call */

			final HttpManager agenda_manager = new HttpManager();
			// The agenda request carries parentID, id and the plain requestID but no attr2 stamp,
			// though an AGENDA stamp is still stored after a reply.
			String agenda_method = "/E2MService.svc/Agenda";
			{
				JSONObject agenda_jobj = null;
				try {
					agenda_jobj = new JSONObject();
					agenda_jobj.put("parentID", EncryptionDecryption.encryptString(eventID, keyRandom));
					agenda_jobj.put("id", EncryptionDecryption.encryptString(eventID, keyRandom));
					agenda_jobj.put("requestID", responseID);
					agenda_manager.setRequestEntity(agenda_jobj);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			HashMap<String, String> agenda_header = new HashMap<String, String>();
			agenda_header.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
			agenda_header.put("AccessToken",
					EncryptionDecryption.encryptString("YOUR_ACCESS_TOKEN", keyRandom));
			agenda_manager.setCustomHeader(agenda_header);
			try {
				String st = agenda_manager.sendHttpRequest(agenda_method, 1);
				if (st != null && st.length() > 0) {
					ParseAgenda parser = new ParseAgenda();
					parser.doParse(st, "18", eventID, eventID, "Default");
					dbHandler.open();
					// Agenda rows are upserted, not cleared first; rows the server does not
					// mention stay unless their IDs arrive in parser.deleted.
					if (parser.agendaList != null && !parser.agendaList.isEmpty()) {
						dbHandler.insertorupdateAgenda(parser.agendaList);
					}
					if (parser.layoutChildList != null && !parser.layoutChildList.isEmpty()) {
						// Layout children of code "18" are deleted and reinserted as a block, and
						// only when the new list is non-empty.
						dbHandler.deleteLayoutChild(parser.eventID, "18");
						dbHandler.insertorupdateLayoutChild(parser.layoutChildList);
					}
					if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
						dbHandler.insertLastUpdateTime("AGENDA", parser.lastModifiedDate,
								parser.eventID, null);
					}

					// Deletion runs after the upsert, so an ID present both in the list and in
					// deleted ends up removed.
					if (!UtilClass.isNullOrBlank(parser.deleted)) {
						dbHandler.deleteByIDs("Agenda", "InstanceId", parser.deleted, parser.eventID);
					}
					dbHandler.close();
				}

			} catch (CS_Exception e) {
				exceptionMsg = e.getMessage();
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		/* Sessions Server Call */

		try {

			if(isLoaderEnable){
				publishProgress("Downloading...\nSessions");
			}

			dbHandler.open();
			// The SESSION stamp is read and written under the same key; changing one spelling
			// without the other would break the stamp round trip.
			final String sessions_last_msg = dbHandler.getLastUpdateTime("SESSION", eventID, "0");
			dbHandler.close();

			final HttpManager sessions_manager = new HttpManager();
			String sessions_method = "/E2MService.svc/Sessions";
			{
				JSONObject sessions_jobj = null;
				try {
					sessions_jobj = new JSONObject();
					sessions_jobj.put("parentID", EncryptionDecryption.encryptString(eventID, keyRandom));
					sessions_jobj.put("id", EncryptionDecryption.encryptString(eventID, keyRandom));
					sessions_jobj.put("attr2", EncryptionDecryption.encryptString(sessions_last_msg, keyRandom));
					sessions_jobj.put("requestID", responseID);
					sessions_manager.setRequestEntity(sessions_jobj);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			HashMap<String, String> sessions_header = new HashMap<String, String>();
			sessions_header.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
			sessions_header.put("AccessToken",
					EncryptionDecryption.encryptString("YOUR_ACCESS_TOKEN", keyRandom));
			sessions_manager.setCustomHeader(sessions_header);
			try {
				String st = sessions_manager.sendHttpRequest(sessions_method, 1);
				if (st != null && st.length() > 0) {
					ParseSession parser = new ParseSession();
					parser.doParse(st, "2", eventID, eventID, "Default");
					dbHandler.open();
					if (parser.sessionList != null && parser.sessionList.isEmpty() == false) {
						dbHandler.insertorUpdateSession(parser.sessionList);
					}
					if (parser.layoutChildList != null && !parser.layoutChildList.isEmpty()) {
						// Session layout children use code "2", matching the code handed to
						// doParse.
						dbHandler.deleteLayoutChild(parser.eventID, "2");
						dbHandler.insertorupdateLayoutChild(parser.layoutChildList);
					}

					if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
						dbHandler.insertLastUpdateTime("SESSION", parser.lastModifiedDate,
								parser.eventID, null);
					}

					if (!UtilClass.isNullOrBlank(parser.deleted)) {
						// Deleted session IDs also remove their SessionOrganizer rows, matched on
						// SessionID, so no links to removed sessions remain.
						dbHandler.deleteByIDs("Session", "InstanceId", parser.deleted, parser.eventID);

						dbHandler.deleteByIDs("SessionOrganizer", "SessionID", parser.deleted, parser.eventID);

					}

					dbHandler.close();
				}

			} catch (CS_Exception e) {
				exceptionMsg = e.getMessage();
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		/* Organizer Server Call */

		try {
			if(isLoaderEnable){
				publishProgress("Downloading...\nOrganizers");
			}

			dbHandler.open();
			// The organizer stamp is kept under "ASME_ORGANIZERS", the same key written back
			// below.
			final String organizer_last_msg = dbHandler.getLastUpdateTime(
					"ASME_ORGANIZERS", eventID, "0");
			dbHandler.close();
			final HttpManager organizer_manager = new HttpManager();
			String organizer_method = "/E2MService.svc/Organizers";
			{
				JSONObject organizer_jobj = null;
				try {
					organizer_jobj = new JSONObject();
					organizer_jobj.put("parentID", EncryptionDecryption.encryptString(eventID, keyRandom));
					organizer_jobj.put("id", EncryptionDecryption.encryptString(eventID, keyRandom));
					organizer_jobj.put("attr2", EncryptionDecryption.encryptString(organizer_last_msg, keyRandom));
					organizer_jobj.put("requestID", responseID);
					organizer_manager.setRequestEntity(organizer_jobj);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			HashMap<String, String> organizer_header = new HashMap<String, String>();
			organizer_header.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
			organizer_header.put("AccessToken",
					EncryptionDecryption.encryptString("YOUR_ACCESS_TOKEN", keyRandom));
			organizer_manager.setCustomHeader(organizer_header);
			try {
				String st = organizer_manager.sendHttpRequest(organizer_method, 1);

				if (st != null && st.length() > 0) {
					ParseAsmeOrganizer parser = new ParseAsmeOrganizer();
					parser.doParse(st, "15", eventID, eventID, "Default");
					dbHandler.open();
					if (parser.organizerList != null && parser.organizerList.isEmpty() == false) {
						dbHandler.insertOrUpdateOrganizer(parser.organizerList);
					}
					if (parser.organizerTypeList != null && !parser.organizerTypeList.isEmpty()) {
						// Organizer types fill layout children under code "15", replacing the
						// previous set only when the new one is non-empty.
						dbHandler.deleteLayoutChild(parser.eventID, "15");
						dbHandler.insertorupdateLayoutChild(parser.organizerTypeList);
					}
					if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
						dbHandler.insertLastUpdateTime("ASME_ORGANIZERS", parser.lastModifiedDate,
								parser.eventID, null);
					}
					if (!UtilClass.isNullOrBlank(parser.deleted)) {
						// Organizers are deleted by OrganizerId; each section names its own table
						// and key column, and these must match the schema.
						dbHandler.deleteByIDs("Organizer", "OrganizerId", parser.deleted, parser.eventID);
					}
					dbHandler.close();
				}
			} catch (CS_Exception e) {
				exceptionMsg = e.getMessage();
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		/* Author Server Call */

		try {

			if(isLoaderEnable){
				publishProgress("Downloading...\nAuthors");
			}

			dbHandler.open();
			final String author_last_msg = dbHandler
					.getLastUpdateTime("AUTHOR", eventID, "0");
			dbHandler.close();
			final HttpManager author_manager = new HttpManager();
			String author_method = "/E2MService.svc/Authors";
			{
				JSONObject author_jobj = null;
				try {
					author_jobj = new JSONObject();
					author_jobj.put("parentID", EncryptionDecryption.encryptString(eventID, keyRandom));
					author_jobj.put("id", EncryptionDecryption.encryptString(eventID, keyRandom));
					author_jobj.put("attr2", EncryptionDecryption.encryptString(author_last_msg, keyRandom));
					author_jobj.put("requestID", responseID);
					author_manager.setRequestEntity(author_jobj);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
			headers.put("AccessToken",
					EncryptionDecryption.encryptString("YOUR_ACCESS_TOKEN", keyRandom));
			author_manager.setCustomHeader(headers);

			try {
				String st = author_manager.sendHttpRequest(author_method, 1);
				if (st != null && st.length() > 0) {
					ParseAuthor parser = new ParseAuthor();
					parser.doParse(st, "57", eventID, eventID, "Default");

					dbHandler.open();
					if (parser.authorList != null && parser.authorList.isEmpty() == false) {
						dbHandler.insertOrUpdateAuthor(parser.authorList);
					}
					if (parser.authorTypeList != null && !parser.authorTypeList.isEmpty()) {
						// Author types replace layout children under code "57", the same code
						// passed to the author parser.
						dbHandler.deleteLayoutChild(parser.eventID, "57");
						dbHandler.insertorupdateLayoutChild(parser.authorTypeList);
					}

					if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
						dbHandler.insertLastUpdateTime("AUTHOR", parser.lastModifiedDate,
								parser.eventID, null);
					}
					if (!UtilClass.isNullOrBlank(parser.deleted)) {
						dbHandler.deleteByIDs("Author", "AuthorID", parser.deleted, parser.eventID);
					}
					dbHandler.close();
				}
			} catch (CS_Exception e) {
				exceptionMsg = e.getMessage();
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		/* Paper Server Call */
		try {

			if(isLoaderEnable){
				publishProgress("Downloading...\nPapers");
			}

			dbHandler.open();
			final String paper_last_msg = dbHandler.getLastUpdateTime("PAPER", eventID, "0");
			dbHandler.close();
			final HttpManager paper_manager = new HttpManager();
			String paper_method = "/E2MService.svc/Papers";
			{
				JSONObject paper_jobj = null;
				try {
					paper_jobj = new JSONObject();
					paper_jobj.put("parentID", EncryptionDecryption.encryptString(eventID, keyRandom));
					paper_jobj.put("id", EncryptionDecryption.encryptString(eventID, keyRandom));
					paper_jobj.put("attr2", EncryptionDecryption.encryptString(paper_last_msg, keyRandom));
					paper_jobj.put("requestID", responseID);
					paper_manager.setRequestEntity(paper_jobj);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			HashMap<String, String> header2 = new HashMap<String, String>();
			header2.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
			header2.put("AccessToken",
					EncryptionDecryption.encryptString("YOUR_ACCESS_TOKEN", keyRandom));
			paper_manager.setCustomHeader(header2);
			try {
				String st = paper_manager.sendHttpRequest(paper_method, 1);
				if (st != null && st.length() > 0) {
					ParsePaper parser = new ParsePaper();
					parser.doParse(st, "58", eventID, eventID, "Default");
					dbHandler.open();

					if (parser.paperList != null && !parser.paperList.isEmpty()) {
						dbHandler.insertOrUpdatePaper(parser.paperList, false);
					}

					if (parser.paperTypeList != null && !parser.paperTypeList.isEmpty()) {
						// Paper types replace layout children under code "58".
						dbHandler.deleteLayoutChild(parser.eventID, "58");
						dbHandler.insertorupdateLayoutChild(parser.paperTypeList);
					}

					if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
						dbHandler.insertLastUpdateTime("PAPER", parser.lastModifiedDate,
								parser.eventID, null);
					}

					if (!UtilClass.isNullOrBlank(parser.deleted)) {
						// A deleted paper also drops its PaperAuthor links, matched on PaperID, so
						// authors are not left pointing at removed papers.
						dbHandler.deleteByIDs("Paper", "PaperID", parser.deleted, parser.eventID);

						dbHandler.deleteByIDs("PaperAuthor", "PaperID", parser.deleted, parser.eventID);
					}

					dbHandler.close();
				}
			} catch (CS_Exception e) {
				exceptionMsg = e.getMessage();
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		/* Master Type Call */
		try {
			if(isLoaderEnable){
				publishProgress("Downloading...\nMasterType");
			}
			dbHandler.open();
			dbHandler.getLastUpdateTime("MASTERTYPE", eventID, "0");
			dbHandler.close();
			final HttpManager mastertype_manager = new HttpManager();
			String mastertype_method = "/E2MService.svc/Types";
			{
				JSONObject mastertype_jobj = null;
				try {
					mastertype_jobj = new JSONObject();
					mastertype_jobj.put("parentID", EncryptionDecryption.encryptString(eventID, keyRandom));
					mastertype_jobj.put("id", EncryptionDecryption.encryptString(eventID, keyRandom));
					// Master types are always fetched in full
					mastertype_jobj.put("attr2", EncryptionDecryption.encryptString("", keyRandom));
					mastertype_jobj.put("requestID", responseID);
					mastertype_manager.setRequestEntity(mastertype_jobj);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			HashMap<String, String> header3 = new HashMap<String, String>();
			header3.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
			header3.put("AccessToken",
					EncryptionDecryption.encryptString("YOUR_ACCESS_TOKEN", keyRandom));
			mastertype_manager.setCustomHeader(header3);
			try {
				String st = mastertype_manager.sendHttpRequest(mastertype_method, 1);
				if (st != null && st.length() > 0) {
					ParseMasterType parser = new ParseMasterType();
					parser.doParse(st, "59", eventID, eventID, "Default");
					dbHandler.open();
					if (parser.masterTypeList != null && !parser.masterTypeList.isEmpty()) {
						// Master types are upserted with no layout children; deleted IDs are
						// matched on the ID column.
						dbHandler.insertOrUpdateMasterType(parser.masterTypeList);
					}
					if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
						dbHandler.insertLastUpdateTime("MASTERTYPE", parser.lastModifiedDate,
								parser.eventID, null);
					}
					if (!UtilClass.isNullOrBlank(parser.deleted)) {
						dbHandler.deleteByIDs("MasterType", "ID", parser.deleted, parser.eventID);
					}
					dbHandler.close();
				}

			} catch (CS_Exception e) {
				exceptionMsg = e.getMessage();
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		/* Abstract Server Call */
		try {

			if(isLoaderEnable){
				publishProgress("Downloading...\nAbstract");
			}

			// The abstract call differs from its neighbours. It sends an EventID field and an
			// empty plain visitDate, and its reply is only upserted, with no deletions and no
			// stamp saved.
			final HttpManager abstract_manager = new HttpManager();
			String abstract_method = "/E2MService.svc/Abstracts";
			{
				JSONObject abstract_jobj = null;

				try {
					abstract_jobj = new JSONObject();
					abstract_jobj.put("EventID", EncryptionDecryption.encryptString(eventID, keyRandom));
					abstract_jobj.put("visitDate", "");
					abstract_jobj.put("requestID", responseID);
					abstract_manager.setRequestEntity(abstract_jobj);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			HashMap<String, String> abstract_header = new HashMap<String, String>();
			abstract_header.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
			abstract_header.put("AccessToken",
					EncryptionDecryption.encryptString("YOUR_ACCESS_TOKEN", keyRandom));
			abstract_manager.setCustomHeader(abstract_header);
			try {
				String st = abstract_manager.sendHttpRequest(abstract_method, 1);
				if (st != null && st.length() > 0) {
					ParseAbstract parser = new ParseAbstract();
					parser.doParse(st, "38", eventID, eventID, "Default");

					dbHandler.open();
					if (parser.abstractBeanList != null && !parser.abstractBeanList.isEmpty()) {
						System.out.println("parser.abstractBeanList == " + parser.abstractBeanList.toString());
						dbHandler.insertorupdateAbstract(parser.abstractBeanList);
					}
					dbHandler.close();
				}

			} catch (CS_Exception e) {
				exceptionMsg = e.getMessage();
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		/* Beacon Sensor Server Call */
		try {
			if(isLoaderEnable){
				publishProgress("Downloading...\nBeacon");
			}

			dbHandler.open();
			// The BEACON stamp goes out encrypted in attr2, like most sections.
			final String beacon_last_msg = dbHandler.getLastUpdateTime("BEACON", eventID, "0");
			dbHandler.close();
			final HttpManager beacon_manager = new HttpManager();
			String beacon_method = "/E2MService.svc/Sensors";
			{
				JSONObject beacon_jobj = null;

				try {
					beacon_jobj = new JSONObject();
					beacon_jobj.put("parentID", EncryptionDecryption.encryptString(eventID, keyRandom));
					beacon_jobj.put("id", EncryptionDecryption.encryptString(eventID, keyRandom));
					beacon_jobj.put("attr2", EncryptionDecryption.encryptString(beacon_last_msg, keyRandom));
					// The user ID here comes from util.user, not the userID field; if util.user is
					// null, the NullPointerException skips the rest of the beacon section through
					// the outer catch.
					beacon_jobj.put("userID", EncryptionDecryption.encryptString(util.user.userID, keyRandom));
					beacon_jobj.put("requestID", responseID);
					beacon_manager.setRequestEntity(beacon_jobj);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			HashMap<String, String> beacon_header = new HashMap<String, String>();
			beacon_header.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
			beacon_header.put("AccessToken",
					EncryptionDecryption.encryptString("YOUR_ACCESS_TOKEN", keyRandom));
			beacon_manager.setCustomHeader(beacon_header);
			try {
				String st = beacon_manager.sendHttpRequest(beacon_method, 1);
				if (st != null && st.length() > 0) {
					ParserBeacon parser = new ParserBeacon();
					System.out.println("== Hello == responseInputStream beacon ==" + st.toString());
					// Beacons are parsed under code "36" and have no layout children.
					parser.doParse(st, "36", eventID, eventID, "Default");

					dbHandler.open();
					if (parser.beaconList != null && !parser.beaconList.isEmpty()) {
						dbHandler.insertorupdateBeacon(parser.beaconList);
					}
					if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
						dbHandler.insertLastUpdateTime("BEACON", parser.lastModifiedDate,
								parser.eventID, null);
					}
					if (!UtilClass.isNullOrBlank(parser.deleted)) {
						dbHandler.deleteByIDs("Beacon", "ID", parser.deleted, parser.eventID);
					}
					dbHandler.close();
				}
			} catch (CS_Exception e) {
				exceptionMsg = e.getMessage();
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		/* Exhibitor Server Call */

		try {

			if(isLoaderEnable){
				publishProgress("Downloading...\nExhibitors");
			}

			dbHandler.open();
			// EXHIBITOR stamp, written back below only when the reply reports a new date.
			final String exhibitor_last_msg = dbHandler.getLastUpdateTime("EXHIBITOR",
					eventID, "0");
			dbHandler.close();
			final HttpManager exhibitor_manager = new HttpManager();
			String exhibitor_method = "/E2MService.svc/Exhibitors";
			{
				JSONObject exhibitor_jobj = null;

				try {
					exhibitor_jobj = new JSONObject();
					exhibitor_jobj.put("parentID", EncryptionDecryption.encryptString(eventID, keyRandom));
					exhibitor_jobj.put("id", EncryptionDecryption.encryptString(eventID, keyRandom));
					exhibitor_jobj.put("attr2", EncryptionDecryption.encryptString(exhibitor_last_msg, keyRandom));
					exhibitor_jobj.put("requestID", responseID);
					System.out.println("exhibitor jobj== " + exhibitor_jobj.toString());
					exhibitor_manager.setRequestEntity(exhibitor_jobj);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			HashMap<String, String> exhibitor_header = new HashMap<String, String>();
			exhibitor_header.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
			exhibitor_header.put("AccessToken",
					EncryptionDecryption.encryptString("YOUR_ACCESS_TOKEN", keyRandom));
			exhibitor_manager.setCustomHeader(exhibitor_header);
			try {
				String st = exhibitor_manager.sendHttpRequest(exhibitor_method, 1);
				if (st != null && st.length() > 0) {
					System.out.println("exhibitor  responseInputStream== " + st.toString());
					ParseExhibitor parser = new ParseExhibitor();
					parser.doParse(st, "7", eventID, eventID, "Default");

					dbHandler.open();
					if (parser.exhibitorList != null && !parser.exhibitorList.isEmpty()) {
						dbHandler.insertorupdateExhibitor(parser.exhibitorList);
					}
					if (parser.layoutChildList != null && !parser.layoutChildList.isEmpty()) {
						// Exhibitor layout children use code "7".
						dbHandler.deleteLayoutChild(parser.eventID, "7");
						dbHandler.insertorupdateLayoutChild(parser.layoutChildList);
					}

					if (parser.productList != null && !parser.productList.isEmpty()) {
						// Products from the same reply refill code "19", so one exhibitor call
						// maintains two layout-child groups.
						dbHandler.deleteLayoutChild(parser.eventID, "19");
						dbHandler.insertorupdateLayoutChild(parser.productList);
					}
					if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
						dbHandler.insertLastUpdateTime("EXHIBITOR", parser.lastModifiedDate,
								parser.eventID, null);
					}

					if (!UtilClass.isNullOrBlank(parser.deleted)) {
						System.out.println("------DELETED-" + parser.deleted);
						dbHandler.deleteByIDs("Exhibitor", "ExhibitorID", parser.deleted, parser.eventID);
					}
					dbHandler.close();
				}

			} catch (CS_Exception e) {
				exceptionMsg = e.getMessage();
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		/* Attendees Server Call */
		try {

			if(isLoaderEnable){
				publishProgress("Downloading...\nAttendees");
			}

			dbHandler.open();
			final String attendee_last_msg = dbHandler
					.getLastUpdateTime("ATTENDEES", eventID, "0");
			dbHandler.close();
			final HttpManager attendee_manager = new HttpManager();
			String attendee_method = "/E2MService.svc/Attendees";
			{
				JSONObject attendee_jobj = null;

				try {
					attendee_jobj = new JSONObject();
					attendee_jobj.put("parentID", EncryptionDecryption.encryptString(eventID, keyRandom));
					// The attendee request sends "0" for id and strVar and puts the stamp into
					// attr2 without encrypting it.
					attendee_jobj.put("id", EncryptionDecryption.encryptString("0", keyRandom));
					attendee_jobj.put("strVar", EncryptionDecryption.encryptString("0", keyRandom));
					attendee_jobj.put("attr2", attendee_last_msg);
					attendee_jobj.put("requestID", responseID);
					attendee_manager.setRequestEntity(attendee_jobj);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			HashMap<String, String> attendee_header = new HashMap<String, String>();
			attendee_header.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
			attendee_header.put("AccessToken",
					EncryptionDecryption.encryptString("YOUR_ACCESS_TOKEN", keyRandom));
			attendee_manager.setCustomHeader(attendee_header);
			try {
				String st = attendee_manager.sendHttpRequest(attendee_method, 1);
				if (st != null && st.length() > 0) {
					ParseAttendee parser = new ParseAttendee();
					parser.doParse(st, "5", eventID, eventID, "Default");

					dbHandler.open();

					// Here deletions run before the upsert, so an ID that is both deleted and
					// listed is reinserted, the reverse of the agenda order.
					if (!UtilClass.isNullOrBlank(parser.deleted)) {
						dbHandler.deleteByIDs("Attendee", "AttendeeID", parser.deleted, parser.eventID);
					}

					if (parser.attendeList != null && !parser.attendeList.isEmpty()) {
						dbHandler.insertorupdateAttendee(parser.attendeList);
					}

					// Without braces the if governs only the stamp write; dbHandler.close() below
					// runs either way.
					if (!UtilClass.isNullOrBlank(parser.lastModifiedDate))
						dbHandler.insertLastUpdateTime("ATTENDEES", parser.lastModifiedDate,
								parser.eventID, null);
					dbHandler.close();
				}
			} catch (CS_Exception e) {
				exceptionMsg = e.getMessage();
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		/*
		 * FETCH CALL GET MATCHCATEGORY
		 */


		try {
			// Match categories publish no progress caption, and both catches take Exception, so a
			// failure here never sets exceptionMsg.
			final HttpManager matchCategories_manager = new HttpManager();
			String matchCategories_method = "/E2MService.svc/MatchCategories";

			JSONObject json_req = null;
			try {
				json_req = new JSONObject();
				json_req.put("parentID", EncryptionDecryption.encryptString(eventID, keyRandom));
				// id carries the userID here, not the event ID.
				json_req.put("id", EncryptionDecryption.encryptString(userID, keyRandom));
				json_req.put("requestID", responseID);
				matchCategories_manager.setRequestEntity(json_req);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			HashMap<String, String> matchCategories_header = new HashMap<String, String>();
			matchCategories_header.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
			matchCategories_header.put("AccessToken",
					EncryptionDecryption.encryptString("YOUR_ACCESS_TOKEN", keyRandom));
			matchCategories_manager.setCustomHeader(matchCategories_header);
			try {
				String st = matchCategories_manager.sendHttpRequest(matchCategories_method, 1);
				if (st != null && st.length() > 0) {
					ParseMatchCategoryCollection parser = new ParseMatchCategoryCollection();
					parser.doParse(st, "5", eventID, eventID, "Default");

					dbHandler.open();
					// MatchCategoryCollection and its Txnmy table are both cleared for the event
					// and refilled, but only when the main list is non-empty; an empty reply keeps
					// both as they were.
					if (parser.attendeList != null && !parser.attendeList.isEmpty()) {
						String database_query = "DELETE FROM MatchCategoryCollection WHERE EventID=\""
								+ parser.eventID + "\"";
						dbHandler.ExecuteRequest(database_query);


						String database_query2 = "DELETE FROM MatchCategoryCollectionTxnmy WHERE EventID=\""
								+ parser.eventID + "\"";
						dbHandler.ExecuteRequest(database_query2);

						dbHandler.insertorupdateMatchCategoryCollection(parser.attendeList);
						dbHandler.insertorupdateMatchCategoryCollectionTxnmy(parser.attendeTxnmyList);
					}

					if (!UtilClass.isNullOrBlank(parser.lastModifiedDate))
						dbHandler.insertLastUpdateTime("MatchCategoryCollection", parser.lastModifiedDate,
								parser.eventID, null);

					if (!UtilClass.isNullOrBlank(parser.deleted)) {
						// Listed IDs are removed from the freshly inserted rows after the replace.
						dbHandler.deleteByIDs("MatchCategoryCollection", "ID", parser.deleted, parser.eventID);
					}

					dbHandler.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		/*  MATCHMAKING */
		try {
			final HttpManager matchUsers_manager = new HttpManager();
			String matchUsers_method = "/E2MService.svc/MatchUsersWithKeys";


			JSONObject json_req = null;
			try {
				json_req = new JSONObject();
				json_req.put("parentID", EncryptionDecryption.encryptString(eventID, keyRandom));
				json_req.put("id", EncryptionDecryption.encryptString(userID, keyRandom));
				json_req.put("requestID", responseID);
				matchUsers_manager.setRequestEntity(json_req);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			HashMap<String, String> matchUsers_header = new HashMap<String, String>();
			matchUsers_header.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
			matchUsers_header.put("AccessToken",
					EncryptionDecryption.encryptString("YOUR_ACCESS_TOKEN", keyRandom));
			matchUsers_manager.setCustomHeader(matchUsers_header);
			try {
				String st = matchUsers_manager.sendHttpRequest(matchUsers_method, 1);
				if (st != null && st.length() > 0) {
					ParseMatchmaking parser = new ParseMatchmaking();
					// The matchmaking parser also takes the userID, unlike the other section
					// parsers.
					parser.doParse(st, "5", eventID, eventID, "Default", userID);

					dbHandler.open();

					// This clear runs for every non-empty reply, before the list is checked, so a
					// reply with no attendees leaves MatchingAttendees empty for the event.
					String clear_query = "DELETE FROM MatchingAttendees WHERE EventID=\"" + parser.eventID + "\"";
					dbHandler.ExecuteRequest(clear_query);


					if (parser.attendeList != null && !parser.attendeList.isEmpty()) {
						dbHandler.insertorupdateMatchingAttendee(parser.attendeList);
					}

					if (!UtilClass.isNullOrBlank(parser.lastModifiedDate))
						dbHandler.insertLastUpdateTime("MATCHMAKINGATTENDEES",  parser.lastModifiedDate,
								parser.eventID, null);

					if (!UtilClass.isNullOrBlank(parser.deleted)) {
						// deleteByIDs runs after the clear and reinsert, so it removes listed IDs
						// from the fresh rows.
						dbHandler.deleteByIDs("MatchingAttendees", "AttendeeID", parser.deleted, parser.eventID);
					}

					dbHandler.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		/* Speaker Server Call */
		try {
			if(isLoaderEnable){
				publishProgress("Downloading...\nSpeakers");
			}

			dbHandler.open();
			// SPEAKER stamp, sent in attr2 alongside intVar "0".
			final String speaker_last_msg = dbHandler.getLastUpdateTime("SPEAKER", eventID, "0");
			dbHandler.close();
			final HttpManager speaker_manager = new HttpManager();
			String speaker_method = "/E2MService.svc/Speakers";
			{
				JSONObject speaker_jobj = null;

				try {
					speaker_jobj = new JSONObject();
					speaker_jobj.put("parentID", EncryptionDecryption.encryptString(eventID, keyRandom));
					speaker_jobj.put("id", EncryptionDecryption.encryptString(eventID, keyRandom));
					speaker_jobj.put("attr2", EncryptionDecryption.encryptString(speaker_last_msg, keyRandom));
					speaker_jobj.put("intVar", EncryptionDecryption.encryptString("0", keyRandom));
					speaker_jobj.put("requestID", responseID);
					speaker_manager.setRequestEntity(speaker_jobj);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			HashMap<String, String> speaker_header = new HashMap<String, String>();
			speaker_header.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
			speaker_header.put("AccessToken",
					EncryptionDecryption.encryptString("YOUR_ACCESS_TOKEN", keyRandom));
			speaker_manager.setCustomHeader(speaker_header);

			try {
				String st = speaker_manager.sendHttpRequest(speaker_method, 1);
				if (st != null && st.length() > 0) {
					ParseSpeaker parser = new ParseSpeaker();
					parser.doParse(st, "3", eventID, eventID, "Default");

					dbHandler.open();
					// Speakers are upserted only; they have no layout children.
					if (parser.speakerList != null && !parser.speakerList.isEmpty()) {
						dbHandler.insertorupdateSpeaker(parser.speakerList);
					}

					if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
						dbHandler.insertLastUpdateTime("SPEAKER", parser.lastModifiedDate,
								parser.eventID, null);
					}
					if (!UtilClass.isNullOrBlank(parser.deleted)) {
						dbHandler.deleteByIDs("Speaker", "SpeakerID", parser.deleted, parser.eventID);
					}
					dbHandler.close();
				}

			} catch (CS_Exception e) {
				exceptionMsg = e.getMessage();
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		/* PhotoGallery Server Call */
		try {
			if(isLoaderEnable){
				publishProgress("Downloading...\nPhotowall");
			}

			dbHandler.open();
			// PHOTO_GALLERY stamp for the photo media wall request.
			final String photogallery_last_msg = dbHandler.getLastUpdateTime("PHOTO_GALLERY",
					eventID, "0");
			dbHandler.close();
			final HttpManager photogallery_manager = new HttpManager();
			String photogallery_method = "/E2MService.svc/MediawallForPhoto";
			{
				JSONObject photogallery_jobj = null;

				try {
					photogallery_jobj = new JSONObject();
					photogallery_jobj.put("parentID", EncryptionDecryption.encryptString(eventID, keyRandom));
					photogallery_jobj.put("id", EncryptionDecryption.encryptString(eventID, keyRandom));
					photogallery_jobj.put("attr2", EncryptionDecryption.encryptString(photogallery_last_msg, keyRandom));
					photogallery_jobj.put("requestID", responseID);
					photogallery_manager.setRequestEntity(photogallery_jobj);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			HashMap<String, String> photogallery_header = new HashMap<String, String>();
			photogallery_header.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
			photogallery_header.put("AccessToken",
					EncryptionDecryption.encryptString("YOUR_ACCESS_TOKEN", keyRandom));
			photogallery_manager.setCustomHeader(photogallery_header);
			try {
				String st = photogallery_manager.sendHttpRequest(photogallery_method, 1);
				if (st != null && st.length() > 0) {
					ParsePhotoGallery parser = new ParsePhotoGallery();
					parser.doParse(st, "31", eventID, eventID, "Default");

					dbHandler.open();
					// Photos are deleted before the upsert, and their layout children under code
					// "31" are replaced when the new list is non-empty.
					if (!UtilClass.isNullOrBlank(parser.deleted)) {
						dbHandler.deleteByIDs("Photo_Gallery", "ID", parser.deleted, parser.eventID);
					}
					if (parser.photoList != null && !parser.photoList.isEmpty()) {
						dbHandler.insertorupdatePhoto(parser.photoList);
					}
					if (parser.layoutChildList != null && !parser.layoutChildList.isEmpty()) {
						dbHandler.deleteLayoutChild(parser.eventID, "31");
						dbHandler.insertorupdateLayoutChild(parser.layoutChildList);
					}
					if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
						dbHandler.insertLastUpdateTime("PHOTO_GALLERY", parser.lastModifiedDate,
								parser.eventID, null);
					}
					dbHandler.close();

				}
			} catch (CS_Exception e) {
				exceptionMsg = e.getMessage();
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		/* GET PHOTOWALL COMMENTS1 */
		try {
			dbHandler.open();
			dbHandler.getLastUpdateTime("PHOTOWALL_COMMENTS", eventID, "0");
			dbHandler.close();
			final HttpManager comment_manager = new HttpManager();
			String comment_method = "/E2MService.svc/GetMediawallComments";

			JSONObject json_req = null;
			try {
				json_req = new JSONObject();
				json_req.put("parentID", EncryptionDecryption.encryptString(eventID, keyRandom));
				// mediaID and mediaType go encrypted, while attr2 is an empty plain string.
				json_req.put("mediaID", EncryptionDecryption.encryptString("0", keyRandom));
				json_req.put("mediaType", EncryptionDecryption.encryptString("1", keyRandom));
				json_req.put("attr2", "");
				json_req.put("requestID", responseID);
				comment_manager.setRequestEntity(json_req);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			HashMap<String, String> comment_header = new HashMap<String, String>();
			comment_header.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
			comment_header.put("AccessToken",
					EncryptionDecryption.encryptString("YOUR_ACCESS_TOKEN", keyRandom));
			comment_manager.setCustomHeader(comment_header);
			try {
				String st = comment_manager.sendHttpRequest(comment_method, 1);
				if (st != null && st.length() > 0) {
					ParseCommentsPhotoWall parser = new ParseCommentsPhotoWall();
					// This parser takes only the reply, the event ID and "Default", with no
					// section code.
					parser.doParse(st, eventID, "Default");

					dbHandler.open();
					if (!UtilClass.isNullOrBlank(parser.deleted)) {
						dbHandler.deleteByIDs("PhotoWall_Comment", "CommentID", parser.deleted, parser.eventID);
					}
					{
						// Every comment row for the event is removed before inserting the reply,
						// so the table ends up holding exactly what this reply lists; an empty
						// list leaves it empty.
						String database_query = "DELETE FROM PhotoWall_Comment WHERE EventID=\"" + parser.eventID + "\"";
						System.out.println("------DELETED-" + database_query);
						dbHandler.ExecuteRequest(database_query);
					}
					if (parser.msgDetailList != null && !parser.msgDetailList.isEmpty()) {
						dbHandler.insertorupdatePhotoComments(parser.msgDetailList);
					}

					if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
						dbHandler.insertLastUpdateTime("PHOTOWALL_COMMENTS",
								parser.lastModifiedDate, parser.eventID, null);
					}
					dbHandler.close();
				}
			} catch (CS_Exception e) {
				exceptionMsg = e.getMessage();
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Floor Map and Dynamic Floor Map
		try {
			if(isLoaderEnable){
				publishProgress("Downloading...\nFloor Maps");
			}

			dbHandler.open();
			// The FLOORMAP stamp is sent encrypted in the lastUpdatedDate form part.
			final String floorSyncData =
					dbHandler.getLastUpdateTime("FLOORMAP", eventID, "0");
			dbHandler.close();

			// This section does not use HttpManager and builds its own client, with plain HTTP on
			// port 80 and HTTPS on 443 through the default socket factories.
			final SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(
					new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));


			final HttpParams httpParams = new BasicHttpParams();
			// The pool allows 30 connections in total and 30 per route. TIMEOUT is the wait for a
			// pooled connection in milliseconds: 100000 ms, which is 100 s. The read and connect
			// timeouts below use the same 100 s.
			httpParams.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 30);
			httpParams.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, new ConnPerRouteBean(30));
			httpParams.setParameter(ConnManagerPNames.TIMEOUT, 100000L);
			// Expect: 100-continue is off, so the multipart body is sent with the headers rather
			// than after an interim 100 reply.
			httpParams.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
			HttpConnectionParams.setSoTimeout(httpParams, 100000);
			HttpConnectionParams.setConnectionTimeout(httpParams, 100000);
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

			// This connection manager belongs to this section only; shutdown below releases its
			// connections once the reply has been handled.
			final ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
			final HttpClient client = new DefaultHttpClient(cm, httpParams);
			// Posts to MapProvider.ashx under HttpManager.baseUrl rather than to an E2MService.svc
			// method.
			final HttpPost method = new HttpPost(HttpManager.baseUrl + "/MapProvider.ashx");
			final MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			// eventID and lastUpdatedDate are encrypted with keyRandom; requestID goes as the
			// plain value.
			reqEntity.addPart("eventID", new StringBody(EncryptionDecryption.encryptString(eventID, keyRandom)));
			reqEntity.addPart("lastUpdatedDate", new StringBody(EncryptionDecryption.encryptString(floorSyncData, keyRandom)));
			reqEntity.addPart("requestID", new StringBody(responseID));
			method.setEntity(reqEntity);
			final Map<String, String> headers = new HashMap<>();
			headers.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
			headers.put("AccessToken",
					EncryptionDecryption.encryptString("YOUR_ACCESS_TOKEN", keyRandom));

			// Set all the headers on the httpPost request
			for (final Map.Entry<String, String> entry : headers.entrySet()) {
				// setHeader replaces any earlier header of the same name, so each key is sent
				// once.
				method.setHeader(entry.getKey(), entry.getValue());
			}


			// execute blocks this worker thread until the reply arrives or a 100 s timeout fires.
			final HttpResponse response = client.execute(method);
			final HttpEntity reponseEntity = response.getEntity();

			if (reponseEntity != null) {
				// The whole body is read into one string; with no charset declared by the entity,
				// EntityUtils falls back to ISO-8859-1.
				String responseString = EntityUtils.toString(reponseEntity);

				// Process the response only if there is one
				if (responseString != null && responseString.length() > 0) {
					String headerResponseID = "";
					// Check if the encrypted response has the responseID header
					final Header[] responseHeaders = response.getAllHeaders();
					// The reply's key comes from a ResponseID header, matched case-insensitively;
					// the first match wins and the loop stops there.
					if (responseHeaders != null && responseHeaders.length > 0) {
						for (int i = 0; i < responseHeaders.length; i++) {
							if (responseHeaders[i].getName().equalsIgnoreCase("ResponseID")) {
								headerResponseID = responseHeaders[i].getValue();
								break;
							}
						}
					}

					// Decrypt the response with the key carried in the ResponseID header
					responseString = EncryptionDecryption
							.decryptString(responseString,
									EncryptionDecryption.decryptString(headerResponseID, "default"));

					Log.i("DEC RESPONSE", responseString);
					DynamicFloor dynaFloor = null;
					ParseDynamicFloorMap parser = new ParseDynamicFloorMap();
					// The parser returns one DynamicFloor holding floor maps, booths, mappings, a
					// stamp and deleted IDs. A null return makes the field access below throw, and
					// the inner catch absorbs that.
					dynaFloor = parser.doParse(eventID, responseString);

					try {
						dbHandler.open();

						// Booths, mappings and floor maps for the event are all deleted before any
						// insert, so a reply with no floor maps leaves all three tables empty for
						// the event. The column is spelled EventId in DBooth and DFloorMap and
						// EventID in DMapping.
						final String booths_log = "DELETE FROM DBooth WHERE EventId=\"" + eventID + "\"";
						System.out.println("------DELETED-BOOTH " + booths_log);

						dbHandler.ExecuteRequest(booths_log);


						final String mapping_log = "DELETE FROM DMapping WHERE EventID=\"" + eventID + "\"";
						System.out.println("------DELETED-BOOTH MAPPING " + mapping_log);

						dbHandler.ExecuteRequest(mapping_log);


						final String flm_log = "DELETE FROM DFloorMap WHERE EventId=\"" + eventID + "\"";
						System.out.println("------DELETED-" + flm_log);

						dbHandler.ExecuteRequest(flm_log);

						// Only the floor map list is checked; booth and mapping lists are inserted
						// only when floor maps exist, one row per call.
						if (dynaFloor.dynaFloormapList != null && !dynaFloor.dynaFloormapList.getFloormapList()
								.isEmpty()) {
							{
								final ArrayList<DynamicFloorMap> fMapList =
										dynaFloor.dynaFloormapList.getFloormapList();
								for (int i = 0; i < fMapList.size(); i++)
									dbHandler.insertDynamicFloorMap(fMapList.get(i));
							}

							{
								final ArrayList<DynamicBooth> boothList =
										dynaFloor.dynaBoothList.getBoothList();
								for (int i = 0; i < boothList.size(); i++)
									dbHandler.insertDynamicBooth(boothList.get(i));
							}
							{
								final ArrayList<DynamicMapping> mappingList =
										dynaFloor.dynaMappingList.getMappingList();
								for (int i = 0; i < mappingList.size(); i++)
									dbHandler.insertDynamicMapping(mappingList.get(i));
							}
						}

						if (!UtilClass.isNullOrBlank(dynaFloor.LastUpdatedDate)) {
							dbHandler.insertLastUpdateTime("FLOORMAP",
									dynaFloor.LastUpdatedDate, eventID, null);
						}

						if (!UtilClass.isNullOrBlank(dynaFloor.Deleted)) {
							System.out.println("------DELETED-" + dynaFloor.Deleted);
							// Deleted IDs are applied to DFloorMap only, by FloorMapID.
							dbHandler.deleteByIDs("DFloorMap", "FloorMapID", dynaFloor.Deleted, eventID);
						}

						dbHandler.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			cm.shutdown();


		} catch (Exception e) {
			e.printStackTrace();
		}

		/* ALERTS Server Call */
		try {

			if(isLoaderEnable){
				publishProgress("Downloading...\nAlerts");
			}

			dbHandler.open();
			// The caption says Alerts, but the data comes from the News method, is parsed as
			// announcements and is stamped under NEWS.
			final String news_last_msg = dbHandler.getLastUpdateTime("NEWS", eventID, "0");
			dbHandler.close();
			final HttpManager news_manager = new HttpManager();
			String news_method = "/E2MService.svc/News";
			{
				JSONObject news_jobj = null;

				try {
					news_jobj = new JSONObject();
					news_jobj.put("parentID", EncryptionDecryption.encryptString(eventID, keyRandom));
					news_jobj.put("id", EncryptionDecryption.encryptString(eventID, keyRandom));
					news_jobj.put("attr2", EncryptionDecryption.encryptString(news_last_msg, keyRandom));
					news_jobj.put("requestID", responseID);
					news_manager.setRequestEntity(news_jobj);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			HashMap<String, String> announement_header = new HashMap<String, String>();
			announement_header.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
			announement_header.put("AccessToken",
					EncryptionDecryption.encryptString("YOUR_ACCESS_TOKEN", keyRandom));
			news_manager.setCustomHeader(announement_header);
			try {
				String st = news_manager.sendHttpRequest(news_method, 1);
				if (st != null && st.length() > 0) {
					ParseAnnouncement parser = new ParseAnnouncement();
					parser.doParse(st, "4", eventID, eventID, "Default");

					dbHandler.open();
					if (parser.announcementList != null && !parser.announcementList.isEmpty()) {
						dbHandler.insertorupdateAnnouncment(parser.announcementList);
					}

					if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
						dbHandler.insertLastUpdateTime("NEWS", parser.lastModifiedDate,
								parser.eventID, null);
					}

					if (!UtilClass.isNullOrBlank(parser.deleted)) {
						// News rows are deleted by the lowercase instanceId column.
						dbHandler.deleteByIDs("News", "instanceId", parser.deleted, parser.eventID);
					}
					dbHandler.close();
				}

			} catch (CS_Exception e) {
				exceptionMsg = e.getMessage();
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		/* Notes Server Call */

		try {
			// Notes need a user, so the whole call is skipped for a blank userID; it uses
			// postLoginAccessToken and sends no stamp.
			if (userID != null && userID.trim().length() > 0) {

				if(isLoaderEnable){
					publishProgress("Downloading...\nNotes");
				}

				final HttpManager note_getManager = new HttpManager();
				String note_getMethod = "/E2MService.svc/Notes";
				{
					JSONObject note_getJobj = null;

					try {
						note_getJobj = new JSONObject();
						note_getJobj.put("parentID", EncryptionDecryption.encryptString(eventID, keyRandom));
						note_getJobj.put("id", EncryptionDecryption.encryptString(userID, keyRandom));
						note_getJobj.put("requestID", responseID);
						note_getManager.setRequestEntity(note_getJobj);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				HashMap<String, String> note_getHeaders = new HashMap<String, String>();
				note_getHeaders.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
				note_getHeaders.put("AccessToken",
						EncryptionDecryption.encryptString(postLoginAccessToken, keyRandom));
				note_getManager.setCustomHeader(note_getHeaders);
				try {
					String st = note_getManager.sendHttpRequest(note_getMethod, 1);
					if (st != null && st.length() > 0) {
						ParseGetNote parser = new ParseGetNote();
						parser.doParse(st, eventID, userID, "Default");
						dbHandler.open();
						{
							// Notes for this event and user are deleted first, so the table
							// mirrors the reply; other users' notes for the event are untouched.
							String database_query = "DELETE FROM Note WHERE EventID=\"" + parser.eventID
									+ "\" AND UserID=\"" + parser.userID + "\"";
							System.out.println("------DELETED-" + database_query);
							dbHandler.ExecuteRequest(database_query);
						}
						if (parser.noteList != null && !parser.noteList.isEmpty()) {
							dbHandler.insertorupdateNote(parser.noteList);
						}

						if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
							dbHandler.insertLastUpdateTime("NOTES", parser.lastModifiedDate, parser.eventID, null);
						}

						dbHandler.close();

					}
				} catch (CS_Exception e) {
					exceptionMsg = e.getMessage();
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sponsors and bookmarks run only for a non-blank userID; the sponsor caption is published
		// before its try.
		if (userID != null && userID.trim().length() > 0) {

			/* Sponsors Server Call */
			if(isLoaderEnable){
				publishProgress("Downloading...\nSponsors");
			}

			try {
				dbHandler.open();
				final String sponsor_last_msg = dbHandler.getLastUpdateTime("SPONSORS",
						eventID, "0");
				dbHandler.close();
				final HttpManager sponsor_manager = new HttpManager();
				String sponsor_method = "/E2MService.svc/Sponsors";
				{
					JSONObject sponsor_jobj = null;

					try {
						sponsor_jobj = new JSONObject();
						sponsor_jobj.put("parentID", EncryptionDecryption.encryptString(eventID, keyRandom));
						sponsor_jobj.put("id", EncryptionDecryption.encryptString(eventID, keyRandom));
						sponsor_jobj.put("attr2", EncryptionDecryption.encryptString(sponsor_last_msg, keyRandom));
						// The sponsor body has no requestID field, unlike most requests.
						sponsor_manager.setRequestEntity(sponsor_jobj);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				HashMap<String, String> sponsor_header = new HashMap<String, String>();
				sponsor_header.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
				sponsor_header.put("AccessToken",
						EncryptionDecryption.encryptString("YOUR_ACCESS_TOKEN", keyRandom));
				sponsor_manager.setCustomHeader(sponsor_header);
				try {

					String st = sponsor_manager.sendHttpRequest(sponsor_method, 1);
					if (st != null && st.length() > 0) {
						ParseSponser parser = new ParseSponser();
						parser.doParse(st, "10", eventID, eventID, "Default");

						dbHandler.open();
						if (parser.sponsersList != null && !parser.sponsersList.isEmpty()) {
							dbHandler.insertorupdateSponsor(parser.sponsersList);
						}

						if (parser.layoutChildList != null && !parser.layoutChildList.isEmpty()) {
							dbHandler.deleteLayoutChild(parser.eventID, "10");
							// Sponsor layout children go in through their own insert method, after
							// code "10" is cleared.
							dbHandler.insertorupdateLayoutChildSponsor(parser.layoutChildList);
						}

						if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
							dbHandler.insertLastUpdateTime("SPONSORS", parser.lastModifiedDate,
									parser.eventID, null);
						}

						if (!UtilClass.isNullOrBlank(parser.deleted)) {
							// Sponsors are deleted by the Instanceid column, spelled differently
							// from the agenda and news columns.
							dbHandler.deleteByIDs("Sponsor", "Instanceid", parser.deleted, parser.eventID);
						}
						dbHandler.close();
					}

				} catch (CS_Exception e) {
					exceptionMsg = e.getMessage();
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if(isLoaderEnable){
					publishProgress("Downloading...\nMy Agenda");
				}

				dbHandler.open();
				// The bookmark stamp key is "BookMark"; the write below uses the same spelling.
				final String bookmarks_last_msg = dbHandler.getLastUpdateTime("BookMark",
						eventID, "0");
				dbHandler.close();
				final HttpManager bookmarks_manager = new HttpManager();
				String bookmarks_method = "/E2MService.svc/BookmarkList";
				JSONObject bookmarks_jobj = null;
				{
					try {
						bookmarks_jobj = new JSONObject();
						bookmarks_jobj.put("parentID", EncryptionDecryption.encryptString(eventID, keyRandom));
						bookmarks_jobj.put("id", EncryptionDecryption.encryptString(userID, keyRandom));
						bookmarks_jobj.put("attr2", EncryptionDecryption.encryptString(bookmarks_last_msg, keyRandom));
						bookmarks_jobj.put("requestID", responseID);
						bookmarks_manager.setRequestEntity(bookmarks_jobj);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				HashMap<String, String> bookmarks_header = new HashMap<String, String>();
				bookmarks_header.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
				bookmarks_header.put("AccessToken",
						EncryptionDecryption.encryptString(postLoginAccessToken, keyRandom));
				bookmarks_manager.setCustomHeader(bookmarks_header);
				try {
					String st = bookmarks_manager.sendHttpRequest(bookmarks_method, 1);
					if (!UtilClass.isNullOrBlank(st)) {
						ParseBookmark parser = new ParseBookmark();
						// doParseBookmark takes no event ID, so the writes below use the local
						// eventID and userID.
						parser.doParseBookmark(st, "Default");
						dbHandler.open();
						// Nothing changes unless statusCode is non-empty. In that case all
						// bookmarks of this user and event are deleted and the list inserted, and
						// a reply without a status leaves bookmarks as they were.
						if (parser.statusCode != null && parser.statusCode.length() > 0) {
							dbHandler.deleteBookmarkByUserId(eventID, userID);
							if (parser.bookmarklist != null && !parser.bookmarklist.isEmpty()) {
								dbHandler.insertorUpdateBookMarkList(parser.bookmarklist, userID, eventID);
							}

							if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
								dbHandler.insertLastUpdateTime("BookMark", parser.lastModifiedDate,
										eventID, null);
							}
						}

						dbHandler.close();
					}

				} catch (CS_Exception e) {
					exceptionMsg = e.getMessage();
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/*
		 * FETCH CALL GET HASH TAGS
		 */


		try {
			dbHandler.open();
			dbHandler.getLastUpdateTime("HASHTAG", eventID, "0");
			dbHandler.close();

			final HttpManager hashTags_manager = new HttpManager();
			String hashTags_method = "/E2MService.svc/HashTags";

			JSONObject json_req = null;
			try {
				json_req = new JSONObject();
				json_req.put("parentID", EncryptionDecryption.encryptString(eventID, keyRandom));
				json_req.put("id", EncryptionDecryption.encryptString(userID, keyRandom));
				json_req.put("requestID", responseID);
				hashTags_manager.setRequestEntity(json_req);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			HashMap<String, String> hashTags_header = new HashMap<String, String>();
			hashTags_header.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
			hashTags_header.put("AccessToken",
					EncryptionDecryption.encryptString(postLoginAccessToken, keyRandom));
			hashTags_manager.setCustomHeader(hashTags_header);
			try {
				String st = hashTags_manager.sendHttpRequest(hashTags_method, 1);
				if (st != null && st.length() > 0) {
					ParseHashTag parser = new ParseHashTag();
					parser.doParse(st, eventID, "Default");

					dbHandler.open();
					// Tags are inserted one at a time with no prior delete and no stamp written; a
					// null list writes nothing.
					if (parser.mHashTagList != null) {
						for (HashTag hastag : parser.mHashTagList) {
							dbHandler.insertHashTag(hastag);
						}
					}
					dbHandler.close();
				}
			} catch (CS_Exception e) {
				exceptionMsg = e.getMessage();
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		/*
		 * FETCH CALL GET HASH TAGS MAPPING
		 */


		try {
			final HttpManager hashTagMapping_manager = new HttpManager();
			String hashTagMapping_method = "/E2MService.svc/HashTagMappers";

			JSONObject json_req = null;
			try {
				json_req = new JSONObject();
				// The mapping request body holds only requestID; no event or user is sent, though
				// eventID is passed to the parser.
				json_req.put("requestID", responseID);
				hashTagMapping_manager.setRequestEntity(json_req);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			HashMap<String, String> hashTagMapping_header = new HashMap<String, String>();
			hashTagMapping_header.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
			hashTagMapping_header.put("AccessToken",
					EncryptionDecryption.encryptString(postLoginAccessToken, keyRandom));
			hashTagMapping_manager.setCustomHeader(hashTagMapping_header);
			try {
				String st = hashTagMapping_manager.sendHttpRequest(hashTagMapping_method, 1);
				if (st != null && st.length() > 0) {
					ParseHashTagMapping parser = new ParseHashTagMapping();
					parser.doParse(st, eventID, "Default");

					dbHandler.open();
					if (parser.mHashTagList != null) {
						for (HashTagMapping mapping : parser.mHashTagList) {
							dbHandler.insertHashTagMapping(mapping);
						}
					}
					dbHandler.close();
				}
			} catch (CS_Exception e) {
				exceptionMsg = e.getMessage();
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		/* Videogallery Server Call */

		if (UtilClass.isVideoWallIncluded) {
			try {

				if(isLoaderEnable){
					publishProgress("Downloading...\nVideo Wall");
				}

				dbHandler.open();
				final String videogallery_last_msg = dbHandler.getLastUpdateTime("VIDEO_GALLERY",
						eventID, "0");
				dbHandler.close();
				final HttpManager videogallery_manager = new HttpManager();
				String videogallery_method = "/E2MService.svc/MediawallForVideo";
				{
					JSONObject videogallery_jobj = null;

					try {
						videogallery_jobj = new JSONObject();
						videogallery_jobj.put("parentID", EncryptionDecryption.encryptString(eventID, keyRandom));
						videogallery_jobj.put("id", EncryptionDecryption.encryptString(eventID, keyRandom));
						videogallery_jobj.put("attr2", EncryptionDecryption.encryptString(videogallery_last_msg, keyRandom));
						videogallery_jobj.put("requestID", responseID);
						videogallery_manager.setRequestEntity(videogallery_jobj);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				HashMap<String, String> videogallery_header = new HashMap<String, String>();
				videogallery_header.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
				videogallery_header.put("AccessToken",
						EncryptionDecryption.encryptString("YOUR_ACCESS_TOKEN", keyRandom));
				videogallery_manager.setCustomHeader(videogallery_header);
				try {
					String st = videogallery_manager.sendHttpRequest(videogallery_method, 1);
					if (st != null && st.length() > 0) {
						ParseVideoGallery parser = new ParseVideoGallery();
						parser.doParse(st, "35", eventID, eventID, "Default");
						dbHandler.open();
						if (!UtilClass.isNullOrBlank(parser.deleted)) {
							// Video deletions run before the upsert, and layout children under
							// code "35" are replaced when the new list is non-empty.
							dbHandler.deleteByIDs("Video_Gallery", "ID", parser.deleted, parser.eventID);
						}

						if (parser.videoList != null && !parser.videoList.isEmpty()) {
							dbHandler.insertorupdateVideo(parser.videoList);
						}
						if (parser.layoutChildList != null && !parser.layoutChildList.isEmpty()) {
							dbHandler.deleteLayoutChild(parser.eventID, "35");
							dbHandler.insertorupdateLayoutChild(parser.layoutChildList);
						}
						if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
							dbHandler.insertLastUpdateTime("VIDEO_GALLERY",
									parser.lastModifiedDate, parser.eventID, null);
						}
						dbHandler.close();

					}
				} catch (CS_Exception e) {
					exceptionMsg = e.getMessage();
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/* GET FORUM */
		final HttpManager manager_forum = new HttpManager();
		// In the forum section, request building catches only JSONException and sending catches
		// only CS_Exception. Any other runtime exception here ends doInBackground and skips every
		// section below it.
		String forum_method = "/E2MService.svc/Topics";
		{
			JSONObject jobj_forum = null;

			try {

				if(isLoaderEnable){
					publishProgress("Downloading...\nSocial Wall");
				}

				dbHandler.open();
				String last_msg = dbHandler.getLastUpdateTime("FORUM", eventID, "0");
				dbHandler.close();

				jobj_forum = new JSONObject();
				// The forum fields are plain, not encrypted: parentID "0", id the event ID and
				// attr2 the FORUM stamp.
				jobj_forum.put("parentID", "0");
				jobj_forum.put("id", eventID);
				jobj_forum.put("attr2", last_msg);
				jobj_forum.put("requestID", responseID);
				manager_forum.setRequestEntity(jobj_forum);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		HashMap<String, String> header_Forum = new HashMap<String, String>();
		header_Forum.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
		header_Forum.put("AccessToken",
				EncryptionDecryption.encryptString(postLoginAccessToken, keyRandom));
		manager_forum.setCustomHeader(header_Forum);
		try {
			String st = manager_forum.sendHttpRequest(forum_method, 1);
			if (!UtilClass.isNullOrBlank(st)) {
				ParseForum parser = new ParseForum();
				// Forums use code "20" with "0" as the parent, and the reply's deleted IDs are
				// removed before the forums are inserted one by one.
				parser.doParse(st, "20", "0", eventID, "Default");

				dbHandler.open();
				if (!UtilClass.isNullOrBlank(parser.deleted)) {
					System.out.println("------DELETED-" + parser.deleted);
					dbHandler.deleteByIDs("Forum", "ForumID", parser.deleted, parser.eventID);
				}
				if (parser.forumList != null) {
					for (Forum forum : parser.forumList)
						dbHandler.insertForum(forum);
				}

				if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
					dbHandler.insertLastUpdateTime("FORUM", parser.lastModifiedDate,
							parser.eventID, null);
				}

				dbHandler.close();
			}
		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}


		// Second hash tag pass: fresh key each call and the plain access token header
		Object AuthenticatedPersona = new Object();
		if (AuthenticatedPersona.toString().length() > 0) {
			try {
				// keyRandom is reassigned, and the newer key stays in place for the law firm,
				// resource and meeting calls below; failures in this pass are printed but not
				// stored in exceptionMsg.
				keyRandom = EncryptionDecryption.RandomString(16);
				final HttpManager hashTagsManager = new HttpManager();
				try {
					JSONObject hashTagsJson = new JSONObject();
					hashTagsJson.put("parentID", EncryptionDecryption.encryptString(eventID, keyRandom));
					hashTagsJson.put("id", EncryptionDecryption.encryptString(userID, keyRandom));
					hashTagsJson.put("requestID", responseID);
					hashTagsManager.setRequestEntity(hashTagsJson);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				HashMap<String, String> hashTagsHeader = new HashMap<String, String>();
				hashTagsHeader.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
				hashTagsHeader.put("AccessToken", "YOUR_ACCESS_TOKEN");
				hashTagsManager.setCustomHeader(hashTagsHeader);
				try {
					String st = hashTagsManager.sendHttpRequest("/E2MService.svc/HashTags", 1);
					if (st != null && st.length() > 0) {
						ParseHashTag parser = new ParseHashTag();
						parser.doParse(st, eventID, "Default");
						dbHandler.open();
						if (parser.mHashTagList != null) {
							for (HashTag hastag : parser.mHashTagList) {
								dbHandler.insertHashTag(hastag);
							}
						}
						dbHandler.close();
					}
				} catch (CS_Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// A further fresh key; this is the value the law firm header, the resources
				// request and both meeting requests use.
				keyRandom = EncryptionDecryption.RandomString(16);
				final HttpManager hashTagMappingManager = new HttpManager();
				try {
					JSONObject jsonRequest = new JSONObject();
					jsonRequest.put("requestID", responseID);
					hashTagMappingManager.setRequestEntity(jsonRequest);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				HashMap<String, String> hashTagMappingHeader = new HashMap<String, String>();
				hashTagMappingHeader.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
				hashTagMappingHeader.put("AccessToken", "YOUR_ACCESS_TOKEN");
				hashTagMappingManager.setCustomHeader(hashTagMappingHeader);
				try {
					String st = hashTagMappingManager.sendHttpRequest("/E2MService.svc/HashTagMappers", 1);
					if (st != null && st.length() > 0) {
						ParseHashTagMapping parser = new ParseHashTagMapping();
						parser.doParse(st, eventID, "Default");
						dbHandler.open();
						if (parser.mHashTagList != null) {
							for (HashTagMapping mapping : parser.mHashTagList) {
								dbHandler.insertHashTagMapping(mapping);
							}
						}

						dbHandler.close();
					}
				} catch (CS_Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		/*
		 * FETCH CALL GET LAWFIRMS
		 */

		final HttpManager lawFirmManager = new HttpManager();
		// As with the forum, only JSONException and CS_Exception are caught, so any other runtime
		// exception ends the task here.
		final String lawFirmMethod = "/E2MService.svc/LawFirms";
		try {

			if(isLoaderEnable){
				publishProgress("Downloading...\nLaw Firm");
			}

			dbHandler.open();
			final String lawFirm_last_msg = dbHandler.getLastUpdateTime("LAWFIRM", eventID,
					"0");
			dbHandler.close();

			final JSONObject lawFirmJSON = new JSONObject();
			// The fields are plain: eventID, lastmodifiedDate carrying the LAWFIRM stamp, and
			// requestID.
			lawFirmJSON.put("eventID", eventID);
			lawFirmJSON.put("lastmodifiedDate", lawFirm_last_msg);
			lawFirmJSON.put("requestID", responseID);
			lawFirmManager.setRequestEntity(lawFirmJSON);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		final HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
		headerMap.put("AccessToken",
				EncryptionDecryption.encryptString(postLoginAccessToken, keyRandom));
		lawFirmManager.setCustomHeader(headerMap);
		try {
			String responseInputStream = lawFirmManager.sendHttpRequest(lawFirmMethod, 1);
			if (!UtilClass.isNullOrBlank(responseInputStream)) {
				ParseLawFirm parser = new ParseLawFirm();
				// Law firms parse under code "42" with parent "0"; practice areas refill layout
				// children "44" and states refill "45".
				parser.doParse(responseInputStream, "42", "0", eventID, "Default");

				dbHandler.open();
				if (parser.lawfirmList != null && !parser.lawfirmList.isEmpty()) {
					for (final LawFirm currLawFirm : parser.lawfirmList)
						dbHandler.insertorupdateLawFirm(currLawFirm);
				}
				if (parser.layoutPracticeList != null && !parser.layoutPracticeList.isEmpty()) {
					dbHandler.deleteLayoutChild(parser.eventID, "44");
					dbHandler.insertorupdateLayoutChild(parser.layoutPracticeList);
				}
				if (parser.layoutStateList != null && !parser.layoutStateList.isEmpty()) {
					dbHandler.deleteLayoutChild(parser.eventID, "45");
					dbHandler.insertorupdateLayoutChild(parser.layoutStateList);
				}
				if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
					dbHandler.insertLastUpdateTime("LAWFIRM", parser.lastModifiedDate,
							parser.eventID, null);
				}
				if (!UtilClass.isNullOrBlank(parser.deleted)) {
					// Law firms are deleted from LawFirmInfo by the Id column.
					dbHandler.deleteByIDs("LawFirmInfo", "Id", parser.deleted, parser.eventID);
				}
				dbHandler.close();
			}
		} catch (CS_Exception e) {
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}

		/* Resources Server Call */

		try {
			if(isLoaderEnable){
				publishProgress("Downloading...\nResources");
			}

			dbHandler.open();
			// RESOURCES stamp, encrypted into attr2 like most sections.
			final String resource_last_msg = dbHandler
					.getLastUpdateTime("RESOURCES", eventID, "0");
			dbHandler.close();
			final HttpManager resource_manager = new HttpManager();
			String resource_method = "/E2MService.svc/Resources";
			{
				JSONObject resource_jobj = null;

				try {
					resource_jobj = new JSONObject();
					resource_jobj.put("parentID", EncryptionDecryption.encryptString(eventID, keyRandom));
					resource_jobj.put("id", EncryptionDecryption.encryptString(eventID, keyRandom));
					resource_jobj.put("attr2", EncryptionDecryption.encryptString(resource_last_msg, keyRandom));
					resource_jobj.put("requestID", responseID);
					resource_manager.setRequestEntity(resource_jobj);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			HashMap<String, String> Resource_header = new HashMap<String, String>();
			Resource_header.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
			Resource_header.put("AccessToken",
					EncryptionDecryption.encryptString("YOUR_ACCESS_TOKEN", keyRandom));
			resource_manager.setCustomHeader(Resource_header);
			try {
				String st = resource_manager.sendHttpRequest(resource_method, 1);
				if (st != null && st.length() > 0) {
					ParseResource parser = new ParseResource();
					parser.doParse(st, "12", eventID, eventID, "Default");

					dbHandler.open();
					if (parser.resourceList != null && !parser.resourceList.isEmpty()) {
						dbHandler.insertorupdateResource(parser.resourceList);
					}
					if (parser.layoutChildList != null && !parser.layoutChildList.isEmpty()) {
						// Resource layout children use code "12".
						dbHandler.deleteLayoutChild(parser.eventID, "12");
						dbHandler.insertorupdateLayoutChild(parser.layoutChildList);
					}
					if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
						dbHandler.insertLastUpdateTime("RESOURCES", parser.lastModifiedDate,
								parser.eventID, null);
					}

					if (!UtilClass.isNullOrBlank(parser.deleted)) {
						dbHandler.deleteByIDs("Resource", "ResourceID", parser.deleted, parser.eventID);
					}
					dbHandler.close();
					// File downloads start only after the database is closed and only for a
					// non-empty resource list. executeOnExecutor with THREAD_POOL_EXECUTOR lets
					// them run alongside this still-running task. From API 11, a plain execute()
					// would use the serial executor and could wait behind it.
					if (parser.resourceList != null && !parser.resourceList.isEmpty()) {
						DownloadFilesTask downloadTask = new DownloadFilesTask(parser.resourceList);
						if (Build.VERSION.SDK_INT >= 11) {
							// The empty ArrayList array only fills the varargs; DownloadFilesTask
							// reads the list given to its constructor.
							downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									new ArrayList[0]);
						} else {
							downloadTask.execute(new ArrayList[0]);
						}

					}

				}
			} catch (CS_Exception e) {
				exceptionMsg = e.getMessage();
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		/******************************************************************
		 * 				Server Call To Get The Meeting's data
		 ******************************************************************/

		try {

			if(isLoaderEnable){
				publishProgress("Downloading...\nMeeting");
			}
			dbHandler.open();
			dbHandler.getLastUpdateTime("MEETING", eventID, "0");
			dbHandler.close();
			final HttpManager meeting_manager = new HttpManager();
			String meeting_method = "/E2MService.svc/Meetings";
			{
				JSONObject meeting_jobj = null;

				try {
					meeting_jobj = new JSONObject();
					meeting_jobj.put("eventID", EncryptionDecryption.encryptString(eventID, keyRandom));
					// Meetings send an empty lastmodifiedDate and MeetingID "0" together with the
					// encrypted userID; a MEETING stamp is still written after a reply.
					meeting_jobj.put("lastmodifiedDate", "");
					meeting_jobj.put("MeetingID", EncryptionDecryption.encryptString("0", keyRandom));
					meeting_jobj.put("userID", EncryptionDecryption.encryptString(userID, keyRandom));
					meeting_jobj.put("requestID", responseID);
					System.out.println("Meeting jobj== " + meeting_jobj.toString());
					meeting_manager.setRequestEntity(meeting_jobj);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			HashMap<String, String> meeting_header = new HashMap<String, String>();
			meeting_header.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
			meeting_header.put("AccessToken",
					EncryptionDecryption.encryptString("YOUR_ACCESS_TOKEN", keyRandom));
			meeting_manager.setCustomHeader(meeting_header);
			try {
				String st = meeting_manager.sendHttpRequest(meeting_method, 1);
				if (st != null && st.length() > 0) {
					System.out.println("meeting  responseInputStream== " + st.toString());
					ParseMeeting parser = new ParseMeeting();
					// Meetings are parsed under code "43" and deleted by MeetingID.
					parser.doParse(st, "43", eventID, eventID, "Default");

					dbHandler.open();
					if (parser.meetingList != null && !parser.meetingList.isEmpty()) {
						dbHandler.insertorupdateMeeting(parser.meetingList);
					}
					if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
						dbHandler.insertLastUpdateTime("MEETING", parser.lastModifiedDate,
								parser.eventID, null);
					}

					if (!UtilClass.isNullOrBlank(parser.deleted)) {
						System.out.println("------DELETED-" + parser.deleted);
						dbHandler.deleteByIDs("Meeting", "MeetingID", parser.deleted, parser.eventID);
					}
					dbHandler.close();
				}

			} catch (CS_Exception e) {
				exceptionMsg = e.getMessage();
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		/******************************************************************
		 * 				Server Call To Get The Meeting Configuration's data
		 ******************************************************************/

		try {

			if(isLoaderEnable){
				publishProgress("Downloading...\nMeeting Configuration");
			}
			dbHandler.open();
			dbHandler.getLastUpdateTime("MEETINGCONFIGURATION", eventID, "0");
			dbHandler.close();
			final HttpManager meeting_manager = new HttpManager();
			// The configuration body carries only the encrypted eventID and requestID.
			String meeting_method = "/E2MService.svc/MeetingConfigurationAttendee";
			{
				JSONObject meeting_jobj = null;

				try {
					meeting_jobj = new JSONObject();
					meeting_jobj.put("eventID", EncryptionDecryption.encryptString(eventID, keyRandom));
					meeting_jobj.put("requestID", responseID);
					System.out.println("Meeting Configuaration jobj== " + meeting_jobj.toString());
					meeting_manager.setRequestEntity(meeting_jobj);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			HashMap<String, String> meeting_header = new HashMap<String, String>();
			meeting_header.put("requestID", EncryptionDecryption.encryptString(keyRandom, "default"));
			meeting_header.put("AccessToken",
					EncryptionDecryption.encryptString("YOUR_ACCESS_TOKEN", keyRandom));
			meeting_manager.setCustomHeader(meeting_header);
			try {
				String st = meeting_manager.sendHttpRequest(meeting_method, 1);
				if (st != null && st.length() > 0) {
					System.out.println("MEETING_CONFIGURATION  responseInputStream== " + st.toString());
					ParseMeetingConfiguraion parser = new ParseMeetingConfiguraion();
					parser.doParse(st, eventID, eventID, "Default");

					dbHandler.open();
					// One reply yields two lists, attendee configuration and meeting locations,
					// each upserted when non-empty; neither stamps nor deletions are applied.
					if (parser.meetingConfigurationAttendeeList != null && !parser.meetingConfigurationAttendeeList.isEmpty()) {
						dbHandler.insertorupdateMeetingConfigurationAttendee(parser.meetingConfigurationAttendeeList);
					}

					dbHandler.open();
					if (parser.meetingLocationList != null && !parser.meetingLocationList.isEmpty()) {
						System.out.println("parser.meetingLocationList  == " + parser.meetingLocationList.toString());
						dbHandler.insertorupdateMeetingLocation(parser.meetingLocationList);
					}
					dbHandler.close();
				}

			} catch (CS_Exception e) {
				exceptionMsg = e.getMessage();
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Void result; the outcome travels through exceptionMsg to onPostExecute.
		return null;
	}

	/**
	 * Downloads resource files to local storage on its own background thread, started from the
	 * resources section with the parsed list.
	 */
	private class DownloadFilesTask extends AsyncTask<ArrayList<Resource>, Void, String> {

		/**
		 * Set once in the constructor; doInBackground ignores its varargs and iterates this list.
		 */
		ArrayList<Resource> resources;
		/**
		 * Filled with a completion banner and returned; the banner is only printed.
		 */
		String str = "";

		public DownloadFilesTask(ArrayList<Resource> resList) {
			this.resources = resList;
		}

		@Override
		protected String doInBackground(ArrayList<Resource>... urls) {

			// Files are fetched one after another on this task's thread, so one slow download
			// delays the rest.
			for (int i = 0; i < resources.size(); i++) {
				Resource rsObj = resources.get(i);
				// extension is the text from the last dot of the whole URL, dot included:
				// "files/report.pdf" gives ".pdf", "a.b/readme" gives ".b/readme", and a URL with
				// no dot gives "".
				String extension = rsObj.resourceURL.lastIndexOf('.') >= 0
						? rsObj.resourceURL.substring(rsObj.resourceURL.lastIndexOf('.')) : "";

				// A file is downloaded only when the URL is non-blank, isFile equals "true"
				// ignoring case, the extension is not ".mp4" and isSecured is not "true".
				// resourceURL, isFile and isSecured must all be non-null or this line throws.
				if (rsObj.resourceURL.trim().length() > 0 &&
						rsObj.isFile.equalsIgnoreCase("true") &&
						!extension.equalsIgnoreCase(".mp4") &&
						!rsObj.isSecured.equalsIgnoreCase("true")) {
					System.out.println("RESOURCE URL: " + rsObj.resourceURL);
					HttpManager manager = new HttpManager();
					// Each resource gets its own directory, named from eventID and resourceId
					// joined by an underscore, through setCSDirpath.
					String dirPath = UtilClass.getInstance().setCSDirpath(rsObj.eventID + "_" + rsObj.resourceId);
					// The file name is resourceName, a dot, and the trimmed text after the URL's
					// last dot; resourceName "Guide" with a URL ending "guide.PDF " gives
					// "Guide.PDF".
					String fileName = rsObj.resourceName + "." +
							rsObj.resourceURL.substring(rsObj.resourceURL.lastIndexOf(".") + 1).trim();
					manager.downloadFromUrl(rsObj.resourceURL, dirPath, fileName);
				}
			}

			str = "=====================Resources downloaded===============================";

			System.out.println(str);

			return str;
		}
	}

}
