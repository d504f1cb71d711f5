/*
 * Robolectric tests for the forum and the photo wall, reached through the main activity after
 * setUp signs in to the first event. The forum sits behind a disclaimer: forum() clicks past it
 * and returns the topic list. screen() finds the visible fragment on top of the content container,
 * so each test can check which screen a click led to. addTopic drives the whole posting path: the
 * menu, the disclaimer, the add button, the two text fields and submit. The tests then check the
 * server store, the latest toast, and what stays on screen. Some tests change the server store or
 * the network state before opening the forum, so that the opening fetch sees the change.
 */
package ws.e2m.main.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.R;
import ws.e2m.main.TestApp;
import ws.e2m.main.screens.fragments.AddForum_Fragment;
import ws.e2m.main.screens.fragments.ExpandableMenuListFragment;
import ws.e2m.main.screens.fragments.ForumDetails_Fragment;
import ws.e2m.main.screens.fragments.ForumImageFragment;
import ws.e2m.main.screens.fragments.Forum_Disclaimer_Fragment;
import ws.e2m.main.screens.fragments.Forum_Fragment;

@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    /**
     * Set again in every setUp, so no test sees another test's activity.
     */
    private MainHome_Activity main;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        // Each test starts from the same signed-in user at the first event.
        main = TestApp.annAtHarbour();
    }

    @After
    public void tearDown() {
        TestApp.stop();
    }

    @Test
    public void theForumOpensFromTheSideMenuBehindItsDisclaimerAndATopicShowsItsComments() {
        // The side menu is read through a static field of the activity.
        ExpandableMenuListFragment menu = MainHome_Activity.menuSlidingFragment;
        // Group views are built from the adapter, and every group whose text contains "Community"
        // is clicked so that its sub-items fill listSubAdapter.
        for (int i = 0; i < menu.listMainAdapter.getCount(); i++) {
            View group = menu.listMainAdapter.getView(i, null, menu.lv_myMainContent);
            if (TestApp.texts(group).contains("Community"))
                group.performClick();
        }
        // Works only after the group clicks above, and clicks every sub-row whose text starts with
        // "Forum".
        for (int i = 0; i < menu.listSubAdapter.getCount(); i++) {
            View row = menu.listSubAdapter.getView(i, null, menu.lv_mySubContent);
            if (TestApp.texts(row).startsWith("Forum"))
                row.performClick();
        }
        TestApp.settle();
        assertTrue(screen() instanceof Forum_Disclaimer_Fragment);
        ListView topics = forum();
        assertEquals(1, topics.getAdapter().getCount());
        String row = TestApp.texts(topics.getAdapter().getView(0, null, topics));
        // A topic row shows the title, a line break, then the poster's name followed by a comma.
        assertTrue(row, row.startsWith("Best lunch spots near the venue?\nBen Ortiz, "));

        topics.performItemClick(topics.getAdapter().getView(0, null, topics), 0, 0);
        TestApp.settle();
        View details = ((ForumDetails_Fragment) screen()).getView();
        String shown = TestApp.texts(details);
        assertTrue(shown, shown.contains("Looking for something quick on day 1."));
        // The comment is looked for in the comments list itself, not just anywhere on the details
        // screen.
        assertTrue(shown, TestApp.texts(details.findViewById(R.id.fd_lv_comments)).contains("The market hall across the street is fast."));
    }

    @Test
    public void aNewTopicIsPostedToTheServerAndListedAfter() throws Exception {
        addTopic("Demo hall hours?", "When does the demo hall open on day 2?");
        assertEquals("Your topic has been posted.", ShadowToast.getTextOfLatestToast());
        JSONObject posted = TestApp.server.store.find("Topics", "Title", "Demo hall hours?");
        // The posted record carries the signed-in user's id "1" and ParentID "0", as the seeded
        // topics do.
        assertEquals("1", posted.getString("UserID"));
        assertEquals("0", posted.getString("ParentID"));

        ListView topics = (ListView) ((Forum_Fragment) screen()).getView().findViewById(R.id.lv_forumlist);
        // After posting, the list shows both topics, with the new one in the first position.
        assertEquals(2, topics.getAdapter().getCount());
        assertTrue(TestApp.texts(topics.getAdapter().getView(0, null, topics)).startsWith("Demo hall hours?\nAnn Lee, "));
    }

    @Test
    public void aTopicWithoutATitleIsNotSent() throws Exception {
        // A title of only spaces is rejected before anything is sent.
        addTopic("  ", "When does the demo hall open on day 2?");
        assertEquals("Please enter a title.", ShadowToast.getTextOfLatestToast());
        // The add screen stays on top, so the text can still be changed.
        assertTrue(screen() instanceof AddForum_Fragment);
        assertEquals(null, TestApp.server.store.find("Topics", "Description", "When does the demo hall open on day 2?"));
    }

    @Test
    public void theForumFetchesTopicsPostedSinceTheDownloadAndListsTheNewestFirst() throws Exception {
        // Put on the server before the forum opens, so the forum's opening fetch picks it up.
        TestApp.server.store.put("Topics", "ForumID", new JSONObject().put("EventID", "101").put("ParentID", "0")
                .put("Title", "Shuttle times?").put("Description", "Is there a shuttle from the station?")
                .put("UserID", "2").put("UserName", "Ben Ortiz").put("DateTime", "2025-09-12 09:00:00"));
        main.onOptionsItemSelectedForDynamicMenu(20, false);
        TestApp.settle();
        ListView topics = forum();
        assertEquals(2, topics.getAdapter().getCount());
        assertTrue(TestApp.texts(topics.getAdapter().getView(0, null, topics)).startsWith("Shuttle times?"));
        // The seeded topic is listed first, and the older stored topic comes second.
        assertTrue(TestApp.texts(topics.getAdapter().getView(1, null, topics)).startsWith("Best lunch spots"));
    }

    @Test
    public void aTopicTheServerRefusesShowsItsMessageAndKeepsTheText() throws Exception {
        // With user 1 gone from the server, the server refuses the post, and its message becomes
        // the toast.
        TestApp.server.store.remove("Users", u -> "1".equals(u.optString("UserID")));
        AddForum_Fragment add = addTopic("Demo hall hours?", "When does the demo hall open on day 2?");
        assertEquals("Unknown user.", ShadowToast.getTextOfLatestToast());
        // The very same fragment instance is still on top, not a new one, so the typed text is
        // kept.
        assertTrue(screen() == add);
        assertEquals("Demo hall hours?", ((EditText) add.getView().findViewById(R.id.et_title)).getText().toString());
    }

    @Test
    public void offlineTheForumListsWhatIsStoredAndSendsNothing() throws Exception {
        TestApp.server.store.put("Topics", "ForumID", new JSONObject().put("EventID", "101").put("ParentID", "0")
                .put("Title", "Shuttle times?").put("UserID", "2").put("DateTime", "2025-09-12 09:00:00"));
        // No active network info makes the app see itself as offline before the forum opens.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.onOptionsItemSelectedForDynamicMenu(20, false);
        TestApp.settle();
        // Only the stored topic is listed; the one on the server is not fetched.
        assertEquals(1, forum().getAdapter().getCount());
        TestApp.click(main, R.id.iv_add_topic_btn);
        AddForum_Fragment add = (AddForum_Fragment) screen();
        ((EditText) add.getView().findViewById(R.id.et_title)).setText("Demo hall hours?");
        ((EditText) add.getView().findViewById(R.id.et_comment)).setText("When does it open?");
        add.getView().findViewById(R.id.btn_submit).performClick();
        TestApp.settle();
        assertEquals("No internet connection. Please check your network and try again.", ShadowToast.getTextOfLatestToast());
        // Nothing reaches the server while offline.
        assertEquals(null, TestApp.server.store.find("Topics", "Title", "Demo hall hours?"));
    }

    @Test
    public void aPhotoOpensFullScreenOverTheHeaderAndFooterUntilBack() {
        // Menu id 22 opens the photo wall, and clicking its count opens the photo grid.
        main.onOptionsItemSelectedForDynamicMenu(22, false);
        TestApp.settle();
        screen().getView().findViewById(R.id.ll_photowall_count).performClick();
        TestApp.settle();
        GridView grid = (GridView) screen().getView().findViewById(R.id.pwg_gv_photos);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        TestApp.settle();
        assertTrue(screen() instanceof ForumImageFragment);
        // The full-screen photo hides the header and the footer until back is pressed.
        assertEquals(View.GONE, main.findViewById(R.id.include_header).getVisibility());
        assertEquals(View.GONE, main.include_footer.getVisibility());

        main.onBackPressed();
        TestApp.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.include_header).getVisibility());
        assertEquals(View.VISIBLE, main.include_footer.getVisibility());
    }

    @Test
    public void aWallPhotoCountsItsStoredCommentsAndLikesAndListsThemInTheirDialogs() {
        main.onOptionsItemSelectedForDynamicMenu(22, false);
        TestApp.settle();
        screen().getView().findViewById(R.id.ll_photowall_count).performClick();
        TestApp.settle();
        GridView grid = (GridView) screen().getView().findViewById(R.id.pwg_gv_photos);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        TestApp.settle();
        View photo = screen().getView();
        // Counts come from stored data: one comment and no likes.
        assertEquals("1", ((TextView) photo.findViewById(R.id.tv_comment_count)).getText().toString());
        assertEquals("0", ((TextView) photo.findViewById(R.id.tv_like_count)).getText().toString());

        photo.findViewById(R.id.ll_comment).performClick();
        TestApp.settle();
        // Comment dialog items read as "name: text".
        assertEquals("Ben Ortiz: Looks great!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
        // Dismissed first, so the next getLatestAlertDialog call returns the likes dialog, not
        // this one.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        photo.findViewById(R.id.ll_like).performClick();
        TestApp.settle();
        // The likes dialog puts the count in its title.
        assertEquals("Likes (0)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /**
     * Returns the add fragment so that callers can check whether it is still on top after submit.
     */
    private AddForum_Fragment addTopic(String title, String description) {
        main.onOptionsItemSelectedForDynamicMenu(20, false);
        TestApp.settle();
        // The returned list is not used; the call only gets past the disclaimer.
        forum();
        TestApp.click(main, R.id.iv_add_topic_btn);
        AddForum_Fragment add = (AddForum_Fragment) screen();
        ((EditText) add.getView().findViewById(R.id.et_title)).setText(title);
        ((EditText) add.getView().findViewById(R.id.et_comment)).setText(description);
        add.getView().findViewById(R.id.btn_submit).performClick();
        TestApp.settle();
        return add;
    }

    /** Proceeds past the disclaimer; the forum's list of topics. */
    private ListView forum() {
        // Expects the disclaimer to be on top; on any other screen the proceed button is missing
        // and this throws.
        screen().getView().findViewById(R.id.btn_proceed).performClick();
        TestApp.settle();
        return (ListView) ((Forum_Fragment) screen()).getView().findViewById(R.id.lv_forumlist);
    }

    /** The screen on top of the content area. */
    private Fragment screen() {
        // Searched from the end of the list, taking the first visible fragment in the content
        // container, so hidden fragments in the back stack are skipped.
        java.util.List<Fragment> shown = main.getSupportFragmentManager().getFragments();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).getId() == R.id.realtabcontent && shown.get(i).isVisible())
                return shown.get(i);
        // The failure message lists every fragment the manager holds.
        throw new AssertionError("no screen in " + shown);
    }
}
