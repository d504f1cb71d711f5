/*
 * Shows one floor map image of the current event inside a WebView. onCreateView reads the map ID
 * from the "DFLOORMAPID" argument and the event ID from the host. createView then loads the
 * DynamicFloorMap record, builds a local file path to its image and embeds it in a small HTML
 * page. The home button toggles the host's side menu. Branding colours the header and title views
 * from the event. The host must be MainHome_Activity.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class MapFloorImage_Fragment extends Fragment implements ChangeBrand, View.OnClickListener{

	String eventID;
	/**
	 * Stays null when the argument is missing or empty, and is passed to the lookup as is.
	 */
	private String floorID;
	Activity m_activity;
	DataBaseHandler dbHandler;
	private DynamicFloorMap thisDFloormap;
	WebView web_floormap;
	ImageView homebtn;
	TextView tv_title;
	TextView txt_topHeading;
	private RelativeLayout rl_title_container;
	/**
	 * Local image path built from the floor map record: the CS directory, then EventId_FloorMapID,
	 * then FloorMapName with the image's extension.
	 */
	private String assetPath;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		m_activity = activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.floormap_static, container, false);
		homebtn= (ImageView) view.findViewById(R.id.btn_home);
		if(UtilClass.isShowSlidingSideMenu)
			homebtn.setVisibility(View.VISIBLE);
		else
			homebtn.setVisibility(View.GONE);
		homebtn.setOnClickListener(this);

		txt_topHeading=(TextView)view.findViewById(R.id.txt_topHeading);
		rl_title_container= (RelativeLayout) view.findViewById(R.id.rl_title_container);
		// The title container is hidden; the map's name goes into txt_topHeading instead.
		rl_title_container.setVisibility(View.GONE);
		
		Bundle args = getArguments();
		if (args != null && args.containsKey("DFLOORMAPID")) {
			if (args.getString("DFLOORMAPID") != null
					&& args.getString("DFLOORMAPID").length() > 0)
				floorID = args.getString("DFLOORMAPID");
		}
		
		if(((MainHome_Activity) m_activity).util.isTablet)
			((RelativeLayout) view.findViewById(R.id.include_header)).setVisibility(View.GONE);
		
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		web_floormap = (WebView) view.findViewById(R.id.web_floormap);
		// dbHandler and eventID must be set before createView, which uses both.
		dbHandler = DataBaseHandler.getInstance(m_activity);
		eventID = ((MainHome_Activity) m_activity).util.currentevents.eventID;
		
		createView(view);
		branding(view);
		return view;
	}
	
	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home:
			((MainHome_Activity) m_activity).toggle();
			break;
		}
	}


	void createView(View view) {
		// m_activity is set in onAttach; without it there is no database context and the view
		// stays empty.
		if (m_activity == null) {
			return;
		}

		dbHandler.open();
		// Looks up by event ID and floor ID with an empty name.
		thisDFloormap = dbHandler.getDynamicFloorMapByName(eventID, "",
				floorID);
		dbHandler.close();
		if (thisDFloormap != null) {
			txt_topHeading.setText(thisDFloormap.FloorMapName.trim());
			// The extension is the text after the last dot of ImageFilePath, trimmed. For
			// "maps/hall.PNG" it is "PNG", giving "<dir>101_7/Hall A.PNG" for event 101 and map 7.
			// With no dot, lastIndexOf gives -1 and the whole path becomes the extension.
			assetPath=UtilClass.getInstance().getCSDirpath("") 
	         +thisDFloormap.EventId +"_"+ thisDFloormap.FloorMapID 
	         +"/"+ thisDFloormap.FloorMapName +"."
				+thisDFloormap.ImageFilePath.substring(thisDFloormap.ImageFilePath.lastIndexOf(".")+1).trim();

			System.out.println("assetPath: "+assetPath.toString());
			
			if (assetPath != null && assetPath.length() > 0) {
				try {
					// Overview mode with a wide viewport fits the page to the view width, and
					// built-in zoom allows pinching.
					web_floormap.getSettings().setLoadWithOverviewMode(true);
					web_floormap.getSettings().setUseWideViewPort(true);
					web_floormap.getSettings().setBuiltInZoomControls(true);

					web_floormap.setVerticalScrollBarEnabled(false);
					web_floormap.setHorizontalScrollBarEnabled(false);
					web_floormap.setScrollbarFadingEnabled(false);
					web_floormap.setScrollContainer(false);
					web_floormap.setClickable(true);
					web_floormap.setBackgroundColor(Color.parseColor("#00000000"));
						// On Honeycomb and later the WebView is drawn on a software layer with a
						// transparent background.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						{
             // for transparent:
							web_floormap.setBackgroundColor(Color.TRANSPARENT); 
							web_floormap.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
							web_floormap.getSettings().setDefaultTextEncodingName("utf-8");
							
						}
					// The image sits centred in a one-cell, full-size table with no body margin.
					String html = "<body style='margin:0;padding:0;' width='100%' height='100%' align='center' ><table width='100%' height='100%' align='center'>" +
							"<tr width='100%' height='100%' align='center'><td width='100%' height='100%' align='center'><img src='"+ assetPath + "'/></td></tr></table></body>";

					web_floormap
							.loadDataWithBaseURL("file://"+Environment.getExternalStorageDirectory(), html, "text/html; charset=utf-8", "utf-8", "");

				} catch (Exception e) {

				}
			}

		}

	}


	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void branding(View view) {
        ((RelativeLayout) view.findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
		
		((RelativeLayout) view.findViewById(R.id.rl_title_container)).setBackgroundColor
		(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
		
		((TextView) view.findViewById(R.id.tv_title)).setBackgroundColor
		(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
		
	}

}
