/*
 * Shows the social wall screen: it takes over the host activity's shared header buttons, titles
 * the header from the database and lists three fixed SocialFeedModel cards through
 * SocialFeedAdapter. Taps on a card's parts come back through one adapter callback, which opens
 * the detail, comments or share fragment, or a tip popup. Header taps go to this fragment's
 * onClick, which toggles the side menu, opens the composer SocialFeedShare_Fragment or shows a
 * filter popup. The filter popup's options are routed back into the same onClick.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import ws.e2m.main.adapters.SocialFeedAdapter;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.SocialFeedModel;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class SocialFeed_Fragment extends Fragment implements OnClickListener, ChangeBrand {

    private View view;

    /**
     * Host cast once in onCreateView; util and dataBaseHandler are copied from it there, and the
     * home button handler toggles its side menu.
     */
    private MainHome_Activity activity;
    DataBaseHandler dataBaseHandler;

    private ImageView iv_post_edit;
    private ImageView iv_post_filter;
    ImageView homebtn;
    private TextView txt_topHeading;
    private TextView tv_addNew;
    private LinearLayout ll_post_edit_filter;

    /**
     * Filter popup kept in a field so the tv_post_social case can dismiss it when that option is
     * chosen.
     */
    private EasyDialog easyDialog;

    private RecyclerView mRecyclerView;
    private List<SocialFeedModel> mSocialFeedModels;
    private SocialFeedAdapter.ClickListener clickListener;
    private SocialFeedAdapter mSocialFeedAdapter;
    private DataBaseHandler dbHandler;
    private UtilClass util;
    private RelativeLayout include_banner;
    private RelativeLayout include_header;

    private SocialFeedDetail_Fragment socialFeedDetail_Fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getActivity is cast to MainHome_Activity, so hosting this fragment in any other activity
        // throws a ClassCastException here.
        activity = (MainHome_Activity) getActivity();
        // disable touch sliding of the side menu on this screen
        activity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        view = inflater.inflate(R.layout.social_feed_fragment, container, false);
        util = activity.util;
        dataBaseHandler = activity.databaseHandler;
        // btn_right and btn_right2 are header views shared by the activity, so the icons and
        // listeners set here replace whatever the previous screen put on them.
        iv_post_edit = (ImageView) getActivity().findViewById(R.id.btn_right);
        iv_post_edit.setImageResource(R.drawable.add_message);
        iv_post_filter = (ImageView) getActivity().findViewById(R.id.btn_right2);
        iv_post_filter.setImageResource(R.drawable.filter);

        iv_post_edit.setOnClickListener(this);
        iv_post_filter.setOnClickListener(this);


        homebtn=(ImageView) getActivity().findViewById(R.id.btn_home);
       // The home button is shown only when the static side-menu flag is set; its click toggles
       // the side menu in onClick.
       if(UtilClass.isShowSlidingSideMenu)
       {

           homebtn.setVisibility(View.VISIBLE);

       }else
       {
           homebtn.setVisibility(View.GONE);
       }
        homebtn.setOnClickListener(this);

        txt_topHeading = (TextView) getActivity().findViewById(R.id.txt_topHeading);

        // The header title is the caption stored for the current event under the list key "13".
        txt_topHeading.setText(dataBaseHandler.getHeaderCaptionforList(util.currentevents.eventID, String.valueOf(13)));

        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        clickListener = new SocialFeedAdapter.ClickListener() {

            @Override
            public void onAdapterItemClick(int viewId, int position, View view) {
                // viewId is the id of the tapped child view inside a card; position and view are
                // not used, so every card opens the same screens.
                switch (viewId) {

                    case R.id.iv_post_image:

                        // The detail fragment is kept in a field, and UtilClass.mAnimating is set
                        // to true after startFragment is called.
                        socialFeedDetail_Fragment = new SocialFeedDetail_Fragment();
                        util.startFragment(true, getActivity(), socialFeedDetail_Fragment, "socialFeedDetail_Fragment", true);
                        UtilClass.mAnimating = true;

                        break;

                    case R.id.iv_post_edit:

                        // The tip popup is anchored to the header filter button iv_post_filter,
                        // not to the tapped card; it closes on an outside touch and keeps a margin
                        // of 30 on each side.
                        new EasyDialog(getActivity())
                                .setLayoutResourceId(R.layout.layout_tip_post_edit)//layout resource id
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
                                })
                                .show();

                        break;

                    case R.id.ll_comment:

                        util.startFragment(true, getActivity(), new SocialFeedComments_Fragment(), "socialFeedComments_Fragment", true);

                        break;

                    case R.id.ll_share:

                        util.startFragment(true, getActivity(), new Message_Attendee_Fragment(), "shareAttendee_Fragment", true);

                        break;

                }
            }
        };

        // initControl needs mRecyclerView and clickListener assigned above, since the adapter it
        // creates receives both.
        initControl();

        branding(view);

        MainHome_Activity mainHome_activity = (MainHome_Activity) getActivity();
        UtilClass utilClass = ((MainHome_Activity) getActivity()).util;
        // The analytics screen name is the current event's name with "-Social Wall" appended.
        MyApplication.setScreenNameGa(mainHome_activity, UtilClass.CURRENT_EVENT_NAME_GA + "-Social Wall");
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

    private void initControl() {
        initList();
        initSocialFeedList();
    }

    /**
     * Three fixed entries, rebuilt on every onCreateView.
     */
    private void initList() {
        mSocialFeedModels = new ArrayList<>();
        SocialFeedModel socialFeedModel = new SocialFeedModel("Buy Acme Cement", "Locate an Acme dealer near you for your construction material requirements.", "LOCATE US");
        mSocialFeedModels.add(socialFeedModel);

        socialFeedModel = new SocialFeedModel("Find an Architect", "Use the search facility to find an architect near you.", "HIRE A ARCHITECT");
        mSocialFeedModels.add(socialFeedModel);

        socialFeedModel = new SocialFeedModel("Find a Mason", "User-friendly search to locate a mason near you.", "CONNECT US");
        mSocialFeedModels.add(socialFeedModel);
    }

    private void initSocialFeedList() {

        mSocialFeedAdapter = new SocialFeedAdapter(getActivity(), mSocialFeedModels);
        mRecyclerView.setAdapter(mSocialFeedAdapter);
        mSocialFeedAdapter.setAdapterItemClickListener(clickListener);
    }

    @Override
    public void onClick(View v) {
        // Handles both header buttons and the filter popup options, because the btn_right2 case
        // registers this fragment as the options' listener.
        switch (v.getId()) {
            case R.id.btn_home:
                activity.toggle();
                break;
            case R.id.btn_right2:
                // The popup view is inflated with no parent, so layout params declared on its root
                // in the XML are not applied.
                View rootView = getActivity().getLayoutInflater().inflate(R.layout.layout_tip_post_filter, null);

                TextView tv_post_all = (TextView) rootView.findViewById(R.id.tv_post_all);
                TextView tv_post_social = (TextView) rootView.findViewById(R.id.tv_post_social);
                TextView tv_post_photo = (TextView) rootView.findViewById(R.id.tv_post_photo);
                TextView tv_post_video = (TextView) rootView.findViewById(R.id.tv_post_video);

                // Only tv_post_social has a case below; tapping tv_post_all, tv_post_photo or
                // tv_post_video reaches default and leaves the popup open.
                tv_post_all.setOnClickListener(this);
                tv_post_social.setOnClickListener(this);
                tv_post_photo.setOnClickListener(this);
                tv_post_video.setOnClickListener(this);

                // A new popup is built on every tap and replaces the field, so only the latest one
                // can be dismissed by the tv_post_social case.
                easyDialog = new EasyDialog(getActivity())
                        .setLayout(rootView)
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

            case R.id.btn_right:
                // Opens the composer, which hides the header itself on resume and shows it again
                // on detach.
                util.startFragment(true, getActivity(), new SocialFeedShare_Fragment(), "socialFeedShare_Fragment", true);
                break;

            case R.id.tv_post_social:
                // The null check covers a tv_post_social click arriving before any filter popup
                // was built.
                if (easyDialog != null) {
                    easyDialog.dismiss();
                }
                util.startFragment(true, getActivity(), new SocialFeedFilterGallery_Fragment(), "socialFeedFilterGallery_Fragment", true);
                break;

            default:

                break;
        }
    }

    @Override
    public void branding(View v) {
        // Both header icons are tinted plain white here, unlike the composer's camera icon, which
        // takes the event branding colour.
        iv_post_edit.setColorFilter(ContextCompat.getColor(getContext(),R.color.white));
        iv_post_filter.setColorFilter(ContextCompat.getColor(getContext(),R.color.white));
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Same reflective reset as in the composer: the private mChildFragmentManager field is
        // cleared on detach, and a missing or inaccessible field is rethrown as RuntimeException.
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
