/*
 * Refreshes the current event's floor map (floor maps, booths and mappings) through a dedicated
 * Apache HttpClient instead of HttpManager's request path. A multipart POST sends the event ID,
 * the stored FLOORMAP stamp and a request ID, plus the custom headers. The reply body is decrypted
 * with a key that is itself obtained by decrypting the ResponseID header. The parsed result fully
 * replaces the event's rows in three tables, after which the stamp is updated and listed IDs are
 * deleted. Any failure sets one fixed message that onPostExecute toasts before calling
 * processTask.completeTask().
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicFloor;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.models.DynamicMapping;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseDynamicFloorMap;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class RefreshFloorMapTask extends AsyncTask<Void, String, Void>{

	String eventID;
	String exceptionMsg = null;
	String postLoginAccessToken = "YOUR_POST_LOGIN_ACCESS_TOKEN";
	ProgressDialog progDialog;
	Activity mActivity;
	boolean isLoaderEnable = false;
	UtilClass util;
	HttpManager httpManager = new HttpManager();
	DataBaseHandler dataBaseHandler;
	ProcessTask processTask;
	String encKey;
	AppPreferences pref;

	/**
	 * The activity must be a MainHome_Activity because its util field is read; a null or blank
	 * token keeps the field's initial value.
	 */
	public RefreshFloorMapTask(Activity mActivity, String postLoginAccessToken,
			DataBaseHandler dbHandle, ProcessTask pTask,boolean isEnable) {
		this.mActivity = mActivity;
        if(UtilClass.IS_OPTIMIZED_SERVICE){
        	isLoaderEnable = isEnable;
        }else {
			isLoaderEnable = true;
		}
		util = ((MainHome_Activity) this.mActivity).util;
		dataBaseHandler = dbHandle;
		processTask = pTask;
		if(!UtilClass.isNullOrBlank(postLoginAccessToken)){
			this.postLoginAccessToken = postLoginAccessToken;
		}
		pref = new AppPreferences(mActivity);
		encKey = EncryptionDecryption.RandomString(16);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(isLoaderEnable){
			progDialog = new ProgressDialog(mActivity,
					R.style.CustomDialogTheme);
			// setContentView follows show() because the dialog builds its default content when
			// first shown.
			progDialog.show();
			progDialog.setContentView(R.layout.customdialog);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(false);
			progDialog.setCanceledOnTouchOutside(false);
		}
	}

	@Override
	protected Void doInBackground(Void... args) {

		// Declared outside the try so the finally block can shut down the connection pool on every
		// path.
		ClientConnectionManager cm = null;
		try {
			eventID = util.currentevents.eventID;

			dataBaseHandler.open();
			String lastUpdatedDate = dataBaseHandler.getLastUpdateTime(
					"FLOORMAP",
					eventID, "0");
			dataBaseHandler.close();

			// sets up parameters
			HttpParams params = new BasicHttpParams();
			// Turns off the Expect: 100-continue handshake, so the body is sent without waiting
			// for the server's go-ahead.
			params.setBooleanParameter("http.protocol.expect-continue", false);

			// registers schemes for both http and https
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));

			// Pools up to 30 connections, all usable for one route; the three 100000 values are
			// 100 seconds each for waiting on a pooled connection, reading the socket and
			// connecting.
			params.setParameter("http.conn-manager.max-total", 30);
			ConnPerRouteBean connPerRouteBean = new ConnPerRouteBean(30);
			params.setParameter("http.conn-manager.max-per-route", connPerRouteBean);
			params.setParameter("http.conn-manager.timeout", 100000L);
			HttpConnectionParams.setSoTimeout(params, 100000);
			HttpConnectionParams.setConnectionTimeout(params, 100000);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			cm = new ThreadSafeClientConnManager(params,
					registry);
			HttpClient httpClient = new DefaultHttpClient(cm, params);

			HttpResponse response = null;
			String url =null;
			HttpPost httpPost = null;
			MultipartEntity multipartEntity = null;

			url = HttpManager.baseUrl + "/MapProvider.ashx";
			httpPost = new HttpPost(url);
			multipartEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			String usermailid = "";
			if (UtilClass.getInstance().user != null) {
				usermailid = UtilClass.getInstance().user.email;
			}
			String eventUID = "";
			if (UtilClass.getInstance().currentevents != null) {
				eventUID = UtilClass.getInstance().currentevents.eventID;
			}
			// Unlike the other refresh tasks, these form fields are sent as plain text; encKey is
			// only passed to the header builder.
			String paramvalue = eventID;
			String paramlastupdatedDate = lastUpdatedDate;
			multipartEntity.addPart("eventID",
					new StringBody(paramvalue));
			multipartEntity.addPart("lastUpdatedDate",
					new StringBody(paramlastupdatedDate));
			multipartEntity.addPart("requestID",
					new StringBody("default"));
			httpPost.setEntity(multipartEntity);
			Map<String, String> customHeader = UtilClass.getInstance()
					.getCustomHeader(mActivity, encKey,
							pref, usermailid, eventUID,
							postLoginAccessToken);

			// setHeader replaces any header already present under the same name.
			for (Map.Entry<String, String> entry : customHeader.entrySet()) {
				httpPost.setHeader(entry.getKey(), entry.getValue());
			}
			response = httpClient.execute(httpPost);

			HttpEntity resEntity = response.getEntity();

			if (null != resEntity) {

				String resStr = EntityUtils.toString(resEntity);
				if (resStr != null && resStr.length() > 0) {
					/* handle refresh token */

					String response_id = "";
					// Takes the first header named ResponseID, matched case-insensitively.
					Header[] arrHeader = response.getAllHeaders();
					if (arrHeader != null && arrHeader.length > 0) {
						for (Header singleHeader : arrHeader) {
							if (singleHeader.getName().equalsIgnoreCase(
									"ResponseID")) {
								response_id = singleHeader.getValue();
								break;
							}
						}
					}

					if (resStr != null) {
						String refreshToken = null;
						// This loop has no break, so if RefreshToken appears more than once the
						// last value is saved.
						arrHeader = response.getAllHeaders();
						if (arrHeader != null && arrHeader.length > 0) {
							for (Header singleHeader : arrHeader) {
								if (singleHeader.getName().equalsIgnoreCase(
										"RefreshToken")) {
									refreshToken = singleHeader.getValue();
								}
							}
						}

						if (refreshToken != null && !refreshToken.isEmpty()) {
							pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(),
									refreshToken);
						}
					}

					// Decryption takes two steps: the ResponseID value, decrypted with the fixed
					// key "default", becomes the key for the body.
					String respKey = EncryptionDecryption.decryptString(
							response_id, "default");
					String ret = EncryptionDecryption
							.decryptString(resStr, respKey);

					Log.i("DEC RESPONSE", ret);

					DynamicFloor dyn = new ParseDynamicFloorMap().doParse(
							eventUID,ret);

					try {
						dataBaseHandler.open();

						// All three tables are cleared for the event before any insert, so the
						// refresh replaces rather than merges; if the parsed list is empty the
						// event is left with no floor map rows.
						String[] queries = {
								"DELETE FROM DBooth WHERE EventId=\""
										+ eventUID + "\"",
								"DELETE FROM DMapping WHERE EventID=\""
										+ eventUID + "\"",
								"DELETE FROM DFloorMap WHERE EventId=\""
										+ eventUID + "\"" };

						dataBaseHandler.ExecuteRequest(queries);

						// Booths and mappings are inserted only when floor maps are present, and
						// their lists are read without a null check in that case.
						if (dyn.dynaFloormapList != null
								&& !dyn.dynaFloormapList.getFloormapList().isEmpty()) {
							for (DynamicFloorMap map : dyn.dynaFloormapList.getFloormapList()) {
								dataBaseHandler.insertDynamicFloorMap(map);
							}

							for (DynamicBooth booth : dyn.dynaBoothList.getBoothList()) {
								dataBaseHandler.insertDynamicBooth(booth);
							}

							for (DynamicMapping map : dyn.dynaMappingList.getMappingList()) {
								dataBaseHandler.insertDynamicMapping(map);
							}
						}

						// The FLOORMAP stamp is saved under eventUID, the same key the wipe
						// queries use.
						if (!UtilClass.isNullOrBlank(dyn.LastUpdatedDate)) {
							dataBaseHandler.insertLastUpdateTime(
									"FLOORMAP",
									dyn.LastUpdatedDate, eventUID,
									null);
						}

						// Listed floor map IDs are removed through deleteByIDs, scoped to the
						// event.
						if(!UtilClass.isNullOrBlank(dyn.Deleted)){
							System.out.println("------DELETED-" + dyn.Deleted);
							dataBaseHandler.deleteByIDs("DFloorMap", "FloorMapID", dyn.Deleted, eventUID);
						}

					} catch (Exception e) {
						e.printStackTrace();
						exceptionMsg = "Unable to refresh floor map. Please try again.";
					} finally {
						dataBaseHandler.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			exceptionMsg = "Unable to refresh floor map. Please try again.";
		} finally {
			// cm is still null if the failure came before the connection manager was created.
			if (cm != null) {
				cm.shutdown();
			}
		}
		
		return null;
	}
	
	
	
	@Override
	protected void onPostExecute(Void result) {
		// progDialog is null when the loader was disabled.
		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		if (!UtilClass.isNullOrBlank(exceptionMsg)) {
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		}
		// completeTask runs whether or not the refresh succeeded.
		if(processTask!=null){
			processTask.completeTask();
		}
		
	}
}
