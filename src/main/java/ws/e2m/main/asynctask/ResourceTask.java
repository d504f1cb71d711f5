/*
 * Fetches resources for an event from the server, stores them locally, then downloads the
 * file-backed ones in a second background task. doInBackground sends an encrypted JSON request,
 * parses the reply, upserts resources and layout children, records the sync time and deletes
 * listed resources. onPostExecute hands the parsed resource list to DownloadFilesTask and then
 * notifies the ProcessTask. Request errors reach the UI thread only through exceptionMsg.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Resource;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseResource;
import ws.e2m.main.util.UtilClass;

public class ResourceTask extends AsyncTask<String, Void, ParseResource> {
    Activity mActivity;
    ProgressDialog progDialog;
    String exceptionMsg = null, currentTime;
    HttpManager httpManager = new HttpManager();
    DataBaseHandler dataBaseHandler;
    ProcessTask processTask;
    /**
     * Random 16-character key created in the constructor. It encrypts the request fields and is
     * itself sent as requestID, encrypted with "default".
     */
    String encKey;

    public ResourceTask(Activity mActivity, DataBaseHandler dataBaseHandler, String currentTime, ProcessTask processTask) {
        this.mActivity = mActivity;
        this.dataBaseHandler = dataBaseHandler;
        this.currentTime = currentTime;
        this.processTask = processTask;

        encKey = EncryptionDecryption.RandomString(16);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
        progDialog.show();
        progDialog.setContentView(R.layout.customdialog);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected ParseResource doInBackground(String... params) {
        try {

            JSONObject mJSONObject = new JSONObject();

            mJSONObject.put("parentID",
                    EncryptionDecryption.encryptString(params[1], encKey));

            mJSONObject.put("id", EncryptionDecryption.encryptString(params[2], encKey));
            mJSONObject.put("attr2", EncryptionDecryption.encryptString(params[3], encKey));
            mJSONObject.put("requestID",
                    EncryptionDecryption.encryptString(encKey, "default"));
            httpManager.setRequestEntity(mJSONObject);

        } catch (JSONException e) {
            // A JSON error is only printed; the request below is still sent, and this call has not
            // set a request entity on httpManager.
            e.printStackTrace();
        }
        HashMap<String, String> customHeader = new HashMap<String, String>();
        // The AccessToken header always carries this fixed string encrypted with encKey; no token
        // is taken from the caller.
        customHeader.put("AccessToken", EncryptionDecryption.encryptString("ACCESS_TOKEN_PLACEHOLDER", encKey));
        httpManager.setCustomHeader(customHeader);
        ParseResource mParseResource = null;
        try {

            // Only CS_Exception is caught; its message becomes the toast text, and the method then
            // returns null.
            String responseString = httpManager.sendHttpRequest("/E2MService.svc/Resources", 1);
            if (!UtilClass.isNullOrBlank(responseString)) {
                mParseResource = new ParseResource();
                // The ResponseID header value is handed to the parser along with the first three
                // params.
                String responseid = httpManager.getResponseHeader().get("ResponseID");
                mParseResource.doParse(responseString, params[0], params[1], params[2], responseid);
                dataBaseHandler.open();
                if (mParseResource.resourceList != null && !mParseResource.resourceList.isEmpty())
                    dataBaseHandler.insertorupdateResource(mParseResource.resourceList);
                if (mParseResource.layoutChildList != null && !mParseResource.layoutChildList.isEmpty()) {
                    // Layout children are replaced rather than merged: when the reply contains
                    // any, the existing rows for the parsed event are deleted before the new list
                    // is written.
                    dataBaseHandler.deleteLayoutChild(mParseResource.eventID, "12");
                    dataBaseHandler.insertorupdateLayoutChild(mParseResource.layoutChildList);
                }
                if (!UtilClass.isNullOrBlank(mParseResource.lastModifiedDate)) {
                    dataBaseHandler.insertLastUpdateTime("RESOURCES", mParseResource.lastModifiedDate, mParseResource.eventID, null);
                }
                // deleted is a comma-separated ID list turned into quoted literals, so "12,'15'"
                // yields ResourceID IN ('12','15').
                if (!UtilClass.isNullOrBlank(mParseResource.deleted)) {
                    String sql = "DELETE FROM Resource WHERE EventID=" + sqlLiteral(mParseResource.eventID) + " AND ResourceID IN (" + sqlLiteralList(mParseResource.deleted) + ")";
                    dataBaseHandler.ExecuteRequest(sql);

                }
                dataBaseHandler.close();
            }
        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        return mParseResource;
    }

    @Override
    protected void onPostExecute(ParseResource result) {
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();
        // A non-null result always starts DownloadFilesTask from the finally block, even if
        // copying the list fails; a null list then downloads nothing.
        if (result != null) {
            ArrayList<Resource> arr = null;
            try {

                if (result.resourceList != null) {
                    arr = new ArrayList<>();
                    arr.addAll(result.resourceList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                new DownloadFilesTask(arr).execute();
            }

        } else if (!UtilClass.isNullOrBlank(exceptionMsg)) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
        }

        if (processTask != null)
            processTask.completeTask();
    }

    /**
     * Quotes a value for SQL by wrapping it in single quotes and doubling embedded ones, so a'b
     * becomes 'a''b'.
     */
    private static String sqlLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Splits on commas, trims each item, strips one pair of matching outer quotes, skips empty
     * items and joins the quoted rest; " 1 ,\"2\",," gives '1','2'.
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


    /**
     * Downloads resource files one after another on a background thread. The list comes from the
     * constructor, since execute() is called with no arguments.
     */
    private class DownloadFilesTask extends
            AsyncTask<ArrayList<Resource>, Void, String> {
        ArrayList<Resource> resources;
        String str = "";

        public DownloadFilesTask(ArrayList<Resource> resources) {
            this.resources = resources;
        }

        @Override
        protected String doInBackground(ArrayList<Resource>... params) {
            if (resources != null) {
                for (int i = 0; i < resources.size(); i++) {
                    // Only entries with a non-blank URL whose isFile equals "true", ignoring case,
                    // are downloaded.
                    if (!UtilClass.isNullOrBlank(resources.get(i).resourceURL) && resources.get(i).isFile.equalsIgnoreCase("true")) {
                        System.out.println("RESOURCE URL: " + resources.get(i).resourceURL);

                        // The file goes in a directory named eventID_resourceId, under the
                        // resource name plus the URL text after its last dot; name Agenda with a
                        // URL ending in /agenda.pdf gives Agenda.pdf. If the URL has no dot, the
                        // whole trimmed URL becomes the extension.
                        new HttpManager().downloadFromUrl("" + resources.get(i).resourceURL, UtilClass.getInstance().setCSDirpath(resources.get(i).eventID + "_" + resources.get(i).resourceId), resources.get(i).resourceName + "." + resources.get(i).resourceURL.substring(resources.get(i).resourceURL.lastIndexOf(".") + 1).trim());
                    }
                }
            }
            // The returned text is only logged; this task has no onPostExecute that uses it.
            str = "=====================Resources downloaded===============================";
            System.out.println(str);
            return str;
        }
    }

}
