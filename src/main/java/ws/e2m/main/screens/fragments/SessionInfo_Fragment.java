package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Session;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Details of the session "SESSIONID": its track ("SESSIONTRACKNAME"), date, time, location,
 * whether the user has it in the agenda (bookmarked), and its description with links.
 */
public class SessionInfo_Fragment extends Fragment implements ChangeBrand {

    MainHome_Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_session_info, container, false);
        activity = (MainHome_Activity) getActivity();
        Bundle args = getArguments();
        String sessionID = args != null ? args.getString("SESSIONID") : null;
        String eventID = activity.util.currentevents.eventID;

        activity.databaseHandler.open();
        Session session = activity.databaseHandler.getSessionByID(eventID, sessionID);
        String bookmarks = activity.util.user == null ? null
                : activity.databaseHandler.getBookmarkByEntityID(eventID, "2", activity.util.user.userID);
        activity.databaseHandler.close();

        if (session != null) {
            ((TextView) view.findViewById(R.id.sessioninfo_title)).setText(Html.fromHtml(session.title == null ? "" : session.title));
            setText(view, R.id.sessioninfo_track, args.getString("SESSIONTRACKNAME"));
            setText(view, R.id.sessioninfo_date, sessionDate(session));
            setText(view, R.id.sessioninfo_location, session.location);
            boolean bookmarked = bookmarks != null && ("," + bookmarks.replace(" ", "") + ",").contains("," + session.instanceId + ",");
            view.findViewById(R.id.sessioninfo_bookmarked).setVisibility(bookmarked ? View.VISIBLE : View.GONE);
            TextView description = (TextView) view.findViewById(R.id.sessioninfo_description);
            description.setText(Html.fromHtml(UtilClass.addAutoLink(session.description)));
            description.setMovementMethod(LinkMovementMethod.getInstance());
        }
        branding(view);
        return view;
    }

    /** "yyyy-MM-dd" in the event's date format, then "HH:mm - HH:mm". */
    static String sessionDate(Session s) {
        String format = UtilClass.getInstance().currentevents.dateFormat;
        String date = UtilClass.convertDateformat(s.startDate, UtilClass.inputDateFormat,
                UtilClass.isNullOrBlank(format) ? UtilClass.DATEFORMAT : format);
        String time = UtilClass.isNullOrBlank(s.startTime) ? "" : s.startTime
                + (UtilClass.isNullOrBlank(s.endTime) ? "" : " - " + s.endTime);
        return ((date == null ? "" : date) + "  " + time).trim();
    }

    private static void setText(View view, int id, String text) {
        TextView tv = (TextView) view.findViewById(id);
        tv.setText(text);
        tv.setVisibility(UtilClass.isNullOrBlank(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void branding(View view) {
        TextView title = (TextView) view.findViewById(R.id.sessioninfo_title);
        title.setBackgroundColor(activity.util.currentevents.Branding.getTopBar());
        title.setTextColor(activity.util.currentevents.Branding.getFont());
        ((TextView) view.findViewById(R.id.sessioninfo_track)).setTextColor(activity.util.currentevents.Branding.getHeaderBar());
        ((TextView) view.findViewById(R.id.sessioninfo_bookmarked)).setTextColor(activity.util.currentevents.Branding.getIconback());
    }
}
