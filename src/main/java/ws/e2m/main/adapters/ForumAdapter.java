/*
 * Draws each forum topic into a single TextView as two lines. The first line is the title. The
 * second is the poster's name, when there is one, then the post time converted from "yyyy-MM-dd
 * HH:mm" into the current event's date format plus hours and minutes. The text colour follows the
 * event's branding font colour.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.models.Forum;
import ws.e2m.main.util.UtilClass;

/**
 * Forum topics, each shown by its title over who posted it and when ("yyyy-MM-dd HH:mm", shown in
 * the event's date format).
 */
public class ForumAdapter extends ArrayAdapter<Forum> {

    private UtilClass util = UtilClass.getInstance();

    public ForumAdapter(Activity activity, int resource, ArrayList<Forum> forums) {
        super(activity, resource, forums);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter built with only a layout resource requires that layout's root to be a
        // TextView, which is why the cast holds.
        TextView view = (TextView) super.getView(position, convertView, parent);
        Forum forum = getItem(position);
        // A blank userName drops both the name and its ", " separator, leaving the title, a line
        // break and the converted time.
        view.setText(forum.title + "\n" + (UtilClass.isNullOrBlank(forum.userName) ? "" : forum.userName + ", ")
                + UtilClass.convertDateformat(forum.dateTime, "yyyy-MM-dd HH:mm", util.currentevents.dateFormat + " HH:mm"));
        view.setTextColor(util.currentevents.Branding.getFont());
        return view;
    }
}
