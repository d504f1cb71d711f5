/*
 * Shows one session of the current event and lets the user act on it. show reads the session, the
 * user's bookmarks, speakers, files, questions and stored rating from the database in one open and
 * close, then fills the views. Button clicks start server tasks: toggling the bookmark, checking
 * in, scanning a code to check in, and sending a rating. refresh fetches sessions and then
 * speakers before calling show again. bookmarked is set by show and read by the bookmark click, so
 * show must have run for the toggle to pick add or remove.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.MyAgendaSpeakerRecyclerViewAdapter;
import ws.e2m.main.adapters.QAListAdapter;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.GetBookmarkTask;
import ws.e2m.main.asynctask.OrganizerTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RateSessionTask;
import ws.e2m.main.asynctask.ResourceTask;
import ws.e2m.main.asynctask.SessionCheckInTask;
import ws.e2m.main.asynctask.SessionQRCheckInTask;
import ws.e2m.main.asynctask.SessionTask;
import ws.e2m.main.asynctask.SpeakerListTask;
import ws.e2m.main.asynctask.SpeakerTask;
import ws.e2m.main.asynctask.TopicTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.QA;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.Resource;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.parser.ParseRateSession;
import ws.e2m.main.parser.ParseSessionCheckIn;
import ws.e2m.main.parser.ParseSessionQRCheckIn;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Details of the session "SESSIONID": its track ("SESSIONTRACKNAME"), date, time, location, speakers,
 * files and questions. The user adds it to or removes it from the agenda (bookmarks), checks in, by
 * button or by scanning the room's code, and rates it; pulling down refreshes it from the server.
 */
public class SessionInfo_Fragment extends Fragment implements ChangeBrand, View.OnClickListener,
        RecycleViewAdapterItemClickListener {

    /** Request code of the scan whose result, a session ID, is the session to check in to. */
    public static final int SCAN_CHECK_IN = 9001;
    /**
     * The intent action used to ask another app to scan a code; a device with no app for it raises
     * ActivityNotFoundException, which onClick handles.
     */
    public static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";

    MainHome_Activity activity;
    private View view;
    /**
     * sessionID comes from the arguments; eventID is the current event's ID.
     */
    private String sessionID, eventID;
    /**
     * Whether the session is in the user's bookmarks, as last computed by show.
     */
    private boolean bookmarked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_session_info, container, false);
        activity = (MainHome_Activity) getActivity();
        // Without arguments, sessionID stays null.
        sessionID = getArguments() != null ? getArguments().getString("SESSIONID") : null;
        eventID = activity.util.currentevents.eventID;
        // All four buttons share this fragment's onClick, which switches on the view ID.
        for (int id : new int[] { R.id.sessioninfo_bookmark, R.id.sessioninfo_checkin, R.id.sessioninfo_scan,
                R.id.sessioninfo_send_rate })
            view.findViewById(id).setOnClickListener(this);
        ((RecyclerView) view.findViewById(R.id.sessioninfo_speakers)).setLayoutManager(
                new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        ((RecyclerView) view.findViewById(R.id.sessioninfo_questions)).setLayoutManager(new LinearLayoutManager(activity));
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) view.findViewById(R.id.sessioninfo_refresh);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once; the tasks started by refresh run on their own.
                refresh.setRefreshing(false);
                refresh();
            }
        });
        // Fills the views before branding colours them.
        show();
        branding(view);
        return view;
    }

    /** Fills the screen from the database. */
    void show() {
        DataBaseHandler db = activity.databaseHandler;
        db.open();
        // Every read happens inside one open and close, before any view is touched.
        Session session = db.getSessionByID(eventID, sessionID);
        // The bookmarks come back as one comma-separated string for entity type "2".
        String bookmarks = db.getBookmarkByEntityID(eventID, "2", activity.util.user.userID);
        ArrayList<Speaker> speakers = db.getSessionSpeakers(eventID, sessionID);
        ArrayList<Resource> files = db.getResourcesByEntity(eventID, sessionID);
        ArrayList<QA> questions = db.getSessionQuestions(eventID, sessionID);
        String rate = db.getSessionRate(eventID, activity.util.user.userID, sessionID);
        db.close();
        // An unknown session leaves the layout as inflated and bookmarked unchanged.
        if (session == null)
            return;

        ((TextView) view.findViewById(R.id.sessioninfo_title)).setText(Html.fromHtml(session.title == null ? "" : session.title));
        setText(view, R.id.sessioninfo_track, getArguments().getString("SESSIONTRACKNAME"));
        setText(view, R.id.sessioninfo_date, sessionDate(session));
        setText(view, R.id.sessioninfo_location, session.location);
        // Wrapping in commas matches whole IDs only: "12, 34" becomes ",12,34,", which contains
        // ",34," but not ",3,".
        bookmarked = bookmarks != null && ("," + bookmarks.replace(" ", "") + ",").contains("," + session.instanceId + ",");
        view.findViewById(R.id.sessioninfo_bookmarked).setVisibility(bookmarked ? View.VISIBLE : View.GONE);
        ((Button) view.findViewById(R.id.sessioninfo_bookmark)).setText(bookmarked ? R.string.sessioninfo_remove_bookmark
                : R.string.sessioninfo_add_bookmark);
        TextView description = (TextView) view.findViewById(R.id.sessioninfo_description);
        // addAutoLink runs before HTML parsing, and LinkMovementMethod makes the resulting links
        // tappable.
        description.setText(Html.fromHtml(UtilClass.addAutoLink(session.description)));
        description.setMovementMethod(LinkMovementMethod.getInstance());

        // Each section label is hidden when its list is empty.
        view.findViewById(R.id.sessioninfo_speakers_label).setVisibility(speakers.isEmpty() ? View.GONE : View.VISIBLE);
        ((RecyclerView) view.findViewById(R.id.sessioninfo_speakers)).setAdapter(
                new MyAgendaSpeakerRecyclerViewAdapter(this, activity, activity, speakers, this));

        view.findViewById(R.id.sessioninfo_files_label).setVisibility(files.isEmpty() ? View.GONE : View.VISIBLE);
        LinearLayout fileRows = (LinearLayout) view.findViewById(R.id.sessioninfo_files);
        // show runs again after a refresh or a bookmark change, so old rows are removed to avoid
        // duplicates.
        fileRows.removeAllViews();
        for (final Resource file : files) {
            TextView row = (TextView) LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, fileRows, false);
            row.setText(file.resourceName);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFile(file);
                }
            });
            fileRows.addView(row);
        }

        view.findViewById(R.id.sessioninfo_questions_label).setVisibility(questions.isEmpty() ? View.GONE : View.VISIBLE);
        ((RecyclerView) view.findViewById(R.id.sessioninfo_questions)).setAdapter(
                new QAListAdapter(activity, this, questions, null));

        // Nothing is set when no rating is stored; a stored value must parse as a float.
        if (!UtilClass.isNullOrBlank(rate))
            ((RatingBar) view.findViewById(R.id.sessioninfo_rating)).setRating(Float.parseFloat(rate));
    }

    @Override
    public void onClick(View v) {
        String userID = activity.util.user.userID;
        switch (v.getId()) {
            case R.id.sessioninfo_bookmark:
                // The last argument is "0" when the session is already bookmarked and "1"
                // otherwise, so each tap toggles it; show then rereads the bookmarks.
                new GetBookmarkTask(activity, token(), activity.databaseHandler, new ProcessTask() {
                    @Override
                    public void completeTask() {
                        // The fragment may have been removed before the task finishes; the screen
                        // is only refilled while it is still added.
                        if (isAdded())
                            show();
                    }
                }).execute(userID, eventID, "1", sessionID, bookmarked ? "0" : "1");
                break;
            case R.id.sessioninfo_checkin:
                new SessionCheckInTask(activity, token(), new CompleteTask() {
                    @Override
                    public void completeTask(Object result) {
                        // The server's message, when not blank, is shown as a toast.
                        message(((ParseSessionCheckIn) result).message);
                    }
                }, true).execute(eventID, sessionID, userID, "1");
                break;
            case R.id.sessioninfo_scan:
                // This fragment is registered with the activity first, because the activity, not
                // this fragment, starts the scan with SCAN_CHECK_IN.
                activity.setCurrentFragment(this);
                try {
                    activity.startActivityForResult(new Intent(SCAN_ACTION), SCAN_CHECK_IN);
                } catch (ActivityNotFoundException e) {
                    // Thrown when no installed app handles SCAN_ACTION.
                    message("No scanner app is installed.");
                }
                break;
            case R.id.sessioninfo_send_rate:
                // The rating is cut to a whole number, so 3.5 stars is sent as "3".
                String rate = String.valueOf((int) ((RatingBar) view.findViewById(R.id.sessioninfo_rating)).getRating());
                String comment = ((EditText) view.findViewById(R.id.sessioninfo_comment)).getText().toString();
                new RateSessionTask(activity, token(), new CompleteTask() {
                    @Override
                    public void completeTask(Object result) {
                        message(((ParseRateSession) result).message);
                    }
                }, true).execute(userID, eventID, sessionID, rate, comment);
                break;
            default:
                break;
        }
    }

    /** A scanned room code holds the ID of the session held there; the user is checked in to it. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from other requests, cancelled scans and results with no data are ignored.
        if (requestCode != SCAN_CHECK_IN || resultCode != Activity.RESULT_OK || data == null)
            return;
        // The SCAN_RESULT text is sent as the session ID to check in to, which may differ from
        // this screen's session.
        new SessionQRCheckInTask(activity, token(), new CompleteTask() {
            @Override
            public void completeTask(Object result) {
                message(((ParseSessionQRCheckIn) result).message);
            }
        }, true).execute(eventID, data.getStringExtra("SCAN_RESULT"), activity.util.user.userID, "1");
    }

    /**
     * Fetches the event's sessions, then its speakers and files, changed since they were stored,
     * and shows them; the organizers and topics are fetched beside.
     */
    void refresh() {
        DataBaseHandler db = activity.databaseHandler;
        db.open();
        // Each table has its own last update time, with "0" when none is stored.
        String sessionsSince = db.getLastUpdateTime("SESSION", eventID, "0");
        // Final because the nested callback passes it to SpeakerListTask after the session fetch.
        final String speakersSince = db.getLastUpdateTime("SPEAKER", eventID, "0");
        String organizersSince = db.getLastUpdateTime("ASME_ORGANIZERS", eventID, "0");
        db.close();
        // Speakers are fetched only after sessions finish, and show runs only after speakers
        // finish.
        new SessionTask(activity, db, new ProcessTask() {
            @Override
            public void completeTask() {
                new SpeakerListTask(activity, token(), activity.databaseHandler, new ProcessTask() {
                    @Override
                    public void completeTask() {
                        if (isAdded())
                            show();
                    }
                }, true).execute("3", eventID, eventID, speakersSince);
            }
        }).execute("2", eventID, eventID, sessionsSince);
        // Organizers and topics run alongside with no callback, so show does not wait for them.
        new OrganizerTask(activity, token(), db, System.currentTimeMillis(), null).execute("15", eventID, eventID,
                organizersSince);
        // Topics are always requested from "0", not from a stored update time.
        new TopicTask(activity, db, String.valueOf(System.currentTimeMillis()), null).execute("5", eventID, eventID, "0");
    }

    /** A speaker: fetched afresh, then shown with designation, company and profile. */
    @Override
    public void onItemClick(View v, int position, final Speaker speaker) {
        activity.databaseHandler.open();
        String since = activity.databaseHandler.getLastUpdateTime("SPEAKER", eventID, "0");
        activity.databaseHandler.close();
        new SpeakerTask(activity, activity.databaseHandler, new ProcessTask() {
            @Override
            public void completeTask() {
                // Starts from the tapped speaker and switches to the freshly stored record with
                // the same instanceId; if none matches, the tapped one is shown.
                Speaker s = speaker;
                activity.databaseHandler.open();
                for (Speaker fresh : activity.databaseHandler.getSessionSpeakers(eventID, sessionID))
                    if (fresh.instanceId.equals(speaker.instanceId))
                        s = fresh;
                String name = activity.util.getSpeakerName(s, activity.databaseHandler, eventID);
                activity.databaseHandler.close();
                // For designation "Director" and company "X", the text is "Director, X" followed
                // by a blank line and the profile; a blank company drops the comma.
                String about = UtilClass.removeHTML(s.designation) + (UtilClass.isNullOrBlank(s.company) ? "" : ", " + s.company)
                        + "\n\n" + UtilClass.removeHTML(s.speakerProfile);
                // trim removes the trailing blank lines when the profile is empty.
                new AlertDialog.Builder(activity).setTitle(name).setMessage(about.trim())
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        }).execute("3", eventID, eventID, since, speaker.instanceId);
    }

    /** An entry that stands for a session opens that session's details. */
    @Override
    public void onItemClick(View v, int position, Session session) {
        // Taps that carry no session are ignored.
        if (session == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putString("SESSIONID", session.instanceId);
        // The new screen gets only SESSIONID in its arguments.
        activity.util.startFragment(this, new SessionInfo_Fragment(), "SessionInfo_Fragment", bundle);
    }

    /** Fetches the event's files, downloading those kept as files, then opens this one. */
    void openFile(final Resource file) {
        activity.databaseHandler.open();
        // Files changed since this time are fetched before the tapped file opens.
        String since = activity.databaseHandler.getLastUpdateTime("RESOURCES", eventID, "0");
        activity.databaseHandler.close();
        new ResourceTask(activity, activity.databaseHandler, String.valueOf(System.currentTimeMillis()), new ProcessTask() {
            @Override
            public void completeTask() {
                // The file opens only when it has a URL, through whichever app handles ACTION_VIEW
                // for it.
                if (!UtilClass.isNullOrBlank(file.resourceURL))
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(file.resourceURL)));
            }
        }).execute("12", eventID, eventID, since);
    }

    private String token() {
        // The access token saved at login, read afresh for each task.
        return activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
    }

    private void message(String text) {
        // Blank messages are not shown.
        if (!UtilClass.isNullOrBlank(text))
            Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    /** "yyyy-MM-dd" in the event's date format, then "HH:mm - HH:mm". */
    static String sessionDate(Session s) {
        // Uses the event's date format, or UtilClass.DATEFORMAT when the event has none.
        String format = UtilClass.getInstance().currentevents.dateFormat;
        String date = UtilClass.convertDateformat(s.startDate, UtilClass.inputDateFormat,
                UtilClass.isNullOrBlank(format) ? UtilClass.DATEFORMAT : format);
        // With start "09:00" and end "10:00", the time reads "09:00 - 10:00"; without a start
        // time, the time part is empty even if an end exists.
        String time = UtilClass.isNullOrBlank(s.startTime) ? "" : s.startTime
                + (UtilClass.isNullOrBlank(s.endTime) ? "" : " - " + s.endTime);
        // A null date becomes empty, and trim drops the two-space gap when either part is missing.
        return ((date == null ? "" : date) + "  " + time).trim();
    }

    private static void setText(View view, int id, String text) {
        TextView tv = (TextView) view.findViewById(id);
        tv.setText(text);
        // Blank text hides the view, so empty fields leave no gap.
        tv.setVisibility(UtilClass.isNullOrBlank(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void branding(View view) {
        TextView title = (TextView) view.findViewById(R.id.sessioninfo_title);
        activity.brandTitleBar(title);
        ((TextView) view.findViewById(R.id.sessioninfo_track)).setTextColor(activity.util.currentevents.Branding.getHeaderBar());
        ((TextView) view.findViewById(R.id.sessioninfo_bookmarked)).setTextColor(activity.util.currentevents.Branding.getIconback());
    }
}
