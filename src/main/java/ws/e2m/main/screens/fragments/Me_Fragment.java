/*
 * Shows a fixed four-entry profile menu and opens the matching screen when an entry is tapped.
 * onCreateView inflates the layout, wires the home button, fills the list through init and applies
 * the event's branding colors. Each tapped label is mapped to the nested Me enum by its second
 * word, and the enum case chooses the target fragment. On tablets the back stack is cleared and
 * the target opens in the details pane; on phones it is started from this fragment.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.MeListAdapter;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class Me_Fragment extends Fragment implements View.OnClickListener, ChangeBrand {

	Activity m_activity;
	private ImageView homebtn;
	private TextView txt_topHeading, tv_taplink,tv_webview;
	private LayoutInflater layoutInflater;
	private ListView lv_me_list;
	private ArrayList<String> me_list;
	private View footer;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		m_activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View root = inflater.inflate(
				R.layout.me_list_screen, container, false);

		// Unlike the maps screen, the home button and heading are found in this fragment's own
		// layout.
		homebtn = (ImageView)root.findViewById(R.id.btn_home);
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);

		txt_topHeading=(TextView) root.findViewById(R.id.txt_topHeading);
		txt_topHeading.setText("MyProfile");
		lv_me_list=(ListView)root.findViewById(R.id.lv_me_list);
		layoutInflater=LayoutInflater.from(m_activity);
		footer = layoutInflater.inflate(R.layout.footer,null);
		tv_taplink=(TextView)footer.findViewById(R.id.tv_taplink);
		tv_webview=(TextView)footer.findViewById(R.id.tv_webview);

		init();

		branding(root);

		return root;
	}

	private void init()
	{
		// Each label must be two words whose second word, upper-cased, names a Me constant: "My
		// Notes" splits to "NOTES" and maps to NOTES, while a label such as "Saved Items" would
		// yield "ITEMS" and make valueOf throw IllegalArgumentException.
		String[] me_list_names=new String[]{"My Profile","My Schedule","My Interests","My Notes"};
		me_list=new ArrayList<String>();
		for(int i=0;i<me_list_names.length;i++){
			me_list.add(me_list_names[i]);
		}
		lv_me_list.setAdapter(new MeListAdapter(m_activity,R.layout.row_me_list,me_list));


		lv_me_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				if(position>-1 && position<me_list.size())
				{
					String itemname=me_list.get(position);				
					String[] options = itemname.split(" ");

					// the second word of the item name is the enum constant
					Me me = Me.valueOf(options[1].toUpperCase());

					// On phones only the profile and schedule screens receive this empty bundle;
					// the other two use the overload without arguments.
					Bundle args = new Bundle();

					switch(me){
					case PROFILE:
						// On tablets the whole back stack is popped inclusively, so the chosen
						// screen replaces whatever was open in the details pane instead of
						// stacking on it.
						if (((MainHome_Activity)m_activity).util.isTablet) {
							((MainHome_Activity)m_activity).getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
							((MainHome_Activity)m_activity).util.startTabletDetailsFragment((MainHome_Activity)m_activity, 
									new MyProfile_Fragment(), "MyProfile_Fragment",true,true);
						}else{
							((MainHome_Activity)m_activity).util.startFragment(Me_Fragment.this,
									new MyProfile_Fragment(),"MyProfile_Fragment", args);
						}
						break;
					case SCHEDULE:
						if (((MainHome_Activity)m_activity).util.isTablet) {
							((MainHome_Activity)m_activity).getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
							((MainHome_Activity)m_activity).util.startTabletDetailsFragment((MainHome_Activity)m_activity, 
									new MyNewScheduleList_Fragment(), "MyScheduleList_Fragment",true,true);
						}else{
							((MainHome_Activity)m_activity).util.startFragment(Me_Fragment.this,
									new MyNewScheduleList_Fragment(),"MyScheduleList_Fragment", args);
						}
						break;
					case INTERESTS:
						if (((MainHome_Activity)m_activity).util.isTablet) {
							((MainHome_Activity)m_activity).getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
							((MainHome_Activity)m_activity).util.startTabletDetailsFragment((MainHome_Activity)m_activity, 
									new Me_Interest_Fragment(), "Me_Interest_Fragment",true,true);
						}else{
							((MainHome_Activity)m_activity).util.startFragment(Me_Fragment.this,
									new Me_Interest_Fragment(),"Me_Interest_Fragment");
						}
						break;
					case NOTES:
						if (((MainHome_Activity)m_activity).util.isTablet) {
							((MainHome_Activity)m_activity).getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
							((MainHome_Activity)m_activity).util.startTabletDetailsFragment((MainHome_Activity)m_activity, 
									new Me_NoteList_Fragment(), "Me_NoteList_Fragment",true,true);
						}else{
							((MainHome_Activity)m_activity).util.startFragment(Me_Fragment.this,
									new Me_NoteList_Fragment(),"Me_NoteList_Fragment");
						}
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/**
	 * Constant names, not their order, matter here: the click handler resolves them by name from
	 * the list labels.
	 */
	enum Me{
		SCHEDULE,
		INTERESTS,
		NOTES,
		PROFILE
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home:
			((MainHome_Activity)m_activity).toggle();
			break;
		default:
			break;
		}
	}

	/**
	 * The header gets the event's top-bar color, while the title and search button backgrounds get
	 * its font color.
	 */
	@Override
	public void branding(View view) {
		RelativeLayout toplayout=(RelativeLayout)view.findViewById(R.id.include_header);
		toplayout.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getTopBar());
		TextView topheading = (TextView) view.findViewById(R.id.tv_title);
		topheading.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getFont());
		Button searchbtn=(Button)view.findViewById(R.id.btn_search);
		searchbtn.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getFont());

	}

	/**
	 * Nulls the support Fragment's private child manager by reflection once detached, so a new one
	 * is created on next use rather than one tied to the old host; reflection failures are
	 * rethrown as RuntimeException.
	 */
	@Override
	public void onDetach()
	{
		super.onDetach();

		try
		{
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		}
		catch (NoSuchFieldException e)
		{
			throw new RuntimeException(e);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}
}
