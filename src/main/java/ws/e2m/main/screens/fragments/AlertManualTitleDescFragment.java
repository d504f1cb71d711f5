/*
 * Collects a title and description for a chat bot alert and submits them for the chat recipient.
 * Passing both DATE and TIME arguments turns the alert into a scheduled one, which must lie in the
 * future and also sends alert_date and alert_time. onResume changes the host's shared header,
 * banner and footer, and onStop puts them back, so the two must stay paired. After
 * ChatBotSendQueryMetaTask completes, the callback closes one or two screens. If the visible
 * fragment is then ChatBotFragmentDynamic, it sends that fragment a card built from the POSTBACK
 * and POSTBACKMSG arguments.
 */
package ws.e2m.main.screens.fragments;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.ChatBotSendQueryMetaTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.models.ChatBotCardElements;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * @Description this class lets the user enter the title and description of a manual or scheduled alert
 */
public class AlertManualTitleDescFragment extends android.support.v4.app.Fragment implements View.OnClickListener {
    Button btn_submit, btn_prev_button;
    ImageView iv_back;
    EditText title, description;

    /**
     * Both stay null for a manual alert; the pair being non-null is what marks a scheduled alert.
     */
    String selectedDate = null;
    String selectedTime = null;

    TextView tv_heading;
    /**
     * Sent as the second execute argument of ChatBotSendQueryMetaTask.
     */
    String recipientID;
    /**
     * Turned into the chat card's value after submit, with "::0" removed.
     */
    String postBackVal;
    String postBackMsg;
    RelativeLayout include_banner;
    LinearLayout include_footer;
    MainHome_Activity activity;
    InputMethodManager imm;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alert_manual_title_desc, container, false);

        activity = ((MainHome_Activity) getActivity());

        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The heading, back button, banner and footer are looked up in the activity's views, not
        // in this fragment's layout, so changing them changes the host's shared chrome.
        tv_heading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
        tv_heading.setText("Set Manual Alert");
        iv_back = (ImageView) getActivity().findViewById(R.id.btn_home);
        iv_back.setOnClickListener(this);

        include_banner = (RelativeLayout) getActivity().findViewById(R.id.include_banner);
        include_footer = (LinearLayout) getActivity().findViewById(R.id.include_footer);

        btn_prev_button = (Button) view.findViewById(R.id.btn_prev_button);
        btn_prev_button.setOnClickListener(this);

        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        title = (EditText) view.findViewById(R.id.title);
        description = (EditText) view.findViewById(R.id.description);

        Bundle bundle = getArguments();

        if (bundle != null) {
            // Only when both keys are present; a DATE without a TIME leaves the alert manual.
            if (bundle.containsKey("DATE") && bundle.containsKey("TIME")) {
                selectedDate = bundle.getString("DATE");
                selectedTime = bundle.getString("TIME");
                tv_heading.setText("Set Schedule Alert");
            }

            if (bundle.containsKey("RECIPIENTID")) {
                recipientID = bundle.getString("RECIPIENTID");
            }
            if (bundle.containsKey("POSTBACK")) {
                postBackVal = bundle.getString("POSTBACK");
            }
            if (bundle.containsKey("POSTBACKMSG")) {
                postBackMsg = bundle.getString("POSTBACKMSG");
            }

        }

        // One rounded drawable, using curve_size and the top-bar colour, is shared by both
        // buttons.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(getResources().getDimension(R.dimen.curve_size));
        drawable.setColor(activity.util.currentevents.Branding.getTopBar());

        // setBackground needs API 16, so on older devices the buttons keep the backgrounds from
        // the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btn_submit.setBackground(drawable);
            btn_prev_button.setBackground(drawable);
        }

        return view;
    }

    /**
     * Shows a back arrow, hides the banner and footer and leaves fullscreen while this form is
     * visible.
     */
    @Override
    public void onResume() {
        super.onResume();

        iv_back.setImageResource(R.drawable.back);
        iv_back.setContentDescription("Back");
        include_banner.setVisibility(View.GONE);
        include_footer.setVisibility(View.GONE);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Reverses what onResume did: restores the home icon, shows the banner according to
     * isShowBanner, shows the footer and re-enters fullscreen.
     */
    @Override
    public void onStop() {
        super.onStop();

        iv_back.setImageResource(R.drawable.home);
        iv_back.setContentDescription("Menu");
        if (UtilClass.isShowBanner) {
            include_banner.setVisibility(View.VISIBLE);
        } else {
            include_banner.setVisibility(View.GONE);
        }
        include_footer.setVisibility(View.VISIBLE);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the header back button and the previous button hide the keyboard and go back
            // without saving anything.
            case R.id.btn_home:
            case R.id.btn_prev_button:
                if (activity.getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);

                activity.onBackPressed();
                break;
            case R.id.btn_submit:
                if (activity.getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);

                final String titleStr = title.getText().toString();
                String descStr = description.getText().toString();
                // The title is checked before the description, and each failure returns without
                // sending anything.
                if (UtilClass.isNullOrBlank(titleStr)) {
                    Toast.makeText(activity, "Please enter alert title", Toast.LENGTH_LONG).show();
                    return;
                } else if (UtilClass.isNullOrBlank(descStr)) {
                    Toast.makeText(activity, "Please enter alert description", Toast.LENGTH_LONG).show();
                    return;
                }

                System.out.println("REC " + recipientID + " " + postBackVal);

                // For a scheduled alert, the date in "EEEE dd MMM yyyy" form and the "HH:mm" time
                // are joined with a space, parsed to milliseconds and rejected if earlier than
                // now.
                if (selectedDate != null && selectedTime != null) {
                    String dateStr = selectedDate + " " + selectedTime;
                    System.out.println("--------" + dateStr);
                    long sliderTime = System.currentTimeMillis();
                    // This long exists only inside the block; after the block, selectedTime again
                    // refers to the String field.
                    long selectedTime = UtilClass.convertDateIntoMiliSec(dateStr, "EEEE dd MMM yyyy HH:mm");
                    if (selectedTime < sliderTime) {
                        Toast.makeText(activity, "Please select valid time", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                String dateStr = null;
                if (selectedDate != null) {
                    // Converts the weekday form to yyyy-MM-dd for the request.
                    dateStr = UtilClass.convertDateformat(selectedDate, "EEEE dd MMM yyyy", "yyyy-MM-dd");
                }

                // A manual alert sends only the title and description; alert_date and alert_time
                // are added only for scheduled alerts.
                HashMap<String, String> param = new HashMap<>();
                param.put("alert_title", titleStr);
                param.put("alert_desc", descStr);
                if (dateStr != null) {
                    param.put("alert_date", dateStr);
                }
                if (selectedTime != null) {
                    param.put("alert_time", selectedTime);
                }

                // The result object is never inspected, so the screens close after any completion.
                new ChatBotSendQueryMetaTask(activity, param, true, new CompleteTask() {
                    @Override
                    public void completeTask(Object obj) {
                        // a scheduled alert was reached through the date/time screen, so close both screens
                        if (selectedDate == null) {
                            // A manual alert closes only this form, while a scheduled alert also
                            // closes the date and time screen before it.
                            activity.onBackPressed();
                        } else {
                            activity.onBackPressed();
                            activity.onBackPressed();
                        }

                        // Reads the fragment left visible after going back, from
                        // content_listfragment on tablets or realtabcontent on phones.
                        Fragment fragment;

                        if (activity.util.isTablet) {
                            fragment = activity.getSupportFragmentManager().findFragmentById(
                                    R.id.content_listfragment);
                        } else {
                            fragment = activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
                        }

                        if (fragment instanceof ChatBotFragmentDynamic) {
                            ChatBotCardElements card = new ChatBotCardElements();
                            // Sends the postback to the chat as a card whose value has "::0"
                            // removed and whose label is POSTBACKMSG.
                            card.eValue = postBackVal.replace("::0", "");
                            card.eLabel = postBackMsg;
                            ((ChatBotFragmentDynamic) fragment).sendMessage(card, "");
                        }

                    }
                }).execute(ChatBotFragmentDynamic.CHATBOT_APP_ID, recipientID);
                break;
        }
    }
}
