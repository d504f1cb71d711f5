/*
 * Shows one forum topic and its comments from the local database. The topic is found by scanning
 * the top-level forum rows (parent "0") for the TOPICID argument, and the comments are the rows
 * fetched with that topic ID as parent. Comments are sorted by their date text and shown as a
 * byline over HTML-stripped text, or a no-comments label when there are none.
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
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Forum;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * One forum topic (TOPICID argument) with its comments, the stored forum rows whose parent is
 * that topic, oldest first.
 */
public class ForumDetails_Fragment extends Fragment implements ChangeBrand {

    Activity m_activity;
    MainHome_Activity activity;
    private TextView tv_title;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forum_details, container, false);
        activity = (MainHome_Activity) m_activity;
        activity.setBackground(view);
        tv_title = (TextView) view.findViewById(R.id.fd_tv_title);
        TextView tv_meta = (TextView) view.findViewById(R.id.fd_tv_meta);
        TextView tv_description = (TextView) view.findViewById(R.id.fd_tv_description);
        ListView lv_comments = (ListView) view.findViewById(R.id.fd_lv_comments);

        String eventID = activity.util.currentevents.eventID;
        // With no arguments topicID is null, so no top-level row can match and the topic views
        // keep their layout text.
        String topicID = getArguments() != null ? getArguments().getString("TOPICID") : null;
        activity.databaseHandler.open();
        ((TextView) m_activity.findViewById(R.id.txt_topHeading))
                .setText(activity.databaseHandler.getHeaderCaptionforDetails(eventID, String.valueOf(13)));
        Forum topic = null;
        // The scan does not stop at a match, so if IDs repeat, the last matching row is shown.
        for (Forum forum : activity.databaseHandler.getAllForum(eventID, "0", false)) {
            if (forum.forumID != null && forum.forumID.equals(topicID)) {
                topic = forum;
            }
        }
        ArrayList<Forum> comments = activity.databaseHandler.getAllForum(eventID, topicID, false);
        activity.databaseHandler.close();

        if (topic != null) {
            tv_title.setText(topic.title);
            tv_meta.setText(byLine(topic));
            tv_description.setText(topic.description);
        }
        Collections.sort(comments, new Comparator<Forum>() {
            @Override
            public int compare(Forum a, Forum b) {
                // Ordering uses the raw text, which runs oldest first because zero-padded
                // "yyyy-MM-dd HH:mm" text sorts the same way as time; String.valueOf turns a null
                // date into the text "null" instead of throwing.
                return String.valueOf(a.dateTime).compareTo(String.valueOf(b.dateTime));
            }
        });
        ArrayList<String> rows = new ArrayList<String>();
        for (Forum comment : comments) {
            // Each row is the byline, a line break, then the comment text with its HTML removed.
            rows.add(byLine(comment) + "\n" + UtilClass.removeHTML(comment.description));
        }
        lv_comments.setAdapter(new ArrayAdapter<String>(m_activity, android.R.layout.simple_list_item_1, rows));
        if (rows.isEmpty()) {
            view.findViewById(R.id.fd_tv_no_comments).setVisibility(View.VISIBLE);
        }
        branding(view);
        return view;
    }

    /** "Name, date" with the date in the event's format. */
    private String byLine(Forum forum) {
        // A blank name gives the date alone, a blank date gives the name alone, and both blank
        // give an empty line; the date is rewritten from "yyyy-MM-dd HH:mm" into the event's date
        // format plus " HH:mm".
        StringBuilder line = new StringBuilder(UtilClass.isNullOrBlank(forum.userName) ? "" : forum.userName);
        if (!UtilClass.isNullOrBlank(forum.dateTime)) {
            line.append(line.length() > 0 ? ", " : "").append(UtilClass.convertDateformat(forum.dateTime,
                    "yyyy-MM-dd HH:mm", activity.util.currentevents.dateFormat + " HH:mm"));
        }
        return line.toString();
    }

    @Override
    public void branding(View view) {
        tv_title.setTextColor(activity.util.currentevents.Branding.getFont());
        ((TextView) view.findViewById(R.id.fd_tv_comments)).setTextColor(activity.util.currentevents.Branding.getFont());
    }
}
