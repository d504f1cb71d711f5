/*
 * Lists the exhibitors of the current event from the local database in two tabs: a category tab
 * (mode 1) with a multi-select category filter and removable filter chips, and a name tab (mode 2)
 * with alphabet quick-jump controls. Data flows from the database lists into setTab, which picks
 * the category subset, then through getSearchResult for the search box text, and ends in
 * populateList, which builds a fresh ExhibitorAdapter. The static UtilClass.filterKeyWords list
 * holds the chosen category names, with the single entry "All" meaning no filter, and
 * UtilClass.checkAll controls whether the chip strip shows. The fields dataObject,
 * dataLayoutChildObject and dataProductObject keep the current working set so that later search
 * edits re-filter it. Pull-to-refresh runs a sync task and then reloads the lists from the
 * database.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.ExhibitorAdapter;
import ws.e2m.main.adapters.FilterAdapterMultiple;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshExhibitorSponserTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.RowLayoutFilter;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.AmazingListView;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Fragment hosted by MainHome_Activity; many methods cast getActivity() to it, so any other host
 * would fail with a ClassCastException. It listens to its own taps, to branding changes through
 * ChangeBrand, and to swipe refresh.
 */
public class Exhibitor_Sponsor_Fragment extends Fragment implements OnClickListener, ChangeBrand,OnRefreshListener {

	/**
	 * Shared UtilClass singleton; onCreateView also declares a local util that shadows this field
	 * for the rest of that method.
	 */
	UtilClass util = UtilClass.getInstance();
	TextView tv_Category, tv_Name;
	View v_NameBackView, v_CatBackView;
	AmazingListView listViewCategory,listViewName;
	AlertDialog dialog;
	public FilterAdapterMultiple filterAdapter;
	DataBaseHandler dbHandler;
	/**
	 * exhibitorObjList is the full list read from the database; dataObject is the working set
	 * after the category filter and before the search text is applied.
	 */
	ArrayList<Exhibitor> exhibitorObjList,dataObject;
	/**
	 * layoutChildObjList is the key/value table that getCategory uses to turn exhibitor type ids
	 * into category names; dataLayoutChildObject is the copy last handed to the adapter.
	 */
	ArrayList<LayoutChild> layoutChildObjList,dataLayoutChildObject;
	/**
	 * productObjList is sorted by value in onCreateView and is passed to every adapter as its
	 * product list.
	 */
	ArrayList<LayoutChild> productObjList,dataProductObject;
	ArrayList<LayoutChild> dataNameChildObject;
	public Context context;
    public AppPreferences pref;
	Activity m_activity;
	TextView txt_abc;
	/**
	 * 1 selects the category tab and 2 selects the name tab; onPause, onResume and the swipe check
	 * all branch on this value.
	 */
	int selectedTab = 1;
	/**
	 * Set back to -1 on every tab switch and on a fresh load.
	 */
	int selectedfilterIndex = -1;
	public ListView lv;
	/**
	 * Set just before opening the details screen, so that when the view is rebuilt on return,
	 * onCreateView restores the previous filter and lists instead of resetting them.
	 */
	boolean isDetailClick = false;
	DisplayImageOptions options;
	ImageLoader imageLoader;

	EditText edtxt_search;
	int[] selectedIndexes;
	/**
	 * Categories whose value appears in filterKeyWords, or the whole category list when "All" is
	 * selected.
	 */
	public ArrayList<LayoutChild> tmplayoutChildObjList;
	public LinearLayout linear_horizontal;
	public HorizontalScrollView hoizontal_filter;
	public ImageView rowBackView;
	/**
	 * Saved list position and pixel offset, kept separately per tab by onPause and applied again
	 * in onResume.
	 */
	int scrollCatindex = 0;
	int cattop = 0;
	int scrollNameindex = 0;
	int nametop = 0;
	/**
	 * Bottom alphabet dialog; it is created once per view and its letter grid is rebuilt on every
	 * openSlidingFilter call.
	 */
	public Dialog discoverDialog;
	/**
	 * Side alphabet track from createAlphabetTrackNew; it is added to the list container and then
	 * hidden.
	 */
	public ViewGroup mViewGroup;

	/**
	 * tempList is reassigned by setTab and openFilterDialog while they build filtered lists; listM
	 * holds the matches of the most recent non-blank search.
	 */
	public ArrayList<Exhibitor> tempList, listM;

	private GeneralSwipeRefreshLayout swipeLayout;
	ExhibitorAdapter adapter;
	LinearLayout ll_no_result, ll_ex_Category, ll_ex_name, ll_ex_tab;
	RelativeLayout rl_amaz_listview_cont;
	TextView tv_taplinkCategory, tv_webviewCategory, tv_taplinkName, tv_webviewName;
	TextView tv_taplink, tv_webview;
	ImageView homebtn, iv_filter;
	private InputMethodManager imm;
	private TextView txt_topHeading;

	/**
	 * Keeps the activity so that the home toggle and drawable lookups can reach it before
	 * getActivity() is consulted elsewhere.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		m_activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing or failed image URIs both show the blank drawable; images are cached in memory
		// and on disk, decoded at power-of-two sample sizes in RGB_565 (2 bytes per pixel), and
		// fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.blank)
				.showImageOnFail(R.drawable.blank).cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		tempList = new ArrayList<Exhibitor>();
		// Each new fragment starts with the chip strip switched off until a filter is applied.
		UtilClass.checkAll = false;

		/* create ImageLoader configuration */
		imageLoader = ImageLoader.getInstance();
		// Starts the image loader with default settings built from the host activity.
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(((MainHome_Activity) getActivity())));
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Inflates the layout, loads the three lists from the database, wires every listener, then
	 * either restores the state left by the details screen or starts fresh with the filter set to
	 * "All".
	 */
	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(
				R.layout.exhibitor_sponsor_fragment_view, container, false);
		// Touches outside the text inputs close the soft keyboard.
		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, v);
		context = getActivity();

		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		// The home button belongs to the activity layout rather than this view;
		// util.isShowSlidingSideMenu decides whether it shows.
		homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);
		if (util.isShowSlidingSideMenu)
			homebtn.setVisibility(View.VISIBLE);
		else
			homebtn.setVisibility(View.GONE);
		homebtn.setOnClickListener(this);

		// horizontal scrollview
		linear_horizontal = (LinearLayout) v
				.findViewById(R.id.linear_horizontal);
		hoizontal_filter = (HorizontalScrollView) v
				.findViewById(R.id.hoizontal_filter);
		txt_topHeading = (TextView) getActivity().findViewById(
				R.id.txt_topHeading);

		LinearLayout ll_main_exhibitor_sponsor = (LinearLayout) v
				.findViewById(R.id.ll_main_exhibitor_sponsor);
		((MainHome_Activity) getActivity())
				.setBackground(ll_main_exhibitor_sponsor);

		// Tablets hide this fragment's own header bar.
		if (((MainHome_Activity) getActivity()).util.isTablet) {
			((RelativeLayout) v.findViewById(R.id.include_header))
					.setVisibility(View.GONE);
		}

		/******* get data for exhibitor home page ********/
		dbHandler = DataBaseHandler.getInstance(getActivity());
		// All reads sit between open and close so the database is released before any view work
		// starts.
		dbHandler.open();
		txt_topHeading.setText(dbHandler.getHeaderCaptionforList(
				util.currentevents.eventID, String.valueOf(7)));

		exhibitorObjList = dbHandler.getAllExhibitorByType(
				util.currentevents.eventID, null);

		// The list fetched with "7" becomes the category lookup table and the list fetched with
		// "19" becomes the product list; createExhibitorList repeats the same queries.
		layoutChildObjList = dbHandler.getLayoutChild(
				util.currentevents.eventID, "7", null, "");

		productObjList = dbHandler.getLayoutChild(util.currentevents.eventID,
				"19", null, "");

		dbHandler.close();

		// Clears the static letter-to-position map read by both alphabet controls, so no letter
		// keeps a position from a previous list.
		UtilClass util = ((MainHome_Activity) getActivity()).util;
		util.quicKScroll.clear();

		// Case-insensitive order by value; each value must be non-null because compareToIgnoreCase
		// is called on it.
		if (productObjList != null) {
			Collections.sort(productObjList, new Comparator<LayoutChild>() {

				public int compare(LayoutChild s1, LayoutChild s2) {

					return s1.value.compareToIgnoreCase(s2.value);

				}
			});
		}

		ll_ex_Category = (LinearLayout) v.findViewById(R.id.ll_ex_Category);
		ll_ex_name = (LinearLayout) v.findViewById(R.id.ll_ex_name);
		ll_ex_tab = (LinearLayout) v.findViewById(R.id.ll_ex_tab);
		// The category, name and tab rows all start hidden.
		ll_ex_Category.setVisibility(View.GONE);
		ll_ex_name.setVisibility(View.GONE);
		ll_ex_tab.setVisibility(View.GONE);

		tv_Category = (TextView) v.findViewById(R.id.tv_Category);

		tv_Category.setOnClickListener(this);
		v_CatBackView = v.findViewById(R.id.v_CatBackView);

		tv_Name = (TextView) v.findViewById(R.id.tv_Name);
		tv_Name.setOnClickListener(this);
		v_NameBackView = v.findViewById(R.id.v_NameBackView);

		txt_abc = (TextView) v.findViewById(R.id.txt_abc);
		txt_abc.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
				.getHeaderBar());
		txt_abc.setOnClickListener(this);

		iv_filter = (ImageView) v.findViewById(R.id.iv_filter);
		iv_filter
				.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
						.getHeaderBar());
		iv_filter.setOnClickListener(this);

		// Starts with the no-result panel hidden and the list container shown; populateList
		// switches them later.
		ll_no_result = (LinearLayout) v.findViewById(R.id.ll_no_result);
		ll_no_result.setVisibility(View.GONE);

		rl_amaz_listview_cont = (RelativeLayout) v
				.findViewById(R.id.rl_amaz_listview_cont);
		rl_amaz_listview_cont.setVisibility(View.VISIBLE);

		edtxt_search = (EditText) v.findViewById(R.id.edtxt_search);

		// The search key only closes the keyboard; the filtering itself happens in the text
		// watcher below on each keystroke.
		edtxt_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							if (getActivity().getCurrentFocus() != null) {
								imm.hideSoftInputFromWindow(getActivity()
										.getCurrentFocus().getWindowToken(), 0);
							}
							return true;
						} else {
							return false;
						}
					}
				});

		// add Searching text changed listener
		edtxt_search.addTextChangedListener(new TextWatcher() {

			// Re-searches the current working set dataObject on every edit. With a specific
			// filter, the adapter receives only the matching categories, or all of them when "All"
			// is present. For example, typing "ab" keeps "Lab Corp" and drops "Sunrise".
			public void onTextChanged(final CharSequence s, final int start,
					final int before, final int count) {

				String searchText = s.toString();
				ArrayList<Exhibitor> list = getSearchResult(dataObject,
						searchText);

				// An empty or null result hides the list container and shows the no-result panel
				// instead of building an adapter.
				if(list!=null && !list.isEmpty()){

					ll_no_result.setVisibility(View.GONE);
					rl_amaz_listview_cont.setVisibility(View.VISIBLE);

					if (UtilClass.filterKeyWords != null
							&& !UtilClass.filterKeyWords.isEmpty()) {

						tmplayoutChildObjList = new ArrayList<>();
						if (layoutChildObjList != null
								&& !layoutChildObjList.isEmpty()) {
							for (LayoutChild layoutChild : layoutChildObjList) {
								String l_value = layoutChild.value;
								if (UtilClass.filterKeyWords.contains(l_value)) {
									tmplayoutChildObjList.add(layoutChild);
								}
							}
						}
						// "All" overrides the subset built just above, so the adapter receives the
						// complete category list.
						if(UtilClass.filterKeyWords.contains("All")) {
							tmplayoutChildObjList = layoutChildObjList;
						}
						populateList(selectedTab, list, tmplayoutChildObjList,
								dataProductObject);
					} else {
						// With no keywords, the adapter gets the category list stored by the last
						// setTab call.
						if (UtilClass.filterKeyWords.contains("All")) {
							tmplayoutChildObjList = layoutChildObjList;
						}
						populateList(selectedTab, list, dataLayoutChildObject,
								dataProductObject);
					}
				}else{
					ll_no_result.setVisibility(View.VISIBLE);
					rl_amaz_listview_cont.setVisibility(View.GONE);
				}
			}

			public void afterTextChanged(final Editable s) {
			}

			public void beforeTextChanged(final CharSequence s,
					final int start, final int count, final int after) {
			}
		});

		// Each footer is inflated separately, so every list keeps its own pair of tap-link and
		// web-view text views.
		LayoutInflater footerInflate1 = LayoutInflater
				.from(getActivity());
		View footerLay1 = footerInflate1.inflate(
				R.layout.footer, null);

		tv_taplink = (TextView) footerLay1
				.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) footerLay1
				.findViewById(R.id.tv_webview);
		
		LayoutInflater footerInflateCategory= LayoutInflater
				.from(getActivity());
		View footerLayCategory = footerInflateCategory.inflate(
				R.layout.footer, null);

		tv_taplinkCategory = (TextView) footerLayCategory
				.findViewById(R.id.tv_taplink);
		tv_webviewCategory = (TextView) footerLayCategory
				.findViewById(R.id.tv_webview);
		
		LayoutInflater footerInflateName = LayoutInflater
				.from(getActivity());
		View footerLayName = footerInflateName.inflate(
				R.layout.footer, null);

		tv_taplinkName = (TextView) footerLayName
				.findViewById(R.id.tv_taplink);
		tv_webviewName = (TextView) footerLayName
				.findViewById(R.id.tv_webview);

		listViewCategory = (AmazingListView) v
				.findViewById(R.id.listViewCategory);
		listViewCategory
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Gets the tapped exhibitor from the list's own adapter and opens its
						// details.
						if (position > -1) {
							Exhibitor exhibitorObj = (Exhibitor) listViewCategory
									.getAdapter().getItem(position);
							callDetailsPage(exhibitorObj);
						}

					}
				});


		listViewName = (AmazingListView) v
				.findViewById(R.id.listViewName);
		listViewName
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position > -1) {
							Exhibitor exhibitorObj = (Exhibitor) listViewName
									.getAdapter().getItem(position);
							callDetailsPage(exhibitorObj);
						}

					}
				});

		// The track is created and attached here but stays hidden; its letters still carry click
		// handlers.
		mViewGroup = createAlphabetTrackNew();
		rl_amaz_listview_cont.addView(mViewGroup);
		mViewGroup.setVisibility(View.GONE);
		ll_ex_tab.setVisibility(View.GONE);

		// A return from details keeps the static filter and the fields dataObject and related
		// lists, and rebuilds the chips only when checkAll is on and keywords exist.
		if (isDetailClick) {
			isDetailClick = false;
			if (UtilClass.checkAll) {
				if (UtilClass.filterKeyWords.size() > 0) {
					hoizontal_filter.setVisibility(View.VISIBLE);
					customsetTab();

				} else {
					hoizontal_filter.setVisibility(View.GONE);
				}
			} else {
				hoizontal_filter.setVisibility(View.GONE);
			}
			setTab(selectedTab, dataObject, dataLayoutChildObject,
					dataProductObject);
		} else {
			// A fresh start replaces the shared filter list with the single keyword "All".
			UtilClass.filterKeyWords = new ArrayList<String>();
			UtilClass.filterKeyWords.add("All");
			selectedfilterIndex = -1;
			setTab(selectedTab, exhibitorObjList, layoutChildObjList,
					productObjList);
		}

		// The refresh spinner cycles through four holo colours.
		swipeLayout = (GeneralSwipeRefreshLayout) v
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeLayout
				.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {

					// Refresh may start only when the visible list is at its very top. A list with
					// no child rows counts as scrollable, so an empty list blocks the pull
					// gesture.
					public boolean canChildScrollUp() {

						boolean canScroll;
						if (selectedTab == 1) {
							canScroll = listViewCategory
									.getFirstVisiblePosition() > 0
									|| listViewCategory.getChildAt(0) == null
									|| listViewCategory.getChildAt(0)
											.getTop() < 0;
						}
							else {
								canScroll = listViewName.getFirstVisiblePosition() > 0
										|| listViewName.getChildAt(0) == null
										|| listViewName.getChildAt(0).getTop() < 0;
							}
						return canScroll;
					
				}
				});

		branding(v);

		// The dialog's content layout supplies row_main and filter_cancel, which openSlidingFilter
		// looks up.
		discoverDialog = new Dialog(getActivity(),
				R.style.CustomDialogTheme);
		discoverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		discoverDialog.setContentView(R.layout.demo);
		discoverDialog.setCancelable(true);

		return v;
	}

	/**
	 * Returns the input list unchanged, even when it is null, for a blank needle. Otherwise the
	 * needle is lowercased and trimmed and matched as a substring of each exhibitorName, which
	 * must be non-null. For example, "  SUN" becomes "sun" and matches "Sunrise Ltd". The matches
	 * are also kept in listM.
	 */
	ArrayList<Exhibitor> getSearchResult(ArrayList<Exhibitor> list,
			String strNeedle) {

		if (!UtilClass.isNullOrBlank(strNeedle)) {

			ArrayList<Exhibitor> tempList = null;

			listM = new ArrayList<>();

			strNeedle = strNeedle.toLowerCase().trim();

			// A null list with a non-blank needle also comes back as null, which callers treat as
			// no results.
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {

					Exhibitor obj = list.get(i);
					System.out.println("Strt::::-----" + strNeedle);

					if (((Exhibitor) obj).exhibitorName.toLowerCase().indexOf(
							strNeedle) > -1) {

						listM.add(obj);
					}
				}
			} else {
				listM = list;
			}
			if (listM != null) {
				tempList = listM;
			}
			return tempList;

		} else {
			return list;
		}
	}

	/**
	 * Records the first visible row and the offset of its top edge inside the padding. For
	 * example, row 12 scrolled 30 px up is saved as 12 and -30.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (selectedTab == 1) {
			scrollCatindex = listViewCategory.getFirstVisiblePosition();
			View vi = listViewCategory.getChildAt(0);
			cattop = (vi == null) ? 0 : vi.getTop()
					- listViewCategory.getPaddingTop();
		}
		else if (selectedTab == 2) {
			scrollNameindex = listViewName.getFirstVisiblePosition();
			View vi = listViewName.getChildAt(0);
			nametop = (vi == null) ? 0 : vi.getTop()
					- listViewName.getPaddingTop();
		}
	}

	/**
	 * Clearing the text fires the watcher, which repopulates the list with a new adapter; the
	 * saved position is then applied to that new adapter, so this order matters.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (edtxt_search != null) {
			edtxt_search.setText("");			
		}
		if (selectedTab == 1) {
			listViewCategory.setSelectionFromTop(scrollCatindex, cattop);
		}
		else if (selectedTab == 2) {
			listViewName.setSelectionFromTop(scrollNameindex, nametop);
		}
	}

	/**
	 * Closes the keyboard, logs an analytics event, marks isDetailClick and opens the details
	 * fragment with the exhibitor id under "EXHIBITORID". A null exhibitor is ignored.
	 */
	void callDetailsPage(Exhibitor exhibitorObj) {
		if (exhibitorObj != null) {

			if (getActivity().getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(), 0);
			}

			System.out.println("----------EXHIBITOR ID:-----"
					+ exhibitorObj.instanceId);

			MyApplication.setGATracking(getActivity(), "Exhibitor",
					exhibitorObj.exhibitorName, "Exhibitor Details",
					null);

			isDetailClick = true;
			Bundle b = new Bundle();
			b.putString("EXHIBITORID", exhibitorObj.instanceId);
			// On tablets the whole back stack is popped, including its first entry, before the
			// details pane is shown; phones push the details screen through util.startFragment
			// with the same bundle.
			if (util.isTablet) {
				getActivity().getSupportFragmentManager().popBackStack(null,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
				Exhibitor_Sponsor_Details_Fragment_new frag = new Exhibitor_Sponsor_Details_Fragment_new();
				frag.setArguments(b);
				util.startTabletDetailsFragment(
						(MainHome_Activity) getActivity(), frag,
						"exhibitor_Sponsor_Details_Fragment", true, true);
			} else {
				((MainHome_Activity) getActivity()).util.startFragment(this,
						new Exhibitor_Sponsor_Details_Fragment_new(),
						"exhibitor_Sponsor_Details_Fragment", b);
			}
		}
	}

	/**
	 * Recolours both tabs, shows the underline view on the inactive tab, and picks the data to
	 * show. Mode 2 and an empty filter show everything passed in, while mode 1 with named
	 * categories keeps only the exhibitors whose type ids map to a selected name. The chosen set
	 * is stored in the data fields for later searches.
	 */
	void setTab(int mode,
			ArrayList<Exhibitor> dataObject,
			ArrayList<LayoutChild> dataLayoutChildObject,
			ArrayList<LayoutChild> dataProductObject) {
		/* change tab background colour */

		v_CatBackView.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
				.getHeaderBar());
		v_NameBackView
				.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
						.getHeaderBar());

		if (mode == 1) {
			MyApplication.setScreenNameGa(
					((MainHome_Activity) getActivity()),
					"Exhibitor Catagory");

			if (getActivity().getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(), 0);
			}
			tv_Category
					.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
							.getHeaderBar());
			tv_Name.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
					.getHeaderBar());

			// The back view of the inactive tab stays visible, so with the category tab active
			// only the name tab's view shows.
			v_CatBackView.setVisibility(View.GONE);
			v_NameBackView.setVisibility(View.VISIBLE);

			iv_filter.setVisibility(View.VISIBLE);
			txt_abc.setVisibility(View.GONE);
			if (UtilClass.checkAll) {
				if (UtilClass.filterKeyWords.size() > 0) {
					hoizontal_filter.setVisibility(View.VISIBLE);

				} else {
					hoizontal_filter.setVisibility(View.GONE);
				}
			} else {
				hoizontal_filter.setVisibility(View.GONE);
			}

		} else if (mode == 2) {
			MyApplication
					.setScreenNameGa(((MainHome_Activity) getActivity()), "Exhibitor-Name");

			if (getActivity().getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(), 0);
			}
			tv_Category
					.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
							.getHeaderBar());
			tv_Name.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
					.getHeaderBar());

			v_CatBackView.setVisibility(View.VISIBLE);
			v_NameBackView.setVisibility(View.GONE);

			iv_filter.setVisibility(View.GONE);
			txt_abc.setVisibility(View.VISIBLE);
			hoizontal_filter.setVisibility(View.GONE);
		}
		// The category filter applies only in mode 1.
		if (mode == 1) {
			if (UtilClass.filterKeyWords.size() > 0) {
				if (tempList.size() > 0) {
					tempList.clear();
				}

				tempList = new ArrayList<Exhibitor>();

				if (UtilClass.filterKeyWords.contains("All")) {
					this.dataObject = dataObject;
					this.dataProductObject = dataProductObject;
					this.dataLayoutChildObject = dataLayoutChildObject;

					String searchText = edtxt_search.getText().toString();
					ArrayList<Exhibitor> list = getSearchResult(this.dataObject,
							searchText);
					populateList(mode, list, this.dataLayoutChildObject,
							this.dataProductObject);
				} else {

					// The outer loop runs once per keyword, so an exhibitor whose types match two
					// selected names is added twice. For example, types "3, 5" mapping to "Food"
					// and "Drinks" with both selected give two entries.
					for (int i = 0; i < UtilClass.filterKeyWords.size(); i++) {
						if (exhibitorObjList != null) {

							for (Exhibitor exhibitor : exhibitorObjList) {
								String str = exhibitor.exhibitorType;

								// exhibitorType holds comma-separated ids, which are trimmed and
								// then mapped to names through getCategory; ids with no matching
								// category yield null and are skipped.
								String[] exhibitorType = str.split(",");

								for (int j = 0; j < exhibitorType.length; j++) {
									String curCat = getCategory(exhibitorType[j]
											.trim());
									String curFilter = UtilClass.filterKeyWords
											.get(i);
									if (!UtilClass.isNullOrBlank(curCat)
											&& curCat
													.equalsIgnoreCase(curFilter)) {
										tempList.add(exhibitor);
									}
								}

							}
						}

					}
					if (UtilClass.filterKeyWords.contains("All")) {
						this.dataObject = dataObject;
					} else {
						this.dataObject = tempList;
					}
					System.out.println("after scroll tempList $$ == "
							+ tempList.toString());

					String searchText = edtxt_search.getText().toString();
					// The search text is applied on top of the category subset; with a blank
					// search the result is the same list object as dataObject.
					tempList = getSearchResult(this.dataObject, searchText);

					// Collects the category entries whose value is among the selected keywords;
					// the adapter receives these.
					tmplayoutChildObjList = new ArrayList<>();
					if (layoutChildObjList != null
							&& !layoutChildObjList.isEmpty()) {

						for (LayoutChild layoutChild : layoutChildObjList) {

							if (UtilClass.filterKeyWords != null
									&& !UtilClass.filterKeyWords.isEmpty()) {
								String l_value = layoutChild.value;
								if (UtilClass.filterKeyWords.contains(l_value)) {
									tmplayoutChildObjList.add(layoutChild);
								}
							}
						}

					}
					if (tempList == null && tempList.size() <= 0) {
						if (UtilClass.checkAll) {
							if (UtilClass.filterKeyWords.size() > 0) {
								hoizontal_filter.setVisibility(View.VISIBLE);
								customsetTab();
							} else {
								hoizontal_filter.setVisibility(View.GONE);
							}
						} else {
							hoizontal_filter.setVisibility(View.GONE);
						}
					} else {
						// The product list here comes from productObjList rather than the
						// parameter.
						populateList(mode, tempList, tmplayoutChildObjList,
								productObjList);
						if (UtilClass.checkAll) {
							if (UtilClass.filterKeyWords.size() > 0) {
								hoizontal_filter.setVisibility(View.VISIBLE);
							} else {
								hoizontal_filter.setVisibility(View.GONE);
							}
						} else {
							hoizontal_filter.setVisibility(View.GONE);
						}
					}
				}
			} else {
				// No keywords means no category filtering: all three passed lists become the
				// working set.
				this.dataObject = dataObject;
				this.dataProductObject = dataProductObject;
				this.dataLayoutChildObject = dataLayoutChildObject;

				String searchText = edtxt_search.getText().toString();
				ArrayList<Exhibitor> list = getSearchResult(this.dataObject,
						searchText);

				populateList(mode, list, this.dataLayoutChildObject,
						this.dataProductObject);
			}
		} else {
			// The name tab ignores the category filter and shows every exhibitor passed in, after
			// the search text.
			this.dataObject = dataObject;
			this.dataProductObject = dataProductObject;
			this.dataLayoutChildObject = dataLayoutChildObject;

			String searchText = edtxt_search.getText().toString();
			ArrayList<Exhibitor> list = getSearchResult(this.dataObject,
					searchText);

			populateList(mode, list, this.dataLayoutChildObject,
					this.dataProductObject);
		}
	}

	/**
	 * A null list hides the container and shows the no-result panel. Otherwise a new
	 * ExhibitorAdapter is attached to the list for the mode, and an empty list shows the no-result
	 * panel inside the still visible container. Mode 1 shows the filter icon and mode 2 the
	 * alphabet button.
	 */
	void populateList(int mode, ArrayList<Exhibitor> list,
			ArrayList<LayoutChild> layoutChild, ArrayList<LayoutChild> product) {

		if (list != null) {
			rl_amaz_listview_cont.setVisibility(View.VISIBLE);
			if (mode == 1) {
				listViewCategory.setVisibility(View.VISIBLE);
				listViewName.setVisibility(View.GONE);

				listViewCategory.setAdapter(new ExhibitorAdapter(
						getActivity(), list, mode, layoutChild, product,
						imageLoader, options));

				if (list != null && list.size() > 0) {
					ll_no_result.setVisibility(View.GONE);
					listViewCategory.setVisibility(View.VISIBLE);
				} else {
					ll_no_result.setVisibility(View.VISIBLE);
					listViewCategory.setVisibility(View.GONE);
				}
				iv_filter.setVisibility(View.VISIBLE);
				txt_abc.setVisibility(View.GONE);
				if (UtilClass.checkAll) {
					if (UtilClass.filterKeyWords.size() > 0) {
						hoizontal_filter.setVisibility(View.VISIBLE);

					} else {
						hoizontal_filter.setVisibility(View.GONE);
					}
				} else {
					hoizontal_filter.setVisibility(View.GONE);
				}

			} else if (mode == 2) {
				listViewCategory.setVisibility(View.GONE);
				listViewName.setVisibility(View.VISIBLE);

				listViewName.setAdapter(new ExhibitorAdapter(
						getActivity(), list, mode, layoutChild, product,
						imageLoader, options));

				if (list != null && list.size() > 0) {
					ll_no_result.setVisibility(View.GONE);
					listViewName.setVisibility(View.VISIBLE);
				} else {
					ll_no_result.setVisibility(View.VISIBLE);
					listViewName.setVisibility(View.GONE);
				}
				iv_filter.setVisibility(View.GONE);
				txt_abc.setVisibility(View.VISIBLE);
				hoizontal_filter.setVisibility(View.GONE);
			}
		} else {
			ll_no_result.setVisibility(View.VISIBLE);
			rl_amaz_listview_cont.setVisibility(View.GONE);

		}
	}

	/**
	 * Gives both the fragment's header and the activity's header the event's top-bar colour.
	 */
	@Override
	public void branding(View view) {
		((RelativeLayout) view.findViewById(R.id.include_header))
				.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
						.getTopBar());
		((RelativeLayout) getActivity().findViewById(R.id.include_header))
				.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
						.getTopBar());

	}

	/**
	 * Routes taps on the home button, filter icon, the two tabs and the alphabet button.
	 */
	@Override
	public void onClick(View v) {
		int resID = v.getId();

		switch (resID) {
		case R.id.btn_home:
			((MainHome_Activity) m_activity).toggle();
			break;

		case R.id.iv_filter:

			// The filter dialog opens only when categories were loaded; otherwise a short toast
			// reports that none exist.
			if (layoutChildObjList != null && layoutChildObjList.size() > 0) {
				MyApplication.setScreenNameGa(
						((MainHome_Activity) getActivity()),
						"Exhibitor by Filter");
				openFilterDialog();
			} else {
				Toast.makeText(getActivity(), "No Filter Found",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.tv_Category:
			// Switching tabs always starts from the full database lists, and the saved filter
			// keywords are re-applied only in mode 1.
			if (selectedTab != 1) {
				selectedTab = 1;
				selectedfilterIndex = -1;
				setTab(selectedTab, exhibitorObjList, layoutChildObjList,
						productObjList);
			}
			break;

		case R.id.tv_Name:
			if (selectedTab != 2) {
				selectedTab = 2;
				selectedfilterIndex = -1;
				setTab(selectedTab, exhibitorObjList, layoutChildObjList,
						productObjList);
			}
			break;

		case R.id.txt_abc:
			openSlidingFilter();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds and shows the category checklist. Row 0 is a synthetic "All" entry with key "-1",
	 * followed by every category that is not private, with its selected flag taken from
	 * filterKeyWords. The cancel button then applies the current keywords to the list. Only tab 1
	 * gets an adapter, so on other tabs the list is empty and the dialog is never shown.
	 */
	void openFilterDialog() {
		String titleDialog = "";

		tempList = new ArrayList<Exhibitor>();

		if (getActivity().getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), 0);
		}
		// Tab 2 gets the title "Filter by Name", although no adapter is attached for it below.
		switch (selectedTab) {
		case 1:
			titleDialog = "Filter by Category";
			break;
		case 2:
			titleDialog = "Filter by Name";
			break;
		default:
			break;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.filter_dialog, null);
		builder.setView(view);

		Button btn_csdialog_cancel = (Button) view
				.findViewById(R.id.btn_csdialog_cancel);

		((Button) view.findViewById(R.id.btn_csdialog_cancel))
				.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
						.getFont());
		view.findViewById(R.id.view_bottom).setBackgroundColor(
				((MainHome_Activity) getActivity()).util.currentevents.Branding
						.getFont());
		((TextView) view.findViewById(R.id.tv_title))
				.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
						.getFont());
		view.findViewById(R.id.view_sep).setBackgroundColor(
				((MainHome_Activity) getActivity()).util.currentevents.Branding
						.getFont());

		lv = (ListView) view.findViewById(R.id.listView);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		// Applies the current keywords to the list, then closes the dialog. "All" restores the
		// full lists, named keywords keep only the matching exhibitors and categories, and the
		// chip strip is rebuilt and shown. An empty keyword list restores everything and hides the
		// strip.
		btn_csdialog_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				System.out.println("============ insert 5 ");
				System.out.println("UtilClass.filterKeyWords =*1*= "
						+ UtilClass.filterKeyWords.toString());
				if (selectedTab == 1) {

					ArrayList<Exhibitor> tempList = new ArrayList<Exhibitor>();
					ArrayList<LayoutChild> tempLayoutObjList = new ArrayList<>();
					if (UtilClass.filterKeyWords.size() > 0) {
						LayoutChild item = null;
						System.out
								.println("UtilClass.filterKeyWords.size() == click == "
										+ UtilClass.filterKeyWords.size());
						System.out
								.println("exhibitorObjList.size() == click == "
										+ exhibitorObjList.size());
						// Any "All" keyword short-circuits the per-category matching.
						if (UtilClass.filterKeyWords.contains("All")) {

							item = (LayoutChild) lv.getAdapter().getItem(0);
							tempList = exhibitorObjList;
							tempLayoutObjList.addAll(layoutChildObjList);
						} else {
							for (int i = 0; i < UtilClass.filterKeyWords.size(); i++) {
								if (exhibitorObjList != null) {

									for (Exhibitor exhibitor : exhibitorObjList) {
										String str = exhibitor.exhibitorType;

										String[] exhibitorType = str.split(",");

										for (int j = 0; j < exhibitorType.length; j++) {
											String curCat = getCategory(exhibitorType[j]
													.trim());
											String curFilter = UtilClass.filterKeyWords
													.get(i);
											if (!UtilClass.isNullOrBlank(curCat)
													&& curCat
															.equalsIgnoreCase(curFilter)) {
												tempList.add(exhibitor);
											}
										}

									}

								}
							}

						}

						System.out.println("tempList $$ == "
								+ tempList.toString());

						ArrayList<LayoutChild> layoutChildArrlist;
						if (UtilClass.filterKeyWords.contains("All")) {
							layoutChildArrlist = new ArrayList<>();
							layoutChildArrlist.addAll(layoutChildObjList);
						} else {
							layoutChildArrlist = new ArrayList<>();
							if (layoutChildObjList != null
									&& !layoutChildObjList.isEmpty()) {

								for (LayoutChild layoutChild : layoutChildObjList) {

									if (UtilClass.filterKeyWords != null
											&& !UtilClass.filterKeyWords
													.isEmpty()) {
										String l_value = layoutChild.value;
										if (UtilClass.filterKeyWords
												.contains(l_value)) {
											layoutChildArrlist.add(layoutChild);
										}
									}
								}

							}

						}

						// The filtered exhibitors become the working set, so later searches and
						// setTab calls start from them.
						dataObject = tempList;
						String searchText = edtxt_search.getText().toString();
						ArrayList<Exhibitor> list = getSearchResult(dataObject,
								searchText);

						populateList(selectedTab, list, layoutChildArrlist,
								productObjList);
						customsetTab();
						hoizontal_filter.setVisibility(View.VISIBLE);

					} else {
						// Falling back to the full lists when no keyword is left keeps the list
						// from being emptied.
						LayoutChild item;
						item = (LayoutChild) lv.getAdapter().getItem(0);
						tempList = exhibitorObjList;
						tempLayoutObjList.addAll(layoutChildObjList);

						dataObject = tempList;
						dataLayoutChildObject = tempLayoutObjList;
						String searchText = edtxt_search.getText().toString();
						ArrayList<Exhibitor> list = getSearchResult(dataObject,
								searchText);
						populateList(selectedTab, list, tempLayoutObjList,
								productObjList);
						hoizontal_filter.setVisibility(View.GONE);
					}
				}
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}

			}
		});
		// Set values
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(titleDialog);

		ArrayList<LayoutChild> itemsList;
		// The checklist is built only for the category tab.
		if (selectedTab == 1) {
			itemsList = new ArrayList<LayoutChild>();
			LayoutChild objLayoutChild = new LayoutChild();
			// Key "-1" keeps the synthetic row apart from real category keys.
			objLayoutChild.key="-1";
			objLayoutChild.value="All";
			itemsList.add(objLayoutChild);

			// If "All" was selected, the keywords collapse to just "All" and every real category
			// is shown as checked.
			if (UtilClass.filterKeyWords.size() > 0) {
				if (UtilClass.filterKeyWords.contains("All")) {
					UtilClass.filterKeyWords.clear();
					for (int i = 0; i < itemsList.size(); i++) {

						objLayoutChild = itemsList.get(i);
						UtilClass.filterKeyWords.add(objLayoutChild.value);

					}

					for(LayoutChild child:layoutChildObjList) {
						// Categories whose isPrivate is "true", in any letter case, are left out
						// of the dialog; isPrivate must be non-null.
						if(child != null && !child.isPrivate.equalsIgnoreCase("true")) {
							child.selected = true;
							itemsList.add(child);
						}
					}
				} else {
					for(LayoutChild child:layoutChildObjList) {
						if(child != null && !child.isPrivate.equalsIgnoreCase("true")) {
							child.selected = false;
							if (UtilClass.filterKeyWords.contains(child.value)) {
								child.selected = true;
							} else {
								child.selected = false;
							}
							itemsList.add(child);
						}
					}
				}
			} else {

				// An empty keyword list is seeded with "All", and every category is checked.
				for (int i = 0; i < itemsList.size(); i++) {

					objLayoutChild = itemsList.get(i);
					UtilClass.filterKeyWords.add(objLayoutChild.value);

				}

				for(LayoutChild child:layoutChildObjList) {
					if(child != null && !child.isPrivate.equalsIgnoreCase("true")) {
						child.selected = true;
						itemsList.add(child);
					}
				}

			}

			filterAdapter = new FilterAdapterMultiple(this,
					R.layout.row_filter_checkbox, itemsList);

			lv.setAdapter(filterAdapter);

		}

		dialog = builder.create();
		// The dialog appears only when the list has at least one row; posting to a handler lets
		// the views be laid out before their heights are read.
		if (lv.getCount() >= 1) {
			dialog.show();
			final Handler handler = new Handler();
			 handler.post(new Runnable() {
			 @Override
			 public void run() {
			 // Fits the window to its content: 20 + list height + button height + twice the
			 // button's top and bottom padding + title height. For example, 600 + 96 + 2·12 + 2·12
			 // + 60 + 20 = 824 px.
			 int height = 20 + lv.getHeight() + (
			 btn_csdialog_cancel.getHeight() +
			 btn_csdialog_cancel.getTotalPaddingTop()*2 +
			 btn_csdialog_cancel.getTotalPaddingBottom()*2) +
			 tv_title.getHeight();

			 dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
			 height);
			 }
			 });
		}
	}

	/**
	 * Maps a type id to its category name by a case-insensitive key match, and the first match
	 * wins. It returns null when the id is not found or no categories are loaded, and each key
	 * must be non-null.
	 */
	private String getCategory(String catId) {
		if (layoutChildObjList != null && !layoutChildObjList.isEmpty()) {
			for (LayoutChild objLayout : layoutChildObjList) {
				if (objLayout != null) {
					if (objLayout.key.equalsIgnoreCase(catId)) {
						return objLayout.value;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Loads an access token only when a signed-in user with a non-blank userID exists; otherwise
	 * the sync task receives null.
	 */
	private void init() {
		String mAuthToken = null;
		if (((MainHome_Activity) getActivity()).util.user != null
				&& !UtilClass.isNullOrBlank(((MainHome_Activity) getActivity()).util.user.userID)) {
			mAuthToken = ((MainHome_Activity) getActivity()).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
		}

		// Without a network connection, the lists are reloaded straight from the database and no
		// sync runs.
		if (UtilClass.isNetworkAvailable(getActivity())) {
            new RefreshExhibitorSponserTask(getActivity(), mAuthToken, dbHandler,
                    new ProcessTask() {
                        @Override
                        public void completeTask() {
                            // The callback may run after the fragment has left its activity, so
                            // views are touched only while it is still added.
                            if (isAdded()) {
								if(swipeLayout.isRefreshing()) {
									swipeLayout.setRefreshing(false);
								}
                                createExhibitorList();
                            }
                        }
                    }, false).execute(null, null, null);
		}else{
			createExhibitorList();
		}
	}

	/**
	 * Reloads the caption and the three lists from the database and re-applies the current tab and
	 * filter; it runs after a sync or directly when offline.
	 */
	private void createExhibitorList(){
			dbHandler.open();
			txt_topHeading.setText(dbHandler.getTitle(util.currentevents.eventID,
					String.valueOf(7)));
			exhibitorObjList = dbHandler.getAllExhibitorByType(
					util.currentevents.eventID, null);

			layoutChildObjList = dbHandler.getLayoutChild(util.currentevents.eventID,
					"7", null, "");
			productObjList = dbHandler.getLayoutChild(util.currentevents.eventID,
					"19", null, "");
			dbHandler.close();

		// Uses the keywords already selected, so the refresh keeps the user's filter.
		setTab(selectedTab, exhibitorObjList, layoutChildObjList,
				productObjList);
	}

	/**
	 * The spinner is always stopped, whether init throws, the network is missing (with a toast),
	 * or the sync task finishes.
	 */
	@Override
	public void onRefresh() {
		if (UtilClass.isNetworkAvailable(getActivity())) {
			try {
				init();
			}catch(Exception e) {
				if(swipeLayout.isRefreshing()) {
					swipeLayout.setRefreshing(false);
				}
			}
		} else {
			Toast.makeText(getActivity(), R.string.nonet, Toast.LENGTH_SHORT)
					.show();
			if(swipeLayout.isRefreshing()) {
				swipeLayout.setRefreshing(false);
			}
		}

	}

	/**
	 * Rebuilds the chip strip from filterKeyWords, one chip per keyword. Tapping a chip removes
	 * that keyword and re-filters the list. Old chips are removed first, so calling it again never
	 * duplicates them.
	 */
	public void customsetTab() {
		if (linear_horizontal.getChildCount() > 0) {
			linear_horizontal.removeAllViews();

		}

		// If "All" is among the keywords, the list is collapsed to just "All", so that case shows
		// a single chip.
		for (int i = 0; i < UtilClass.filterKeyWords.size(); i++) {
			if (UtilClass.filterKeyWords.get(i).equalsIgnoreCase("All")) {
				UtilClass.filterKeyWords.clear();
				UtilClass.filterKeyWords.add("All");
				break;
			}
		}
		if (UtilClass.checkAll) {
			if (UtilClass.filterKeyWords.size() > 0) {
				hoizontal_filter.setVisibility(View.VISIBLE);

			} else {
				hoizontal_filter.setVisibility(View.GONE);
			}
		} else {
			hoizontal_filter.setVisibility(View.GONE);
		}
		System.out.println("After Size  == " + UtilClass.filterKeyWords.size());
		// Each chip is a row_filter view on a rounded background in the header-bar colour, with a
		// 10 px margin on each side.
		for (int i = 0; i < UtilClass.filterKeyWords.size(); i++) {
			final View row = getActivity().getLayoutInflater().inflate(
					R.layout.row_filter, hoizontal_filter, false);
			GradientDrawable gd = new GradientDrawable();
			gd.setCornerRadius(8);
			gd.setColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
					.getHeaderBar());
			row.setBackground(gd);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 0, 10, 0);
			final TextView tView = (TextView) row
					.findViewById(R.id.tv_Category);
			rowBackView = (ImageView) row.findViewById(R.id.crossView);
			tView.setText(String.valueOf(UtilClass.filterKeyWords.get(i)));
			tView.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
					.getHeaderBar());
			linear_horizontal.addView(row, params);

			// Tapping a chip removes the keyword by its text, hides the chip, and recomputes the
			// list from the full database lists. The rows are read from lv, which openFilterDialog
			// assigns.
			row.findViewById(R.id.relativeFilter).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							UtilClass.filterKeyWords.remove(tView.getText()
									.toString());
							row.findViewById(R.id.relativeFilter)
									.setVisibility(View.GONE);
							System.out.println("After remove == "
									+ UtilClass.filterKeyWords.toString());
							ArrayList<LayoutChild> layoutChildsArrlist ;
							ArrayList<Exhibitor> tempList = new ArrayList<Exhibitor>();
							ArrayList<LayoutChild> tempLayoutObjList = new ArrayList<>();
							// Removing the last chip resets the list to the full data, switches
							// the strip off through checkAll, and starts a new keyword list
							// holding "All".
							if (UtilClass.filterKeyWords.size() <= 0) {
								hoizontal_filter.setVisibility(View.GONE);
								UtilClass.filterKeyWords.clear();
								LayoutChild item;
								item = (LayoutChild) lv.getAdapter().getItem(0);
								tempList = exhibitorObjList;
								tempLayoutObjList.addAll(layoutChildObjList);
								dataObject = tempList;
								dataLayoutChildObject = tempLayoutObjList;
								String searchText = edtxt_search.getText()
										.toString();
								ArrayList<Exhibitor> list = getSearchResult(
										dataObject, searchText);

								populateList(selectedTab, list,
										tempLayoutObjList, productObjList);

								UtilClass.checkAll = false;
								UtilClass.filterKeyWords = new ArrayList<String>();
								UtilClass.filterKeyWords.add("All");

							} else if (UtilClass.filterKeyWords.size() > 0) {
								LayoutChild item = null;
								// "All" among the remaining keywords restores the full lists;
								// otherwise the same per-keyword type matching as in setTab is
								// used.
								if (UtilClass.filterKeyWords.contains("All")) {
									if (UtilClass.filterKeyWords
											.contains("All")) {

										item = (LayoutChild) lv.getAdapter()
												.getItem(0);
										tempList = exhibitorObjList;
										tempLayoutObjList.addAll(layoutChildObjList);
										
									}
								} else {
									for (int i = 0; i < UtilClass.filterKeyWords
											.size(); i++) {
										tempLayoutObjList.add((LayoutChild) lv
												.getAdapter().getItem(i));
										if (exhibitorObjList != null) {

											for (Exhibitor exhibitor : exhibitorObjList) {
												String str = exhibitor.exhibitorType;

												String[] exhibitorType = str
														.split(",");

												for (int j = 0; j < exhibitorType.length; j++) {
													String curCat = getCategory(exhibitorType[j]
															.trim());
													String curFilter = UtilClass.filterKeyWords
															.get(i);
													if (!UtilClass.isNullOrBlank(curCat)
															&& curCat
																	.equalsIgnoreCase(curFilter)) {
														tempList.add(exhibitor);
													}
												}

											}

										}

									}

								}

								// The working set and search are refreshed before the adapter is
								// rebuilt, so later typing searches the reduced list.
								dataObject = tempList;
								String searchText = edtxt_search.getText()
										.toString();
								ArrayList<Exhibitor> list = getSearchResult(
										dataObject, searchText);
								// Only the categories still named in the keywords reach the
								// adapter.
								layoutChildsArrlist = new ArrayList<>();
								if (layoutChildObjList != null
										&& !layoutChildObjList.isEmpty()) {

									for (LayoutChild layoutChild : layoutChildObjList) {

										if (UtilClass.filterKeyWords != null
												&& !UtilClass.filterKeyWords
														.isEmpty()) {
											String l_value = layoutChild.value;
											if (UtilClass.filterKeyWords
													.contains(l_value)) {
												layoutChildsArrlist.add(layoutChild);
											}
										}
									}

								}

								populateList(selectedTab, list,
										layoutChildsArrlist, productObjList);
								// Calling itself again redraws the strip with the remaining chips
								// and new listeners.
								customsetTab();
								hoizontal_filter.setVisibility(View.VISIBLE);
							}

						}

					});
		}
	}

	/**
	 * Fills the bottom dialog with 26 letter circles and a clear icon, each cell device width / 12
	 * wide, e.g. 1080 / 12 = 90 px. Letters present in the quick-scroll map get a ring in the icon
	 * colour and jump the name list; the others are greyed and ignore taps. The window sits at the
	 * bottom, full width, with no dimming.
	 */
	@SuppressLint("NewApi")
	protected void openSlidingFilter() {

		TextView tv_discover_cancel;
		String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
				"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
				"W", "X", "Y", "Z" };

		RowLayoutFilter ll_main = (RowLayoutFilter) discoverDialog
				.findViewById(R.id.row_main);
		ll_main.removeAllViews();

		// The clear icon takes the same square size as the letters.
		int childsize = UtilClass.getDeviceWidth(getActivity()
				.getApplicationContext()) / 12;

		LinearLayout.LayoutParams lprams = new LinearLayout.LayoutParams(
				childsize, childsize);
		ImageView imgClose = new ImageView(getActivity());
		imgClose.setLayoutParams(lprams);
		imgClose.setImageResource(R.drawable.clear_filter);
		imgClose.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
				.getIconback());

		// The clear icon scrolls the name list back to its first row and closes the dialog.
		imgClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				listViewName.setSelection(0);
				discoverDialog.dismiss();
			}
		});

		// counter advances together with i, so it indexes the same letter.
		int counter = 0;
		for (int i = 0; i < letters.length; i++) {

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					childsize, childsize);

			// TextView for displaying Character
			final TextView textview1 = new TextView(getActivity());
			textview1.setLayoutParams(params);
			textview1.setGravity(Gravity.CENTER);

			final GradientDrawable gd = new GradientDrawable();
			// A radius far larger than half the cell rounds the square into a circle.
			gd.setCornerRadius(270);
			gd.setStroke(5,
					((MainHome_Activity) getActivity()).util.currentevents.Branding
							.getIconback());

			System.out.println("UtilClass.quicKScroll   ==  "
			 +  UtilClass.quicKScroll.toString());
			
			// A letter with an entry in the quick-scroll map gets the ring background and
			// icon-colour text.
			if (UtilClass.quicKScroll.get(letters[counter]) != null) {
				textview1.setBackground(gd);
				textview1.setText(letters[counter]);
				textview1
				.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
						.getIconback());
			} else {
				textview1.setBackground(ContextCompat.getDrawable(m_activity,R.drawable.circullar_fade));
				textview1.setText(letters[counter]);
				textview1.setTextColor(ContextCompat.getColor(getContext(),R.color.greylight));
			}

			// Jumps to the stored position for this letter and closes the dialog; letters without
			// an entry do nothing.
			textview1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (UtilClass.quicKScroll.get(textview1.getText())!=null) {
						listViewName.setSelection(UtilClass.quicKScroll
								.get(textview1.getText()));
						discoverDialog.dismiss();
					}
				}
			});
			counter = counter + 1;
			ll_main.addView(textview1);
		}

		ll_main.addView(imgClose);

		tv_discover_cancel = (TextView) discoverDialog
				.findViewById(R.id.filter_cancel);
		tv_discover_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				discoverDialog.dismiss();
			}
		});

		// The dialog is anchored to the bottom edge at full width with dimming removed, and
		// animates in with dialog_animation.
		Window window = discoverDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		wlp.dimAmount = 0;
		wlp.gravity = Gravity.BOTTOM;

		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wlp);

		discoverDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
		discoverDialog.show();
	}

	/**
	 * Builds a vertical letter strip 30 dp wide on the right of its parent. Each letter has weight
	 * 1 against a weight sum equal to the letter count, so the letters share the height evenly.
	 * Tapping a letter present in the quick-scroll map jumps the name list there and toasts the
	 * letter.
	 */
	private ViewGroup createAlphabetTrackNew() {

		LinearLayout alphabetsLayout = new LinearLayout(getActivity());
		RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(
				(int) (30 * getResources().getDisplayMetrics().density),
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lay.addRule(RelativeLayout.BELOW, R.id.tv_title);
		alphabetsLayout.setLayoutParams(lay);
		alphabetsLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;

		final int by;

		// Screens at least 1024 px tall list every letter (26); shorter ones step by 2 and list a,
		// c, e … y (13).
		if (((Activity) this.getActivity()).getResources()
				.getDisplayMetrics().heightPixels >= 1024) {
			by = 1;
			alphabetsLayout.setWeightSum(26);
		} else {
			by = 2;
			alphabetsLayout.setWeightSum(13);
		}

		// With a step of 2 the last letter is 'y', since 'z' is skipped.
		for (char c = 'a'; c <= 'z'; c += by) {

			final TextView textview = new TextView(getActivity());
			textview.setLayoutParams(params);
			textview.setGravity(Gravity.CENTER_HORIZONTAL);

			textview.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
					.getFont());
			textview.setText(Character.toString(c).toUpperCase());
			// Letters with no stored position ignore taps and show no toast.
			textview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (UtilClass.quicKScroll.get(textview.getText())!=null) {
						listViewName.setSelection(UtilClass.quicKScroll
								.get(textview.getText()));
						Toast toast = Toast.makeText(getActivity(),textview.getText().toString().trim() ,
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			});

			alphabetsLayout.addView(textview);
		}
		return alphabetsLayout;
	}

	/**
	 * After detaching, the support library's private child fragment manager is cleared through
	 * reflection, so the fragment keeps no child manager bound to the old activity.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		// Clear the support library's child fragment manager via reflection
		try {
			// If the support library has no field by this name, or access is refused, detaching
			// fails with a RuntimeException.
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
