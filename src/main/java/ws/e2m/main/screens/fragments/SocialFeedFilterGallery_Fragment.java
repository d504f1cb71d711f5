/*
 * Shows a four-column grid gallery of social feed cards inside a MainHome_Activity host, and takes
 * over that activity's shared header controls for this screen. onAttach stores the host activity.
 * onCreateView then uses it to turn off the sliding menu gesture, restyle and rebind the header
 * buttons, build the item click listener, fill the list, attach the adapter and apply branding, in
 * that order. A home button tap toggles the host's sliding menu, a filter button tap shows an
 * anchored tip popup, and a grid item tap opens a detail fragment. onDetach clears the support
 * library's child fragment manager field through reflection.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.michael.easydialog.EasyDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.SocialFeedGallaryAdapter;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.SocialFeedModel;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * A simple {@link Fragment} subclass.
 */
public class SocialFeedFilterGallery_Fragment extends Fragment implements View.OnClickListener, ChangeBrand {


    /**
     * Host activity saved in onAttach; every later step casts or uses it, so none of them may run
     * before attach.
     */
    Activity m_activity;
    private View view;
    /**
     * Shared UtilClass instance, used here to push the detail fragment.
     */
    private UtilClass util = UtilClass.getInstance();
    /**
     * Backing list for the adapter; initList builds it before initHomeList hands it over.
     */
    private List<SocialFeedModel> mSocialFeedModels;
    /**
     * Listener for grid item taps; it must be assigned before initHomeList, which registers this
     * field with the adapter.
     */
    private SocialFeedGallaryAdapter.ClickListener clickListener;
    private RecyclerView mRecyclerView;
    private DataBaseHandler dbHandler;
    ImageView homebtn;
    private RelativeLayout include_header, include_banner;
    private LinearLayout ll_post_edit_filter;
    private ImageView iv_post_edit, iv_post_filter;
    private TextView tv_addNew;
    private SocialFeedGallaryAdapter mSocialFeedGallaryAdapter;
    private TextView txt_topHeading;
    private SocialFeedDetail_Fragment socialFeedDetail_Fragment;


    public SocialFeedFilterGallery_Fragment() {
        // Required empty public constructor
    }


    /**
     * Uses the onAttach(Activity) variant and keeps the reference, because onCreateView, onClick
     * and branding reach the activity through this field instead of getActivity().
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.m_activity = activity;
    }


    /**
     * Casts the host to MainHome_Activity to reach its sm sliding menu and turn off its touch
     * mode, so any other host class throws a ClassCastException here.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Disable the sliding menu's touch gesture on this screen
        ((MainHome_Activity) m_activity).sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.social_feed_filter_gallary, container, false);

        // The header buttons live in the activity's layout, not in the inflated view, so they are
        // looked up through m_activity. This screen replaces their icons and click listeners, and
        // those stay in place until another screen changes them.
        iv_post_edit = (ImageView) m_activity.findViewById(R.id.btn_right);
        iv_post_edit.setImageResource(R.drawable.social_post_photo);

        iv_post_filter = (ImageView) m_activity.findViewById(R.id.btn_right2);
        iv_post_filter.setImageResource(R.drawable.filter);

        // Both header buttons route to this fragment's onClick, which tells them apart by view id.
        iv_post_edit.setOnClickListener(this);

        iv_post_filter.setOnClickListener(this);

        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);

        // A static flag in UtilClass decides whether the home button shows; while it is GONE, the
        // listener set below cannot fire.
        if (UtilClass.isShowSlidingSideMenu)
            homebtn.setVisibility(View.VISIBLE);
        else
            homebtn.setVisibility(View.GONE);


        homebtn.setOnClickListener(this);

        // The visible heading is "Social Wall", while the label passed to setScreenNameGa below is
        // "Photo Wall".
        txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        txt_topHeading.setText("Social Wall");


        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        // Span count 4: the 36 entries from initList fill exactly 9 rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(m_activity, 4));


        // Built before initControl because initHomeList registers this field with the adapter;
        // building it afterwards would register null.
        clickListener = new SocialFeedGallaryAdapter.ClickListener() {
            @Override
            public void onAdapterItemClick(String socialFeedModel) {
                // Each tap builds a new detail fragment with an empty argument bundle and pushes
                // it through UtilClass under the tag "socialFeedDetail_Fragment".
                Bundle bundle = new Bundle();
                Fragment fragment = new SocialFeedDetail_Fragment();

                fragment.setArguments(bundle);
                util.startFragment(true, m_activity, fragment, "socialFeedDetail_Fragment", true);
            }
        };

        initControl();
        // branding runs after iv_post_edit and iv_post_filter are assigned above, because it tints
        // them and would throw NullPointerException if they were still null.
        branding(view);
        // Passes the label "Photo Wall" to MyApplication.setScreenNameGa, with the host cast to
        // MainHome_Activity again.
        MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Photo Wall");
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }



    /**
     * Order matters: initList must fill mSocialFeedModels before initHomeList gives it to the
     * adapter.
     */
    private void initControl() {
        initList();
        initHomeList();
    }


    /**
     * Builds a fresh list on each call, so a re-created view starts from the same content. Three
     * fixed cards (cement dealer, architect, mason) are added in that order twelve times, giving
     * 36 entries. Index i holds card i % 3, so index 4 is the architect card and index 35 the
     * mason card.
     */
    private void initList() {
        mSocialFeedModels = new ArrayList<>();
        SocialFeedModel model = new SocialFeedModel(
                "Buy ACC Cement",
                "Locate an ACC dealer near you for your construction material requirements.",
                "LOCATE US");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Find an Architect",
                "Use the search facility to find an architect near you.",
                "HIRE A ARCHITECT");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Find a Mason",
                "User-friendly search to locate a mason near you.",
                "CONNECT US");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Buy ACC Cement",
                "Locate an ACC dealer near you for your construction material requirements.",
                "LOCATE US");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Find an Architect",
                "Use the search facility to find an architect near you.",
                "HIRE A ARCHITECT");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Find a Mason",
                "User-friendly search to locate a mason near you.",
                "CONNECT US");

        mSocialFeedModels.add(model);


        model = new SocialFeedModel(
                "Buy ACC Cement",
                "Locate an ACC dealer near you for your construction material requirements.",
                "LOCATE US");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Find an Architect",
                "Use the search facility to find an architect near you.",
                "HIRE A ARCHITECT");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Find a Mason",
                "User-friendly search to locate a mason near you.",
                "CONNECT US");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Buy ACC Cement",
                "Locate an ACC dealer near you for your construction material requirements.",
                "LOCATE US");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Find an Architect",
                "Use the search facility to find an architect near you.",
                "HIRE A ARCHITECT");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Find a Mason",
                "User-friendly search to locate a mason near you.",
                "CONNECT US");

        mSocialFeedModels.add(model);


        model = new SocialFeedModel(
                "Buy ACC Cement",
                "Locate an ACC dealer near you for your construction material requirements.",
                "LOCATE US");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Find an Architect",
                "Use the search facility to find an architect near you.",
                "HIRE A ARCHITECT");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Find a Mason",
                "User-friendly search to locate a mason near you.",
                "CONNECT US");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Buy ACC Cement",
                "Locate an ACC dealer near you for your construction material requirements.",
                "LOCATE US");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Find an Architect",
                "Use the search facility to find an architect near you.",
                "HIRE A ARCHITECT");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Find a Mason",
                "User-friendly search to locate a mason near you.",
                "CONNECT US");

        mSocialFeedModels.add(model);


        model = new SocialFeedModel(
                "Buy ACC Cement",
                "Locate an ACC dealer near you for your construction material requirements.",
                "LOCATE US");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Find an Architect",
                "Use the search facility to find an architect near you.",
                "HIRE A ARCHITECT");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Find a Mason",
                "User-friendly search to locate a mason near you.",
                "CONNECT US");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Buy ACC Cement",
                "Locate an ACC dealer near you for your construction material requirements.",
                "LOCATE US");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Find an Architect",
                "Use the search facility to find an architect near you.",
                "HIRE A ARCHITECT");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Find a Mason",
                "User-friendly search to locate a mason near you.",
                "CONNECT US");

        mSocialFeedModels.add(model);


        model = new SocialFeedModel(
                "Buy ACC Cement",
                "Locate an ACC dealer near you for your construction material requirements.",
                "LOCATE US");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Find an Architect",
                "Use the search facility to find an architect near you.",
                "HIRE A ARCHITECT");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Find a Mason",
                "User-friendly search to locate a mason near you.",
                "CONNECT US");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Buy ACC Cement",
                "Locate an ACC dealer near you for your construction material requirements.",
                "LOCATE US");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Find an Architect",
                "Use the search facility to find an architect near you.",
                "HIRE A ARCHITECT");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Find a Mason",
                "User-friendly search to locate a mason near you.",
                "CONNECT US");

        mSocialFeedModels.add(model);


        model = new SocialFeedModel(
                "Buy ACC Cement",
                "Locate an ACC dealer near you for your construction material requirements.",
                "LOCATE US");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Find an Architect",
                "Use the search facility to find an architect near you.",
                "HIRE A ARCHITECT");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Find a Mason",
                "User-friendly search to locate a mason near you.",
                "CONNECT US");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Buy ACC Cement",
                "Locate an ACC dealer near you for your construction material requirements.",
                "LOCATE US");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Find an Architect",
                "Use the search facility to find an architect near you.",
                "HIRE A ARCHITECT");

        mSocialFeedModels.add(model);

        model = new SocialFeedModel(
                "Find a Mason",
                "User-friendly search to locate a mason near you.",
                "CONNECT US");

        mSocialFeedModels.add(model);

    }

    /**
     * The adapter receives the list reference itself, and the listener is attached right after
     * setAdapter, before any tap can reach the grid.
     */
    private void initHomeList() {
        mSocialFeedGallaryAdapter = new SocialFeedGallaryAdapter(m_activity, mSocialFeedModels);
        mRecyclerView.setAdapter(mSocialFeedGallaryAdapter);
        mSocialFeedGallaryAdapter.setAdapterItemClickListener(clickListener);
    }

    /**
     * The switch matches only btn_home and btn_right2; any other id falls through with no action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                break;
            case R.id.btn_right2:
                // Inflated with a null parent because EasyDialog hosts the content itself.
                LayoutInflater ll = m_activity.getLayoutInflater();
                View content = ll.inflate(R.layout.layout_tip_post_filter, null);
                // Builds a new popup on every tap. It is anchored to iv_post_filter and placed
                // below it by GRAVITY_BOTTOM, with a white background and a translucent outside.
                // Touching outside dismisses it. It has margins of 30 on the left and right and is
                // not stretched to full width. Its dismiss and show callbacks do nothing.
                EasyDialog easyDialog = new EasyDialog(m_activity)
                        .setLayout(content)
                        .setGravity(EasyDialog.GRAVITY_BOTTOM)
                        .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white))
                        .setLocationByAttachedView(iv_post_filter)
                        .setTouchOutsideDismiss(true)
                        .setMatchParent(false)
                        .setMarginLeftAndRight(30, 30)
                        .setOutsideColor(ContextCompat.getColor(getContext(), R.color.translucent))
                        .setOnEasyDialogDismissed(new EasyDialog.OnEasyDialogDismissed() {
                            @Override
                            public void onDismissed() {
                            }
                        })
                        .setOnEasyDialogShow(new EasyDialog.OnEasyDialogShow() {
                            @Override
                            public void onShow() {
                            }
                        });

                easyDialog.show();

                break;
        }

    }


    /**
     * ChangeBrand hook; applies a white color filter to both header icons, so opaque pixels of
     * their drawables draw white whatever their own colour.
     */
    @Override
    public void branding(View view) {
        iv_post_edit.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
        iv_post_filter.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
    }

    /**
     * After super.onDetach, sets Fragment's private mChildFragmentManager to null through
     * reflection, so the next attach starts with no child manager left over from the old activity.
     * Any reflection failure, such as the field being absent in the support library in use, is
     * rethrown as a RuntimeException and crashes the detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
