/*
 * Robolectric tests that drive a signed-in user's main activity through the profile screen and the
 * Me section, then read back what each screen shows and what the test server and the local
 * database hold. setUp keeps the activity returned by TestApp.annAtHarbour in main, and every
 * helper reads fragments and views through that field. Each test opens a screen with open or
 * openMe, acts on it with click or pick, and inspects the fragment that onScreen finds in
 * R.id.realtabcontent. Every action is followed by TestApp.settle before an assertion reads its
 * result.
 */
package ws.e2m.main.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.R;
import ws.e2m.main.TestApp;
import ws.e2m.main.screens.fragments.Contributors_Listing_Fragment;
import ws.e2m.main.screens.fragments.EditMyProfile_Fragment;
import ws.e2m.main.screens.fragments.Games_LeaderboardFragment;
import ws.e2m.main.screens.fragments.Me_Fragment;
import ws.e2m.main.screens.fragments.Me_Interest_Fragment;
import ws.e2m.main.screens.fragments.Me_NoteList_Fragment;
import ws.e2m.main.screens.fragments.MyNewScheduleList_Fragment;
import ws.e2m.main.screens.fragments.MyProfileImageViewFragment;
import ws.e2m.main.screens.fragments.MyProfile_Fragment;
import ws.e2m.main.screens.fragments.PhotoWallGrid_Fragment;
import ws.e2m.main.screens.fragments.SocialWall_Fragment;
import ws.e2m.main.screens.fragments.WebFragment;
import ws.e2m.main.util.UtilClass;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Set afresh in each setUp, so no activity state crosses from one test to the next through
     * this field.
     */
    private MainHome_Activity main;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        main = TestApp.annAtHarbour();
    }

    @After
    public void tearDown() {
        // noProfileImage is a static field, so resetting it here keeps a value set during one test
        // from reaching the next test in the same JVM.
        UtilClass.noProfileImage = false;
        TestApp.stop();
    }

    @Test
    public void myProfileShowsWhatTheDownloadStoredAndOpensMySocialLink() {
        Fragment profile = open(22);
        String shown = TestApp.texts(profile.getView());
        // Each expected string is searched for in the joined text of the whole profile view. The
        // full text is passed as the message, so a failure prints what was actually on screen.
        for (String text : new String[] {"Ann Lee", "Product Lead", "Brightwave", "ann.lee@example.com", "210000001", "PHOTO"})
            assertTrue(shown, shown.contains(text));
        assertEquals(View.VISIBLE, profile.getView().findViewById(R.id.iv_icon_twitter).getVisibility());
        assertEquals(View.GONE, profile.getView().findViewById(R.id.iv_icon_linkedin).getVisibility());
        assertEquals(View.VISIBLE, profile.getView().findViewById(R.id.rl_show_email).getVisibility());

        // Tapping the visible Twitter icon must replace the content with a WebFragment whose "URL"
        // argument is the profile's Twitter address.
        click(profile, R.id.iv_icon_twitter);
        assertTrue(onScreen() instanceof WebFragment);
        assertEquals("https://twitter.example/annlee", onScreen().getArguments().getString("URL"));
    }

    @Test
    public void theLeaderboardFetchesTheLeadersAndMyPointsAndMyProfileThenShowsMyScore() {
        click(open(22), R.id.ll_leaderboard_count);
        Fragment board = onScreen();
        assertTrue(board instanceof Games_LeaderboardFragment);
        String shown = TestApp.texts(board.getView());
        // The expected text is one contiguous block, so this checks both the rank order and the
        // layout of each row (rank and name, then points), with 120 above 85.
        assertTrue(shown, shown.contains("1. Ben Ortiz\n120 points\n2. Ann Lee\n85 points"));

        // Tapping my points rewrites the same fragment's view, so its text is read again from
        // board. The breakdown rows add up to Ann's leaderboard score: 60 + 25 = 85.
        click(board, R.id.gl_tv_my_points);
        shown = TestApp.texts(board.getView());
        assertTrue(shown, shown.contains("Session check-ins (3)\n60 points\nMessages sent (5)\n25 points"));

        // Going back must land on the profile, which now shows the score 85 above its POINTS
        // label.
        main.onBackPressed();
        TestApp.settle();
        assertTrue(TestApp.texts(onScreen().getView()).contains("85\nPOINTS"));
    }

    @Test
    public void myPictureOpensWithTheOtherPicturesOfMyProfile() {
        click(open(22), R.id.iv_myprofileimage);
        Fragment pictures = onScreen();
        assertTrue(pictures instanceof MyProfileImageViewFragment);
        assertEquals(View.VISIBLE, pictures.getView().findViewById(R.id.piv_iv_image).getVisibility());
        // The thumbnail strip holds one child view per picture, and two are expected.
        assertEquals(2, ((LinearLayout) pictures.getView().findViewById(R.id.piv_ll_thumbs)).getChildCount());
    }

    @Test
    public void myPhotoCountOpensMyPhotosAndOnATabletMyPostCountListsTheContributors() {
        Fragment profile = open(22);
        click(profile, R.id.ll_photowall_count);
        assertTrue(onScreen() instanceof PhotoWallGrid_Fragment);
        // The photo grid's adapter holds exactly one photo for this user.
        assertEquals(1, ((GridView) onScreen().getView().findViewById(R.id.pwg_gv_photos)).getAdapter().getCount());

        // isTablet is set directly on main.util. The finally block clears it again whether or not
        // an assertion inside fails.
        main.util.isTablet = true;
        try {
            // The profile is reopened after the flag changes, so the new screen is built in tablet
            // mode.
            profile = open(22);
            click(profile, R.id.ll_socialwall_count);
            // In tablet mode two fragments show side by side. The contributor list sits in
            // R.id.content_listfragment and the wall sits in R.id.realtabcontent.
            Fragment contributors = main.getSupportFragmentManager().findFragmentById(R.id.content_listfragment);
            assertTrue(contributors instanceof Contributors_Listing_Fragment);
            assertTrue(onScreen() instanceof SocialWall_Fragment);
            ListView names = (ListView) contributors.getView().findViewById(R.id.cl_lv_contributors);
            // Adapter items are compared with equals against a plain name string, so each item
            // must be the name itself.
            assertEquals("Ben Ortiz", names.getAdapter().getItem(0));
            // A null row view with position and id 0 picks the first contributor. The wall beside
            // the list must then show that contributor's post.
            names.performItemClick(null, 0, 0);
            TestApp.settle();
            assertTrue(TestApp.texts(onScreen().getView()).contains("Best lunch spots near the venue?"));
        } finally {
            main.util.isTablet = false;
        }
    }

    @Test
    public void editingMyProfileSavesBackToIt() {
        open(22);
        // The edit button lives in the activity's header rather than in the profile fragment, so
        // it is looked up through main.
        main.findViewById(R.id.btn_right).performClick();
        TestApp.settle();
        Fragment edit = onScreen();
        assertTrue(edit instanceof EditMyProfile_Fragment);
        // Saving with no field changed must return to MyProfile_Fragment, which still shows the
        // stored name.
        click(edit, R.id.iv_save_profile_btn);
        assertTrue(onScreen() instanceof MyProfile_Fragment);
        assertTrue(TestApp.texts(onScreen().getView()).contains("Ann Lee"));
    }

    @Test
    public void cancellingAnEditGoesBackToMyProfile() {
        open(22);
        main.findViewById(R.id.btn_right).performClick();
        TestApp.settle();
        click(onScreen(), R.id.iv_cancel_profile_btn);
        assertTrue(onScreen() instanceof MyProfile_Fragment);
    }

    @Test
    public void theLibraryButtonOpensAPictureChooser() {
        click(open(22), R.id.txt_noimg);
        // txt_noimg opens a dialog. Its library option is clicked on the latest dialog, and that
        // must start a chooser for a result on main.
        ShadowDialog.getLatestDialog().findViewById(R.id.upld_lib).performClick();
        TestApp.settle();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_GET_CONTENT intent in its EXTRA_INTENT extra.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void turningOffMessagesSavesMyProfileOnTheServerAndHere() throws Exception {
        // One toggle must write on both sides: user 1's record on the server and the local
        // database row both read "true". The in-memory user must keep its first name.
        click(open(22), R.id.iv_receive_messages);
        assertEquals("Your profile has been updated.", ShadowToast.getTextOfLatestToast());
        assertEquals("true", TestApp.server.store.find("Users", "UserID", "1").getString("IsMessagingDisabled"));
        assertEquals("true", main.databaseHandler.getUserByID("1", null).isMessagingDisabled);
        assertEquals("Ann", main.util.user.firstName);
    }

    @Test
    public void withoutANetworkTheSwitchSendsNothing() throws Exception {
        Fragment profile = open(22);
        // The Robolectric shadow reports no active network. The toggle must then show the nonet
        // string, and the server record keeps "0".
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(profile, R.id.iv_receive_messages);
        assertEquals(main.getString(R.string.nonet), ShadowToast.getTextOfLatestToast());
        assertEquals("0", TestApp.server.store.find("Users", "UserID", "1").getString("IsMessagingDisabled"));
    }

    @Test
    public void meOpensFromMoreAndListsMyBookmarkedSessions() {
        Fragment me = openMe();
        // rows joins every row's text, and each row ends in a newline, so this checks the exact
        // four entries and their order.
        assertEquals("My Profile\nMy Schedule\nMy Interests\nMy Notes\n", rows(me, R.id.lv_me_list));
        pick(me, "My Schedule");
        assertTrue(onScreen() instanceof MyNewScheduleList_Fragment);
        String shown = TestApp.texts(onScreen().getView());
        assertTrue(shown, shown.contains("Indoor maps in an afternoon"));
        assertTrue(shown, !shown.contains("Closing panel"));
    }

    @Test
    public void myInterestsListTheKeywordsIChose() {
        pick(openMe(), "My Interests");
        assertTrue(onScreen() instanceof Me_Interest_Fragment);
        String shown = TestApp.texts(onScreen().getView());
        assertTrue(shown, shown.contains("Interests"));
        assertTrue(shown, shown.contains("Indoor maps"));
        assertTrue(shown, !shown.contains("Sensors"));
    }

    @Test
    public void aNoteSavedElsewhereIsListedInMyNotesNewestFirst() throws Exception {
        // no screen of the app writes a note: this one comes from another device, held by the server
        TestApp.server.store.put("Notes", "NoteID", new JSONObject().put("EventID", "101").put("UserID", "1")
                .put("EntityID", "203").put("EntityType", "2").put("Title", "Closing panel")
                .put("Note", "Ask the panel about maps.").put("DateTime", "2025-09-16 16:00:00"));
        // The server-held note is listed above the local one because its DateTime is the later of
        // the two.
        pick(openMe(), "My Notes");
        assertTrue(onScreen() instanceof Me_NoteList_Fragment);
        assertEquals("Closing panel\nAsk the panel about maps.\n2025-09-16 16:00:00\n"
                + "Opening keynote\nAsk about battery life.\n2025-09-15 09:30:00\n", rows(onScreen(), R.id.mn_lv_notes));
        // A count of 2 for event 101 and user 1 shows that the fetched note was stored in the
        // local database next to the existing note.
        assertEquals(2, main.databaseHandler.getAllNoteCount("101", "1"));
    }

    @Test
    public void myNotesKeepTheNotesHereWhenTheServerSendsNone() throws Exception {
        // The always-true predicate removes every Notes record from the server. The note already
        // held locally must still be listed.
        TestApp.server.store.remove("Notes", r -> true);
        pick(openMe(), "My Notes");
        assertEquals("Opening keynote\nAsk about battery life.\n2025-09-15 09:30:00\n", rows(onScreen(), R.id.mn_lv_notes));
    }

    /**
     * Selects a dynamic-menu entry by id, settles, and returns whatever fragment then occupies
     * R.id.realtabcontent.
     */
    private Fragment open(int menuId) {
        main.onOptionsItemSelectedForDynamicMenu(menuId, false);
        TestApp.settle();
        return onScreen();
    }

    /** Me: the "More" screen's entry of the signed-in user. */
    private Fragment openMe() {
        // The entry list is scanned with row views built fresh from the adapter, and the matching
        // row is clicked directly. Matching on "Me\n" rather than "Me" keeps any other entry whose
        // text merely begins with those letters from matching. If no row matches, every row's text
        // goes into the error.
        Fragment more = open(54);
        ListView list = (ListView) more.getView().findViewById(R.id.list_menu);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (TestApp.texts(row).startsWith("Me\n")) {
                row.performClick();
                TestApp.settle();
                assertTrue(onScreen() instanceof Me_Fragment);
                return onScreen();
            }
        }
        throw new AssertionError("no Me in " + rows(more, R.id.list_menu));
    }

    private void pick(Fragment screen, String name) {
        // Items are matched with equals against name, so the adapter must hold the display
        // strings. The click passes a fresh row view and uses the position as the id.
        ListView list = (ListView) screen.getView().findViewById(R.id.lv_me_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                TestApp.settle();
                return;
            }
        throw new AssertionError("no " + name);
    }

    private static String rows(Fragment screen, int listId) {
        ListView list = (ListView) screen.getView().findViewById(listId);
        StringBuilder sb = new StringBuilder();
        // getView with a null convertView builds a view for every position, so rows covers all
        // adapter items, not only the ones laid out on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            sb.append(TestApp.texts(list.getAdapter().getView(i, null, list)));
        return sb.toString();
    }

    private void click(Fragment screen, int id) {
        screen.getView().findViewById(id).performClick();
        TestApp.settle();
    }

    private Fragment onScreen() {
        // Only the main content container is checked. In tablet mode the side list lives in
        // R.id.content_listfragment, so it is never returned here.
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }
}
