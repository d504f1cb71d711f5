/*
 * Downloads one file into a folder on a background thread while a modal progress dialog blocks the
 * screen. When it finishes, it dismisses the dialog and signals processTask on the UI thread. The
 * path from HttpManager is not passed on, so the callback fires on success and failure alike, and
 * callers must check for the file themselves.
 */
package ws.e2m.main.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.HttpManager;

/**
 * Downloads a file (the attendee CSV) from url into dir/fileName, then always signals processTask;
 * the file exists only when the download succeeded.
 */
public class DownloadCSVFileFromURL extends AsyncTask<Void, Void, String> {

    ProgressDialog progDialog;
    Context mActivity;
    String url;
    String dir;
    String fileName;
    ProcessTask processTask;

    public DownloadCSVFileFromURL(Context activity, String _url, String _dir, String _fileName,
                                  ProcessTask _processTask) {
        mActivity = activity;
        url = _url;
        dir = _dir;
        fileName = _fileName;
        processTask = _processTask;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // mActivity must be a context that can show a window, such as an Activity.
        progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
        progDialog.show();
        // The custom layout is set after show(), so it replaces the content the dialog builds when
        // first shown.
        progDialog.setContentView(R.layout.customdialog);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected String doInBackground(Void... params) {
        return new HttpManager().downloadFromUrl(url, dir, fileName);
    }

    @Override
    protected void onPostExecute(String path) {
        // Checked, since the dialog may already be gone when the task ends.
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();

        if (processTask != null) {
            processTask.completeTask();
        }
    }
}
