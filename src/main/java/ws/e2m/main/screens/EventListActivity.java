package ws.e2m.main.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.EventAdapter;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Event;
import ws.e2m.main.util.UtilClass;

/**
 * Lists the signed-in user's events as EventTask stored them, soonest first. Tapping one
 * (EventAdapter) downloads that event and opens it.
 */
public class EventListActivity extends Activity {

	/** Row colours that EventAdapter paints each event with. */
	public String eventboxbackColor = "#FFFFFF";
	public String eventtitlefontColor = "#212121";
	public String eventbodyfontColor = "#616161";
	public String iconbackColor = "#1E88E5";

	UtilClass util;
	DataBaseHandler dbHandler;
	EventAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.event_list_activity);
		util = UtilClass.getInstance();
		dbHandler = DataBaseHandler.getInstance(this);

		dbHandler.open();
		ArrayList<Event> events = dbHandler.getAllEvent(null, util.user.userID);
		dbHandler.close();
		if (events == null)
			events = new ArrayList<Event>();

		ListView lv_events = (ListView) findViewById(R.id.lv_events);
		TextView tv_no_events = (TextView) findViewById(R.id.tv_no_events);
		tv_no_events.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
		// 2: by start date ascending, then by name
		adapter = new EventAdapter(this, R.layout.row_events, events, 2);
		adapter.notifyDataSetInvalidated();
		lv_events.setAdapter(adapter);
	}
}
