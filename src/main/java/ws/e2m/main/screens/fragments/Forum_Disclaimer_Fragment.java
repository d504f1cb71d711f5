/*
 * Shows a disclaimer that stands before the forum: the proceed button opens Forum_Fragment, in the
 * details pane on tablets and through the regular fragment helper on phones. onAttach stores the
 * host, and onCreateView casts it to MainHome_Activity, wires the home and proceed buttons to
 * onClick and applies the current event's branding colors. The home button clears the whole back
 * stack.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class Forum_Disclaimer_Fragment extends Fragment implements
		OnClickListener, ChangeBrand {
	MainHome_Activity activity;
	Activity m_activity;
	Button btn_proceed;
	private ImageView homebtn;
	private TextView tv_taplink;
	private TextView tv_webview;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		if (activity instanceof Activity) {
			m_activity = (Activity) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.forum_disclaimer_fragment,
				container, false);

		// Set up touch listener for non-text box views to hide keyboard.
		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, rootView);	

		homebtn = (ImageView) rootView.findViewById(R.id.btn_home);

		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);

		// onClick's proceed branch reads activity.util, so this assignment must happen here,
		// before any click can arrive.
		activity = (MainHome_Activity) m_activity;
		// If is a Tablet remove Header
		if(activity.util.isTablet) {
			// branding still finds and colors this hidden header, so the id must stay in the
			// layout.
			RelativeLayout include_header = (RelativeLayout) rootView.findViewById(R.id.include_header);
			include_header.setVisibility(View.GONE);
		}

		btn_proceed = (Button) rootView.findViewById(R.id.btn_proceed);
		btn_proceed.setOnClickListener(this);

		tv_taplink = (TextView) rootView.findViewById(R.id.tv_taplink);

		tv_webview = (TextView) rootView.findViewById(R.id.tv_webview);

		branding(rootView);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// A null name with the inclusive flag pops every back-stack entry.
		case R.id.btn_home:
			((MainHome_Activity) m_activity).getSupportFragmentManager()
			.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);		
			break;
		case R.id.btn_proceed:
			Forum_Fragment forum_Fragment = new Forum_Fragment();
			// Tablets open the forum in the details pane; phones use the three-argument
			// startFragment, which passes no bundle.
			if (activity.util.isTablet) {
				activity.util.startTabletDetailsFragment((MainHome_Activity) m_activity, forum_Fragment, 
						"Forum_Fragment", true, true);
			} else {
				activity.util.startFragment(this, forum_Fragment, "Forum_Fragment");
			}
			break;		
		}
	}

	@Override
	public void branding(View rootView) {
		// The header takes the top-bar color, while the title container and proceed button take
		// the font color as background; util.currentevents.Branding must be loaded before this
		// runs.
		RelativeLayout rl_header = (RelativeLayout) rootView
				.findViewById(R.id.include_header);		
		rl_header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getTopBar());		

		RelativeLayout rl_title = (RelativeLayout) rootView
				.findViewById(R.id.rl_title_container);
		rl_title.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getFont());

		Button btn_proceed = (Button) rootView
				.findViewById(R.id.btn_proceed);
		btn_proceed.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getFont());		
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
			// leaving the field set.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
