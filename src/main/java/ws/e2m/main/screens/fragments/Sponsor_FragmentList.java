/*
 * Shows the current event's sponsors, read from the local database, in one of two list views. Tab
 * 1 lists them by category and has a multi-select category filter with removable filter chips; tab
 * 2 lists them by name and has alphabet quick-jump controls. onCreateView loads the data and calls
 * setTab. setTab narrows the sponsors by the static UtilClass.filterKeyWords, applies the search
 * text through getSearchResult, and passes the result to populateList, which builds a fresh
 * adapter. The dataObject, dataLayoutChildObject and dataProductObject fields keep the last
 * filtered set, so the search box and the return from a detail page can re-filter it.
 * Pull-to-refresh syncs over the network when online and then reloads from the database.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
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
import ws.e2m.main.adapters.FilterAdapterMultiplesSPONSOR;
import ws.e2m.main.adapters.SponsorAdapter_new;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshSponserTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.LayoutChildSponsor;
import ws.e2m.main.models.RowLayoutFilter;
import ws.e2m.main.models.Sponsor;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.AmazingListView;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout.OnChildScrollUpListener;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.AppPreferences.Storage;
import ws.e2m.main.util.UtilClass;

public class Sponsor_FragmentList extends Fragment implements OnClickListener, ChangeBrand, OnRefreshListener{
	
		public Context context;
		DataBaseHandler dbHandler;
		ImageView homebtn;
		private TextView txt_topHeading;
		public LinearLayout linear_horizontal;
		public HorizontalScrollView hoizontal_filter;
		/**
		 * Unfiltered sponsors of the current event. Every category filter starts from this list,
		 * and tab switches and "All" selections restore it.
		 */
		ArrayList<Sponsor> sponsorObjList;
		/**
		 * Category-filtered sponsor list before text search. The search watcher re-searches it on
		 * every keystroke, and onCreateView reuses it after returning from a detail page.
		 */
		ArrayList<Sponsor> dataObject;
		ArrayList<LayoutChildSponsor> dataLayoutChildObject;
		ArrayList<LayoutChildSponsor> dataProductObject;
		ArrayList<LayoutChildSponsor> dataNameChildObject;
		/**
		 * Category rows, each a key/value pair. getCategory maps the comma-separated keys in
		 * Sponsor.sponsortype to category names through this list, and the filter dialog builds
		 * its rows from it.
		 */
		ArrayList<LayoutChildSponsor> layoutChildObjList;
		/**
		 * Same query as layoutChildObjList, but loaded as a separate list so that sorting it by
		 * value does not reorder layoutChildObjList.
		 */
		ArrayList<LayoutChildSponsor> productObjList;
		public ArrayList<LayoutChildSponsor> tmplayoutChildObjList;
		/**
		 * Reassigned by setTab and openFilterDialog. Several listeners declare a local with the
		 * same name, so those listeners never touch this field.
		 */
		public ArrayList<Sponsor> tempList;
		
		public ViewGroup mViewGroup;
		AlertDialog dialog;
		Activity m_activity;
		private GeneralSwipeRefreshLayout swipeLayout;
		
		UtilClass util = UtilClass.getInstance();
		
		private InputMethodManager imm;
	    ImageLoader imageLoader;
	    
	    DisplayImageOptions options;
	    
	    LinearLayout ll_no_result;
	    RelativeLayout rl_amaz_listview_cont;
	    
	    EditText edtxt_search;
		TextView tv_Category,tv_Name;
		View v_CatBackView,v_NameBackView;
		ImageView iv_filter;
		public ListView lv;
		public FilterAdapterMultiplesSPONSOR filterAdapter;
		TextView txt_abc;
		
		LinearLayout ll_spon_tab,ll_sp_Category,ll_sp_name;
		
		int[] selectedIndexes;
		
		/**
		 * 1 selects the category list (listViewCategory), 2 the name list (listViewName). setTab,
		 * populateList, onPause and the swipe check all branch on it.
		 */
		int selectedTab=1;;
		int selectedfilterIndex =-1;
		/**
		 * Set by callDetailsPage. When onCreateView runs again it reuses the last filtered lists
		 * and filter chips instead of resetting the filter, then clears the flag.
		 */
		boolean isDetailClick=false;
		
		public AppPreferences pref;
		
		/**
		 * Scroll state saved in onPause and restored in onResume, kept separately for each tab.
		 * The *top values are pixel offsets of the first visible row.
		 */
		int scrollCatindex=0;
		int cattop = 0;
		int scrollNameindex=0;
		int nametop = 0;
		

		
		//Amazing Listview
		
		TextView tv_taplink,tv_webview,tv_taplinkCategory,tv_webviewCategory,tv_taplinkName,tv_webviewName;
		AmazingListView listViewCategory,listViewName;
		public ImageView rowBackView;
		/**
		 * Bottom sheet holding the letter grid. It is created once per view in onCreateView and
		 * refilled on every openSlidingFilter call.
		 */
		public Dialog discoverDialog;
		
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// Kept for the whole fragment. It is cast to MainHome_Activity in many places, so the
			// host activity must be that class.
			m_activity=activity;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// One shared option set, passed to every SponsorAdapter_new that populateList creates.
			// Missing or failed images fall back to the blank drawable.
			options = new DisplayImageOptions.Builder()
		     		.showImageForEmptyUri(R.drawable.blank)
		    		.showImageOnFail(R.drawable.blank)
		    		.cacheOnDisk(true)
		    		.cacheInMemory(true)
		    		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			    	.bitmapConfig(Bitmap.Config.RGB_565)
			    	.considerExifParams(true)
			    	.displayer(new FadeInBitmapDisplayer(300))
			    	.build();
			tempList =new ArrayList<Sponsor>();
			// Filter chips are shown only while checkAll is true, so this starts the fragment with
			// the chip strip hidden.
			UtilClass.checkAll=false;
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(((MainHome_Activity)m_activity)));

		}
	    @Override
	    public void onStart() {
	    	super.onStart();
	    }

	 
	    @Override
	    public void onStop() {
	    	super.onStop();
	    }

	    @SuppressLint("NewApi")
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			
			View v=inflater.inflate(R.layout.sponsor_fragment_view_new, container, false);
			UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, v);
			
			context = m_activity;
			imm = (InputMethodManager) m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			homebtn= (ImageView) m_activity.findViewById(R.id.btn_home);
			if (UtilClass.isShowSlidingSideMenu) {
				homebtn.setVisibility(View.VISIBLE);
			}else{
				homebtn.setVisibility(View.GONE);
			}
			homebtn.setOnClickListener(this);
			linear_horizontal=(LinearLayout)v.findViewById(R.id.linear_horizontal);
			hoizontal_filter=(HorizontalScrollView)v.findViewById(R.id.hoizontal_filter);
			
			txt_topHeading =(TextView) m_activity.findViewById(R.id.txt_topHeading);
			LinearLayout ll_allsponsor = (LinearLayout)v.findViewById(R.id.ll_main_exhibitor_sponsor);
			((MainHome_Activity)m_activity).setBackground(ll_allsponsor);
			// The database stays open only for these reads and is closed before any view work.
			dbHandler = DataBaseHandler.getInstance(m_activity);
			dbHandler.open();
			txt_topHeading.setText(dbHandler.getHeaderCaptionforList(util.currentevents.eventID, String.valueOf(8)));
			// Of the three queries below, only productObjList is sorted afterwards.
			sponsorObjList = dbHandler.getAllSponsorByType(util.currentevents.eventID,null,null);
			layoutChildObjList = dbHandler.getLayoutChildSponsor(util.currentevents.eventID,"10",null,"");
			productObjList = dbHandler.getLayoutChildSponsor(util.currentevents.eventID,"10",null,"");
			dbHandler.close();
			// Cleared before any list is built. The alphabet track and the sliding filter only
			// jump to letters that have an entry in this map.
			UtilClass.quicKScroll.clear();
			
			if(productObjList!=null){
				// Case-insensitive ascending order by value, for example "beta" before "Gamma". A
				// row whose value is null would throw here.
				Collections.sort(productObjList, new Comparator<LayoutChildSponsor>() {
					@Override
					public int compare(LayoutChildSponsor lhs,LayoutChildSponsor rhs) {
						
						return lhs.value.compareToIgnoreCase(rhs.value);
					}
				});
			}
			
			
			ll_spon_tab=(LinearLayout)v.findViewById(R.id.ll_spon_tab);
			ll_sp_Category=(LinearLayout)v.findViewById(R.id.ll_sp_Category);
			ll_sp_name=(LinearLayout)v.findViewById(R.id.ll_sp_name);
			
			// The tab strip and both tab containers start hidden. Tabs switch only through the
			// tv_Category and tv_Name clicks.
			ll_spon_tab.setVisibility(View.GONE);
			ll_sp_Category.setVisibility(View.GONE);
			ll_sp_name.setVisibility(View.GONE);
			
			tv_Category=(TextView)v.findViewById(R.id.tv_Category);
			tv_Category.setOnClickListener(this);
			v_CatBackView=v.findViewById(R.id.v_CatBackView);
			tv_Name=(TextView)v.findViewById(R.id.tv_Name);
			tv_Name.setOnClickListener(this);
			v_NameBackView=v.findViewById(R.id.v_NameBackView);
			
			txt_abc=(TextView)v.findViewById(R.id.txt_abc);
			txt_abc.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getHeaderBar());
			txt_abc.setOnClickListener(this);
			
			iv_filter=(ImageView)v.findViewById(R.id.iv_filter);
			iv_filter.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getHeaderBar());
			iv_filter.setOnClickListener(this);
			
			 ll_no_result = (LinearLayout)v.findViewById(R.id.ll_no_result);
			 ll_no_result.setVisibility(View.GONE);
			 
			 rl_amaz_listview_cont = (RelativeLayout)v.findViewById(R.id.rl_amaz_listview_cont);
			 rl_amaz_listview_cont.setVisibility(View.VISIBLE);
			 
			 edtxt_search = (EditText)v.findViewById(R.id.edtxt_search);
			 // The keyboard's search action only hides the keyboard and returns true to consume
			 // the event. Filtering is already live in the TextWatcher, and other actions return
			 // false so default handling runs.
			 edtxt_search.setOnEditorActionListener( new OnEditorActionListener() {
					@Override
						public boolean onEditorAction(TextView textView, int pActionId,
						KeyEvent pevent) {
					    switch (pActionId) {
					      case EditorInfo.IME_ACTION_SEARCH: 
					    	  if(m_activity.getCurrentFocus()!=null){
					    			imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(),0);   
					    		}
							return true;
					    }
					    return false;
					}
				});
			 edtxt_search.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Searches dataObject, the current category-filtered set, not the full
                        // list. For example, typing "ac" over ["Acme", "Bravo"] leaves ["Acme"].
                        String value =s.toString();
                        ArrayList<Sponsor> tempList = getSearchResult(dataObject, value);
                        ArrayList<LayoutChildSponsor> categoryList;
                        // An empty or null result shows the no-result panel instead of calling
                        // populateList.
                        if(tempList ==null || tempList.isEmpty()){
            				ll_no_result.setVisibility(View.VISIBLE);
            				rl_amaz_listview_cont.setVisibility(View.GONE);
            			}else{
            				ll_no_result.setVisibility(View.GONE);
            				rl_amaz_listview_cont.setVisibility(View.VISIBLE);
            				// With active keywords, the category rows passed to the adapter become
            				// those whose value is in filterKeyWords, or every row when "All" is
            				// among them.
            				if ((UtilClass.filterKeyWords != null)&&(!UtilClass.filterKeyWords.isEmpty())) {
								
								categoryList=new ArrayList<LayoutChildSponsor>();
								if((layoutChildObjList!= null)&&(!layoutChildObjList.isEmpty())){
									for(LayoutChildSponsor layoutChild:layoutChildObjList){
										String selectCategory = layoutChild.value;
										if(UtilClass.filterKeyWords.contains(selectCategory)){
											categoryList.add(layoutChild);
										}
									}
								}
								if(UtilClass.filterKeyWords.contains("All")){
									categoryList=layoutChildObjList;
								}
								tmplayoutChildObjList=categoryList;
								populateList(selectedTab, tempList, tmplayoutChildObjList, dataProductObject);
								
								
							}else{
								
								if(UtilClass.filterKeyWords.contains("All")){
									tmplayoutChildObjList=layoutChildObjList;
								}
								populateList(selectedTab, tempList, dataLayoutChildObject, dataProductObject);
							}
            			}
                        	

					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
			 
			 LayoutInflater linflate=  LayoutInflater.from(m_activity);
			 View footerView = linflate.inflate(R.layout.footer, null);
			 tv_taplink=(TextView)footerView.findViewById(R.id.tv_taplink);
			 tv_webview=(TextView)footerView.findViewById(R.id.tv_webview);
			 
			 View footerViewCategory = linflate.inflate(R.layout.footer, null);
			 tv_taplinkCategory=(TextView)footerViewCategory.findViewById(R.id.tv_taplink);
			 tv_webviewCategory=(TextView)footerViewCategory.findViewById(R.id.tv_webview);
			 
			 View footerViewName = linflate.inflate(R.layout.footer, null);
			 tv_taplinkName=(TextView)footerViewName.findViewById(R.id.tv_taplink);
			 tv_webviewName=(TextView)footerViewName.findViewById(R.id.tv_webview);
			 
			 listViewCategory = (AmazingListView)v.findViewById(R.id.listViewCategory);
			 // Item clicks on either list open the detail page for the Sponsor at the clicked
			 // adapter position.
			 listViewCategory.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> objevent, View view, int position, long id) {
						if (position>-1) {
							Sponsor obj =(Sponsor)listViewCategory.getAdapter().getItem(position);
							callDetailsPage(obj);
						}
					}
				});
			 
			 listViewName = (AmazingListView)v.findViewById(R.id.listViewName);
			 listViewName.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> objevent, View view, int position, long id) {
						if (position>-1) {
							Sponsor obj =(Sponsor) listViewName.getAdapter().getItem(position);
							callDetailsPage(obj);
						}
					}
				});
		
			   
			// The alphabet track is attached to the list container but starts hidden. Only
			// openSlidingFilter's sheet is reachable through txt_abc.
			mViewGroup = createAlphabetTrackNew();
			rl_amaz_listview_cont.addView(mViewGroup);
			mViewGroup.setVisibility(View.GONE);
		
			
			ll_spon_tab.setVisibility(View.GONE);
			// After a detail page, the previous filtered lists and chips are restored. Otherwise
			// the keyword list is replaced by an empty one and the full lists are shown.
			if (isDetailClick) {
				isDetailClick = false;
				
				if (UtilClass.filterKeyWords.size()>0) {
					hoizontal_filter.setVisibility(View.VISIBLE);
					customsetTab();
				}else{
					hoizontal_filter.setVisibility(View.GONE);
				}
				
				setTab(selectedTab, dataObject,dataLayoutChildObject,dataProductObject);
			} else {
				UtilClass.filterKeyWords = new ArrayList<String>();
				selectedfilterIndex=-1;
				setTab(selectedTab, sponsorObjList,layoutChildObjList,productObjList);
			}
					
		
			swipeLayout = (GeneralSwipeRefreshLayout) v.findViewById(R.id.swipe_container);
			swipeLayout.setOnRefreshListener(this);
			swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, 
	                android.R.color.holo_orange_light, android.R.color.holo_red_light);
			swipeLayout.setOnChildScrollUpListener(new OnChildScrollUpListener() {
				
				@Override
				public boolean canChildScrollUp() {
					// Returns false only when the active list shows position 0 with its first
					// row's top at or below the top edge, so a pull starts a refresh only from the
					// very top. An empty list has no child 0 and reports true, which blocks the
					// gesture.
					boolean canScrollUp=true;
					if(selectedTab==1){
						if (listViewCategory.getFirstVisiblePosition() <= 0 && listViewCategory.getChildAt(0) != null && listViewCategory.getChildAt(0).getTop() >= 0) {
							canScrollUp =false;
						 }
					}else{
						if (listViewName.getFirstVisiblePosition() <= 0 && listViewName.getChildAt(0) != null && listViewName.getChildAt(0).getTop() >= 0) {
							canScrollUp =false;
						 }
					}
					return canScrollUp;
				}
			});
			
			branding(v);
			
			//Slide Filter Dialog
			discoverDialog = new Dialog(m_activity, R.style.CustomDialogTheme);
			// The sheet has no title bar and closes on back. openSlidingFilter sets its size,
			// gravity and dim later.
			discoverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			discoverDialog.setContentView(R.layout.demo);
			discoverDialog.setCancelable(true);
			
			
			return v;
		}
		
		/**
		 * A blank query returns the input list itself, which may be null. Otherwise it returns a
		 * new list of sponsors whose name contains the lowercased, trimmed query anywhere. For
		 * example, "  Ac " becomes "ac" and matches "Acme" and "Tracy". A null input with a real
		 * query gives an empty list.
		 */
		ArrayList<Sponsor> getSearchResult(ArrayList<Sponsor> tempObject, String value){
        	
        	if(!UtilClass.isNullOrBlank(value)){
        		ArrayList<Sponsor> tmpObject = new ArrayList<Sponsor>();
        		value = value.toLowerCase().trim();
        		
            	if(tempObject!=null)
            	for(int i=0;i<tempObject.size();i++){
            		Sponsor obj =tempObject.get(i);
            		System.out.println("Strt::::-----"+value);
            		if(obj.sponsorname.toLowerCase().indexOf(value) >-1){
            			tmpObject.add(obj);
					}	
            	}
            	return tmpObject;
              }else{
      		return tempObject;
      	}
        }
		
		@Override
		public void onPause() {
			super.onPause();
			// Only the visible tab's position is saved. The offset subtracts list padding because
			// setSelectionFromTop measures from inside the padding.
			if(selectedTab==1){
				scrollCatindex = listViewCategory.getFirstVisiblePosition();
				View v = listViewCategory.getChildAt(0);
				cattop = (v == null) ? 0 : v.getTop()- listViewCategory.getPaddingTop();
			}else if(selectedTab==2){
				scrollNameindex = listViewName.getFirstVisiblePosition();
				View v = listViewName.getChildAt(0);
				nametop = (v == null) ? 0 : v.getTop()- listViewName.getPaddingTop();
			}
			
		}
		
		@Override
		public void onResume() {
			super.onResume();
			// Clearing the search fires the TextWatcher, which repopulates the list from
			// dataObject before the saved scroll position is applied below.
			if (edtxt_search!=null) {
				edtxt_search.setText("");
			}
			if(selectedTab==1){
				listViewCategory.setSelectionFromTop(scrollCatindex, cattop);
			}else if(selectedTab==2){
				listViewName.setSelectionFromTop(scrollNameindex, nametop);
			}
		}
		
		/**
		 * A null sponsor does nothing. Otherwise it hides the keyboard, logs an analytics event,
		 * sets isDetailClick so onCreateView later restores the filter, and starts the detail
		 * fragment with the sponsor's instanceId under "SPONSORID".
		 */
		void callDetailsPage(Sponsor obj){
			Bundle bundle = null;
			Fragment newFragment;
			
			if (obj != null) {
				if (m_activity.getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow( m_activity.getCurrentFocus().getWindowToken(), 0 );
				}
				
				System.out.println("----------Sponsor ID:-----"+obj.instanceId);
				
				MyApplication.setGATracking(m_activity, "Sponsors", obj.sponsorname, "Sponsors Details", null);
				isDetailClick = true;
				bundle = new Bundle();

				bundle.putString("SPONSORID", obj.instanceId);
				newFragment = new Exhibitor_Sponsor_Details_Fragment_new();
				((MainHome_Activity)m_activity).util.startFragment(this, newFragment,
						"exhibitor_Sponsor_Details_Fragment", bundle);
			} 
		}
		
		
		
		/**
		 * Configures the header and the filter or letter buttons for the chosen tab, then shows
		 * the given sponsor list. Tab 1 with active keywords replaces it by the keyword-filtered
		 * set; all cases then apply the search text. The parameter names match fields, so "this."
		 * marks the field each time.
		 */
		void setTab(final int selectedTab,ArrayList<Sponsor> dataObject,ArrayList<LayoutChildSponsor> dataLayoutChildObject,ArrayList<LayoutChildSponsor> dataProductObject){
			v_CatBackView.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getHeaderBar());
			v_NameBackView.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getHeaderBar());
			
			if (selectedTab == 1) {
				
				MyApplication.setScreenNameGa(((MainHome_Activity)m_activity),"Sponsors by Category");
				
				if(m_activity.getCurrentFocus()!=null){
					imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(),0);
				}
				
				tv_Category.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getHeaderBar());
				tv_Name.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getHeaderBar());
				
				// Each tab hides its own underline view and shows the other one.
				v_CatBackView.setVisibility(View.GONE);
				v_NameBackView.setVisibility(View.VISIBLE);
				
				iv_filter.setVisibility(View.VISIBLE);
				txt_abc.setVisibility(View.GONE);
				
				// The chip strip appears only when checkAll is set and at least one keyword is
				// active. The same rule repeats in populateList and customsetTab.
				if (UtilClass.checkAll) {
					if (UtilClass.filterKeyWords.size()>0) {
						hoizontal_filter.setVisibility(View.VISIBLE);
						
					}else{
						hoizontal_filter.setVisibility(View.GONE);
					}
				}else{
					hoizontal_filter.setVisibility(View.GONE);
				}
				
				
				
			} else if (selectedTab == 2) {
				
				if(m_activity.getCurrentFocus()!=null){
					imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(),0);
				}
				
				tv_Category.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getHeaderBar());
				tv_Name.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getHeaderBar());
				
				v_CatBackView.setVisibility(View.VISIBLE);
				v_NameBackView.setVisibility(View.GONE);
				
				iv_filter.setVisibility(View.GONE);
				txt_abc.setVisibility(View.VISIBLE);
				
				hoizontal_filter.setVisibility(View.GONE);
			}
			
			if (selectedTab == 1) {
			
			if (UtilClass.filterKeyWords.size()>0) {
				
				tempList = new ArrayList<Sponsor>();
				if (tempList.size() > 0) {
					tempList.clear();
				}
				
				// A sponsor matches when any comma-separated key in its sponsortype maps through
				// getCategory to a name equal to a keyword, ignoring case. For example,
				// sponsortype "3, 7" with 3→"Gold" and keywords ["gold"] matches once. A sponsor
				// is added once per matching keyword-and-key pair.
				for (int i = 0; i < UtilClass.filterKeyWords.size(); i++) {
					if(sponsorObjList!=null)
						for(Sponsor obj2:sponsorObjList){
							
							String[] sponsorType = obj2.sponsortype.split(",");
							for(int j=0;j<sponsorType.length;j++){
								String category = getCategory(sponsorType[j].trim());
								String value = UtilClass.filterKeyWords.get(i);
								if(!UtilClass.isNullOrBlank(category)){
									if (category.equalsIgnoreCase(value)) {
										tempList.add(obj2);
									}
								}
							}
							
						}
				}
				
				System.out.println("after scroll tempList $$ == "	+ tempList.toString());
				
				
				String value =edtxt_search.getText().toString();
				// When "All" is a keyword, the list passed in is kept as is. Otherwise the keyword
				// matches become dataObject. The three data fields are not all updated in this
				// branch.
				this.dataObject = UtilClass.filterKeyWords.contains("All") ? dataObject : tempList;
				tempList = getSearchResult(this.dataObject, value);
				if(tempList!=null){
					// Passes the productObjList field, not the dataProductObject argument.
					populateList(selectedTab, tempList, dataLayoutChildObject, productObjList);
					if (UtilClass.checkAll) {
						if (UtilClass.filterKeyWords.size()>0) {
							hoizontal_filter.setVisibility(View.VISIBLE);
							
						}else{
							hoizontal_filter.setVisibility(View.GONE);
						}
					}else{
						hoizontal_filter.setVisibility(View.GONE);
					}
				}else{
					if (UtilClass.checkAll) {
						if (UtilClass.filterKeyWords.size()>0) {
							hoizontal_filter.setVisibility(View.VISIBLE);
							
						}else{
							hoizontal_filter.setVisibility(View.GONE);
						}
					}else{
						hoizontal_filter.setVisibility(View.GONE);
					}
				}
			
				
			}else{
				// With no keywords, or on tab 2, the passed lists become the current data fields
				// before searching, so later keystrokes search this set.
				this.dataObject = dataObject;
				this.dataProductObject = dataProductObject;
				this.dataLayoutChildObject = dataLayoutChildObject;
				
				String value =edtxt_search.getText().toString();
				populateList(selectedTab, getSearchResult(this.dataObject,value), this.dataLayoutChildObject,this.dataProductObject);
			
			}
			}else{
				this.dataObject = dataObject;
				this.dataProductObject = dataProductObject;
				this.dataLayoutChildObject = dataLayoutChildObject;
				
				String value =edtxt_search.getText().toString();
				populateList(selectedTab, getSearchResult(this.dataObject,value), this.dataLayoutChildObject,this.dataProductObject);
			}
			
		}
		
		/**
		 * A null list shows the no-result panel and hides the list container. Otherwise a new
		 * adapter is built on every call, and an empty list hides that tab's list behind the
		 * no-result panel. A tabValue other than 1 or 2 only makes the container visible.
		 */
		void populateList(int tabValue, ArrayList<Sponsor> sponsorObj, ArrayList<LayoutChildSponsor> childSponsorObj, ArrayList<LayoutChildSponsor> ProductObj){
			if(sponsorObj!=null){
				rl_amaz_listview_cont.setVisibility(View.VISIBLE);
				if (tabValue == 1) {
					listViewCategory.setVisibility(View.VISIBLE);
					listViewName.setVisibility(View.GONE);
					
					SponsorAdapter_new adapter = new SponsorAdapter_new(m_activity, sponsorObj,tabValue,childSponsorObj,ProductObj,imageLoader,options);
					listViewCategory.setAdapter(adapter);
					if (sponsorObj != null && sponsorObj.size() > 0) {
						ll_no_result.setVisibility(View.GONE);
						listViewCategory.setVisibility(View.VISIBLE);
					} else {
						ll_no_result.setVisibility(View.VISIBLE);
						listViewCategory.setVisibility(View.GONE);
					}
					iv_filter.setVisibility(View.VISIBLE);
					txt_abc.setVisibility(View.GONE);
					
					if (UtilClass.checkAll) {
						if (UtilClass.filterKeyWords.size()>0) {
							hoizontal_filter.setVisibility(View.VISIBLE);
							
						}else{
							hoizontal_filter.setVisibility(View.GONE);
						}
					}else{
						hoizontal_filter.setVisibility(View.GONE);
					}
					
				} else if (tabValue == 2) {
					listViewCategory.setVisibility(View.GONE);
					listViewName.setVisibility(View.VISIBLE);
					
					SponsorAdapter_new adapter = new SponsorAdapter_new(m_activity, sponsorObj,tabValue,childSponsorObj,ProductObj,imageLoader,options);
					listViewName.setAdapter(adapter);
					if (sponsorObj != null && sponsorObj.size() > 0) {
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
			}else{
				ll_no_result.setVisibility(View.VISIBLE);
				rl_amaz_listview_cont.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void branding(View v){
			// Paints both the fragment's own header and the activity's header with the event's
			// top-bar colour.
			RelativeLayout topbar = (RelativeLayout)v.findViewById(R.id.include_header);
			topbar.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getTopBar());
			RelativeLayout topbar1 = (RelativeLayout)m_activity.findViewById(R.id.include_header);
			topbar1.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getTopBar());
		}

		@Override
		public void onClick(View view) {
			switch(view.getId()){
			

			case R.id.btn_home: {
				((MainHome_Activity)m_activity).toggle();
				 break;
			}
			case R.id.iv_filter:
				
				// The filter dialog opens only when category rows exist; otherwise a short toast
				// appears.
				if((layoutChildObjList != null)&&(layoutChildObjList.size()>0)){
					MyApplication.setScreenNameGa((((MainHome_Activity)m_activity)),"Sponsors by Filter");
					openFilterDialog();
				}else{
					Toast.makeText(m_activity,"No Filter Found",Toast.LENGTH_SHORT).show();
				}
				
				break;
			case R.id.tv_Category:
				// Switching tabs always restarts from the full database lists. filterKeyWords is
				// kept, so setTab re-applies it when tab 1 is chosen.
				if (selectedTab != 1) {
					selectedTab=1;
					selectedfilterIndex=-1;
					setTab(selectedTab, sponsorObjList,layoutChildObjList,productObjList);			
				}
				break;
			case R.id.tv_Name:
				if (selectedTab != 2) {
					selectedTab=2;
					selectedfilterIndex=-1;
					setTab(selectedTab, sponsorObjList,layoutChildObjList,productObjList);			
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
		 * Builds the category filter dialog for tab 1. Its rows are an "All" row with key "-1"
		 * followed by every non-private category row. The dialog's single button applies the
		 * filter and dismisses.
		 */
		void openFilterDialog(){
			tempList = new ArrayList<Sponsor>();
			String str = "";
			
			if(m_activity.getCurrentFocus()!=null){
				imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(),0);
			}
			
			switch (selectedTab) {
			case 1:
				str = "Filter by Category";
				break;
			case 2:
				str = "Filter by Name";
				break;

			default:
				break;
			}

			final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(m_activity);
			LayoutInflater inflater  = m_activity.getLayoutInflater();
			View alertDialogView = inflater.inflate(R.layout.filter_dialog, null);
			builder.setView(alertDialogView);
			
			// Despite its id, this button's handler applies the current filterKeyWords to the list
			// before closing.
			final Button btnCancel = (Button) alertDialogView.findViewById(R.id.btn_csdialog_cancel);
			btnCancel.setTextColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getFont());

			View v = alertDialogView.findViewById(R.id.view_bottom);
			v.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getFont());

			final TextView tv_Title = (TextView) alertDialogView.findViewById(R.id.tv_title);
			tv_Title.setTextColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getFont());
			
			View tv_Sep=alertDialogView.findViewById(R.id.view_sep);
			tv_Sep.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getFont());
			
			lv = (ListView) alertDialogView.findViewById(R.id.listView);
			
		    
			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> objevent, View view,
						int position, long id) {
				}
			});
			
			btnCancel.setOnClickListener(new OnClickListener() {
				
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					
					ArrayList<LayoutChildSponsor> categoryList;
					System.out.println("============ insert 5 ");
					System.out.println("UtilClass.filterKeyWords =*1*= "+ UtilClass.filterKeyWords.toString());
					
					if (selectedTab == 1) {
						ArrayList<Sponsor> tempList = new ArrayList<Sponsor>();
						categoryList=new ArrayList<LayoutChildSponsor>();
						
						if (UtilClass.filterKeyWords.size() > 0) {
							
							System.out.println("UtilClass.filterKeyWords.size() == click == "+ UtilClass.filterKeyWords.size());
							System.out.println("exhibitorObjList.size() == click == "+ sponsorObjList.size());
								
							// "All" restores every sponsor and category row. Other keywords use
							// the same key-to-name matching as setTab.
							if(UtilClass.filterKeyWords.contains("All")){
								LayoutChildSponsor dataObj=(LayoutChildSponsor)lv.getAdapter().getItem(0);
								
								tempList = sponsorObjList;
								categoryList.addAll(layoutChildObjList);
							}else{
								for (int i = 0; i < UtilClass.filterKeyWords.size(); i++) {
									if(sponsorObjList!=null)
										for(Sponsor obj2:sponsorObjList){
											
											String[] sponsorType = obj2.sponsortype.split(",");
											for(int j=0;j<sponsorType.length;j++){
												String category = getCategory(sponsorType[j].trim());
												String value = UtilClass.filterKeyWords.get(i);
												if(!UtilClass.isNullOrBlank(category)){
													if (category.equalsIgnoreCase(value)) {
														tempList.add(obj2);
													}
												}
											}
											
										}
								}
								
							}
		
							System.out.println("tempList $$ == "+ tempList.toString());
							if(UtilClass.filterKeyWords.contains("All")){
								categoryList=new ArrayList<LayoutChildSponsor>();
								categoryList.addAll(layoutChildObjList);
							}else{
								// Category rows are kept when their value is in filterKeyWords.
								// Here the check is case-sensitive, unlike the case-insensitive
								// sponsor match above.
								categoryList=new ArrayList<LayoutChildSponsor>();
								if((layoutChildObjList!= null)&&(!layoutChildObjList.isEmpty())){
									for(LayoutChildSponsor layoutChild:layoutChildObjList){
										if((UtilClass.filterKeyWords != null)&&(!UtilClass.filterKeyWords.isEmpty())){
											String selectCategory = layoutChild.value;
											if(UtilClass.filterKeyWords.contains(selectCategory)){
												categoryList.add(layoutChild);
											}
										}
									}
								}
								
								
							}
							dataObject=tempList;
							String value =edtxt_search.getText().toString();
		                  	ArrayList<Sponsor>  searchResult = getSearchResult(dataObject, value);
		                  	
		                  	populateList(selectedTab,searchResult, categoryList, productObjList);
							customsetTab();
							// The chip strip is forced visible after customsetTab, whatever
							// checkAll is.
							hoizontal_filter.setVisibility(View.VISIBLE);
						} else {
							// With no keywords, everything is reset to the full lists and the chip
							// strip is hidden.
							LayoutChildSponsor dataObj=(LayoutChildSponsor)lv.getAdapter().getItem(0);
							tempList=sponsorObjList;
							categoryList.addAll(layoutChildObjList);
							dataObject=tempList;
							dataLayoutChildObject=categoryList;
							String value =edtxt_search.getText().toString();
		                  	ArrayList<Sponsor>  searchResult = getSearchResult(dataObject, value);
		                  	
		                  	populateList(selectedTab, searchResult, categoryList, productObjList );
		                  	hoizontal_filter.setVisibility(View.GONE);
							
						}
						
					}
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

				}
			});		
			
			tv_Title.setText(str);
			
			// to build list
			if (selectedTab == 1) {
				ArrayList<LayoutChildSponsor> filterRows = new ArrayList<LayoutChildSponsor>();
				LayoutChildSponsor	obj = new LayoutChildSponsor();
				obj.key = "-1";
				obj.value = "All";
				filterRows.add(obj);
				
				// Checkbox state. When no keywords exist or "All" is among them, filterKeyWords
				// becomes ["All"] and every listed row starts checked. Otherwise a row is checked
				// only when its value is a keyword, and all flags are reset first so earlier
				// selections do not linger.
				if (UtilClass.filterKeyWords.size() > 0) {
					if (UtilClass.filterKeyWords.contains("All")) {
						UtilClass.filterKeyWords.clear();
						
						for (int i = 0; i < filterRows.size(); i++) {
							LayoutChildSponsor tempObj = filterRows.get(i);
							UtilClass.filterKeyWords.add(tempObj.value);
						}
						
						for(LayoutChildSponsor layoutObj:layoutChildObjList){
							
							if (layoutObj != null) {
								if (!layoutObj.isPrivate.equalsIgnoreCase("true")) {
									layoutObj.selected=true;
									filterRows.add(layoutObj);
								}
							}
						}
					} else {
						for (LayoutChildSponsor layoutChild : layoutChildObjList) {
							if (layoutChild != null) {
								if (!layoutChild.isPrivate.equalsIgnoreCase("true")) {
									
									layoutChild.selected = false;
									
									if (UtilClass.filterKeyWords.contains(layoutChild.value)) {
										layoutChild.selected = true;
									}
									filterRows.add(layoutChild);
								}
							}
						}
					}
					
				} else {
					
					for (int i = 0; i < filterRows.size(); i++) {
						LayoutChildSponsor tempObj = filterRows.get(i);
						UtilClass.filterKeyWords.add(tempObj.value);
					}
			
					for(LayoutChildSponsor layoutObj:layoutChildObjList){
						if (layoutObj != null) {
							if (!layoutObj.isPrivate.equalsIgnoreCase("true")) {
								layoutObj.selected=true;
								filterRows.add(layoutObj);
							}
						}
					}		
				}
	
				// The adapter receives this fragment, so the rows can reach its public fields.
				filterAdapter = new FilterAdapterMultiplesSPONSOR(Sponsor_FragmentList.this, R.layout.row_filter_checkbox, filterRows);
				lv.setAdapter(filterAdapter);
				
				
			} 
			
			dialog =builder.create();
			// On tab 2 no adapter is set, so the count is 0 and the dialog is never shown.
			if (!(lv.getCount() < 1)) {
				dialog.show();
				
				final Handler handler = new Handler();
			    // Posted so that it runs after the shown dialog is laid out and its views have
			    // heights. For example, a 600 px list, 100 px button, 10 px paddings and 50 px
			    // title give 600+100+20+20+50+20 = 810 px.
			    handler.post(new Runnable() {
			        @Override
			        public void run() {
			        	
			            //Get the desired height and width
			            int totalheight = lv.getHeight() + btnCancel.getHeight() + btnCancel.getTotalPaddingTop() * 2 + btnCancel.getTotalPaddingBottom() * 2 + tv_Title.getHeight() + 20;

			            dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, totalheight);

			        }
			    });		 
			}
		}
		/**
		 * Returns the value of the first category row whose key equals the given key, ignoring
		 * case. It returns null when nothing matches or the list is empty or null, and callers
		 * skip null.
		 */
		private String getCategory(String key){
			if((layoutChildObjList !=null)&&(!layoutChildObjList.isEmpty())){
				for(LayoutChildSponsor child:layoutChildObjList){
					if(child !=null && child.key.equalsIgnoreCase(key)){
						return child.value;
					}
				}
			}
			return null;
		}
		
		private void init() {

			// A token is sent only when a user with a non-blank userID is signed in; otherwise the
			// refresh task gets null.
			String tokenNumber=null;
			 
			  if((((MainHome_Activity) m_activity).util.user!=null)&&(!UtilClass.isNullOrBlank(((MainHome_Activity) m_activity).util.user.userID))){
				tokenNumber = ((MainHome_Activity) m_activity).pref.LoadPreferences(Storage.CS_LOGIN_ACCESSTOKEN.name());
				}
			if(UtilClass.isNetworkAvailable(m_activity)){				
				new RefreshSponserTask(m_activity, tokenNumber, dbHandler, new ProcessTask() {
					
					@Override
					public void completeTask() {
						// The callback can arrive after the fragment is detached. isAdded stops it
						// from touching views then.
						if(isAdded()){
							if (swipeLayout.isRefreshing()) {
								swipeLayout.setRefreshing(false);
							}
							createSponsorList();
						}
						
					}
				},false).execute(null,null,null);
			}else{				
				createSponsorList();
			}
		}

		
		
		/**
		 * Reloads the header caption, sponsors and category rows from the database, then calls
		 * setTab with the full lists, which re-applies the active keywords on tab 1.
		 */
		private void createSponsorList() {
			dbHandler.open();
			txt_topHeading.setText(dbHandler.getHeaderCaptionforList(util.currentevents.eventID, String.valueOf(8)));
			sponsorObjList = dbHandler.getAllSponsorByType(util.currentevents.eventID,null,null);
			layoutChildObjList = dbHandler.getLayoutChildSponsor(util.currentevents.eventID,"10",null,"");
			productObjList = dbHandler.getLayoutChildSponsor(util.currentevents.eventID,"10",null,"");
			dbHandler.close();
			setTab(selectedTab, sponsorObjList,layoutChildObjList,productObjList);

		}

		@Override
		public void onRefresh() {
			if(UtilClass.isNetworkAvailable(m_activity)){
				// Any exception thrown while starting the refresh only stops the spinner, so the
				// gesture does not stay stuck.
				try {
					init();
				} catch (Exception e) {
					if (swipeLayout.isRefreshing()) {
						swipeLayout.setRefreshing(false);
					}
				}
			}else{
				Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
				if (swipeLayout.isRefreshing()) {
					swipeLayout.setRefreshing(false);
				}
			}
			

		}
		
		/**
		 * Rebuilds the chip row from filterKeyWords. It first collapses the list to ["All"] when
		 * "All" is present; for example, ["Gold", "All", "Tech"] becomes ["All"]. Each chip is a
		 * rounded header-coloured row with 10 px side margins, and tapping it removes that keyword
		 * and re-filters.
		 */
		public void customsetTab() {

			if (linear_horizontal.getChildCount() > 0) {
				linear_horizontal.removeAllViews();
			}
			
			for(int i=0; i<UtilClass.filterKeyWords.size(); i++){
				if(UtilClass.filterKeyWords.get(i).equalsIgnoreCase("All")){
					UtilClass.filterKeyWords.clear();
					UtilClass.filterKeyWords.add("All");
					break;
				}
			}
			
			if (UtilClass.checkAll) {
				if (UtilClass.filterKeyWords.size()>0) {
					hoizontal_filter.setVisibility(View.VISIBLE);
					
				}else{
					hoizontal_filter.setVisibility(View.GONE);
				}
			}else{
				hoizontal_filter.setVisibility(View.GONE);
			}
			
			System.out.println("After Size  == "+UtilClass.filterKeyWords.size());
			
			for (int i = 0; i < UtilClass.filterKeyWords.size(); i++) {
				
				LayoutInflater mInflater = m_activity.getLayoutInflater();
				final View row = mInflater.inflate(R.layout.row_filter, hoizontal_filter, false);
				
				GradientDrawable drawable = new GradientDrawable();
		        drawable.setCornerRadius(8);
		        drawable.setColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getHeaderBar());
		        row.setBackground(drawable);
					
				LayoutParams layoutParams = new LayoutParams(	LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(10, 0, 10, 0);

				final TextView tView = (TextView) row.findViewById(R.id.tv_Category);
				// Holds the cross image of the last chip built.
				rowBackView = ((ImageView) row.findViewById(R.id.crossView));
				tView.setText(String.valueOf(UtilClass.filterKeyWords.get(i)));
				tView.setTextColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getHeaderBar());
				linear_horizontal.addView(row, layoutParams);	

				row.findViewById(R.id.relativeFilter).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<LayoutChildSponsor> categoryList;
						// Removes the first keyword equal to the chip text, then hides the chip at
						// once, before the strip is rebuilt.
						UtilClass.filterKeyWords.remove(tView.getText().toString());
						row.findViewById(R.id.relativeFilter).setVisibility(View.GONE);
						
						System.out.println("After remove == "+UtilClass.filterKeyWords.toString());
						
						ArrayList<Sponsor> tempList = new ArrayList<Sponsor>();
						categoryList=new ArrayList<LayoutChildSponsor>();
						
						// Removing the last chip resets to the full lists, sets checkAll to false,
						// and replaces filterKeyWords with a new ["All"] list.
						if (UtilClass.filterKeyWords.size() <= 0) {
							hoizontal_filter.setVisibility(View.GONE);
							UtilClass.filterKeyWords.clear();

							LayoutChildSponsor dataObj = (LayoutChildSponsor)lv.getAdapter().getItem(0);
							tempList=sponsorObjList;
							categoryList.addAll(layoutChildObjList);
							dataObject=tempList;
							dataLayoutChildObject=categoryList;
							String value =edtxt_search.getText().toString();
		                  	ArrayList<Sponsor>  searchResult = getSearchResult(dataObject, value);
		                  	populateList(selectedTab, searchResult, categoryList, productObjList);
							
							UtilClass.checkAll = false;
							UtilClass.filterKeyWords = new ArrayList<String>();
							UtilClass.filterKeyWords.add("All");
							
						} else {
							
							if (UtilClass.filterKeyWords.size() > 0) {	
								
								if(UtilClass.filterKeyWords.contains("All")){
									if (UtilClass.filterKeyWords.contains("All")) {
										LayoutChildSponsor dataObj = (LayoutChildSponsor) lv.getAdapter().getItem(0);
										tempList = sponsorObjList;
										categoryList.addAll(layoutChildObjList);
									}
								}else{
									// For each remaining keyword, collects category rows with an
									// exactly equal value, and sponsors whose sponsortype keys map
									// to that keyword. For example, ["Gold", "Tech"] with "Gold"
									// removed leaves only sponsors tagged Tech.
									for (int i = 0; i < UtilClass.filterKeyWords.size(); i++) {
										String keyword = UtilClass.filterKeyWords.get(i);
										if(layoutChildObjList!=null)
											for(LayoutChildSponsor child:layoutChildObjList){
												if(child!=null && keyword.equals(child.value)){
													categoryList.add(child);
												}
											}
									if(sponsorObjList!=null)
										for(Sponsor obj2:sponsorObjList){
											
											String[] sponsorType = obj2.sponsortype.split(",");
											for(int j=0;j<sponsorType.length;j++){
												String category = getCategory(sponsorType[j].trim());
												String value = UtilClass.filterKeyWords.get(i);
												if(!UtilClass.isNullOrBlank(category)){
													if (category.equalsIgnoreCase(value)) {
														tempList.add(obj2);
													}
												}
											}
											
										}
									
								}
								}
								
								System.out.println("tempList $$ == "+ tempList.toString());
								 dataObject=tempList;
								dataLayoutChildObject=categoryList;
								String value =edtxt_search.getText().toString();
			                  	ArrayList<Sponsor>  searchResult = getSearchResult(dataObject, value);
			                  	
			                  	// The adapter gets the full layoutChildObjList, while
			                  	// dataLayoutChildObject holds the narrowed categoryList.
			                  	populateList(selectedTab, searchResult, layoutChildObjList, productObjList);
								
								customsetTab();
								hoizontal_filter.setVisibility(View.VISIBLE);

							}
						}
					}
				});

			}
		}
		
		/**
		 * Fills the bottom sheet with 26 letter circles plus a clear icon, each square sized
		 * device width / 12 (for example 1080 px gives 90 px). Letters present in quicKScroll get
		 * a ring in the icon colour and jump listViewName to the stored position. The others are
		 * faded grey and do nothing.
		 */
		@SuppressLint("NewApi")
		protected void openSlidingFilter() {
			
			String[] arr = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
			
			
			RowLayoutFilter row_main = (RowLayoutFilter) discoverDialog.findViewById(R.id.row_main);
			// Cleared first, so reopening the sheet does not add a second grid.
			row_main.removeAllViews();
			int dW = UtilClass.getDeviceWidth(m_activity.getApplicationContext());
			int value = dW/12;
			LayoutParams lp = new LayoutParams(value, value);		
			ImageView clear_filter = new ImageView(m_activity);
			clear_filter.setLayoutParams(lp);
			clear_filter.setImageResource(R.drawable.clear_filter);
			clear_filter.setColorFilter(((MainHome_Activity)m_activity).util.currentevents.Branding.getIconback());
			clear_filter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The clear icon only scrolls the name list back to its first row.
					listViewName.setSelection(0);					
					discoverDialog.dismiss();
					
				}
			});
			
			int i =0;
			
			for(String value1:arr){
				LayoutParams lp1 = new LayoutParams(value, value);		
				final TextView tv = new TextView(m_activity);
				tv.setLayoutParams(lp1);
				tv.setGravity(Gravity.CENTER);
				
				GradientDrawable gd = new GradientDrawable();
				gd.setCornerRadius(270);
				gd.setStroke(5, ((MainHome_Activity)m_activity).util.currentevents.Branding.getIconback());
				
				System.out.println("UtilClass.quicKScroll   ==  "+UtilClass.quicKScroll.toString());
				if(UtilClass.quicKScroll.get(arr[i]) == null){
					tv.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.circullar_fade));
					tv.setText(arr[i]);
					tv.setTextColor(ContextCompat.getColor(getContext(), R.color.greylight));
				}else{
					tv.setBackground(gd);
					tv.setText(arr[i]);
					tv.setTextColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getIconback());
				}
				
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						if(UtilClass.quicKScroll.get(tv.getText())!=null){
							
							listViewName.setSelection(UtilClass.quicKScroll.get(tv.getText()));
							discoverDialog.dismiss();
						}
					}			
				});
				row_main.addView(tv);
				i++;
			}
			
			row_main.addView(clear_filter);
			
			TextView tv_Cancel = (TextView) discoverDialog.findViewById(R.id.filter_cancel);
			
			tv_Cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					discoverDialog.dismiss();
				}
			});
			
			Window window = discoverDialog.getWindow();
			WindowManager.LayoutParams wlp = window.getAttributes();
			// Shown flush at the bottom with full width and no dimming, so the list stays visible
			// behind it.
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			wlp.dimAmount = 0f; // no dimming behind the dialog
			wlp.gravity = Gravity.BOTTOM;
			wlp.width = LayoutParams.MATCH_PARENT;
			wlp.height = LayoutParams.WRAP_CONTENT;
			window.setAttributes(wlp);
			discoverDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
			discoverDialog.show();
		}
		
/**
 * Builds a 30 dp wide vertical letter column pinned to the right of its parent. Screens at least
 * 1024 px tall show all 26 letters; shorter ones step by 2 and show 13 (A, C, E … Y). The weight
 * sum equals the letter count, so the letters share the height evenly.
 */
private ViewGroup createAlphabetTrackNew(){
	
	LinearLayout wrapper = new LinearLayout(m_activity);
	RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(
			(int) (30 * getResources().getDisplayMetrics().density),
			LayoutParams.MATCH_PARENT);
	rll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	rll.addRule(RelativeLayout.BELOW, R.id.tv_title);
	wrapper.setLayoutParams(rll);
	wrapper.setOrientation(LinearLayout.VERTICAL);
	
	LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	lparams.weight = 1;
	int pixal = getResources().getDisplayMetrics().heightPixels;
	int step = 2;
	if(pixal>=1024){
		step = 1;
		wrapper.setWeightSum(26);
	}else{
		wrapper.setWeightSum(13);
	}
	
	for (char ch = 'a'; ch <= 'z'; ch = (char) (ch + step)) {
		final TextView textview = new TextView(m_activity);
		textview.setLayoutParams(lparams);
		textview.setGravity(Gravity.CENTER_HORIZONTAL);
		textview.setTextColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getFont());
		textview.setText(Character.toString(ch).toUpperCase());
		
		textview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Letters missing from quicKScroll are ignored. A hit scrolls the name list and
				// shows the letter as a centred toast.
				if(UtilClass.quicKScroll.get(textview.getText())!=null){
					
					listViewName.setSelection(UtilClass.quicKScroll.get(textview.getText()));
					
					Toast toast = Toast.makeText(m_activity, textview.getText().toString().trim(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}			
		});
		
		wrapper.addView(textview);
	}
	return wrapper;
	}
		@Override
		public void onDetach() {
		    super.onDetach();
		    // Sets the support Fragment's private mChildFragmentManager field to null through
		    // reflection after detaching. If that field is not found, detach throws a
		    // RuntimeException.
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
