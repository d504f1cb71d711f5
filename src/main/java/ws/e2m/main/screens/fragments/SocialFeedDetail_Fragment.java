/*
 * Shows a single post with top and bottom detail bars and a close label. When the fragment has
 * arguments, the bars are visible from the start and the close label is hidden. Without arguments,
 * a tap on the main layout reveals the bars with a fade-in animation. As with the comments screen,
 * the activity's banner, header and footer are hidden while resumed and shown again in onPause. A
 * key listener on the root view sends the back key to the activity after setting a flag in
 * UtilClass.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.SocialFeedAdapter;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.SocialFeedModel;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class SocialFeedDetail_Fragment extends Fragment implements View.OnClickListener, ChangeBrand {
	private View view;
	private RelativeLayout include_banner, include_header;
	private RecyclerView mRecyclerView;
	private List<SocialFeedModel> mSocialFeedModels;
	private DataBaseHandler dbHandler;
	private SocialFeedAdapter.ClickListener clickListener;
	private SocialFeedAdapter mSocialFeedAdapter;
	private RelativeLayout rl_main;
	private TextView txt_topHeading;
	private LinearLayout ll_top_details;
	private LinearLayout ll_bottom_details;
	private TextView tv_addNew;
	private TextView tv_close;
	private ImageView iv_post_image;

	ImageView homebtn;
	Activity m_activity;
	Animation pulse;
	/**
	 * Set from getArguments in onCreateView. Non-null means the bars are shown at once and taps on
	 * rl_main change nothing.
	 */
	Bundle bundle = null;

	private IBackPressed mBackPressed;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.m_activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((MainHome_Activity) m_activity).sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		view = inflater.inflate(R.layout.social_feed_details, container, false);
		include_banner = (RelativeLayout) m_activity.findViewById(R.id.include_banner);
		include_header = (RelativeLayout) m_activity.findViewById(R.id.include_header);
		iv_post_image = (ImageView) view.findViewById(R.id.iv_post_image);
		rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
		ll_top_details = (LinearLayout) view.findViewById(R.id.ll_top_details);
		ll_bottom_details = (LinearLayout) view.findViewById(R.id.ll_bottom_details);
		tv_close = (TextView) view.findViewById(R.id.tv_close);

		bundle = getArguments();
		if (bundle != null) {
			// With arguments the details are shown at once, so there is nothing to close.
			ll_bottom_details.setVisibility(View.VISIBLE);
			ll_top_details.setVisibility(View.VISIBLE);
			tv_close.setVisibility(View.GONE);
		}

		branding(view);
		MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Photo Wall");
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		include_banner.setVisibility(View.GONE);
		include_header.setVisibility(View.GONE);
		((MainHome_Activity) m_activity).include_footer.setVisibility(View.GONE);
		((MainHome_Activity) m_activity).sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated runs after onCreateView, so rl_main is already found here. The
		// animation is loaded before the click listener is registered, so a click never meets a
		// null animation.
		pulse = AnimationUtils.loadAnimation(m_activity, R.anim.fadein);
		rl_main.setOnClickListener(this);

		// The root must be focusable in touch mode and hold focus, or key events go to another
		// view and this listener never sees back.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is acted on. The matching ACTION_UP returns false, so one press
				// calls onBackPressed once.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						// Set before onBackPressed so the flag is already true while the activity
						// handles the press.
						UtilClass.mAnimatingEnd = true;
						m_activity.onBackPressed();
						return true;
					}

				}
				return false;
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();

		include_banner.setVisibility(View.VISIBLE);
		include_header.setVisibility(View.VISIBLE);
		((MainHome_Activity) m_activity).include_footer.setVisibility(View.VISIBLE);
	}

	private void initControl() {
		initList();
		initHomeList();
	}

	private void initList() {
		mSocialFeedModels = new ArrayList<>();
		SocialFeedModel mSocialFeedModel = new SocialFeedModel("Buy ACC Cement",
				"Locate an ACC dealer near you for your construction material requirements.", "LOCATE US");
		mSocialFeedModels.add(mSocialFeedModel);

		mSocialFeedModel = new SocialFeedModel("Find an Architect",
				"Use the search facility to find an architect near you.", "HIRE A ARCHITECT");
		mSocialFeedModels.add(mSocialFeedModel);

		mSocialFeedModel = new SocialFeedModel("Find a Mason",
				"User-friendly search to locate a mason near you.", "CONNECT US");
		mSocialFeedModels.add(mSocialFeedModel);
	}

	/**
	 * Builds the adapter from mSocialFeedModels, so initList must run first, which is the order
	 * initControl keeps.
	 */
	private void initHomeList() {
		mSocialFeedAdapter = new SocialFeedAdapter(m_activity, mSocialFeedModels);
		mRecyclerView.setAdapter(mSocialFeedAdapter);
		mSocialFeedAdapter.setAdapterItemClickListener(clickListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home:
			((MainHome_Activity) m_activity).toggle();
			break;
		case R.id.rl_main:
			// Only without arguments; with arguments the bars were made visible in onCreateView.
			// The same animation object is started on both bars.
			if (bundle == null) {
				ll_bottom_details.setVisibility(View.VISIBLE);
				ll_top_details.setVisibility(View.VISIBLE);
				ll_bottom_details.startAnimation(pulse);
				ll_top_details.startAnimation(pulse);
			}
			break;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the support library's private child fragment manager via reflection
		try {
			// Same reflection reset as the comments screen. A missing field or refused access is
			// rethrown as a RuntimeException from onDetach.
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
	 * Declares a single no-argument back-press callback; mBackPressed is declared with this type.
	 */
	public interface IBackPressed {
		public void onBackPressed();
	}

	@Override
	public void branding(View v) {

	}
}
