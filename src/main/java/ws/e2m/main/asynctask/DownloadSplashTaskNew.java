/*
 * Downloads one event media file described by EventMediaInfo into that event's app folder,
 * optionally behind a blocking progress dialog. Afterwards it signals processTask on the UI thread
 * whatever the outcome. The caller's loader flag is honoured only when
 * UtilClass.IS_OPTIMIZED_SERVICE is set; otherwise the dialog is always shown. The downloaded path
 * is not handed to the callback.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import ws.e2m.main.R;
import ws.e2m.main.models.EventMediaInfo;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

/**
 * Downloads one splash or branding image of an event into the app folder
 * (EventID/folderName/file name of the URI), then always signals processTask. A URI without
 * "http" is relative to the CMS host, as event banners are.
 */
public class DownloadSplashTaskNew extends AsyncTask<Void, Void, String> {

    boolean isLoaderEnable = false;
    ProgressDialog progDialog;
    Activity mActivity;
    EventMediaInfo mediaInfo;
    ProcessTask processTask;

    public DownloadSplashTaskNew(Activity activity, EventMediaInfo _mediaInfo, ProcessTask _processTask,
                                 boolean _isLoaderEnable) {
        mActivity = activity;
        mediaInfo = _mediaInfo;
        processTask = _processTask;
        if (UtilClass.IS_OPTIMIZED_SERVICE) {
            isLoaderEnable = _isLoaderEnable;
        } else {
            isLoaderEnable = true;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // With the loader off, progDialog stays null, which onPostExecute allows for.
        if (isLoaderEnable) {
            progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
            progDialog.show();
            progDialog.setContentView(R.layout.customdialog);
            progDialog.setIndeterminate(false);
            progDialog.setCancelable(false);
            progDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // A blank URI skips the network call, but onPostExecute still signals processTask.
        if (UtilClass.isNullOrBlank(mediaInfo.URI))
            return "";
        String url = mediaInfo.URI.startsWith("http") ? mediaInfo.URI : "https://cms.example/" + mediaInfo.URI;
        // For EventID "12" and folderName "Splash" the folder is "12/Splash"; a blank folderName
        // gives just "12".
        String folder = UtilClass.isNullOrBlank(mediaInfo.folderName) ? mediaInfo.EventID
                : mediaInfo.EventID + "/" + mediaInfo.folderName;
        // The file name is the trimmed text after the URL's last slash: ".../banners/a.png" gives
        // "a.png".
        return new HttpManager().downloadFromUrl(url, UtilClass.getInstance().setCSDirpath(folder),
                url.substring(url.lastIndexOf('/') + 1).trim());
    }

    @Override
    protected void onPostExecute(String path) {
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();

        if (processTask != null) {
            processTask.completeTask();
        }
    }
}
