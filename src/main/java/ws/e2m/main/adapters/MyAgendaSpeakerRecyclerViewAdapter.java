/*
 * Lists the speakers of an agenda item in a RecyclerView, each cell showing a name, an
 * HTML-stripped designation and a photo or a round initials badge. All shared state is read
 * through the given MainHome_Activity: the database handler for settings and sessions, the event
 * id and branding, and the activity's image loader and options. Entries whose instanceId is "-1"
 * stand for a session rather than a speaker: their badge shows fName, and a click looks up the
 * session and reports it instead of the speaker. resetData replaces the list contents in place and
 * notifies the RecyclerView.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class MyAgendaSpeakerRecyclerViewAdapter extends RecyclerView.Adapter<MyAgendaSpeakerRecyclerViewAdapter.ViewHolder>{

	/**
	 * The list passed to the constructor, kept by reference; resetData changes it in place, so the
	 * caller's list changes too.
	 */
	private ArrayList<Speaker> objects;
	public MainHome_Activity mainHome_activity;
	public Fragment fragment;
	/**
	 * Receives clicks with the position and either the Speaker or, for a "-1" entry, its Session.
	 */
	RecycleViewAdapterItemClickListener clickListener;

	/**
	 * The context argument is not stored; views and data come from the parent view group and
	 * mainHome_activity.
	 */
	public MyAgendaSpeakerRecyclerViewAdapter(Fragment fragment,MainHome_Activity mainHome_activity, Context context,
										ArrayList<Speaker> objects,RecycleViewAdapterItemClickListener clickListener) {
		this.mainHome_activity = mainHome_activity;
		this.objects = objects;
		this.fragment=fragment;
		this.clickListener = clickListener;
	}

	@Override
	public MyAgendaSpeakerRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// attachToRoot is false because the RecyclerView adds the row itself; the parent is still
		// passed so that the layout's own LayoutParams are applied.
		ViewHolder viewHolder = new ViewHolder(inflater.inflate(R.layout.row_myagenda_speaker, parent, false));
		return viewHolder;
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

		public TextView tv_speaker_name;
		public TextView tv_speaker_desig;
		public ImageView iv_speakerimage;
		public TextView txt_noimg;
		public LinearLayout ll_loading;
		public ProgressBar spinner;
		public LinearLayout ll_speakeinfo;

		public ViewHolder(View itemView) {
			super(itemView);

			tv_speaker_name = (TextView) itemView.findViewById(R.id.tv_speaker_name);
			tv_speaker_desig = (TextView) itemView.findViewById(R.id.tv_speaker_desig);
			iv_speakerimage = (ImageView) itemView.findViewById(R.id.iv_speakerimage);
			txt_noimg = (TextView) itemView.findViewById(R.id.txt_noimg);
			ll_loading = (LinearLayout) itemView.findViewById(R.id.ll_loading);
			spinner = (ProgressBar) itemView.findViewById(R.id.loading);
			 ll_speakeinfo = (LinearLayout) itemView.findViewById(R.id.ll_speakeinfo);
			 // Only the speaker-info block receives clicks, not the whole row.
			 ll_speakeinfo.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			System.out.println("position:=" + getAdapterPosition());
			// getAdapterPosition returns -1 while the holder has no current position, and the list
			// may have shrunk since binding, so both bounds are checked before reading.
			if(getAdapterPosition() >= 0 && objects.size()>getAdapterPosition()) {
				// an instanceId of "-1" marks a session entry rather than a speaker
				if (objects.get(getAdapterPosition()).instanceId.equalsIgnoreCase("-1")) {
					// The entry's sessions value, together with the current event id, selects the
					// Session handed to the listener.
					Session session = mainHome_activity.databaseHandler.getSessionByID(mainHome_activity.util.currentevents.eventID, objects.get(getAdapterPosition()).sessions);
					clickListener.onItemClick(v, getAdapterPosition(), session);
				} else {
					Speaker speaker = objects.get(getAdapterPosition());
					clickListener.onItemClick(v, getAdapterPosition(), speaker);
				}
			}
		}
	}
	// binds the data to the view for each cell
	@Override
	public void onBindViewHolder(ViewHolder viewholder, final int position) {
		if (viewholder instanceof ViewHolder) {

			Speaker speaker = objects.get(position);
			// A lone cell widens its info block to the full width; with several cells each block
			// wraps its content.
			if (objects != null && !objects.isEmpty() && objects.size() == 1 && viewholder.ll_speakeinfo != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                viewholder.ll_speakeinfo.setLayoutParams(layoutParams);
            }
			else {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				viewholder.ll_speakeinfo.setLayoutParams(layoutParams);
			}
			if (speaker != null) {
				GradientDrawable drawable = new GradientDrawable();
				drawable.setCornerRadius(270);
				drawable.setColor(mainHome_activity.util.currentevents.Branding.getIconback());
				String speakerName = mainHome_activity.util.getSpeakerName(speaker, mainHome_activity.databaseHandler, mainHome_activity.util.currentevents.eventID);
				viewholder.tv_speaker_name.setText(speakerName);
				String desig = UtilClass.removeHTML(speaker.designation);
				if(!UtilClass.isNullOrBlank(desig)){
					viewholder.tv_speaker_desig.setVisibility(View.VISIBLE);
					viewholder.tv_speaker_desig.setText(desig);
				} else {
					viewholder.tv_speaker_desig.setVisibility(View.GONE);
				}
				viewholder.txt_noimg.setBackground(drawable);
				 // Speakers Name Display option
                String sSpeakerFormat = mainHome_activity.databaseHandler.getSettingValuebyName(
                        String.valueOf("settings_sortinggrouping_speakers_namedisplayformat"), mainHome_activity.util.currentevents.eventID);

				// For a session entry the designation is made INVISIBLE, which keeps its space,
				// overriding the visibility chosen above.
				if (speaker.instanceId.equalsIgnoreCase("-1")) {
					viewholder.txt_noimg.setText(speaker.fName);
					viewholder.tv_speaker_desig.setVisibility(View.INVISIBLE);
				}
				else {


					// Speaker name format display
					if (sSpeakerFormat.equalsIgnoreCase("1")) { // Last Name  First Name
						viewholder.txt_noimg.setText(UtilClass.manipulateStringNoImage(speaker.speakerLastName, speaker.speakerFirstName));
					} else {                                       // First Name Last Name
						viewholder.txt_noimg.setText(UtilClass.manipulateStringNoImage(speaker.speakerFirstName, speaker.speakerLastName));
					}
				}
				//Speaker Image Set
				if (!UtilClass.isNullOrBlank(speaker.speakerImage)) {

					String speakerImg = "";
					// A value starting with "http" (which also covers "https") is used as is; any
					// other value is taken as a relative path, e.g. "a/b.jpg" becomes the base
					// address followed by "a/b.jpg".
					if (!speaker.speakerImage.startsWith("http") && !speaker.speakerImage.startsWith("https")) {
						speakerImg = "https://speakers-cms.example/" + speaker.speakerImage;
					} else {
							speakerImg = speaker.speakerImage;
						}
						// The activity's shared loader and options are used; the callbacks swap
						// the loading block, photo and initials badge as the load starts, fails or
						// completes.
						mainHome_activity.imageloader.displayImage(speakerImg, viewholder.iv_speakerimage, mainHome_activity.options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								viewholder.spinner.setVisibility(View.VISIBLE);
								viewholder.ll_loading.setVisibility(View.VISIBLE);
								viewholder.iv_speakerimage.setVisibility(View.GONE);

							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
														FailReason failReason) {
								viewholder.spinner.setVisibility(View.GONE);
								viewholder.ll_loading.setVisibility(View.GONE);
								viewholder.iv_speakerimage.setVisibility(View.GONE);
								viewholder.txt_noimg.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
														  View view, Bitmap loadedImage) {
								viewholder.spinner.setVisibility(View.GONE);
								viewholder.ll_loading.setVisibility(View.GONE);
								viewholder.iv_speakerimage.setVisibility(View.VISIBLE);
								viewholder.txt_noimg.setVisibility(View.GONE);
							}
						}, new ImageLoadingProgressListener() {
							@Override
							public void onProgressUpdate(String imageUri, View view,
														 int current, int total) {
								// Percentage of bytes loaded, e.g. 300 of 1200 gives 25.
								viewholder.spinner.setProgress(Math.round(100.0f * current / total));
							}
						});

						System.out.println("URL:" + speaker.speakerImage);
					} else {
						// Without a photo, any load still pending for this recycled image view is
						// cancelled so that it cannot replace the initials badge.
						mainHome_activity.imageloader.cancelDisplayTask(viewholder.iv_speakerimage);
						viewholder.ll_loading.setVisibility(View.GONE);
						viewholder.iv_speakerimage.setVisibility(View.GONE);
						viewholder.txt_noimg.setVisibility(View.VISIBLE);
					}

				}
			}


	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		if (objects != null) {
			return objects.size();
		}
		return 0;
	}


	/**
	 * Clears the list and reports the removed range, then copies the new items in order and
	 * reports them as inserted; the final notifyDataSetChanged then marks all items as changed.
	 */
	public void resetData(ArrayList<Speaker> sessionItemArrayList) {

		int len = 0;
		if (objects != null) {
			len = objects.size();
			if (len > 0) {

				objects.clear();
				notifyItemRangeRemoved(0, len);
			}
		}

		// A null or empty replacement leaves the list empty.
		if (sessionItemArrayList != null) {
			len = sessionItemArrayList.size();
			if (len > 0) {
				for (int i = 0; i < len; i++)
					objects.add(i, sessionItemArrayList.get(i));
				notifyItemRangeInserted(0, len);
			}
		}

		notifyDataSetChanged();

	}

}
