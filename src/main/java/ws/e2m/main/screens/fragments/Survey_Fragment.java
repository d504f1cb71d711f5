/*
 * Shows a "Feedback" screen that lists surveys by name in a ListView, and opens a tapped survey's
 * URI in a WebFragment. Every method casts the activity saved in onAttach to MainHome_Activity, so
 * the fragment works only inside that activity. onCreateView applies the event's branding colours
 * and binds the list to dataObject through SurveyAdapter. Unless the view is being rebuilt after a
 * survey was opened, it also loads the stored access token preference for a logged-in user.
 * onDetach clears the support library's private child fragment manager through reflection.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Survey;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences.Storage;
import ws.e2m.main.util.UtilClass;

public class Survey_Fragment extends Fragment implements OnClickListener,ChangeBrand{
private TextView txt_topHeading;
private ImageView homebtn;
private TextView tv_taplink;
private TextView tv_webview;
String userID="";
SurveyAdapter adapter;
ArrayList<Survey> dataObject=new ArrayList<Survey>();
private ListView listview;
/**
 * Set when a row opens a survey and cleared by the next onCreateView, so rebuilding the view after
 * a survey skips the token preference load once.
 */
boolean isDetailClick=false;
Activity m_activity;
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		// Saved for the casts in onCreateView and the other methods; Android calls onAttach before
		// onCreateView, so it is set by the time it is used.
		m_activity=activity;
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.survey_fragment, container, false);
		homebtn=(ImageView)v.findViewById(R.id.btn_home);
		// The home button is shown only when the sliding side menu is enabled, but it gets the
		// click listener either way.
		if(UtilClass.isShowSlidingSideMenu)
			homebtn.setVisibility(View.VISIBLE);
		else
			homebtn.setVisibility(View.GONE);
		homebtn.setOnClickListener(this);
		txt_topHeading=(TextView)v.findViewById(R.id.txt_topHeading);
		txt_topHeading.setText("Feedback");
		
		// userID stays the empty string when no user is logged in.
		if(((MainHome_Activity)m_activity).util.user!=null)
				userID=((MainHome_Activity)m_activity).util.user.userID;
		LayoutInflater inflaterfoot = LayoutInflater.from(m_activity);
		View footerView =  inflaterfoot.inflate(R.layout.footer, null);
		tv_taplink=(TextView)footerView.findViewById(R.id.tv_taplink);
		tv_webview=(TextView)footerView.findViewById(R.id.tv_webview);
		listview = (ListView)v.findViewById(R.id.lv_surveylist);
		
		// Branding is applied to the fragment's own view before the list adapter is attached.
		branding(v);
		populateList(dataObject);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if(position>-1)
				{
					// The row is read back from the adapter, so it is the Survey at that index in
					// the list passed to populateList.
					Survey  item = (Survey)(listview.getAdapter().getItem(position));
					if(item!=null)
					{
						System.out.println("----------SURVEY NAME:-----"+item.Name);
						isDetailClick=true;
						Bundle bundle=new Bundle();
						bundle.putString("TITLE", "Survey");
						bundle.putString("URL", item.URI);
						Fragment web=new WebFragment();
						web.setArguments(bundle);
						// Tablets add the web page through the activity's tablet list container;
						// phones replace this fragment with it.
						if(((MainHome_Activity)m_activity).util.isTablet)
							((MainHome_Activity)m_activity).util.startTabletListFragmentAdd(
									(MainHome_Activity)m_activity,
									web,
									"WebFragment", 
									false,
									null, null);
						else
							((MainHome_Activity)m_activity).util.startFragment(
									Survey_Fragment.this, 
									web, 
									"WebFragment");
					}
				}
			}
		});
		if(isDetailClick)
		{
			isDetailClick=false;
		}else
		{
			// The preference is loaded only for a user whose userID is not blank after trimming;
			// an ID of "  " is skipped.
			if(((MainHome_Activity)m_activity).util.user!=null && ((MainHome_Activity)m_activity).util.user.userID.trim().length()>0){
				((MainHome_Activity)m_activity).pref.LoadPreferences(Storage.CS_LOGIN_ACCESSTOKEN.name());
		}
		}
		// Reports the screen name "Start Feedback" for analytics each time the view is created.
		MyApplication.setScreenNameGa((MainHome_Activity)m_activity, "Start Feedback");
		return v;
}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.btn_home:
			((MainHome_Activity)m_activity).toggle();
			break;
		default:
			break;
		}
	}
	
	void populateList(ArrayList<Survey> messages) 
	{
		// A null list becomes an empty one, so the adapter always has a list to read.
		if (messages == null)
			messages = new ArrayList<Survey>();
	
		
		adapter = new SurveyAdapter(Survey_Fragment.this, android.R.layout.simple_list_item_1, messages);
		listview.setAdapter(adapter);
		// On tablets the activity's menu list is refreshed each time the adapter is replaced.
		if(((MainHome_Activity)m_activity).util.isTablet)
			((MainHome_Activity)m_activity).updateMenuList();
	}


/**
 * The header takes the top bar colour; the title container and title text both take the font
 * colour as their background.
 */
@SuppressWarnings("deprecation")
@Override
public void branding(View view) {
	((RelativeLayout)view.findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getTopBar());
	((RelativeLayout)view.findViewById(R.id.rl_title_container)).setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getFont());
	((TextView)view.findViewById(R.id.tv_title)).setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getFont());
}

@Override
public void onDetach() {
	super.onDetach();
	// Clear the support library's child fragment manager so it is not reused after detach
	try {
		// If the Fragment class has no field with this name at runtime, the RuntimeException below
		// ends the app during detach.
		Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
	
		} catch (NoSuchFieldException e) {
		throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
		throw new RuntimeException(e);
		}
}
/**
 * Adapter that shows each Survey's Name in a row_me_list row, and reuses recycled rows through a
 * ViewHolder.
 */
class SurveyAdapter extends ArrayAdapter<Survey> 
{
	private Fragment fragment;
	private Activity context;
	private ArrayList<Survey> objects;
	
	SurveyAdapter(Fragment fragment, int _id,ArrayList<Survey> objects) 
	{
		
		super(fragment.getActivity(), _id, objects);
		this.objects = objects;
		this.fragment=fragment;
		this.context=fragment.getActivity();
	}
	
	void setDataSource(ArrayList<Survey> newObjects) 
	{
		this.objects = newObjects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;

        // A new row is inflated only when there is no recycled view; its ViewHolder is kept in the
        // view's tag, so later reuse skips findViewById.
        if (convertView == null) 
        {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.row_me_list, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_me_value);
            

            convertView.setTag(holder);
            
        } 
        else 
        {
            holder = (ViewHolder) convertView.getTag();
        }
        if(position > -1)
        {
        	// Reads from the adapter's own objects reference, which setDataSource can replace.
        	Survey message = objects.get(position);
        	holder.tv_name.setText(message.Name);
        }

        return convertView;
	}
	
	private class ViewHolder 
	{

        TextView tv_name;
        
    }
	
}
}
