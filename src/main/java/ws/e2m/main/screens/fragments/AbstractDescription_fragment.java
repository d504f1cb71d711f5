/*
 * Shows the detail screen for one abstract inside the hosting MainHome_Activity. onAttach keeps
 * the host activity. onCreateView then inflates the layout and calls branding to bind the views
 * and apply the event's colours. It loads the abstract by the id passed in the arguments and fills
 * each labelled row, hiding rows whose value is blank. Row captions come from per-event settings
 * looked up one at a time, and the long description is rendered as HTML in a WebView whose client
 * sends web, mail and phone links to other apps and asks the user about certificate errors. The
 * host must be a MainHome_Activity, because its database handler, util and branding are reached
 * through casts throughout.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AbstractChild;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class AbstractDescription_fragment extends Fragment {
    /**
     * Host activity, set in onAttach. Every later step casts it to MainHome_Activity, so it must
     * be set before onCreateView runs.
     */
    public Activity activity;
    /**
     * Caption and value views bound in branding. For example, tv_cat_name holds a caption from
     * settings and tv_cat holds the abstract's category. web_poster_board is a plain TextView that
     * holds the poster board name.
     */
    public TextView tv_title,tv_name_title,tv_description,tv_publish,tv_publish_date,tv_author_name,tv_author,tv_topic_name,tv_topic,tv_cat_name,tv_cat,web_poster_board;
    public TextView tv_poster_board;
    public DataBaseHandler dbHandler;
    TextView txt_topHeading;
    /**
     * Row containers. onCreateView hides or shows each one depending on whether its value is
     * present.
     */
    LinearLayout ll_name,ll_author,ll_topic,ll_publish_date,ll_description,ll_cat,ll_poster_board;
    TextView tv_name;
    ImageView homebtn;
    public WebView web_description;
    /**
     * Record loaded once per onCreateView for the current event and argument id. Each use checks
     * it for null first.
     */
    AbstractChild abstractChildDESC;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept. For any other context, activity stays null and
        // onCreateView fails on its first use of it.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.abstracts_description, container, false);
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(activity, v);
        // branding must run before the rest of this method, because it binds every view field
        // written below.
        branding(v);
        // The home button belongs to the activity's layout, not this fragment's. It is visible
        // only when the sliding side menu is enabled, and a click toggles that menu through the
        // host.
        homebtn = activity.findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu){
            homebtn.setVisibility(View.VISIBLE);
        }else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainHome_Activity) activity).toggle();
            }
        });
        txt_topHeading=activity.findViewById(R.id.txt_topHeading);
        dbHandler = DataBaseHandler.getInstance(getActivity());
        // The header prefers the details caption for the current event. When that is null or
        // blank, the generic title for the same menu code is used, even if that one is blank too.
        String abstractMenuTitle = ((MainHome_Activity) getActivity()).databaseHandler.getHeaderCaptionforDetails(((MainHome_Activity) activity).util.currentevents.eventID, String.valueOf(98));

        if (!UtilClass.isNullOrBlank(abstractMenuTitle)) {
            txt_topHeading.setText(abstractMenuTitle);
        } else {
            abstractMenuTitle = dbHandler.getTitle(((MainHome_Activity) activity).util.currentevents.eventID, String.valueOf(98));
            txt_topHeading.setText(abstractMenuTitle);
        }
        // Stays empty when there are no arguments or no "abstractID" key, so the lookup below then
        // runs with an empty id.
        String abstractId="";
        Bundle bun=getArguments();
        if (bun != null && bun.containsKey("abstractID")) {
            abstractId = bun.getString("abstractID");
        }

        abstractChildDESC = dbHandler.getAbstractbyAbstractID(((MainHome_Activity) activity).util.currentevents.eventID, abstractId);

        AppSettings appSetting2;
        // Each settings lookup in this method differs only in its fourth code and supplies one
        // row's caption. When the setting is missing or its name is blank, the caption already in
        // the layout is kept.
        appSetting2 = ((MainHome_Activity) activity).databaseHandler.getSettingsByType(((MainHome_Activity) activity).util.currentevents.eventID, "41", "0", "65", "1");
        if (appSetting2 != null && !UtilClass.isNullOrBlank(appSetting2.name)) {
            tv_cat_name.setText(appSetting2.name);
        }
        // The row is hidden first and shown only when the category name is non-blank; the value is
        // trimmed before display.
        ll_cat.setVisibility(View.GONE);
        if (abstractChildDESC != null && !UtilClass.isNullOrBlank(abstractChildDESC.catName)) {
            tv_cat.setText(abstractChildDESC.catName.trim());
            ll_cat.setVisibility(View.VISIBLE);
        }

        appSetting2 = ((MainHome_Activity) activity).databaseHandler.getSettingsByType(((MainHome_Activity) activity).util.currentevents.eventID, "41", "0", "66", "1");
        if (appSetting2 != null && !UtilClass.isNullOrBlank(appSetting2.name)) {
            tv_topic_name.setText(appSetting2.name);
        }
        ll_topic.setVisibility(View.GONE);
        if (abstractChildDESC != null && !UtilClass.isNullOrBlank(abstractChildDESC.typeName)) {
            tv_topic.setText(abstractChildDESC.typeName.trim());
            ll_topic.setVisibility(View.VISIBLE);
        }

        // This caption has no visibility switch of its own. The name row is shown or hidden
        // together with the description further down.
        appSetting2 = ((MainHome_Activity) activity).databaseHandler.getSettingsByType(((MainHome_Activity) activity).util.currentevents.eventID, "41", "0", "67", "1");
        if (appSetting2 != null && !UtilClass.isNullOrBlank(appSetting2.name)) {
            tv_name_title.setText(appSetting2.name);
        }

        appSetting2 = ((MainHome_Activity) activity).databaseHandler.getSettingsByType(((MainHome_Activity) activity).util.currentevents.eventID, "41", "0", "68", "1");
        if (appSetting2 != null && !UtilClass.isNullOrBlank(appSetting2.name)) {
            tv_author.setText(appSetting2.name);
        }
        ll_author.setVisibility(View.GONE);
        if (abstractChildDESC != null && !UtilClass.isNullOrBlank(abstractChildDESC.author)) {
            // The author is rendered through Html.fromHtml, so markup in it becomes styled text
            // instead of showing literally.
            tv_author_name.setText(Html.fromHtml(abstractChildDESC.author.trim()));
            ll_author.setVisibility(View.VISIBLE);
        }

        appSetting2 = ((MainHome_Activity) activity).databaseHandler.getSettingsByType(((MainHome_Activity) activity).util.currentevents.eventID, "41", "0", "69", "1");
        if (appSetting2 != null && !UtilClass.isNullOrBlank(appSetting2.name)) {
            tv_publish.setText(appSetting2.name);
        }
        ll_publish_date.setVisibility(View.GONE);
        String pubDateStr="";
        // Only the part before the first space is kept, which drops a trailing time part. For a
        // value shaped "D T", pubDateStr becomes "D". A value without a space is used whole.
        if(abstractChildDESC != null && !UtilClass.isNullOrBlank(abstractChildDESC.publishedON) && abstractChildDESC.publishedON.contains(" ")){
            String[] tks = abstractChildDESC.publishedON.split(" ");
            if(tks!=null && tks.length>0){
                pubDateStr = tks[0];
            }
        }else if (abstractChildDESC != null) {
            pubDateStr=abstractChildDESC.publishedON;
        }
        // The date is parsed as yyyy-MM-dd and re-formatted with the event's own pattern. Any
        // failure lands in the catch: a null or empty string, another shape, or an invalid event
        // pattern. In that case the row stays hidden, because it is made visible only after
        // formatting succeeds.
        try {
            SimpleDateFormat fromFormate = new SimpleDateFormat("yyyy-MM-dd");
            Date formatedDateTo = fromFormate.parse(pubDateStr);
            SimpleDateFormat toFormate = new SimpleDateFormat(((MainHome_Activity) activity).util.currentevents.dateFormat);

            tv_publish_date.setText(toFormate.format(formatedDateTo));
            ll_publish_date.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        appSetting2 = ((MainHome_Activity) activity).databaseHandler.getSettingsByType(((MainHome_Activity) activity).util.currentevents.eventID, "41", "0", "70", "1");
        if (appSetting2 != null && !UtilClass.isNullOrBlank(appSetting2.name)) {
            tv_description.setText(appSetting2.name);
        }
        // The name and description rows all start hidden and are revealed below only for non-blank
        // content.
        tv_name.setVisibility(View.GONE);
        ll_name.setVisibility(View.GONE);
        ll_description.setVisibility(View.GONE);
        // Blankness is judged on the text after HTML is stripped, so a name made only of tags
        // counts as blank. The name that is shown keeps its markup rendered.
        if (abstractChildDESC != null && !UtilClass.isNullOrBlank(Html.fromHtml(abstractChildDESC.name).toString())) {
            tv_name.setText(Html.fromHtml(abstractChildDESC.name.trim()));
            tv_name.setVisibility(View.VISIBLE);
            ll_name.setVisibility(View.VISIBLE);
        }
        if (abstractChildDESC != null && !UtilClass.isNullOrBlank(Html.fromHtml(abstractChildDESC.abstractDetails).toString())) {
            web_description.getSettings().setDefaultTextEncodingName("utf-8");
            // The base URL is empty and the history URL is null. The content is passed as UTF-8
            // HTML, matching the default encoding set just above.
            web_description.loadDataWithBaseURL("", abstractChildDESC.abstractDetails, "text/html; charset=utf-8", "utf-8", null);
            web_description.setVisibility(View.VISIBLE);
            ll_description.setVisibility(View.VISIBLE);
        } else {
            web_description.setVisibility(View.GONE);
            ll_description.setVisibility(View.GONE);
        }
        // These settings apply whether or not content was loaded. The transparent background lets
        // the screen background applied at the end show through.
        web_description.setBackgroundColor(Color.TRANSPARENT);
        web_description.setLayerType(WebView.LAYER_TYPE_NONE, null);
        web_description.getSettings().setDefaultTextEncodingName("utf-8");
        appSetting2 = ((MainHome_Activity) activity).databaseHandler.getSettingsByType(((MainHome_Activity) activity).util.currentevents.eventID, "41", "0", "71", "1");
        if (appSetting2 != null && !UtilClass.isNullOrBlank(appSetting2.name)) {
            tv_poster_board.setText(appSetting2.name);
        }
        // Uses the same stripped-text test as the name, but the poster board name is set as plain
        // text without HTML rendering.
        if (abstractChildDESC != null && !UtilClass.isNullOrBlank(Html.fromHtml(abstractChildDESC.PosterBoardName).toString())) {
            web_poster_board.setText(abstractChildDESC.PosterBoardName);
            web_poster_board.setVisibility(View.VISIBLE);
            ll_poster_board.setVisibility(View.VISIBLE);
        } else {
            web_poster_board.setVisibility(View.GONE);
            ll_poster_board.setVisibility(View.GONE);
        }
        RelativeLayout rl_abstracts_description=(RelativeLayout) v.findViewById(R.id.rl_abstracts_description);
        ((MainHome_Activity)activity).setBackground(rl_abstracts_description);
        return v;
    }
    /**
     * Binds the view fields and colours them from the current event's branding. The header bar in
     * both this view and the activity takes the top-bar colour, value texts take the font colour,
     * and caption labels take the header-bar colour. It also installs the WebView client for the
     * description.
     */
    public void branding(View v){
        ((RelativeLayout) v.findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getTopBar());
        ((RelativeLayout) activity.findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getTopBar());
        tv_poster_board= v.findViewById(R.id.poster_board);
        tv_name_title= v.findViewById(R.id.tv_name_title);
        tv_publish= v.findViewById(R.id.tv_publish);
        tv_author= v.findViewById(R.id.tv_author);
        tv_topic_name= v.findViewById(R.id.tv_topic_name);
        tv_cat_name= v.findViewById(R.id.tv_cat_name);

        tv_cat= v.findViewById(R.id.tv_cat);
        tv_cat.setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
        tv_topic= v.findViewById(R.id.tv_topic);
        tv_topic.setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
        tv_author_name= v.findViewById(R.id.tv_author_name);
        tv_description= v.findViewById(R.id.tv_description);
        web_description= v.findViewById(R.id.web_description);
        web_description.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Builds a custom two-button dialog tinted with the event's font colour. It
                // replaces a default dialog, and the user's choice decides the handler call.
                final Dialog alertDialog = new Dialog(getActivity());
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.setContentView(R.layout.custom_alert_dialog);
                TextView btn_cancel = (TextView) alertDialog.findViewById(R.id.tv_cancel);
                TextView btn_ok = (TextView) alertDialog.findViewById(R.id.tv_yes);
                TextView tv_app_name = (TextView) alertDialog.findViewById(R.id.tv_app_name);
                TextView message = (TextView) alertDialog.findViewById(R.id.tv_message);


                btn_cancel.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
                btn_ok.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
                tv_app_name.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
                View v_sep = alertDialog.findViewById(R.id.v_sep);
                v_sep.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());


                btn_ok.setEnabled(true);

                // This generic text is used for any primary error not matched below. The closing
                // question is appended in every case.
                String certificateErrorMessage = "SSL Certificate error.";
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        certificateErrorMessage = "The certificate authority is not trusted.";
                        break;
                    case SslError.SSL_EXPIRED:
                        certificateErrorMessage = "The certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        certificateErrorMessage = "The certificate Hostname mismatch.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        certificateErrorMessage = "The certificate is not yet valid.";
                        break;
                }
                certificateErrorMessage += " Do you want to continue anyway?";

                message.setText(certificateErrorMessage);
                btn_ok.setText("Continue");
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        // Cancel refuses the certificate; Continue below calls proceed instead.
                        // Each button then dismisses the dialog.
                        handler.cancel();
                        alertDialog.dismiss();
                    }
                });
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        handler.proceed();
                        alertDialog.dismiss();
                    }
                });
                if (alertDialog != null && !alertDialog.isShowing()) {
                    alertDialog.show();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links open in an external app through ACTION_VIEW and return true, so the
                // WebView itself does not navigate to them.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("mailto:")) {

                    // A mailto link is parsed into to, subject, body and cc and passed to the host
                    // util's email intent builder, then the page is reloaded. With no activity,
                    // nothing starts and control falls through to return false.
                    Activity activity = getActivity();
                    if (activity != null) {
                        MailTo mt = MailTo.parse(url);
                        Intent i = ((MainHome_Activity) getActivity()).util.newEmailIntent(activity, mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                        activity.startActivity(i);
                        view.reload();
                        return true;
                    }
                } else if (url.startsWith("tel:")) {
                    // A tel link opens the dialer with the number filled in; ACTION_DIAL does not
                    // place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // Any other scheme returns false, so the WebView loads it itself.
                return false;
            }

        });
        tv_publish_date= v.findViewById(R.id.tv_publish_date);
        // Value texts such as the date, name and poster board use the branding font colour so they
        // contrast with the caption bars.
        tv_publish_date.setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
        tv_name= v.findViewById(R.id.tv_name);
        tv_name.setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());

        // Containers whose visibility onCreateView switches per row.
        ll_name =  v.findViewById(R.id.ll_name);
        ll_author =  v.findViewById(R.id.ll_author);
        ll_topic =  v.findViewById(R.id.ll_topic);
        ll_publish_date =  v.findViewById(R.id.ll_publish_date);
        ll_description =  v.findViewById(R.id.ll_description);
        ll_cat =  v.findViewById(R.id.ll_cat);
        ll_poster_board =  v.findViewById(R.id.ll_poster_board);

        tv_cat= v.findViewById(R.id.tv_cat);
        web_poster_board= v.findViewById(R.id.web_poster_board);
        web_poster_board.setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());

        ((TextView)v.findViewById(R.id.tv_name_title)).setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getHeaderBar());
        ((TextView)v.findViewById(R.id.tv_author)).setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getHeaderBar());
        ((TextView)v.findViewById(R.id.tv_publish)).setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getHeaderBar());
        ((TextView)v.findViewById(R.id.tv_cat_name)).setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getHeaderBar());
        ((TextView)v.findViewById(R.id.tv_topic_name)).setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getHeaderBar());
        ((TextView)v.findViewById(R.id.poster_board)).setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getHeaderBar());
        // The description caption gets the same header-bar colour as the other captions above.
        tv_description.setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getHeaderBar());


    }
    @Override
    public void onDetach() {
        super.onDetach();

        // Clear the child fragment manager so a stale one is not reused after detaching
        try {
            // The field is looked up by name on the support Fragment class. If it does not exist
            // or cannot be set, the exception is rethrown unchecked, and detaching fails with a
            // RuntimeException.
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
