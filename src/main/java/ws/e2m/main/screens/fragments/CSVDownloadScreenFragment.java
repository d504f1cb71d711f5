/*
 * Starts the download the first time its view is created and records progress in the path and done
 * fields, so a recreated view shows the right state instead of downloading again. When
 * DownloadCSVFileFromURL reports completion, success is judged only by whether the file exists at
 * the expected path. The Open button then hands that file to an app that can view its MIME type.
 */
package ws.e2m.main.screens.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.DownloadCSVFileFromURL;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Downloads the CSV file the attendee list chose (UtilClass.downloadCSVURLPath, named
 * UtilClass.CSVFileType) into <CS dir>/<eventID>/5 and offers to open it in another app.
 */
public class CSVDownloadScreenFragment extends Fragment implements ChangeBrand, View.OnClickListener {

    MainHome_Activity activity;
    private TextView status;
    private Button open;
    /**
     * path stays null until a download has actually started, and done turns true when the task
     * reports back, whether or not the file arrived. Together they give three states: not started,
     * running and finished.
     */
    private String path;
    private boolean done;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_csv_download, container, false);
        activity = (MainHome_Activity) getActivity();
        ((TextView) view.findViewById(R.id.csvdownload_title)).setText(UtilClass.CSVFileType);
        status = (TextView) view.findViewById(R.id.csvdownload_status);
        open = (Button) view.findViewById(R.id.csvdownload_open);
        open.setOnClickListener(this);
        branding(view);
        // Recreating the view, for example on return from the back stack, reuses these fields. A
        // running download then shows only its progress text, and a finished one shows its result.
        if (path == null)
            download();
        else if (done)
            showResult();
        else
            status.setText(R.string.csv_downloading);
        return view;
    }

    private void download() {
        // Without a network or a URL, path stays null, so the download is tried again the next
        // time the view is created.
        if (!UtilClass.isNetworkAvailable(activity) || UtilClass.isNullOrBlank(UtilClass.downloadCSVURLPath)) {
            status.setText(R.string.nonet);
            return;
        }
        String dir = activity.util.getCSDirpath("") + activity.util.currentevents.eventID;
        activity.util.createDir(dir);
        dir = dir + "/5";
        activity.util.createDir(dir);
        // Characters other than letters, digits, dot, underscore and hyphen become underscores, so
        // "Attendee List.csv" becomes "Attendee_List.csv". A name with no dot gets
        // UtilClass.fileExtension, or "csv" when that is blank, so "Export" becomes "Export.csv".
        String name = UtilClass.CSVFileType.replaceAll("[^A-Za-z0-9._-]", "_");
        if (!name.contains("."))
            name = name + "." + (UtilClass.isNullOrBlank(UtilClass.fileExtension) ? "csv" : UtilClass.fileExtension);
        path = dir + "/" + name;
        status.setText(R.string.csv_downloading);
        new DownloadCSVFileFromURL(activity, UtilClass.downloadCSVURLPath, dir, name, new ProcessTask() {
            @Override
            public void completeTask() {
                // done is set even if the fragment is detached. isAdded guards the view and
                // getString calls, and the result is shown when the view is next created.
                done = true;
                if (isAdded())
                    showResult();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showResult() {
        // Success is read from the disk, not from the task, so a download that left no file shows
        // the failure text and hides Open.
        boolean saved = new File(path).exists();
        status.setText(saved ? getString(R.string.csv_saved, path) : getString(R.string.csv_failed));
        open.setVisibility(saved ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), UtilClass.getMimeType(path));
        // resolveActivity checks that some app can handle the file's type. Without one a toast is
        // shown instead of calling startActivity, which would throw ActivityNotFoundException.
        if (intent.resolveActivity(activity.getPackageManager()) != null)
            activity.startActivity(intent);
        else
            Toast.makeText(activity, R.string.csv_no_app, Toast.LENGTH_LONG).show();
    }

    @Override
    public void branding(View view) {
        TextView title = (TextView) view.findViewById(R.id.csvdownload_title);
        activity.brandTitleBar(title);
        view.findViewById(R.id.csvdownload_open).setBackgroundColor(activity.util.currentevents.Branding.getFont());
    }
}
