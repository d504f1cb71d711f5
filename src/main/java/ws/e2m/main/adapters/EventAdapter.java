/*
 * Renders each event as a list row and, when a row is tapped, opens that event by loading or
 * refreshing its data. The constructor receives the screen's event list and a sort code, and
 * notifyDataSetInvalidated reorders that same list. getView fills a recycled or newly inflated row
 * from the event at its position, colours it from fields of the owning EventListActivity and loads
 * the logo through the Universal Image Loader singleton. A tap stores the event in the shared
 * UtilClass instance and as the current event in AppPreferences, then picks a refresh or first
 * download from a per-event timestamp in preferences before downloading tutorial assets.
 */
package ws.e2m.main.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.DataDownloadTask;
import ws.e2m.main.asynctask.GenericDataDownloadTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.asynctask.RegisterUserActionTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Event;
import ws.e2m.main.screens.EventListActivity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

@SuppressLint("DefaultLocale")
@SuppressWarnings("rawtypes")
public class EventAdapter extends ArrayAdapter<Event> {
    /**
     * Sort code fixed at construction: 1 is newest start date first, 2 is oldest first, 3 is name
     * A to Z and 4 is name Z to A. Any other value keeps the incoming order.
     */
    private int sortOrder;
    EventListActivity activity;
    /**
     * The constructor replaces this with the caller's list, which is the same list given to super.
     * Sorting it therefore changes the order the base adapter reports, and getView reads rows from
     * it by position.
     */
    private ArrayList<Event> objects = new ArrayList<Event>();
    DisplayImageOptions options;
    ImageLoader imageLoader;
    int counter = 0;
    int mediasize = 0;
    boolean ismainActivitycalled = false;
    /**
     * Owning screen, used as the Android context and as the source of the colour strings read on
     * every bind. Each of those strings must be accepted by Color.parseColor, which throws
     * IllegalArgumentException otherwise.
     */
    private EventListActivity context;
    /**
     * Holds the child views of one inflated row so a recycled row skips the findViewById lookups.
     * It is stored as the row's tag.
     */
    static class ViewHolder {
        LinearLayout ll_event_box;
        RelativeLayout ll_abc1;
        ImageView eventLogo,iv_time,iv_location;
        ProgressBar loading;
        TextView eventName;
        LinearLayout ll_event_duration;
        TextView  event_duration;
        LinearLayout ll_event_venue;
        TextView  event_venue;
    }
    @Override
    public void notifyDataSetInvalidated() {
        // Re-sorts the adapter's list in place using the order chosen by sortOrder. Values 1 to 4
        // select an order, and any other value leaves the list as it is. The list is the same one
        // passed to super, so the new order is what the adapter shows.
        switch (sortOrder) {
        // Only the text before the first space of startDate is parsed, so two events on the same
        // day at different times count as equal dates and fall to the name order. Calling
        // t2.compareTo(t1) instead of t1.compareTo(t2) is what puts the later date first.
        case 1:
            // start date descending, then name ascending
            Collections.sort(objects, new Comparator() {

                @SuppressLint("DefaultLocale")
                @Override
                public int compare(Object arg0, Object arg1) {
                    Event compare1 = (Event) arg0;
                    Event compare2 = (Event) arg1;
                    String[] compareValue1 = compare1.startDate.split(" ");
                    String[] compareValue2 = compare2.startDate.split(" ");
                    Date t1 = utilClass.convertToEventDate(compareValue1[0]);
                    Date t2 = utilClass.convertToEventDate(compareValue2[0]);
                    // Names are lowercased with the default locale before comparing, so "alpha"
                    // sorts before "Beta". A plain compareTo would put every capital letter before
                    // every lowercase one.
                    if (t2.compareTo(t1) == 0) {
                        // dates are same
                        String eventname1 = compare1.eventName.toLowerCase();
                        String eventname2 = compare2.eventName.toLowerCase();
                        return eventname1.compareTo(eventname2);
                    } else
                        return t2.compareTo(t1);

                }
            });
            break;

        case 2:
            // start date ascending, then name ascending

            Collections.sort(objects, new Comparator() {

                @Override
                public int compare(Object arg0, Object arg1) {
                    Event compare1 = (Event) arg0;
                    Event compare2 = (Event) arg1;
                    String[] compareValue1 = compare1.startDate.split(" ");
                    String[] compareValue2 = compare2.startDate.split(" ");
                    Date t1 = utilClass.convertToEventDate(compareValue1[0]);
                    Date t2 = utilClass.convertToEventDate(compareValue2[0]);

                    // Same date parsing as case 1, but t1.compareTo(t2) gives the earliest date
                    // first. The name tie-break is still A to Z.
                    if (t1.compareTo(t2) == 0) {
                        String eventname1 = compare1.eventName.toLowerCase();
                        String eventname2 = compare2.eventName.toLowerCase();
                        return eventname1.compareTo(eventname2);

                    } else
                        return t1.compareTo(t2);

                }
            });
            break;

        case 3:
            // alpha ascending
            Collections.sort(objects, new Comparator() {
                @Override
                public int compare(Object arg0, Object arg1) {
                    Event compare1 = (Event) arg0;
                    Event compare2 = (Event) arg1;
                    // String.compareTo orders by UTF-16 code unit, not by locale collation, so
                    // accented letters sort after the whole plain alphabet.
                    String eventname1 = compare1.eventName.toLowerCase();
                    String eventname2 = compare2.eventName.toLowerCase();
                    return eventname1.compareTo(eventname2);

                }
            });
            break;
            
        case 4:
            // alpha descending
            Collections.sort(objects, new Comparator() {
                @Override
                public int compare(Object arg0, Object arg1) {
                    Event compare1 = (Event) arg0;
                    Event compare2 = (Event) arg1;
                    String eventname1 = compare1.eventName.toLowerCase();
                    String eventname2 = compare2.eventName.toLowerCase();
                    // Swapping the operands reverses case 3, giving Z to A.
                    return eventname2.compareTo(eventname1);

                }
            });
            break;
        }
    }
    @SuppressWarnings("unchecked")
    public EventAdapter(EventListActivity context, int textViewResourceId,
                        ArrayList<Event> objects, int sortOrder) {
        super(context, textViewResourceId, objects);
        this.sortOrder = sortOrder;
        this.objects = objects;
        // Images are cached in memory and on disk and rotated according to their EXIF data.
        // RGB_565 stores 2 bytes per pixel instead of 4, which halves bitmap memory but drops
        // transparency.
        options = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .cacheInMemory(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader = ImageLoader.getInstance();
        // A new adapter runs init again on the shared singleton. The library keeps its first
        // configuration and ignores later init calls.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        this.context = context;
    }


    /**
     * Singleton shared with the rest of the app. The comparators use it to parse dates, and the
     * click handler reads and writes its user and currentevents fields.
     */
    private UtilClass utilClass = UtilClass.getInstance();

    @SuppressWarnings("unused")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder rowHolder;
        // A row is inflated only when there is no view to recycle. Passing false for attachToRoot
        // leaves it to the ListView to add the row to the parent.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.row_events, parent, false);
            rowHolder = new ViewHolder();

            rowHolder.ll_event_box = (LinearLayout) convertView
                    .findViewById(R.id.ll_event_box);

            rowHolder.ll_abc1 = (RelativeLayout) convertView
                    .findViewById(R.id.ll_abc1);
            rowHolder.eventLogo = (ImageView) convertView
                    .findViewById(R.id.id_image1);
            rowHolder.loading = (ProgressBar) convertView
                    .findViewById(R.id.loading);
            rowHolder.eventName = (TextView) convertView
                    .findViewById(R.id.label1);
            
          //new event_duration and venue fields
            rowHolder.ll_event_duration = (LinearLayout) convertView
                    .findViewById(R.id.ll_event_duration);
            rowHolder.iv_time = (ImageView) convertView
                    .findViewById(R.id.iv_time);
            rowHolder.event_duration = (TextView) convertView
                    .findViewById(R.id.event_duration);
            rowHolder.ll_event_venue = (LinearLayout) convertView
                    .findViewById(R.id.ll_event_venue);
            rowHolder.iv_location = (ImageView) convertView
                    .findViewById(R.id.iv_location);
            rowHolder.event_venue = (TextView) convertView
                    .findViewById(R.id.event_venue);
            
            if("sampleclient2018".equalsIgnoreCase("slp")){
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Georgia.ttf");
                rowHolder.eventName.setTypeface(typeface);
                rowHolder.event_venue.setTypeface(typeface);
                rowHolder.event_duration.setTypeface(typeface);
                rowHolder.eventName.setTypeface(null, Typeface.BOLD);
                rowHolder.eventName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                rowHolder.event_venue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                rowHolder.event_duration.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                
            }
            

            convertView.setTag(rowHolder);
        } else {
            rowHolder = (ViewHolder) convertView.getTag();
        }

        // Each bind builds a new rounded background. setCornerRadius takes pixels, so the corner
        // is 10 px on every screen density.
        GradientDrawable drawable0 = new GradientDrawable();
        drawable0.setCornerRadius(10);     
        drawable0.setColor(Color.parseColor(context.eventboxbackColor));//<---- set the background color
       
        rowHolder.ll_event_box.setBackground(drawable0);
        
        rowHolder.eventName.setTextColor(Color.parseColor(context.eventtitlefontColor));
        rowHolder.event_duration.setTextColor(Color.parseColor(context.eventbodyfontColor));
        rowHolder.event_venue.setTextColor(Color.parseColor(context.eventbodyfontColor));
        rowHolder.iv_time.setColorFilter(Color.parseColor(context.iconbackColor),android.graphics.PorterDuff.Mode.SRC_ATOP);
        rowHolder.iv_location.setColorFilter(Color.parseColor(context.iconbackColor),android.graphics.PorterDuff.Mode.SRC_ATOP);

        // The event is declared final so the image listeners and the click listener below can
        // capture it.
        final Event selectedevent = objects.get(position);
        rowHolder.eventName.setText(selectedevent.eventName);
        // The format is written to a static field, so after this row it holds the format of the
        // most recently bound event that had one. Events with a blank format leave it unchanged.
        if(!UtilClass.isNullOrBlank(selectedevent.dateFormat)) {
        	UtilClass.DATEFORMAT = selectedevent.dateFormat;
        	System.out.println("UtilClass.DATEFORMAT: "+UtilClass.DATEFORMAT);
        }
        
        String durationText = "";
        // getDurationDate must not return null, because it is trimmed. When its result is
        // non-blank, start and end are converted from UtilClass.inputDateFormat into the event's
        // own format and joined as "start - end". Otherwise the duration text is empty.
        if (selectedevent.getDurationDate().trim().length() > 0) {
        	durationText = UtilClass.TimeStampConverter(
        			UtilClass.inputDateFormat,
        			selectedevent.startDate.toString().trim(), selectedevent.dateFormat)
                    + " - "
                    + UtilClass.TimeStampConverter(
                    UtilClass.inputDateFormat,
                    selectedevent.endDate.toString().trim(),selectedevent.dateFormat);

        }
        
        // A recycled row may still be showing or loading the previous event's logo. The overlay is
        // hidden and any pending load for this ImageView is cancelled, so an earlier request
        // cannot land in the reused row. When the logo is blank, nothing is loaded and the old
        // bitmap stays in the view.
        rowHolder.ll_abc1.setVisibility(View.GONE);
        imageLoader.cancelDisplayTask(rowHolder.eventLogo);
        if (selectedevent.eventLogo != null  && selectedevent.eventLogo.trim().length() > 0) {
            String imageUrl=selectedevent.eventLogo;
        		// Values that do not start with "http", which includes "https", are treated as
        		// paths and prefixed with the CMS host. Full URLs are used as given.
        		if(!selectedevent.eventLogo.startsWith("http")){
        		    imageUrl="https://eventcms.example/"+selectedevent.eventLogo;
        		}
            // rowHolder is assigned in two branches, so it is not effectively final. This copy is
            // what the anonymous listeners capture.
            ViewHolder finalrowHolder = rowHolder;
            imageLoader.displayImage(imageUrl, rowHolder.eventLogo,
                    options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // While loading, the progress bar takes the logo's place. On failure
                            // the logo view returns without the ll_abc1 overlay, and only a
                            // completed load shows the overlay.
                            finalrowHolder.loading.setVisibility(View.VISIBLE);
                            finalrowHolder.eventLogo.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            finalrowHolder.loading.setVisibility(View.GONE);
                            finalrowHolder.eventLogo.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                        	finalrowHolder.loading
                                    .setVisibility(View.GONE);
                        	finalrowHolder
                                    .eventLogo
                                    .setVisibility(View.VISIBLE);
                        	finalrowHolder.ll_abc1
                                    .setVisibility(View.VISIBLE);
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri,
                                                     View view, int current, int total) {
                            // Converts bytes to a percentage, for example 512 of 2048 gives
                            // round(25.0) = 25.
                            finalrowHolder.loading
                                    .setProgress(Math.round(100.0f
                                            * current / total));
                        }
                    });
        }
        rowHolder.event_duration.setText(durationText);
        
        //-- Setting venue
        if(selectedevent !=null && !UtilClass.isNullOrBlank(selectedevent.shortAddress)) {
        	rowHolder.ll_event_venue.setVisibility(View.VISIBLE);
        	rowHolder.event_venue.setText(selectedevent.shortAddress);
        	
        } else {
        	rowHolder.ll_event_venue.setVisibility(View.GONE);
        }
        //-- hide date and address for this client code
        if("sampleclient2018".equalsIgnoreCase("slp")) {
        	rowHolder.ll_event_venue.setVisibility(View.GONE);
        	rowHolder.ll_event_duration.setVisibility(View.GONE);
        	
        }
        
        // The listener is attached again on every bind so that it captures the event now shown in
        // this row.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AppPreferences pref = new AppPreferences(context);
                // event click register user action
                System.out.println("==== clicked on ======: "+selectedevent.eventID);
                // The tapped event is stored before any task starts, and the completion callbacks
                // below read their event ID back from currentevents.
                utilClass.currentevents = selectedevent;
                // The user action is registered in the background with codes "0" and "16", the
                // user ID and the event ID, and its result is ignored. When offline, a toast is
                // shown but the open flow below still continues.
                if (UtilClass.isNetworkAvailable(context)) {
                    new RegisterUserActionTask(context, "", new CompleteTask() {
                        @Override
                        public void completeTask(Object data) {
                        }
                    }).execute("0", "16",
                            utilClass.user.userID, utilClass.currentevents.eventID);
                } else {
                    Toast.makeText(context,
                            R.string.nonet, Toast.LENGTH_SHORT).show();

                }
                MyApplication.setGATracking(activity, "Event", "Download", utilClass.currentevents.eventName, null);
                // This per-event timestamp is saved only when a full download completes, so a
                // non-blank value means the event's data was downloaded before.
                String lastUpdatedDate = pref.LoadPreferences(selectedevent.eventID);

                pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), utilClass.currentevents.eventID);

                final DataBaseHandler dbHandler = DataBaseHandler.getInstance(context);
                String lastRefreshUserDate = pref.LoadPreferences(AppPreferences.Storage.LAST_UPDATED_USER_DATA.name());
                // For an event downloaded before, user data is refreshed only if no refresh time
                // has been stored yet. That refresh time is saved under one global key, so after
                // one refresh every later tap on any downloaded event goes straight to the
                // tutorial assets.
                if (!UtilClass.isNullOrBlank(lastUpdatedDate)) {
                    //check user data refresh last or not ?
                    if (UtilClass.isNullOrBlank(lastRefreshUserDate)) {
                        new RefreshTask(
                                context,
                                new ProcessTask() {
                                    @Override
                                    public void completeTask() {
                                        // The timestamp is stored as display text in the default
                                        // locale, in the form "Jan 5, h:mm AM" with the year after
                                        // the day.
                                        String refreshDate = new SimpleDateFormat(
                                                "MMM d, yyyy h:mm a").format(new Date(
                                                System.currentTimeMillis()));
                                        pref.SavePreferences(
                                                AppPreferences.Storage.LAST_UPDATED_USER_DATA.name(),
                                                refreshDate);
                                        utilClass.downloadTutorialAssets(context, dbHandler, selectedevent, true);
                                    }
                                },
                                true,
                                "3").execute();
                    } else {
                        utilClass.downloadTutorialAssets(context, dbHandler, selectedevent, true);
                    }

                }
                else {
                    // On an event's first open, IS_OPTIMIZED_SERVICE chooses which download task
                    // runs. Both save the timestamp under the event ID when they finish, which
                    // sends the next tap into the branch above.
                    if(UtilClass.IS_OPTIMIZED_SERVICE) {
                    	new GenericDataDownloadTask(context, true, null,
                                dbHandler, selectedevent.eventID, utilClass.user.userID,
                                new ProcessTask() {
                                    @Override
                                    public void completeTask() {
                                        String currentDate = new SimpleDateFormat(
                                                "MMM d, yyyy h:mm a").format(new Date(
                                                System.currentTimeMillis()));
                                        pref.SavePreferences(utilClass.currentevents.eventID, currentDate);
                                        // hamburger menu setting
                                        String humburgeroption = dbHandler.getSettingValuebyName(String.valueOf("event_Menu_IsShowHumburger"),utilClass.currentevents.eventID);
                                        if(!UtilClass.isNullOrBlank(humburgeroption)){
                                            if(humburgeroption.equalsIgnoreCase("true")){
                                                UtilClass.isShowSlidingSideMenu = true;
                                            }else{
                                                UtilClass.isShowSlidingSideMenu = false;
                                            }
                                        }
                                        
                                        utilClass.downloadTutorialAssets(context, dbHandler, selectedevent, true);

                                    }
                                }).execute();
                    	
                    }else {
                        // This path stores the timestamp and downloads assets but does not read
                        // the side-menu setting.
                        new DataDownloadTask(context, true, null,dbHandler, selectedevent.eventID, utilClass.user.userID,
                        new ProcessTask() {
                            @Override
                            public void completeTask() {
                                String currentDate = new SimpleDateFormat(
                                        "MMM d, yyyy h:mm a").format(new Date(
                                        System.currentTimeMillis()));
                                pref.SavePreferences(utilClass.currentevents.eventID, currentDate);
                                utilClass.downloadTutorialAssets(context, dbHandler, selectedevent, true);

                            }
                        }).execute();
                    }
                    
                }
            }
        });

        return convertView;
    }
}
