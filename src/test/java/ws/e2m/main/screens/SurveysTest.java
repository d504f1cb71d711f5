/*
 * Robolectric tests of the survey screens of MainHome_Activity, each starting from the activity
 * that TestApp.annAtHarbour returns, between TestApp.start and TestApp.stop. The openSurveys
 * helper goes through the dynamic menu and returns the fragment left in the realtabcontent
 * container; filterList opens the poll type filter from the same screen. The tests check the URL
 * the survey WebView loads, that answers sent through the page's PollSurvey bridge reach the test
 * server's PollAnswers store or give an error toast, how the filter's Done and Cancel change
 * util.filterPollType, and that a feedback survey opens in a WebFragment.
 */
package ws.e2m.main.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.R;
import ws.e2m.main.TestApp;
import ws.e2m.main.models.PollFilterType;
import ws.e2m.main.models.Survey;
import ws.e2m.main.screens.fragments.FilterPollType_Fragment;
import ws.e2m.main.screens.fragments.SurveyFragment;
import ws.e2m.main.screens.fragments.Survey_Fragment;
import ws.e2m.main.screens.fragments.WebFragment;

@RunWith(RobolectricTestRunner.class)
public class SurveysTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @After
    public void tearDown() {
        TestApp.stop();
    }

    /**
     * Every screen change in these tests replaces the fragment in realtabcontent, so this is how a
     * test learns which screen is showing.
     */
    private static Fragment top(MainHome_Activity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    private static SurveyFragment openSurveys(MainHome_Activity main) {
        // The cast below only succeeds if menu item 11 leaves a SurveyFragment on top.
        main.onOptionsItemSelectedForDynamicMenu(11, false);
        // Settled before reading the container, so the menu's fragment change is already in place.
        TestApp.settle();
        return (SurveyFragment) top(main);
    }

    private static ListView filterList(MainHome_Activity main) {
        // The filter button from the survey screen's header puts a FilterPollType_Fragment on top.
        main.findViewById(R.id.btn_right2).performClick();
        TestApp.settle();
        return (ListView) ((FilterPollType_Fragment) top(main)).getView().findViewById(R.id.lv_filter_poll);
    }

    /**
     * Joins each type's id and name with a space between types, so a filter holding only id 2
     * "Event" gives "2Event" and one holding both types gives "1Sessions 2Event".
     */
    private static String filterTypes(List<PollFilterType> types) {
        StringBuilder sb = new StringBuilder();
        // An empty list gives "", which the cleared-filter test checks with isEmpty instead.
        for (PollFilterType type : types)
            sb.append(type.entityTypeId).append(type.entityTypeName).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void theSurveyMenuShowsTheEventsSurveyPageForTheUser() {
        MainHome_Activity main = TestApp.annAtHarbour();
        SurveyFragment survey = openSurveys(main);
        assertEquals("Survey", ((TextView) main.findViewById(R.id.txt_topHeading)).getText().toString());
        WebView page = (WebView) survey.getView().findViewById(R.id.webview);
        // Event 101, user 1 and Type 3 come from the signed-in test data.
        assertEquals("https://portal.example/GeneralSurveyListForAppPoll.aspx?EventID=101&UserID=1&Type=3",
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void answersGivenOnTheSurveyPageAreSubmittedToTheServer() throws Exception {
        MainHome_Activity main = TestApp.annAtHarbour();
        WebView page = (WebView) openSurveys(main).getView().findViewById(R.id.webview);
        // The fragment registers this object under the name PollSurvey, the name the page's
        // scripts call.
        SurveyFragment.PollSurveyAnswers answers = (SurveyFragment.PollSurveyAnswers) shadowOf(page).getJavascriptInterface("PollSurvey");
        // Answer ids go as one comma-separated string, stored unchanged as "2,3".
        answers.submit("{\"PollID\": \"31\", \"AnswerIDs\": \"2,3\"}");
        TestApp.settle();

        assertEquals("Thank you for your answers.", ShadowToast.getTextOfLatestToast());
        List<JSONObject> stored = TestApp.server.store.select("PollAnswers", r -> "31".equals(r.optString("PollID")));
        assertEquals(1, stored.size());
        assertEquals("2,3", stored.get(0).getString("AnswerIDs"));
        // The submitted JSON had no event or user, so these two fields show the fragment adds them
        // before sending.
        assertEquals("101", stored.get(0).getString("EventID"));
        assertEquals("1", stored.get(0).getString("UserID"));
    }

    @Test
    public void aSiteThatALinkOnTheSurveyPageOpensSendsNoAnswers() throws Exception {
        MainHome_Activity main = TestApp.annAtHarbour();
        WebView page = (WebView) openSurveys(main).getView().findViewById(R.id.webview);
        // Once the page client has been asked to load another site, a later submit through the
        // bridge must leave the store without a row for poll 31.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://elsewhere.example/quiz");
        ((SurveyFragment.PollSurveyAnswers) shadowOf(page).getJavascriptInterface("PollSurvey")).submit("{\"PollID\": \"31\"}");
        TestApp.settle();
        assertTrue(TestApp.server.store.select("PollAnswers", r -> "31".equals(r.optString("PollID"))).isEmpty());
    }

    @Test
    public void theFilterButtonShowsAgainWhenTheAppComesBack() {
        MainHome_Activity main = TestApp.annAtHarbour();
        openSurveys(main);
        // Pausing then resuming must leave the filter button shown, not hidden by the pause.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        TestApp.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_right2).getVisibility());
    }

    @Test
    public void answersThatCannotReachTheServerShowItsError() {
        MainHome_Activity main = TestApp.annAtHarbour();
        WebView page = (WebView) openSurveys(main).getView().findViewById(R.id.webview);
        // With the server down the submit's request fails, and the toast must carry the network
        // error text.
        TestApp.server.stop();
        ((SurveyFragment.PollSurveyAnswers) shadowOf(page).getJavascriptInterface("PollSurvey")).submit("{\"PollID\": \"31\"}");
        TestApp.settle();
        assertEquals("Network Error.Please check your connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFilterListsTheEnabledPollTypesAndDoneKeepsTheCheckedOnes() {
        MainHome_Activity main = TestApp.annAtHarbour();
        openSurveys(main);
        ListView types = filterList(main);
        // meeting polls are off for this event, so only sessions and event polls are offered
        assertEquals("Sessions\nEvent\n", TestApp.texts(types));
        // The header is hidden while the filter list shows and must be back after Done.
        assertEquals(View.GONE, main.findViewById(R.id.include_header).getVisibility());
        // Row 1 is "Event", so only type 2 is checked when Done is pressed.
        types.getChildAt(1).performClick();
        main.findViewById(R.id.ll_done).performClick();
        TestApp.settle();

        assertEquals("2Event", filterTypes(main.util.filterPollType));
        assertTrue(top(main) instanceof SurveyFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.include_header).getVisibility());

        // opened again, the saved type is checked; a change left by Cancel is not kept
        types = filterList(main);
        // The saved filter is reloaded into the list, so row 1 starts checked.
        assertTrue(types.isItemChecked(1));
        types.getChildAt(0).performClick();
        // ll_cross cancels: the click on row 0 must not reach util.filterPollType.
        main.findViewById(R.id.ll_cross).performClick();
        TestApp.settle();
        assertEquals("2Event", filterTypes(main.util.filterPollType));
    }

    @Test
    public void doneWithNothingCheckedClearsTheFilter() {
        MainHome_Activity main = TestApp.annAtHarbour();
        openSurveys(main);
        ListView types = filterList(main);
        types.getChildAt(0).performClick();
        main.findViewById(R.id.ll_done).performClick();
        TestApp.settle();
        assertEquals("1Sessions", filterTypes(main.util.filterPollType));

        types = filterList(main);
        // Row 0 starts checked from the saved filter, so this click unchecks it and Done saves an
        // empty filter.
        types.getChildAt(0).performClick();
        main.findViewById(R.id.ll_done).performClick();
        TestApp.settle();
        assertTrue(main.util.filterPollType.isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSurveyInTheFeedbackListOpensInTheWebView() {
        MainHome_Activity main = TestApp.annAtHarbour();
        // The feedback list is started straight through util.startFragment with its tag, not
        // through the menu.
        main.util.startFragment(main, new Survey_Fragment(), "Survey_Fragment");
        TestApp.settle();
        View list = top(main).getView();
        assertEquals("Feedback", ((TextView) list.findViewById(R.id.txt_topHeading)).getText().toString());
        ListView surveys = (ListView) list.findViewById(R.id.lv_surveylist);
        Survey survey = new Survey();
        survey.Name = "Day one feedback";
        survey.URI = "https://portal.example/survey/5";
        ((ArrayAdapter<Survey>) surveys.getAdapter()).add(survey);
        TestApp.settle();
        assertEquals("Day one feedback\n", TestApp.texts(surveys));

        // Clicking row 0 must open a WebFragment titled "Survey" that loads the survey's URI.
        surveys.performItemClick(surveys.getChildAt(0), 0, 0);
        TestApp.settle();
        WebFragment web = (WebFragment) top(main);
        assertEquals("Survey", ((TextView) web.getView().findViewById(R.id.web_title)).getText().toString());
        assertEquals("https://portal.example/survey/5",
                shadowOf((WebView) web.getView().findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
