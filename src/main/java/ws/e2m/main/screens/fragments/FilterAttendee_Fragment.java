/*
 * Builds a checkbox list for filtering attendees: one section of attendee groups and one of
 * matchmaking keywords grouped under category headers, each led by an "All" box. Boxes start
 * ticked from the filter already saved in UtilClass. One shared listener keeps the two sections
 * mutually exclusive and keeps each "All" box in step with its section, using the updating flag to
 * ignore the change events its own setChecked calls trigger. Apply and Clear both reset the saved
 * filter first; Apply then saves either the ticked groups or the ticked keyword IDs, and a keyword
 * filter refreshes matchmaking data before going back.
 */
package ws.e2m.main.screens.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshAttendeMatchMakingTask;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.GroupAttendee;
import ws.e2m.main.models.MatchCategoryCollection;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Picks the attendee list's filter: some attendee groups, or else some matchmaking tags (the two
 * exclude each other). Apply stores the choice in UtilClass (filterGroupSave/filterGroupSaveObject/
 * selectAllGroupSave or filterMatchKeywordSave/filterMatchObjectSave/selectAllTagsSave) and goes
 * back, after RefreshAttendeMatchMakingTask for tags; AttendeeListFragment reads it when it shows
 * again. Clear drops the filter.
 */
public class FilterAttendee_Fragment extends Fragment implements ChangeBrand, View.OnClickListener {

    MainHome_Activity activity;
    private UtilClass util;
    private LinearLayout options;
    /**
     * When a section exists its first box is always its "All" box, because addBox for "All" runs
     * before its members; the listener relies on this through own.get(0).
     */
    private final ArrayList<CheckBox> groupBoxes = new ArrayList<CheckBox>();
    private final ArrayList<CheckBox> tagBoxes = new ArrayList<CheckBox>();
    private CheckBox allGroups, allTags;
    /**
     * Set while the listener changes other boxes, whose listeners then return at once, so one user
     * tap is handled exactly once and cannot loop.
     */
    private boolean updating;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_attendee, container, false);
        activity = (MainHome_Activity) getActivity();
        util = activity.util;
        options = (LinearLayout) view.findViewById(R.id.filterattendee_options);
        // Cleared so a recreated view does not keep boxes from an earlier one.
        groupBoxes.clear();
        tagBoxes.clear();

        activity.databaseHandler.open();
        ArrayList<GroupAttendee> groups = activity.databaseHandler.getAllGroupAttendeData(util.currentevents.eventID);
        List<Pair<String, List<MatchCategoryCollection>>> categories = activity.databaseHandler
                .getAllAttendeeCatWithHeader(util.currentevents.eventID);
        activity.databaseHandler.close();

        if (!groups.isEmpty()) {
            addHeader(getString(R.string.filterattendee_groups));
            // "All" carries a null tag; group boxes carry their GroupAttendee and keyword boxes
            // their ID string, which onClick reads back.
            allGroups = addBox(getString(R.string.tab_all), null, util.selectAllGroupSave, groupBoxes, tagBoxes);
            for (GroupAttendee g : groups)
                addBox(g.groupName, g, util.selectAllGroupSave || hasGroup(g.groupID), groupBoxes, tagBoxes);
        }
        if (!categories.isEmpty()) {
            addHeader(getString(R.string.tab_tags));
            allTags = addBox(getString(R.string.tab_all), null, util.selectAllTagsSave, tagBoxes, groupBoxes);
            for (Pair<String, List<MatchCategoryCollection>> category : categories) {
                // Each category only adds a header; all keyword boxes join the one tagBoxes list,
                // so the single "All" ticks keywords across every category.
                addHeader(category.first);
                for (MatchCategoryCollection k : category.second)
                    addBox(k.Keyword, k.ID, util.selectAllTagsSave || util.filterMatchObjectSave.contains(k.ID),
                            tagBoxes, groupBoxes);
            }
        }
        // The empty message shows only when there are neither groups nor categories.
        view.findViewById(R.id.filterattendee_empty).setVisibility(groups.isEmpty() && categories.isEmpty()
                ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.filterattendee_apply).setOnClickListener(this);
        view.findViewById(R.id.filterattendee_clear).setOnClickListener(this);
        branding(view);
        return view;
    }

    /**
     * Compares IDs ignoring case against the saved GroupAttendee objects.
     */
    private boolean hasGroup(String groupID) {
        for (GroupAttendee g : util.filterGroupSaveObject)
            if (g.groupID.equalsIgnoreCase(groupID))
                return true;
        return false;
    }

    private void addHeader(String text) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setPadding(0, 16, 0, 4);
        options.addView(tv);
    }

    /**
     * A box tagged with its group or keyword ID (null for "All"). Ticking it clears the other kind;
     * "All" ticks or clears its whole section.
     */
    private CheckBox addBox(String text, Object tag, boolean checked, final ArrayList<CheckBox> own,
                            final ArrayList<CheckBox> other) {
        final CheckBox box = new CheckBox(activity);
        box.setText(text);
        box.setTag(tag);
        box.setChecked(checked);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                // Ticking a keyword unticks every group box; ticking "All" ticks its whole
                // section; unticking one member unticks "All" as well, since "All" no longer
                // holds.
                if (updating)
                    return;
                updating = true;
                if (isChecked)
                    for (CheckBox c : other)
                        c.setChecked(false);
                if (b.getTag() == null)
                    for (CheckBox c : own)
                        c.setChecked(isChecked);
                else if (!isChecked && own.get(0).getTag() == null)
                    own.get(0).setChecked(false);
                updating = false;
            }
        });
        own.add(box);
        options.addView(box);
        return box;
    }

    @Override
    public void onClick(View v) {
        // Both buttons start from an empty filter, so Clear stops after these resets and only goes
        // back.
        util.filterGroupSave = "";
        util.filterGroupSaveObject = new ArrayList<GroupAttendee>();
        util.selectAllGroupSave = false;
        util.filterMatchKeywordSave = "";
        util.filterMatchObjectSave = new ArrayList<String>();
        util.selectAllTagsSave = false;
        if (v.getId() == R.id.filterattendee_apply) {
            for (CheckBox c : groupBoxes)
                if (c.isChecked() && c.getTag() != null)
                    util.filterGroupSaveObject.add((GroupAttendee) c.getTag());
            // Ticked groups take precedence; keywords are read only when no group box is ticked.
            if (!util.filterGroupSaveObject.isEmpty()) {
                for (GroupAttendee g : util.filterGroupSaveObject)
                    util.filterGroupSave += (util.filterGroupSave.length() > 0 ? "," : "") + g.groupID;
                // Saved as "all" only when "All" is ticked and at least one group was saved.
                util.selectAllGroupSave = allGroups != null && allGroups.isChecked();
            } else {
                for (CheckBox c : tagBoxes)
                    if (c.isChecked() && c.getTag() != null && !util.filterMatchObjectSave.contains((String) c.getTag()))
                        util.filterMatchObjectSave.add((String) c.getTag());
                for (String id : util.filterMatchObjectSave)
                    util.filterMatchKeywordSave += (util.filterMatchKeywordSave.length() > 0 ? "," : "") + id;
                // "All" for keywords is saved only when at least one keyword was ticked.
                util.selectAllTagsSave = allTags != null && allTags.isChecked() && !util.filterMatchObjectSave.isEmpty();
            }
        }
        // A group filter or a cleared filter goes straight back, with no refresh.
        if (util.filterMatchKeywordSave.isEmpty()) {
            activity.getSupportFragmentManager().popBackStack();
            return;
        }
        // the tag filter reads the stored matches, so they are fetched again before going back
        new RefreshAttendeMatchMakingTask(activity, activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()),
                activity.databaseHandler, new ProcessTask() {
            @Override
            public void completeTask() {
                // The screen goes back only after the refresh has finished, so the attendee list
                // reads the new matches.
                activity.getSupportFragmentManager().popBackStack();
            }
        }).execute();
    }

    @Override
    public void branding(View view) {
        // The title takes the activity's title bar branding; Apply uses the font colour and Clear
        // the grey icon background.
        TextView title = (TextView) view.findViewById(R.id.filterattendee_title);
        activity.brandTitleBar(title);
        view.findViewById(R.id.filterattendee_apply).setBackgroundColor(activity.util.currentevents.Branding.getFont());
        view.findViewById(R.id.filterattendee_clear).setBackgroundColor(activity.util.currentevents.Branding.getIconGrayback());
    }
}
