/*
 * Runs a chat with the event's bot inside a scrolling column of message bubbles. The send button
 * passes trimmed typed text to sendMessage, which other code can also call with a chosen card.
 * sendMessage shows the user's bubble at once, sends the value as the "query" parameter through
 * ChatBotSendQueryMetaTask with the app ID and recipient, and adds the bot's reply when it
 * returns. activity, messages, scroll and recipientID are all set in onCreateView, so sendMessage
 * and addMessage need the view to exist first.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.ChatBotSendQueryMetaTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.ChatBotCardElements;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Conversation with the event's chat bot for recipient "RECIPIENTID" (the signed-in user when
 * absent). Typed text and chosen cards go to the bot as a query; its answers are added below.
 */
public class ChatBotFragmentDynamic extends Fragment implements ChangeBrand {

    /** The chat bot app the queries go to, as AlertManualTitleDescFragment names it. */
    static final String CHATBOT_APP_ID = "YOUR_CHATBOT_APP_ID";

    MainHome_Activity activity;
    private LinearLayout messages;
    private ScrollView scroll;
    private String recipientID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chatbot, container, false);
        activity = (MainHome_Activity) getActivity();
        // The argument wins only when present and non-null; with no arguments the bot talks to the
        // signed-in user's ID.
        recipientID = getArguments() != null && getArguments().getString("RECIPIENTID") != null
                ? getArguments().getString("RECIPIENTID") : activity.util.user.userID;
        messages = (LinearLayout) view.findViewById(R.id.chatbot_messages);
        scroll = (ScrollView) view.findViewById(R.id.chatbot_scroll);
        final EditText input = (EditText) view.findViewById(R.id.chatbot_input);
        view.findViewById(R.id.chatbot_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                // Whitespace-only input sends nothing and leaves the field as it is; the field is
                // cleared before sending so a slow reply can't keep the text.
                if (text.length() > 0) {
                    input.setText("");
                    sendMessage(null, text);
                }
            }
        });
        branding(view);
        return view;
    }

    /**
     * Sends a card (its value, shown as its label) or, without one, the text, and shows the
     * bot's answer when it comes.
     */
    public void sendMessage(ChatBotCardElements card, String text) {
        // The label is what the user sees and the value is what the bot receives; a card with
        // label "Yes" and value "1" shows "Yes" but sends query "1".
        String label = card != null ? card.eLabel : text;
        String value = card != null ? card.eValue : text;
        // A blank label falls back to the value, so the bubble is never empty while a value
        // exists.
        addMessage(UtilClass.isNullOrBlank(label) ? value : label, true);
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("query", value);
        new ChatBotSendQueryMetaTask(activity, param, false, new CompleteTask() {
            @Override
            public void completeTask(Object obj) {
                // The reply can arrive after the fragment is detached, so isAdded keeps addMessage
                // from touching a dead view; non-string or blank results add nothing.
                if (isAdded() && obj instanceof String && !UtilClass.isNullOrBlank((String) obj))
                    addMessage((String) obj, false);
            }
        }).execute(CHATBOT_APP_ID, recipientID);
    }

    private void addMessage(String text, boolean mine) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setPadding(16, 12, 16, 12);
        // The colour tells the sides apart: the user's bubbles use the brand font colour, the
        // bot's the header bar colour.
        tv.setTextColor(mine ? activity.util.currentevents.Branding.getFont()
                : activity.util.currentevents.Branding.getHeaderBar());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The user's bubbles align to the end edge, the bot's to the start.
        lp.gravity = mine ? Gravity.END : Gravity.START;
        messages.addView(tv, lp);
        // Posting waits until the new bubble is laid out, so fullScroll reaches the real bottom
        // rather than the old one.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Override
    public void branding(View view) {
        view.findViewById(R.id.chatbot_send).setBackgroundColor(activity.util.currentevents.Branding.getFont());
    }
}
