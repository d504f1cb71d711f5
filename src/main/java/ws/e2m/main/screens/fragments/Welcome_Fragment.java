/*
 * Builds the welcome screen: a rotating banner image read from the database and a grid of up to 24
 * menu tiles, four per row across six rows. onCreateView inflates the layout and binds the views.
 * It then calls init to fill the menu, loads the current event's banners, and starts a
 * self-rescheduling Runnable on the banner view. The banner index, current banner, decoded bitmap
 * and a started flag are fields, so a rebuilt view reuses the running rotation. Tapping the banner
 * shows a terms pop-up, and accepting it opens the banner's url, with the host cast to
 * MainHome_Activity throughout.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ws.e2m.main.R;
import ws.e2m.main.adapters.MoreItem;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.models.AppContent;
import ws.e2m.main.models.Banner;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class Welcome_Fragment extends Fragment implements ChangeBrand{

	ImageView iv_banner;
	TextView tv_taplink,tv_webview;
	public ArrayList<MoreItem> arr_menu = new ArrayList<MoreItem>();
	ArrayList<Banner> bannerList;
	LinearLayout ll_menurow1, ll_menurow2, ll_menurow3, ll_menurow4,
			ll_menurow5, ll_menurow6;
	ScrollView sv_menu;
	/**
	 * The three id arrays are parallel: index i names a tile's container, its icon and its badge.
	 * init walks the layout array's length and indexes the other two by the same i, so all three
	 * must keep 24 entries.
	 */
	int[] iv_menu_icons = { R.id.iv_icon1, R.id.iv_icon2, R.id.iv_icon3,
			R.id.iv_icon4, R.id.iv_icon5, R.id.iv_icon6, R.id.iv_icon7,
			R.id.iv_icon8, R.id.iv_icon9, R.id.iv_icon10, R.id.iv_icon11,
			R.id.iv_icon12, R.id.iv_icon13, R.id.iv_icon14, R.id.iv_icon15,
			R.id.iv_icon16, R.id.iv_icon17, R.id.iv_icon18, R.id.iv_icon19,
			R.id.iv_icon20, R.id.iv_icon21, R.id.iv_icon22, R.id.iv_icon23,
			R.id.iv_icon24 };

	int[] tv_badges = { R.id.tv_badge1, R.id.tv_badge2, R.id.tv_badge3,
			R.id.tv_badge4, R.id.tv_badge5, R.id.tv_badge6, R.id.tv_badge7,
			R.id.tv_badge8, R.id.tv_badge9, R.id.tv_badge10, R.id.tv_badge11,
			R.id.tv_badge12, R.id.tv_badge13, R.id.tv_badge14, R.id.tv_badge15,
			R.id.tv_badge16, R.id.tv_badge17, R.id.tv_badge18, R.id.tv_badge19,
			R.id.tv_badge20, R.id.tv_badge21, R.id.tv_badge22, R.id.tv_badge23,
			R.id.tv_badge24 };

	int[] iv_menu_icons_layouts = { R.id.ll_icon1, R.id.ll_icon2, R.id.ll_icon3,
			R.id.ll_icon4, R.id.ll_icon5, R.id.ll_icon6, R.id.ll_icon7,
			R.id.ll_icon8, R.id.ll_icon9, R.id.ll_icon10, R.id.ll_icon11,
			R.id.ll_icon12, R.id.ll_icon13, R.id.ll_icon14, R.id.ll_icon15,
			R.id.ll_icon16, R.id.ll_icon17, R.id.ll_icon18, R.id.ll_icon19,
			R.id.ll_icon20, R.id.ll_icon21, R.id.ll_icon22, R.id.ll_icon23,
			R.id.ll_icon24 };
	/**
	 * Set in onAttach and used only by the home button; the rest of the fragment reaches the host
	 * through getActivity().
	 */
	Activity m_activity;
	
	/**
	 * Holds the root view from the latest onCreateView, replaced on each rebuild.
	 */
	public View createdView;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		m_activity = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.welcome_screen, container,
				false);
		
		ImageView btnHome = (ImageView) view.findViewById(R.id.btn_home);
		btnHome.setVisibility(View.VISIBLE);
		btnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainHome_Activity) m_activity).toggle();
			}
		});
		
		iv_banner = (ImageView) view.findViewById(R.id.iv_banner);
		 tv_taplink = (TextView) view.findViewById(R.id.tv_taplink);
		 tv_webview  = (TextView) view.findViewById(R.id.tv_webview);
		ll_menurow1 = (LinearLayout) view.findViewById(R.id.ll_menurow1);
		ll_menurow2 = (LinearLayout) view.findViewById(R.id.ll_menurow2);
		ll_menurow3 = (LinearLayout) view.findViewById(R.id.ll_menurow3);
		ll_menurow4 = (LinearLayout) view.findViewById(R.id.ll_menurow4);
		ll_menurow5 = (LinearLayout) view.findViewById(R.id.ll_menurow5);
		ll_menurow6 = (LinearLayout) view.findViewById(R.id.ll_menurow6);
		sv_menu = (ScrollView) view.findViewById(R.id.sv_menu);
		createdView=view;
		// init runs before bannerList is reloaded below, so its banner check sees the list from a
		// previous view creation, or null the first time. The block after the load is what shows
		// the banner for a signed-in user.
		init(view);
		((MainHome_Activity) getActivity()).databaseHandler.open();
		bannerList = ((MainHome_Activity) getActivity()).databaseHandler
				.getAllBanner(((MainHome_Activity) getActivity()).util.currentevents.eventID);
		((MainHome_Activity) getActivity()).databaseHandler.close();
		
		if (bannerList != null && !bannerList.isEmpty()) {
			if (((MainHome_Activity)getActivity()).util.user != null
					&& ((MainHome_Activity)getActivity()).util.user.userID.trim().length()>0) {
				iv_banner.setVisibility(View.VISIBLE);
			}
			// The flag is an instance field, so a rebuilt view does not start a second ticker. The
			// ticker reads the iv_banner field each run, so later ticks draw on whichever
			// ImageView the field holds at that moment.
			if(!isBannerCreated){
			isBannerCreated=true;
			// Rotates through the banners, rescheduling itself by each banner's interval in seconds
			Runnable bannerTicker = new Runnable() {

				@Override
				public void run() {
					// bannerIndex starts at -1, so the first tick shows entry 0; with three
					// banners the entries shown are 0, 1, 2, 0 and so on.
					bannerIndex++;
					if (bannerIndex >= bannerList.size()) {
						bannerIndex = 0;
					}

					currentBanner = bannerList.get(bannerIndex);

					if (currentBanner != null
							&& currentBanner.BannerImagePathData != null
							&& currentBanner.BannerImagePathData.trim()
									.length() > 0) {

						// BannerImagePathData is Base64 text, decoded to bytes and then to a
						// bitmap. If the bitmap is null the old image stays, but the tag still
						// moves to the new banner, so a tap opens the new banner's url.
						bannerBmp = UtilClass.getInstance().getImage(
								UtilClass.getInstance().getB64StringtoByteArray(
										currentBanner.BannerImagePathData));
						if (bannerBmp != null) {
							iv_banner.setImageBitmap(bannerBmp);
						}
						iv_banner.setTag(currentBanner);
					}
					// interval is a count of seconds held as text and must parse as an integer.
					// For example, "5" schedules the next tick 5000 ms later.
					// A missing banner or an interval that does not parse ends the rotation.
					if (currentBanner == null) {
						return;
					}
					int interval;
					try {
						interval = Integer.parseInt(currentBanner.interval);
					} catch (NumberFormatException e) {
						return;
					}
					iv_banner.postDelayed(this, interval * 1000);
				}
			};
			iv_banner.post(bannerTicker);
		}	else if (currentBanner != null) {
			iv_banner.setTag(currentBanner);
			if (bannerBmp != null) {
				iv_banner.setImageBitmap(bannerBmp);
		}
		}
		}
		
		 iv_banner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag is the banner now on screen, set by the ticker; until the first tick it
				// is not a Banner and a tap does nothing.
				Object o = iv_banner.getTag();
				if (o instanceof Banner) {
					final Banner banner = (Banner) o;
					System.out.println("-------"+banner.url);
					((MainHome_Activity)getActivity()).databaseHandler.open();
					// The pop-up content is the stored "Terms & Conditions" entry under "External
					// Links"; if none is stored, the tap does nothing.
					AppContent content = ((MainHome_Activity)getActivity()).databaseHandler.getAppContent("Terms & Conditions", "External Links");
					((MainHome_Activity)getActivity()).databaseHandler.close();
					
					if (content != null) {
						if(((MainHome_Activity)getActivity()).util.user != null && ((MainHome_Activity)getActivity()).util.user.userID.trim().length()>0)
				    		content.userID=((MainHome_Activity)getActivity()).util.user.userID;
						
						// Before the content goes to showPopUpDialog, it is stamped with the
						// signed-in user's id and the tapped banner's id.
						content.ID=banner.bannerID;	
						((MainHome_Activity)getActivity()).showPopUpDialog(content, R.string.accept_btn, new CompleteTask() {
							
							@Override
							public void completeTask(Object result) {
								String url =banner.url;
								if (!url.toUpperCase().startsWith("HTTP://") &&  !url.toUpperCase().startsWith("HTTPS://")) {
									url = "http://" + url;
								}
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(url));
								startActivity(i);
								
							}
						});
					}
				}
			}
		});
		return view;
	}
	/**
	 * Rotation state that outlives view rebuilds: the shown banner, its decoded bitmap, the index
	 * of the last shown entry, and whether the ticker was started.
	 */
	Banner currentBanner;
	Bitmap bannerBmp;
	int bannerIndex = -1;
	boolean isBannerCreated = false;
	@SuppressLint("NewApi")
	public void init(View view) {
		// The list is rebuilt from empty on each call, so repeated onCreateView calls do not add
		// duplicate items.
		arr_menu.clear();
		
		((MainHome_Activity)getActivity()).databaseHandler.open();
		if(((MainHome_Activity)getActivity()).util.user != null && ((MainHome_Activity)getActivity()).util.user.userID.trim().length()>0)
		{
				
				if (bannerList != null && !bannerList.isEmpty()) {
					iv_banner.setVisibility(View.VISIBLE);
				} 
		}	
		else {
			iv_banner.setVisibility(View.GONE);
		}
		
		((MainHome_Activity)getActivity()).databaseHandler.close();
		// The only item added is the host's item 24, and only for a signed-in user, so size below
		// is 0 or 1.
		if(((MainHome_Activity)getActivity()).util.user != null && ((MainHome_Activity)getActivity()).util.user.userID.trim().length()>0)
		{
			arr_menu.add(((MainHome_Activity)getActivity()).getCsMoreItem(24));
		}
		// Sorts ascending by menuOrder; Collections.sort is stable, so items with equal order keep
		// their list order.
		Collections.sort(arr_menu, new Comparator<MoreItem>() {
			public int compare(MoreItem m1, MoreItem m2) {
				if (m1.menuOrder > m2.menuOrder) {
					return 1;
				} else if (m1.menuOrder < m2.menuOrder) {
					return -1;
				} else {
					return 0;
				}
			}
		});
		// Each row holds four tiles, so row n shows when size exceeds 4 × (n − 1); for example,
		// size 9 shows rows one to three.
		int size = arr_menu.size();
		if (size > 0) {
			ll_menurow1.setVisibility(View.VISIBLE);
		} else {
			ll_menurow1.setVisibility(View.GONE);
		}
		if (size > 4) {
			ll_menurow2.setVisibility(View.VISIBLE);
		} else {
			ll_menurow2.setVisibility(View.GONE);
		}
		if (size > 8) {
			ll_menurow3.setVisibility(View.VISIBLE);
		} else {
			ll_menurow3.setVisibility(View.GONE);
		}

		if (size > 12) {
			ll_menurow4.setVisibility(View.VISIBLE);
		} else {
			ll_menurow4.setVisibility(View.GONE);
		}
		if (size > 16) {
			ll_menurow5.setVisibility(View.VISIBLE);
		} else {
			ll_menurow5.setVisibility(View.GONE);
		}
		if (size > 20) {
			ll_menurow6.setVisibility(View.VISIBLE);
		} else {
			ll_menurow6.setVisibility(View.GONE);
		}
		int length = iv_menu_icons_layouts.length;
		// Every tile is hidden first with INVISIBLE rather than GONE, so empty cells keep their
		// space and the filled tiles in a partly used row keep their places.
		for (int i = 0; i < length; i++) {
			view.findViewById(iv_menu_icons_layouts[i]).setVisibility(View.INVISIBLE);
		}
		for (int i = 0; i < size; i++) {
			MoreItem item = arr_menu.get(i);
			// Items past the 24th have no tile and are skipped.
			if (i < length) {
				item.arr_layout = iv_menu_icons_layouts[i];
				view.findViewById(item.arr_layout).setVisibility(View.VISIBLE);
				// The item is stored in the tile's tag, so the click handler reads it back from
				// the clicked view and passes its id to the host.
				view.findViewById(item.arr_layout).setTag(item);
				((ImageView) view.findViewById(iv_menu_icons[i]))
						.setBackgroundResource(item.arr_img);
				view.findViewById(tv_badges[i]).setVisibility(View.GONE);
				view.findViewById(item.arr_layout).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View view) {

								MoreItem item = (MoreItem) view.getTag();
								((MainHome_Activity) getActivity()).onOptionsItemSelectedForDynamicMenu(item.id, false);
							}
						});
			}
		}

		// Scrolls the menu back to the top-left after refilling it.
		if (size > 0) {
			sv_menu.setScrollX(0);
			sv_menu.setScrollY(0);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Clear the support library's private child fragment manager after detaching
		try {
			// Uses reflection to reach the support Fragment's private mChildFragmentManager and
			// sets it to null after detaching. If the field is absent or renamed, the exception is
			// rethrown unchecked and the detach fails.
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
		
	}
	
}
