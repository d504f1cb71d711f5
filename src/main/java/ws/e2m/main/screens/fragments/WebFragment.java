/*
 * Shows a web page in a WebView with JavaScript enabled, under a title from the arguments. The
 * WebViewClient shows the progress bar when each page starts and hides it when each page finishes.
 * Setting a client also keeps followed links inside this WebView. With no URL nothing loads and
 * the bar is hidden at once.
 */
package ws.e2m.main.screens.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Shows the page of the "URL" argument in a WebView, under the title "TITLE" (or "txt_title").
 * A bare address such as "www.example.org" is opened over http.
 */
public class WebFragment extends Fragment implements ChangeBrand {

    private ProgressBar progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        Bundle args = getArguments();
        String url = null, title = null;
        if (args != null) {
            url = args.getString("URL");
            // containsKey means a "TITLE" key holding null still wins, so the title is empty
            // rather than taken from "txt_title".
            title = args.containsKey("TITLE") ? args.getString("TITLE") : args.getString("txt_title");
        }
        ((TextView) view.findViewById(R.id.web_title)).setText(title);
        progress = (ProgressBar) view.findViewById(R.id.web_progress);

        WebView webView = (WebView) view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView v, String u, Bitmap favicon) {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView v, String u) {
                progress.setVisibility(View.GONE);
            }
        });
        // With a blank URL no page loads, so no onPageFinished will hide the bar; it is hidden
        // here.
        if (!UtilClass.isNullOrBlank(url)) {
            url = url.trim();
            webView.loadUrl(url.contains("://") ? url : "http://" + url);
        } else {
            progress.setVisibility(View.GONE);
        }
        branding(view);
        return view;
    }

    @Override
    public void branding(View view) {
        // The activity styles the title bar, so the host must be MainHome_Activity.
        TextView title = (TextView) view.findViewById(R.id.web_title);
        ((MainHome_Activity) getActivity()).brandTitleBar(title);
    }
}
