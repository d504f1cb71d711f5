/*
 * Binds Meeting records into list rows for one of two tabs, fixed by tabType at construction. Tab
 * 2 uses the received list and a layout with separate accept, deny and reschedule indicators, each
 * highlighted when its flag is set. Tab 3 uses the sent list and a layout with one status icon and
 * label. For each row, getView looks up the other party through the MainHome_Activity's database
 * handler, formats the name by displayFormat, and loads the photo through the shared ImageLoader,
 * falling back to a round initials badge. The branch code leaves its results in the fields
 * viewholder, txt_noimg, attendee and stImg, and the shared image code at the end of getView reads
 * them, so every branch must set all four first.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class MeetingAdapter extends BaseAdapter {
    /**
     * Cast to MainHome_Activity throughout getView for branding colours, the date format and the
     * database handler, so it must be that activity.
     */
    Activity context;
    /**
     * Replaced by the caller's list reference for tabs 2 and 3. Any other tabType leaves it empty,
     * so getCount returns 0 and no row is ever built.
     */
    ArrayList<Meeting> meetingList=new ArrayList<Meeting>();
    UtilClass util=UtilClass.getInstance();
    int tabType;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    /**
     * Photo URL of the current row, written by the tab branch and read by the image code. It is
     * null when no attendee was found, which selects the fallback badge.
     */
    String stImg="";
    String timeZone="";
    String receiverName;
    /**
     * Reset to null before each lookup, so a row with a blank id never shows the previous row's
     * person.
     */
    Attendee attendee=null;
    /**
     * Points at the badge of the row being bound. It is not kept in ViewHolder, so each bind looks
     * it up again from the row view.
     */
    TextView txt_noimg;
    String displayFormat="";


    public MeetingAdapter(Fragment fragment, Activity context, ArrayList<Meeting> meetingListReceived, ArrayList<Meeting> meetingListsent, int tabType, String timeZone, String displayFormat) {
        this.tabType = tabType;
        this.displayFormat=displayFormat;
        this.context = context;
        // Blank URLs and failed loads show the no_speaker_attende drawable. RGB_565 stores 2 bytes
        // per pixel instead of 4, and images fade in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_speaker_attende)
                .showImageOnFail(R.drawable.no_speaker_attende)
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        imageLoader = ImageLoader.getInstance();
        // Needs the fragment to be attached, since its activity is cast and passed as the loader's
        // context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(((MainHome_Activity) fragment.getActivity())));
        this.timeZone = timeZone;
        // The list being cleared is the adapter's own empty list from field initialisation, not
        // either caller list, which is only assigned afterwards.
        if (meetingList != null || meetingList.size()>0){
            meetingList.clear();
        }
        // tab 2 lists received requests, tab 3 sent ones
        if (tabType == 2) {
            meetingList = meetingListReceived;
        } else if (tabType == 3) {
            meetingList = meetingListsent;
        }
    }

    public int getCount() {
        return meetingList.size();
    }

    public Object getItem(int pos) {
        return meetingList.get(pos);
    }

    public long getItemId(int pos) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    private class ViewHolder {
        TextView tv_title,tv_name,tv_company,tv_desig,tv_Time,tv_year,tv_result,tv_reschedule,tv_deny;
        ImageView  iv_result,iv_reschedule,iv_deny;
        ProgressBar spinner;
        ImageView iv_attendee,iv_year,iv_time;
        LinearLayout ll_accept,ll_deny,ll_reschedule;
    }

    /**
     * Shared across calls and overwritten on every getView, so asynchronous callbacks must not
     * read it directly.
     */
    ViewHolder viewholder;
    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        if (tabType == 2) {
            // A new row is inflated only when there is no recycled view. Per-row-constant styling
            // such as branding colours is applied here, once per inflated view.
            if (view == null) {
                viewholder = new ViewHolder();
                view = context.getLayoutInflater().inflate(
                        R.layout.row_receivedlist, null);
                viewholder.tv_Time= (TextView) view.findViewById(R.id.tv_TimeR);
                viewholder.tv_year= (TextView) view.findViewById(R.id.tv_dateR);
                viewholder.tv_title = (TextView) view.findViewById(R.id.tv_titleR);
                viewholder.tv_name= (TextView) view.findViewById(R.id.tv_nameR);

                // Title and name take the branding header bar colour, and the date and time icons
                // take the icon colour.
                viewholder.tv_title.setTextColor(((MainHome_Activity)context).util.currentevents.Branding.getHeaderBar());
                viewholder.tv_name.setTextColor(((MainHome_Activity)context).util.currentevents.Branding.getHeaderBar());

                viewholder.tv_desig=(TextView) view.findViewById(R.id.tv_desigR);
                viewholder.tv_company=(TextView) view.findViewById(R.id.tv_companyR);
                viewholder.tv_result=(TextView) view.findViewById(R.id.tv_accept);
                viewholder.tv_deny=(TextView) view.findViewById(R.id.tv_deny);
                viewholder.tv_reschedule=(TextView) view.findViewById(R.id.tv_reschedule);

                viewholder.iv_time=(ImageView) view.findViewById(R.id.iv_TimeR);
                viewholder.iv_time.setColorFilter(((MainHome_Activity)context).util.currentevents.Branding.getIconback());
                viewholder.iv_year=(ImageView) view.findViewById(R.id.iv_dateR);
                viewholder.iv_year.setColorFilter(((MainHome_Activity)context).util.currentevents.Branding.getIconback());

                viewholder.iv_attendee=(ImageView)view.findViewById(R.id.image_attendeeR);
                viewholder.iv_result=(ImageView) view.findViewById(R.id.iv_accept);
                viewholder.iv_deny=(ImageView) view.findViewById(R.id.iv_deny);
                viewholder.iv_reschedule=(ImageView) view.findViewById(R.id.iv_reschedule);

                viewholder.spinner = (ProgressBar) view
                        .findViewById(R.id.loading_attendeeR);
                // A corner radius of 270 px turns a square badge up to 540 px on a side into a
                // circle filled with the icon colour.
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(270);
                shape.setColor(((MainHome_Activity)context).util.currentevents.Branding.getIconback());
                txt_noimg=(TextView)view.findViewById(R.id.txt_noimg);
                txt_noimg.setBackground(shape);
                // Hidden until the image code finds no URL or the load fails.
                txt_noimg.setVisibility(View.GONE);

                viewholder.ll_accept=(LinearLayout)view.findViewById(R.id.ll_accept);
                viewholder.ll_deny=(LinearLayout)view.findViewById(R.id.ll_deny);
                viewholder.ll_reschedule=(LinearLayout)view.findViewById(R.id.ll_reschedule);
                viewholder.ll_accept.setVisibility(View.VISIBLE);
                viewholder.ll_deny.setVisibility(View.VISIBLE);
                viewholder.ll_reschedule.setVisibility(View.VISIBLE);
                view.setTag(viewholder);

            } else {
                viewholder = (ViewHolder) view.getTag();
                // Refetched from the recycled row so the field does not still point at the badge
                // of whichever row was inflated last.
                txt_noimg=(TextView)view.findViewById(R.id.txt_noimg);
            }

            Meeting meeting = meetingList.get(pos);
            System.out.println("composer.MeetingStartTime == "+meeting.MeetingStartTime);
            System.out.println("composer.MeetingStartDateTime == "+meeting.MeetingStartDateTime);
            // For example, start "10:00", end "10:30" and zone "UTC" give "10:00 - 10:30 (UTC)".
            viewholder.tv_Time.setText(meeting.MeetingStartTime+" - "+meeting.MeetingEndTime+" ("+timeZone+")");


            // MeetingDate is read as MM/dd/yyyy and rewritten in the current event's date format.
            viewholder.tv_year.setText(UtilClass.convertDateformat(meeting.MeetingDate,"MM/dd/yyyy",((MainHome_Activity)context).util.currentevents.dateFormat));
            attendee = null;
            // On the received tab the person shown is the requester, RequestedBy.
            if (!UtilClass.isNullOrBlank(meeting.RequestedBy)) {
                attendee = ((MainHome_Activity)context).databaseHandler.getAttendeeByID(util.currentevents.eventID, meeting.RequestedBy);
            }
            viewholder.tv_title.setText(meeting.MeetingTitle);

            String name = "";
            if (attendee == null) {
                txt_noimg.setText("");
            } else if (displayFormat.equalsIgnoreCase("1")) {
                name = attendee.lastName + " " + attendee.firstName;
                txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.lastName, attendee.firstName));
            } else if (displayFormat.equalsIgnoreCase("2")) {
                name = attendee.firstName + " " + attendee.lastName;
                txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.firstName, attendee.lastName));
            }

            viewholder.tv_name.setText(name);
            viewholder.tv_desig.setText(attendee == null ? "" : attendee.designation);
            viewholder.tv_company.setText(attendee == null ? "" : attendee.company);

            stImg = attendee == null ? null : attendee.attendeeImage;

            viewholder.iv_result.setImageResource(R.drawable.icon_accept);
            // Boolean.parseBoolean is true only for "true" in any case, so null or any other text
            // counts as false. Each indicator is drawn in the icon colour when set and in gray
            // when not.
            if(Boolean.parseBoolean(meeting.IsAccepted)){
                viewholder.iv_result.setColorFilter(((MainHome_Activity)context).util.currentevents.Branding.getIconback());
                viewholder.tv_result.setTextColor(((MainHome_Activity)context).util.currentevents.Branding.getIconback());
            }
            else{
                viewholder.iv_result.setColorFilter(((MainHome_Activity)context).util.currentevents.Branding.getIconGrayback());
                viewholder.tv_result.setTextColor(((MainHome_Activity)context).util.currentevents.Branding.getIconGrayback());
            }

            viewholder.iv_deny.setImageResource(R.drawable.icon_deny);
            // Declined and canceled share the deny indicator, so either flag highlights it.
            if(Boolean.parseBoolean(meeting.IsDeclined) || Boolean.parseBoolean(meeting.IsCanceled)){
                viewholder.iv_deny.setColorFilter(((MainHome_Activity)context).util.currentevents.Branding.getIconback());
                viewholder.tv_deny.setTextColor(((MainHome_Activity)context).util.currentevents.Branding.getIconback());
            }
            else{
                viewholder.iv_deny.setColorFilter(((MainHome_Activity)context).util.currentevents.Branding.getIconGrayback());
                viewholder.tv_deny.setTextColor(((MainHome_Activity)context).util.currentevents.Branding.getIconGrayback());
            }

            viewholder.iv_reschedule.setImageResource(R.drawable.icon_reschedule);
            if(Boolean.parseBoolean(meeting.IsReschedule)){
                viewholder.iv_reschedule.setColorFilter(((MainHome_Activity)context).util.currentevents.Branding.getIconback());
                viewholder.tv_reschedule.setTextColor(((MainHome_Activity)context).util.currentevents.Branding.getIconback());
            }
            else{
                viewholder.iv_reschedule.setColorFilter(((MainHome_Activity)context).util.currentevents.Branding.getIconGrayback());
                viewholder.tv_reschedule.setTextColor(((MainHome_Activity)context).util.currentevents.Branding.getIconGrayback());
            }


        }else if(tabType == 3){
            // The sent layout has no separate deny or reschedule views, so those holder fields
            // stay null for tab 3 rows.
            if (view == null) {
                viewholder = new ViewHolder();
                view = context.getLayoutInflater().inflate(
                        R.layout.row_sentlist, null);
                viewholder.tv_Time= (TextView) view.findViewById(R.id.tv_Time);
                viewholder.tv_year= (TextView) view.findViewById(R.id.tv_year);
                viewholder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                viewholder.tv_name= (TextView) view.findViewById(R.id.tv_name);
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(270);
                shape.setColor(((MainHome_Activity)context).util.currentevents.Branding.getIconback());
                txt_noimg=(TextView)view.findViewById(R.id.txt_noimg);
                txt_noimg.setBackground(shape);
                txt_noimg.setVisibility(View.GONE);
                viewholder.tv_title.setTextColor(((MainHome_Activity)context).util.currentevents.Branding.getHeaderBar());
                viewholder.tv_name.setTextColor(((MainHome_Activity)context).util.currentevents.Branding.getHeaderBar());
                viewholder.tv_desig=(TextView) view.findViewById(R.id.tv_desig);
                viewholder.tv_company=(TextView) view.findViewById(R.id.tv_company);
                viewholder.tv_result=(TextView) view.findViewById(R.id.tv_result);
                viewholder.iv_time=(ImageView) view.findViewById(R.id.iv_time);
                viewholder.iv_time.setColorFilter(((MainHome_Activity)context).util.currentevents.Branding.getIconback());
                viewholder.iv_year=(ImageView) view.findViewById(R.id.iv_year);
                viewholder.iv_year.setColorFilter(((MainHome_Activity)context).util.currentevents.Branding.getIconback());
                viewholder.iv_attendee=(ImageView)view.findViewById(R.id.image_attendee);
                viewholder.iv_result=(ImageView) view.findViewById(R.id.iv_result);
                viewholder.spinner = (ProgressBar) view
                        .findViewById(R.id.loading_attendee);
                view.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) view.getTag();
                txt_noimg=(TextView)view.findViewById(R.id.txt_noimg);
            }

            Meeting meeting = (Meeting) getItem(pos);
            System.out.println("composer.MeetingStartTime ==== "+meeting.MeetingStartTime);
            System.out.println("composer.MeetingEndTime ==== "+meeting.MeetingEndTime);
            System.out.println("composer.MeetingDate ==== "+meeting.MeetingDate);
            viewholder.tv_Time.setText(meeting.MeetingStartTime+" - "+meeting.MeetingEndTime +" ("+timeZone+")");
            viewholder.tv_year.setText(UtilClass.convertDateformat(meeting.MeetingDate,"MM/dd/yyyy",((MainHome_Activity)context).util.currentevents.dateFormat));
            viewholder.tv_title.setText(meeting.MeetingTitle);
            attendee = null;
            // On the sent tab the person shown is the recipient, RequestedTo.
            if (!UtilClass.isNullOrBlank(meeting.RequestedTo)) {
                attendee = ((MainHome_Activity)context).databaseHandler.getAttendeeByID(util.currentevents.eventID, meeting.RequestedTo);
            }
            String name = "";
            if (attendee == null) {
                txt_noimg.setText("");
            } else if (displayFormat.equalsIgnoreCase("1")) {
                name = attendee.lastName + " " + attendee.firstName;
                txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.lastName, attendee.firstName));
            } else if (displayFormat.equalsIgnoreCase("2")) {
                name = attendee.firstName + " " + attendee.lastName;
                txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.firstName, attendee.lastName));
            }
            viewholder.tv_name.setText(name);
            viewholder.tv_desig.setText(attendee == null ? "" : attendee.designation);
            viewholder.tv_company.setText(attendee == null ? "" : attendee.company);
            stImg = attendee == null ? null : attendee.attendeeImage;

            // These checks run in order and each overwrites the icon and label, so the last match
            // wins. A meeting flagged both accepted and declined shows the cancel state.
            if(Boolean.parseBoolean(meeting.IsAccepted)){
                viewholder.iv_result.setImageResource(R.drawable.icon_accept);
                viewholder.tv_result.setText(context.getResources().getString(R.string.accepted_meeting));
                viewholder.iv_result.setColorFilter(((MainHome_Activity)context).util.currentevents.Branding.getIconback());
                viewholder.tv_result.setTextColor(((MainHome_Activity)context).util.currentevents.Branding.getIconback());
            }
            if(Boolean.parseBoolean(meeting.IsDeclined) || Boolean.parseBoolean(meeting.IsCanceled)){
                viewholder.iv_result.setImageResource(R.drawable.icon_deny);
                viewholder.tv_result.setText(context.getResources().getString(R.string.cancel_meeting));
                viewholder.iv_result.setColorFilter(((MainHome_Activity)context).util.currentevents.Branding.getIconback());
                viewholder.tv_result.setTextColor(((MainHome_Activity)context).util.currentevents.Branding.getIconback());
            }
            // Pending applies only when all four flags are false. A reschedule-only meeting shows
            // the reschedule state.
            if(Boolean.parseBoolean(meeting.IsReschedule) && !Boolean.parseBoolean(meeting.IsAccepted) && !Boolean.parseBoolean(meeting.IsDeclined) && !Boolean.parseBoolean(meeting.IsCanceled)){
                viewholder.iv_result.setImageResource(R.drawable.icon_reschedule);
                viewholder.tv_result.setText(context.getResources().getString(R.string.reschedule));
                viewholder.iv_result.setColorFilter(((MainHome_Activity)context).util.currentevents.Branding.getIconback());
                viewholder.tv_result.setTextColor(((MainHome_Activity)context).util.currentevents.Branding.getIconback());
            }
            if(!Boolean.parseBoolean(meeting.IsAccepted) && !Boolean.parseBoolean(meeting.IsDeclined) && !Boolean.parseBoolean(meeting.IsReschedule) && !Boolean.parseBoolean(meeting.IsCanceled)){
                viewholder.iv_result.setImageResource(R.drawable.icon_pending);
                viewholder.tv_result.setText(context.getResources().getString(R.string.pending_meeting));
                viewholder.iv_result.setColorFilter(((MainHome_Activity)context).util.currentevents.Branding.getIconback());
                viewholder.tv_result.setTextColor(((MainHome_Activity)context).util.currentevents.Branding.getIconback());
            }
        }

        // The anonymous listeners capture these locals rather than the fields. Later getView calls
        // overwrite the fields before a load finishes, and the callbacks must still update this
        // row's views.
        final ViewHolder holder = viewholder;
        final TextView noImg = txt_noimg;
        // Only a non-blank URL starts a load. Otherwise the badge is shown.
        if (stImg != null && stImg.trim().length() > 0) {
            imageLoader.displayImage(stImg, viewholder.iv_attendee, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // While loading, the spinner replaces the photo.
                            holder.spinner.setVisibility(View.VISIBLE);
                            holder.iv_attendee.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            // On failure both spinner and photo are hidden and the initials badge
                            // takes their place.
                            holder.spinner.setVisibility(View.GONE);
                            holder.iv_attendee.setVisibility(View.GONE);
                            noImg.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            holder.spinner.setVisibility(View.GONE);
                            holder.iv_attendee.setVisibility(View.VISIBLE);
                            noImg.setVisibility(View.GONE);

                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view,
                                                     int current, int total) {
                            // Progress as a percentage, for example 512 of 2048 bytes gives 25.
                            holder.spinner.setProgress(Math.round(100.0f * current / total));
                        }
                    });
        } else {
            // Cancels any load still running for this recycled image view, so a previous row's
            // photo cannot arrive later and overwrite this row.
            imageLoader.cancelDisplayTask(viewholder.iv_attendee);
            viewholder.spinner.setVisibility(View.GONE);
            viewholder.iv_attendee.setVisibility(View.GONE);
            txt_noimg.setVisibility(View.VISIBLE);
        }
        return view;
    }


}
