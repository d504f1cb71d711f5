/*
 * Builds the help screen. It shows the version line from UtilClass's version constants and looks
 * up the current event's tutorials to decide whether the tutorial button is visible. It then
 * applies event branding. A click on the button starts TutorialActivity with an empty Bundle under
 * "bnd".
 */
package ws.e2m.main.screens.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Tutorial;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.TutorialActivity;
import ws.e2m.main.util.UtilClass;

/**
 * How to use the app, the app version, and, when the event has a tutorial, a button that opens it.
 */
public class Help_Fragment extends Fragment implements ChangeBrand, View.OnClickListener {

    /**
     * Set in onCreateView and used by onClick and branding, so both depend on the view having been
     * created first.
     */
    MainHome_Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        activity = (MainHome_Activity) getActivity();
        ((TextView) view.findViewById(R.id.help_version)).setText(getString(R.string.help_version,
                UtilClass.CURRENT_VERSION, UtilClass.CURRENT_BUILD_VERSION));

        // The database is opened only for the single tutorial query and closed straight after it.
        activity.databaseHandler.open();
        ArrayList<Tutorial> tutorials = activity.databaseHandler.getAllTutorial(activity.util.currentevents.eventID);
        activity.databaseHandler.close();
        Button tutorial = (Button) view.findViewById(R.id.help_tutorial);
        // A null or empty tutorial list hides the button; the click listener is attached either
        // way, but a gone view receives no taps.
        tutorial.setVisibility(tutorials == null || tutorials.isEmpty() ? View.GONE : View.VISIBLE);
        tutorial.setOnClickListener(this);
        branding(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        // "bnd" marks the tutorial as opened from inside the event, so it just closes at the end.
        Intent intent = new Intent(activity, TutorialActivity.class);
        intent.putExtra("bnd", new Bundle());
        startActivity(intent);
    }

    @Override
    public void branding(View view) {
        TextView title = (TextView) view.findViewById(R.id.help_title);
        activity.brandTitleBar(title);
        // The tutorial button takes the event's branding font colour as its background.
        view.findViewById(R.id.help_tutorial).setBackgroundColor(activity.util.currentevents.Branding.getFont());
    }
}
