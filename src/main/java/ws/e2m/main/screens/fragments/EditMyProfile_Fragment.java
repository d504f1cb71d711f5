/*
 * Shows the edit-profile screen inside the host MainHome_Activity, whose shared util object
 * supplies the tablet flag, the navigation helpers and the current event's branding colors.
 * onAttach stores the host so that onCreateView can inflate the layout, wire the home, save and
 * cancel buttons to onClick, and then call branding to tint the header, title and section labels.
 * Save opens MyProfile_Fragment, cancel pops one back-stack entry and home pops the whole stack.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class EditMyProfile_Fragment extends Fragment implements OnClickListener, ChangeBrand{

	/**
	 * Host set in onAttach; every cast to MainHome_Activity below assumes the host is that class,
	 * otherwise a ClassCastException follows.
	 */
	Activity m_activity;
	private UtilClass util;
	private ImageView homebtn ;
	private TextView tv_taplink;
	private TextView tv_webview;
	private ImageView saveprofilebtn;
	private ImageView cancelprofilebtn;


	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		if (activity instanceof Activity) {
			m_activity = (Activity) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.my_profile_edit, container, false);

		// Set up touch listener for non-text box views to hide keyboard.
		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, rootView);	

		// Must run before the isTablet check below and before any click, since the save branch in
		// onClick reads util.
		util = ((MainHome_Activity) m_activity).util;

		homebtn = (ImageView) rootView.findViewById(R.id.btn_home);

		// The button shows only when the sliding side menu is enabled globally; its click handler
		// is attached either way, but a GONE view receives no taps.
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);

		// On tablets the embedded header is hidden, yet branding still looks it up and colors it,
		// so the id must stay in the layout.
		if(util.isTablet) {
			RelativeLayout include_header = (RelativeLayout) rootView.findViewById(R.id.include_header);
			include_header.setVisibility(View.GONE);
		}

		saveprofilebtn = (ImageView) rootView.findViewById(R.id.iv_save_profile_btn);
		saveprofilebtn.setOnClickListener(this);

		cancelprofilebtn = (ImageView) rootView.findViewById(R.id.iv_cancel_profile_btn); 
		cancelprofilebtn.setOnClickListener(this);

		tv_taplink = (TextView) rootView.findViewById(R.id.tv_taplink);

		tv_webview = (TextView) rootView.findViewById(R.id.tv_webview);

		// Runs last, after inflation, so every view it looks up already exists in rootView.
		branding(rootView);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home:
			((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
			break;
		case R.id.iv_save_profile_btn:
			// The bundle is empty; it is built only because both navigation helpers take
			// arguments.
			Bundle bundle = new Bundle();
			if (util.isTablet) {
				((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
				Fragment fragment = new MyProfile_Fragment();
				fragment.setArguments(bundle);
				util.startTabletDetailsFragment((MainHome_Activity) m_activity, fragment, "MyProfile_Fragment", true, true);
			} else {
				((MainHome_Activity) m_activity).util.startFragment(EditMyProfile_Fragment.this,new MyProfile_Fragment(), "MyProfile_Fragment", bundle);
			}
			break;
		case R.id.iv_cancel_profile_btn:
			((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack();
			break;
		default:
			break;

		}
	}

	@Override
	public void branding(View rootView) {
		// The header gets the top-bar color, the title container and title get the font color as
		// background, and the remaining labels get it as text color. util.currentevents.Branding
		// must be loaded before this runs.
		RelativeLayout rl_header = (RelativeLayout) rootView.findViewById(R.id.include_header);
		rl_header.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getTopBar());	
		RelativeLayout rl_title = (RelativeLayout) rootView.findViewById(R.id.rl_title_container);
		rl_title.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getFont());
		TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		tv_title.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getFont());
		TextView tv_image = (TextView) rootView.findViewById(R.id.tv_edit_myprofileimage);
		tv_image.setTextColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getFont());
		TextView tv_linkedin = (TextView) rootView.findViewById(R.id.tv_linkedin_title);
		tv_linkedin.setTextColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getFont());
		TextView tv_twittertitle = (TextView) rootView.findViewById(R.id.tv_twitter_title);
		tv_twittertitle.setTextColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getFont());
		TextView tv_profiledisc = (TextView) rootView.findViewById(R.id.tv_myprofile_description_header);
		tv_profiledisc.setTextColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getFont());
		TextView tv_receiveText = (TextView) rootView.findViewById(R.id.tv_receive_messages_title);
		tv_receiveText.setTextColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getFont());
	}


	/** Clears the private child fragment manager through reflection. **/
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			// Either reflection failure is rethrown unchecked, so detaching crashes instead of
			// carrying on with the field untouched.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

}
