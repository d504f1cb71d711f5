/*
 * Shows a vertical list of comment rows under a header view, with a text box whose send action
 * adds a new row. onCreateView finds the views, then initControl fills the list and builds
 * SocialFeedCommentsAdapter from it. The send handler appends to that same list and tells the
 * adapter which position was inserted. While the screen is resumed, the host activity's banner,
 * header and footer are hidden and the sliding menu's touch mode above is set to none. Every
 * lifecycle method casts the attached activity to MainHome_Activity, so the host must be one.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.SocialFeedCommentsAdapter;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.SocialFeedModel;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.ImageDraweeView;

public class SocialFeedComments_Fragment extends Fragment implements View.OnClickListener, ChangeBrand {
	private View view;
	private RelativeLayout include_banner, include_header;
	private RecyclerView mRecyclerView;
	private List<SocialFeedModel> mSocialFeedModels;
	private DataBaseHandler dbHandler;
	private SocialFeedCommentsAdapter.ClickListener clickListener;
	private SocialFeedCommentsAdapter mSocialFeedAdapter;
	private RelativeLayout rl_main;
	private EditText et_post_comment;
	private TextView txt_topHeading;
	private LinearLayout ll_top_details;
	private LinearLayout ll_bottom_details;
	private TextView tv_addNew;
	private ImageView iv_post_image;
	private RecyclerViewHeader mRecyclerViewHeader;
	ImageView homebtn;
	Activity m_activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept from onAttach, which runs before onCreateView, so the view code and the later
		// lifecycle methods can use it.
		this.m_activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((MainHome_Activity) m_activity).sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		view = inflater.inflate(R.layout.social_feed_comments, container, false);
		// Looked up in the activity's layout, not this fragment's, because these bars sit outside
		// the fragment's view.
		include_banner = (RelativeLayout) m_activity.findViewById(R.id.include_banner);
		include_header = (RelativeLayout) m_activity.findViewById(R.id.include_header);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(m_activity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerViewHeader = (RecyclerViewHeader) view.findViewById(R.id.header);
		((ImageDraweeView) view.findViewById(R.id.iv_post_image))
				.setImageURI(Uri.parse("asset://android_asset/profile_sample.jpg"));
		// An empty listener still makes this layout clickable, so taps on it are consumed here.
		LinearLayout ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
		ll_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		et_post_comment = (EditText) view.findViewById(R.id.et_post_comment);
		// Sending adds the comment to the rows shown; they are sample rows, with no post to send it to.
		et_post_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Text that is empty or only spaces, such as "   ", trims to length 0. A toast is
				// shown, and true marks the action handled without adding anything.
				if (et_post_comment.getText().toString().trim().length() == 0) {
					Toast.makeText(m_activity, R.string.pls_enter_msg, Toast.LENGTH_SHORT).show();
					return true;
				}
				// The untrimmed text becomes the second field, and the first and third are null.
				mSocialFeedModels.add(new SocialFeedModel(null, et_post_comment.getText().toString(), null));
				// add appends at the end, so the new row's index is size - 1. With the three
				// starting rows, the first comment goes to index 3.
				mSocialFeedAdapter.notifyItemInserted(mSocialFeedModels.size() - 1);
				et_post_comment.setText("");
				return true;
			}
		});
		dbHandler = DataBaseHandler.getInstance(m_activity);
		dbHandler.open();
		// Must run after mRecyclerView and mRecyclerViewHeader are found, because initHomeList
		// uses both.
		initControl();
		setDisableEmoji();
		branding(view);
		MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Photo Wall");
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Hidden for as long as this screen is in front; onPause makes banner, header and footer
		// visible again.
		include_banner.setVisibility(View.GONE);
		include_header.setVisibility(View.GONE);
		((MainHome_Activity) m_activity).include_footer.setVisibility(View.GONE);
		((MainHome_Activity) m_activity).sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();

		include_banner.setVisibility(View.VISIBLE);
		include_header.setVisibility(View.VISIBLE);
		((MainHome_Activity) m_activity).include_footer.setVisibility(View.VISIBLE);
	}

	private void initControl() {
		// The list must exist before the adapter is built from it, so this order can't be swapped.
		initList();
		initHomeList();
	}

	private void initList() {
		// A fresh list each time the view is created, so comments added earlier are not kept when
		// the view is rebuilt.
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

	private void initHomeList() {
		mSocialFeedAdapter = new SocialFeedCommentsAdapter(m_activity, mSocialFeedModels);
		mRecyclerView.setAdapter(mSocialFeedAdapter);
		// Attached only after the RecyclerView has its layout manager and adapter.
		mRecyclerViewHeader.attachTo(mRecyclerView, true);
		mSocialFeedAdapter.setAdapterItemClickListener(clickListener);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// Only the home button id is handled; any other id does nothing.
		switch (v.getId()) {
		case R.id.btn_home:
			((MainHome_Activity) m_activity).toggle();
			break;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the support library's private child fragment manager via reflection
		try {
			// If the support library has no field of this name, getDeclaredField throws. Both
			// reflection failures are rethrown unchecked, so detaching fails loudly instead of
			// silently skipping the reset.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void branding(View v) {

	}

	private void setDisableEmoji() {

	}
}
