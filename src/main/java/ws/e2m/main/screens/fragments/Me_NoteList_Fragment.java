/*
 * Shows the signed-in user's notes for the current event as plain text rows. When a network is
 * available, it first runs NoteTask with the stored access token and fills the list once the task
 * completes. Offline, it fills the list straight from the database. populateList reads the notes,
 * sorts them by their dateTime text in descending order, and joins title, body and time into one
 * row per note.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.NoteTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Note;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * The signed-in user's notes in this event, newest first; refreshed from the server when online.
 */
public class Me_NoteList_Fragment extends Fragment implements ChangeBrand {

    Activity m_activity;
    MainHome_Activity activity;
    /**
     * lv_notes and tv_empty are assigned before NoteTask starts, so the completion callback can
     * fill them.
     */
    private ListView lv_notes;
    private TextView tv_empty;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me_notelist, container, false);
        activity = (MainHome_Activity) m_activity;
        activity.setBackground(view);
        ((TextView) m_activity.findViewById(R.id.txt_topHeading)).setText(R.string.mn_title);
        lv_notes = (ListView) view.findViewById(R.id.mn_lv_notes);
        tv_empty = (TextView) view.findViewById(R.id.mn_tv_empty);
        // Runs before the task or populateList, since branding uses tv_empty, which has just been
        // assigned.
        branding(view);

        if (UtilClass.isNetworkAvailable(m_activity)) {
            new NoteTask(m_activity, activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()),
                    activity.databaseHandler, new ProcessTask() {
                        @Override
                        public void completeTask() {
                            // The task can finish after the fragment has been removed; the list is
                            // only filled while the fragment is still added.
                            if (isAdded()) {
                                populateList();
                            }
                        }
                    }, false).execute("", activity.util.currentevents.eventID, activity.util.user.userID);
        } else {
            // Offline, only the notes already stored in the database are shown.
            populateList();
        }
        return view;
    }

    private void populateList() {
        activity.databaseHandler.open();
        ArrayList<Note> notes = activity.databaseHandler.getAllNote(activity.util.currentevents.eventID,
                activity.util.user.userID);
        activity.databaseHandler.close();
        // Sorting happens on the list returned by the database, which must not be null.
        Collections.sort(notes, new Comparator<Note>() {
            @Override
            public int compare(Note a, Note b) {
                // Comparing b to a gives descending order by the dateTime text; String.valueOf
                // turns a null dateTime into "null" instead of throwing.
                return String.valueOf(b.dateTime).compareTo(String.valueOf(a.dateTime));
            }
        });
        ArrayList<String> rows = new ArrayList<String>();
        for (Note note : notes) {
            StringBuilder row = new StringBuilder();
            // A note with title T, body N and time D becomes "T\nN\nD"; blank title or time lines
            // are left out.
            if (!UtilClass.isNullOrBlank(note.title)) {
                row.append(note.title).append('\n');
            }
            // A null body contributes an empty line instead of the text "null".
            row.append(note.note == null ? "" : note.note);
            if (!UtilClass.isNullOrBlank(note.dateTime)) {
                row.append('\n').append(note.dateTime);
            }
            rows.add(row.toString());
        }
        lv_notes.setAdapter(new ArrayAdapter<String>(m_activity, android.R.layout.simple_list_item_1, rows));
        // The empty message is shown only when no note produced a row.
        tv_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void branding(View view) {
        tv_empty.setTextColor(activity.util.currentevents.Branding.getFont());
    }
}
