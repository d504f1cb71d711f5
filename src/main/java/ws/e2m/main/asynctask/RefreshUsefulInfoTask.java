/*
 * Refreshes the current event's floor map data from the server and replaces the local copy with
 * it. onPreExecute shows a blocking progress dialog. doInBackground reads the last sync time,
 * posts an encrypted multipart request, decrypts and parses the reply, and rewrites the DBooth,
 * DMapping and DFloorMap rows for the event. onPostExecute dismisses the dialog, shows any error
 * and notifies the ProcessTask. The background step reports failure only through exceptionMsg,
 * which onPostExecute reads after it finishes.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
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
import ws.e2m.main.util.UtilClass;

public class RefreshUsefulInfoTask extends AsyncTask<Void, String, Void> {

    /**
     * exceptionMsg stays null on success, and any non-blank value set in doInBackground becomes
     * the toast text in onPostExecute. postLoginAccessToken keeps this default unless the
     * constructor gets a non-blank token.
     */
    String eventID, exceptionMsg = null, postLoginAccessToken = "ACCESS_TOKEN_PLACEHOLDER";
    Activity mActivity;
    UtilClass util;
    DataBaseHandler dataBaseHandler;
    ProgressDialog progDialog;
    HttpManager httpManager = new HttpManager();
    /**
     * Random 16-character key for this task, used to encrypt every outgoing field and the
     * AccessToken header of the request.
     */
    String encKey = EncryptionDecryption.RandomString(16);
    ProcessTask processTask;

    public RefreshUsefulInfoTask(Activity mActivity, String postLoginAccessToken, DataBaseHandler dataBaseHandler, ProcessTask processTask) {
        this.mActivity = mActivity;
        // The activity must be a MainHome_Activity or this cast throws ClassCastException; its
        // util supplies the current event read in doInBackground.
        this.util = ((MainHome_Activity) mActivity).util;
        this.dataBaseHandler = dataBaseHandler;
        this.processTask=processTask;
        if (!UtilClass.isNullOrBlank(postLoginAccessToken))
            this.postLoginAccessToken = postLoginAccessToken;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog cannot be cancelled and is closed only in onPostExecute, so the user waits
        // until the request and the database writes end.
        progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
        progDialog.show();
        progDialog.setContentView(R.layout.customdialog);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected Void doInBackground(Void... params) {

        ThreadSafeClientConnManager cm = null;
        try {
            eventID = util.currentevents.eventID;
            dataBaseHandler.open();
            // The stored FLOORMAP sync time for this event is sent below as lastUpdatedDate. The
            // database is closed again before the network call so it is not held open while
            // waiting on the server.
            String lastUpdatedTime = dataBaseHandler.getLastUpdateTime("FLOORMAP", eventID, "0");
            dataBaseHandler.close();
            // Builds a client for this one request, with plain sockets on port 80 for http and the
            // default SSL factory on 443 for https.
            SchemeRegistry mSchemeRegistry = new SchemeRegistry();
            mSchemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            mSchemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            final HttpParams httpParams = new BasicHttpParams();

            // The pool allows up to 30 connections in total and per route. TIMEOUT is the wait in
            // milliseconds for a free pooled connection (100000 ms = 100 s).
            httpParams.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 30);
            httpParams.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, new ConnPerRouteBean(30));
            httpParams.setParameter(ConnManagerPNames.TIMEOUT, Long.valueOf(100000));
            // Turning off expect-continue makes the client send the body at once instead of first
            // waiting for a 100 Continue reply.
            httpParams.setParameter("http.protocol.expect-continue", Boolean.valueOf(false));
            // The read timeout and the connect timeout are both 100000 ms, so a stalled server can
            // hold the dialog open for up to about 100 s per phase.
            HttpConnectionParams.setSoTimeout(httpParams, 100000);
            HttpConnectionParams.setConnectionTimeout(httpParams, 100000);
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            cm = new ThreadSafeClientConnManager(httpParams, mSchemeRegistry);

            HttpClient httpClient = new DefaultHttpClient(cm, httpParams);

            String strUrl = HttpManager.baseUrl + "/MapProvider.ashx";
            HttpPost postRequest = new HttpPost(strUrl);

            MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // eventID and lastUpdatedDate are encrypted with encKey, while the requestID part
            // below is sent as plain text.
            mpEntity.addPart("eventID",
                    new StringBody(EncryptionDecryption.encryptString(eventID, encKey)));
            mpEntity.addPart("lastUpdatedDate",
                    new StringBody(EncryptionDecryption.encryptString(lastUpdatedTime, encKey)));
            mpEntity.addPart("requestID",
                    new StringBody("default"));
            postRequest.setEntity(mpEntity);
            HashMap<String, String> customHeader = new HashMap<String, String>();
            customHeader.put("AccessToken", EncryptionDecryption.encryptString(postLoginAccessToken, encKey));
            for (Map.Entry<String, String> entry : customHeader.entrySet()) {
                postRequest.setHeader(entry.getKey(), entry.getValue());
            }

            // Any network or I/O failure here jumps to the outer catch, which sets the generic
            // error message; the finally block still shuts down the connection manager.
            HttpResponse mResponse = httpClient.execute(postRequest);
            HttpEntity mEntity = mResponse.getEntity();
            if (mEntity != null) {
                String responseStr = EntityUtils.toString(mEntity);

                // An empty or missing body leaves the database untouched and exceptionMsg null, so
                // onPostExecute shows no toast.
                if (responseStr != null && responseStr.length() > 0) {

                    String responseid = "";
                    // Takes the first header named ResponseID, matched ignoring case; if there is
                    // none, responseid stays an empty string.
                    Header[] mHeaders = mResponse.getAllHeaders();
                    if (mHeaders != null && mHeaders.length > 0) {
                        for (Header tempHeader : mHeaders) {
                            if(tempHeader.getName().equalsIgnoreCase("ResponseID")) {
                                responseid = tempHeader.getValue();
                                break;
                            }
                        }
                    }
                    // the ResponseID header holds the response key, itself encrypted with "default"
                    String RequestId = "default";
                    RequestId = EncryptionDecryption.decryptString(responseid, RequestId);
                    // The body can only be decrypted after the key has been recovered from the
                    // header on the previous line, so these two steps must stay in this order.
                    responseStr = EncryptionDecryption.decryptString(responseStr, RequestId);
                    Log.i("DEC RESPONSE", responseStr);

                    // Parses the decrypted text for this event into floor map, booth and mapping
                    // lists, a new sync time and a Deleted ID list.
                    DynamicFloor dynaFloor = new ParseDynamicFloorMap().doParse(eventID, responseStr);
                    try {

                            dataBaseHandler.open();
                        // All three tables are cleared for the event before the inserts, so the
                        // parsed lists replace the local rows instead of adding to them;
                        // sqlLiteral quotes the event ID.
                        String query = "DELETE FROM DBooth WHERE EventId=" + sqlLiteral(eventID);
                        String query2 = "DELETE FROM DMapping WHERE EventID=" + sqlLiteral(eventID);
                        String query3 = "DELETE FROM DFloorMap WHERE EventId=" + sqlLiteral(eventID);
                        dataBaseHandler.ExecuteRequest(new String[]{query, query2, query3});


                            // Booths and mappings are written only when the floor map list is
                            // non-empty; with no floor maps, all three tables stay empty after the
                            // deletes above.
                            if (dynaFloor.dynaFloormapList != null
                                    && !dynaFloor.dynaFloormapList.getFloormapList().isEmpty()) {


                                for (DynamicFloorMap floorMap : dynaFloor.dynaFloormapList.getFloormapList()) {
                                    dataBaseHandler.insertDynamicFloorMap(floorMap);

                                }
                                for (DynamicBooth booth : dynaFloor.dynaBoothList.getBoothList()) {
                                    dataBaseHandler.insertDynamicBooth(booth);
                                }
                                for (DynamicMapping mapping : dynaFloor.dynaMappingList.getMappingList()) {
                                    dataBaseHandler.insertDynamicMapping(mapping);
                                }

                            }

                            // The new sync time is stored only when the server sent one, and the
                            // next refresh then sends it as lastUpdatedDate.
                            if (!UtilClass.isNullOrBlank(dynaFloor.LastUpdatedDate)) {
                                dataBaseHandler.insertLastUpdateTime("FLOORMAP", dynaFloor.LastUpdatedDate, eventID, null);
                            }
                            // Deleted is a comma-separated ID list. Because this delete runs after
                            // the inserts, it also removes listed floor maps that the same reply
                            // contained. Example: Deleted "4, '5'" gives FloorMapID IN ('4','5').
                            if (!UtilClass.isNullOrBlank(dynaFloor.Deleted)) {
                                String sql = "DELETE FROM DFloorMap WHERE EventId=" + sqlLiteral(eventID) + " AND FloorMapID IN (" + sqlLiteralList(dynaFloor.Deleted) + ")";
                                System.out.println("------DELETED-" + sql);
                                dataBaseHandler.ExecuteRequest(sql);
                            }

                        dataBaseHandler.close();

                    } catch (Exception e) {
                        // A parse or database error sets the same message as a network error and
                        // closes the database opened above.
                        e.printStackTrace();
                        exceptionMsg = "Unable to refresh floor map. Please try again.";
                        dataBaseHandler.close();
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            exceptionMsg = "Unable to refresh floor map. Please try again.";
        } finally {
            // Shutting down releases the pooled connections whether the request succeeded or not;
            // cm is still null if the failure came before it was created.
            if (cm != null)
                cm.shutdown();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The dialog is dismissed before the toast and the callback, and completeTask runs whether
        // the refresh succeeded or not.
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        if (!UtilClass.isNullOrBlank(exceptionMsg)) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
        }
        if(processTask!=null)
            processTask.completeTask();
    }

    /**
     * Wraps the value in single quotes and doubles each embedded quote, so O'Hare becomes
     * 'O''Hare'. A null value becomes the text 'null' through String.valueOf.
     */
    private static String sqlLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Turns a comma-separated list into quoted SQL literals. Each item is trimmed, one matching
     * pair of outer single or double quotes is removed, and empty items are skipped. Example: " 3,
     * '7',,\"9\"" gives '3','7','9'. If every item is empty, the result is an empty string.
     */
    private static String sqlLiteralList(String csv) {
        StringBuilder sb = new StringBuilder();
        for (String item : csv.split(",")) {
            String v = item.trim();
            if (v.length() >= 2 && ((v.startsWith("'") && v.endsWith("'")) || (v.startsWith("\"") && v.endsWith("\""))))
                v = v.substring(1, v.length() - 1);
            if (v.isEmpty())
                continue;
            if (sb.length() > 0)
                sb.append(",");
            sb.append(sqlLiteral(v));
        }
        return sb.toString();
    }

}
