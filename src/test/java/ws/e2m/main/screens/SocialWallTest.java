/*
 * Robolectric tests for the social feed and the screens reached from it: post details, comments,
 * the composer with mentions and pictures, sharing to an attendee, and the user's own wall and
 * photo wall opened from the profile. Unlike setUp in the profile tests, setUp here only starts
 * TestApp. Each test assigns main itself, either through wall() or through a sign-in call before
 * profile(). screen() returns the topmost visible fragment in R.id.realtabcontent, so screens kept
 * hidden beneath it are skipped. Tests seed or change TestApp.server.store before the action that
 * reads it, then check toasts, views and stored records.
 */
package ws.e2m.main.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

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
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.screens.fragments.ForumDetails_Fragment;
import ws.e2m.main.screens.fragments.ForumImageFragment;
import ws.e2m.main.screens.fragments.MessageDetail_Fragment;
import ws.e2m.main.screens.fragments.Message_Attendee_Fragment;
import ws.e2m.main.screens.fragments.PhotoWallGrid_Fragment;
import ws.e2m.main.screens.fragments.SocialFeedComments_Fragment;
import ws.e2m.main.screens.fragments.SocialFeedDetail_Fragment;
import ws.e2m.main.screens.fragments.SocialFeedFilterGallery_Fragment;
import ws.e2m.main.screens.fragments.SocialFeedShare_Fragment;
import ws.e2m.main.screens.fragments.SocialWall_Fragment;

@RunWith(RobolectricTestRunner.class)
public class SocialWallTest {

    /**
     * Null until wall() or a test signs in, so profile() and screen() must come after one of those
     * calls.
     */
    private MainHome_Activity main;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @After
    public void tearDown() {
        TestApp.stop();
    }

    @Test
    public void theWallListsItsPostsAndItsFilterOpensThePhotoGalleryWhereAPhotoOpensFullScreen() {
        RecyclerView posts = wall();
        // The feed shows three posts, and the activity header reads "Social Feed".
        assertEquals(3, posts.getAdapter().getItemCount());
        assertTrue(TestApp.texts(main.findViewById(R.id.include_header)).contains("Social Feed"));

        // The header's second right button opens a dialog. Its tv_post_social option replaces the
        // feed with a photo gallery of 36 items.
        TestApp.click(main, R.id.btn_right2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_post_social).performClick();
        TestApp.settle();
        SocialFeedFilterGallery_Fragment gallery = (SocialFeedFilterGallery_Fragment) screen();
        RecyclerView photos = (RecyclerView) gallery.getView().findViewById(R.id.mRecyclerView);
        assertEquals(36, photos.getAdapter().getItemCount());

        // getChildAt(0) is the first row already laid out, so this relies on the RecyclerView
        // having laid out at least one child after settle.
        photos.getChildAt(0).performClick();
        TestApp.settle();
        SocialFeedDetail_Fragment photo = (SocialFeedDetail_Fragment) screen();
        // When opened from the gallery, the detail screen starts with its details shown, has no
        // close label, and hides the activity header.
        assertEquals(View.VISIBLE, photo.getView().findViewById(R.id.ll_top_details).getVisibility());
        assertEquals(View.GONE, photo.getView().findViewById(R.id.tv_close).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.include_header).getVisibility());
    }

    @Test
    public void aPostOpensFullScreenWithItsDetailsOnATapAndItsCommentsFromTheRow() {
        RecyclerView posts = wall();
        posts.getChildAt(0).findViewById(R.id.iv_post_image).performClick();
        TestApp.settle();
        SocialFeedDetail_Fragment post = (SocialFeedDetail_Fragment) screen();
        View details = post.getView().findViewById(R.id.ll_top_details);
        // When opened from a post's image, the details start hidden, and a tap on rl_main reveals
        // them. This is the reverse of the gallery path above.
        assertEquals(View.GONE, details.getVisibility());
        post.getView().findViewById(R.id.rl_main).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());

        // posts still refers to the feed's RecyclerView from before, so going back must leave that
        // same view in place for the comment tap below.
        main.onBackPressed();
        TestApp.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.include_header).getVisibility());
        posts.getChildAt(0).findViewById(R.id.ll_comment).performClick();
        TestApp.settle();
        SocialFeedComments_Fragment comments = (SocialFeedComments_Fragment) screen();
        RecyclerView rows = (RecyclerView) comments.getView().findViewById(R.id.mRecyclerView);
        // The comments screen lists three entries and, like the detail screen, hides the header.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.include_header).getVisibility());
    }

    @Test
    public void leavingAPostsDetailsOrCommentsShowsTheFooterAgain() {
        RecyclerView posts = wall();
        assertEquals(View.VISIBLE, main.include_footer.getVisibility());
        // The same check runs for both entry points: the footer is hidden while the post screen is
        // open and visible again after back.
        for (int id : new int[] {R.id.iv_post_image, R.id.ll_comment}) {
            posts.getChildAt(0).findViewById(id).performClick();
            TestApp.settle();
            assertEquals(View.GONE, main.include_footer.getVisibility());
            main.onBackPressed();
            TestApp.settle();
            assertEquals(View.VISIBLE, main.include_footer.getVisibility());
        }
    }

    @Test
    public void aCommentTypedAndSentIsAddedToTheComments() {
        wall().getChildAt(0).findViewById(R.id.ll_comment).performClick();
        TestApp.settle();
        View comments = screen().getView();
        RecyclerView rows = (RecyclerView) comments.findViewById(R.id.mRecyclerView);
        EditText field = (EditText) comments.findViewById(R.id.et_post_comment);
        // Text of spaces alone is refused with a toast and the list stays at 3. Blank input
        // therefore counts as empty, not as a message.
        field.setText("  ");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Please enter a message.", ShadowToast.getTextOfLatestToast());
        field.setText("See you at the keynote");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        TestApp.settle();
        assertEquals(4, rows.getAdapter().getItemCount());
        // measure and a 4000-pixel-tall layout make the RecyclerView create a child for every row,
        // so texts(rows) includes the new fourth comment at its end.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);
        assertTrue(TestApp.texts(rows), TestApp.texts(rows).endsWith("See you at the keynote\n"));
        assertEquals("", field.getText().toString());
    }

    @Test
    public void aPostSentFromTheComposerIsPostedToTheWallAndListedOnMyProfileWall() throws Exception {
        wall();
        TestApp.click(main, R.id.btn_right);
        View compose = screen().getView();
        // The Topics count is taken before the empty send, so the comparison proves that a refused
        // post reached the server with nothing.
        int topics = TestApp.server.store.select("Topics", r -> true).size();
        compose.findViewById(R.id.iv_arrow).performClick();
        TestApp.settle();
        assertEquals("Please enter a message.", ShadowToast.getTextOfLatestToast());
        assertEquals(topics, TestApp.server.store.select("Topics", r -> true).size());
        ((EditText) compose.findViewById(R.id.et_post_ideas)).setText("Great keynote");
        compose.findViewById(R.id.iv_arrow).performClick();
        TestApp.settle();
        assertEquals("Posted.", ShadowToast.getTextOfLatestToast());
        // The stored topic is found by its title and carries user id "1" and ParentID "0".
        JSONObject posted = TestApp.server.store.find("Topics", "Title", "Great keynote");
        assertEquals("1", posted.getString("UserID"));
        assertEquals("0", posted.getString("ParentID"));

        View profile = profile();
        // The same user's wall count reads 0 when nothing is posted, so 1 here comes from the post
        // just sent. That post heads the list opened from the count.
        assertEquals("1", ((TextView) profile.findViewById(R.id.tv_socialwall_point)).getText().toString());
        profile.findViewById(R.id.ll_socialwall_count).performClick();
        TestApp.settle();
        ListView posts = (ListView) screen().getView().findViewById(R.id.sw_lv_posts);
        assertTrue(posts.getAdapter().getItem(0).toString().startsWith("Great keynote"));
    }

    @Test
    public void sharingAPostOpensAMessageToTheChosenAttendee() {
        wall().getChildAt(0).findViewById(R.id.ll_share).performClick();
        TestApp.settle();
        Message_Attendee_Fragment attendees = (Message_Attendee_Fragment) screen();
        ListView list = (ListView) attendees.getView().findViewById(R.id.lv_attendes_list);
        int ben = -1;
        // Attendee rows are matched by their built text, and the last match wins. ben stays -1
        // when none matches, and the assertion then prints the whole list.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (TestApp.texts(list.getAdapter().getView(i, null, list)).contains("Ben Ortiz"))
                ben = i;
        assertTrue(TestApp.texts(list), ben >= 0);
        list.performItemClick(list.getAdapter().getView(ben, null, list), ben, ben);
        TestApp.settle();
        // tv_name is read straight from the opened MessageDetail_Fragment.
        assertEquals("Ben Ortiz", ((MessageDetail_Fragment) screen()).tv_name.getText().toString());
    }

    @Test
    public void aPostIsComposedWithAMentionAndAPictureFromTheGallery() {
        wall();
        TestApp.click(main, R.id.btn_right);
        SocialFeedShare_Fragment compose = (SocialFeedShare_Fragment) screen();
        View view = compose.getView();
        RecyclerView names = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        EditText text = (EditText) view.findViewById(R.id.et_post_ideas);
        text.setText("Great keynote");
        // The @ button replaces the typed text with "@" and shows the name list. Tapping the
        // second name replaces the text again with that name and hides the list.
        view.findViewById(R.id.iv_at).performClick();
        assertEquals("@", text.getText().toString());
        assertEquals(View.VISIBLE, names.getVisibility());
        names.getChildAt(1).performClick();
        assertEquals("Sam Lowell", text.getText().toString());
        assertEquals(View.GONE, names.getVisibility());

        // The camera icon opens a choice dialog. Its gallery option starts
        // SocialFeedOpenGalleryActivity for a result. A result carrying a path in its "URL" extra
        // makes the captured-picture area visible.
        view.findViewById(R.id.iv_camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SocialFeedOpenGalleryActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("URL", "/sdcard/DCIM/hall.jpg"));
        TestApp.settle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_captured).getVisibility());
    }

    @Test
    public void aCameraShotTheMediaStoreDoesNotHoldIsNotAttached() {
        wall();
        TestApp.click(main, R.id.btn_right);
        View view = screen().getView();
        view.findViewById(R.id.iv_camera).performClick();
        Dialog choices = ShadowDialog.getLatestDialog();
        // The camera option closes the dialog and starts ACTION_IMAGE_CAPTURE. An empty result
        // intent leaves nothing to attach, so the crop toast appears and rl_captured stays gone.
        choices.findViewById(R.id.tv_camera).performClick();
        assertTrue(!choices.isShowing());
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
        TestApp.settle();
        assertEquals("Unable to fetch photo select another resource to crop", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view.findViewById(R.id.rl_captured).getVisibility());
    }

    @Test
    public void theProfileCountsAndListsMyWallPostsAndOpensOne() {
        // This signs in as a second user rather than through annAtHarbour, so the profile and wall
        // are that user's. Their one post opens ForumDetails_Fragment.
        main = TestApp.mainScreen("ben.ortiz@example.com", "harbour2", "Harbour Tech Summit");
        View profile = profile();
        assertEquals("1", ((TextView) profile.findViewById(R.id.tv_socialwall_point)).getText().toString());
        profile.findViewById(R.id.ll_socialwall_count).performClick();
        TestApp.settle();
        SocialWall_Fragment wall = (SocialWall_Fragment) screen();
        ListView posts = (ListView) wall.getView().findViewById(R.id.sw_lv_posts);
        assertEquals(1, posts.getAdapter().getCount());
        assertTrue(posts.getAdapter().getItem(0).toString().startsWith("Best lunch spots near the venue?"));
        posts.performItemClick(posts.getAdapter().getView(0, null, posts), 0, 0);
        TestApp.settle();
        assertTrue(screen() instanceof ForumDetails_Fragment);
    }

    @Test
    public void myPhotoWallFetchesTheWallsNewPhotosAndOpensOneFullScreen() throws Exception {
        main = TestApp.annAtHarbour();
        View profile = profile();
        assertEquals("1", ((TextView) profile.findViewById(R.id.tv_photowall_point)).getText().toString());
        // Two Mediawall records are added after the profile has shown a count of 1, and the grid
        // opened next must list both.
        TestApp.server.store.put("Mediawall", "ID", new JSONObject().put("EventID", "101").put("ID", "903")
                .put("URL", "https://media.example/101/badge.jpg").put("Caption", "My badge").put("UserID", "1")
                .put("UserName", "Ann Lee").put("DateTime", "2025-09-15 08:00:00"));
        TestApp.server.store.put("Mediawall", "ID", new JSONObject().put("EventID", "101").put("ID", "904")
                .put("URL", "https://media.example/101/stage.jpg").put("Caption", "Stage").put("UserID", "2"));

        profile.findViewById(R.id.ll_photowall_count).performClick();
        TestApp.settle();
        PhotoWallGrid_Fragment wall = (PhotoWallGrid_Fragment) screen();
        GridView grid = (GridView) wall.getView().findViewById(R.id.pwg_gv_photos);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, wall.getView().findViewById(R.id.pwg_tv_empty).getVisibility());
        // The grid's order is not asserted, so the badge's position is found by content
        // description. If the first cell does not match, the badge is taken to be the second.
        int badge = "My badge".equals(grid.getAdapter().getView(0, null, grid).getContentDescription()) ? 0 : 1;
        grid.performItemClick(grid.getAdapter().getView(badge, null, grid), badge, badge);
        TestApp.settle();
        assertTrue(screen() instanceof ForumImageFragment);
        // The full-screen photo receives the badge's URL as its IMAGEPATH argument.
        assertEquals("https://media.example/101/badge.jpg", screen().getArguments().getString("IMAGEPATH"));
    }

    @Test
    public void withTheServerOutOfReachMyPhotoWallShowsTheStoredPhotos() {
        main = TestApp.annAtHarbour();
        View profile = profile();
        // baseUrl is a static field, so requests made after this point go to port 1 on loopback
        // and cannot connect. The grid must then fall back to the one photo already stored.
        HttpManager.baseUrl = "http://127.0.0.1:1";
        profile.findViewById(R.id.ll_photowall_count).performClick();
        TestApp.settle();
        GridView grid = (GridView) screen().getView().findViewById(R.id.pwg_gv_photos);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Setting up the main hall", grid.getAdapter().getView(0, null, grid).getContentDescription());
    }

    @Test
    public void withNoPostsOfMineMyWallSaysSo() {
        main = TestApp.annAtHarbour();
        View profile = profile();
        // With a count of 0, the wall's list is empty and its empty-state label is shown instead.
        assertEquals("0", ((TextView) profile.findViewById(R.id.tv_socialwall_point)).getText().toString());
        profile.findViewById(R.id.ll_socialwall_count).performClick();
        TestApp.settle();
        View wall = screen().getView();
        assertEquals(0, ((ListView) wall.findViewById(R.id.sw_lv_posts)).getAdapter().getCount());
        assertEquals(View.VISIBLE, wall.findViewById(R.id.sw_tv_empty).getVisibility());
    }

    /** The social feed of Ann's event, opened from the side menu; its list of posts. */
    private RecyclerView wall() {
        // Signs in, opens the feed through the dynamic menu and returns its RecyclerView. Tests
        // that call this need no other sign-in.
        main = TestApp.annAtHarbour();
        main.onOptionsItemSelectedForDynamicMenu(13, false);
        TestApp.settle();
        return (RecyclerView) screen().getView().findViewById(R.id.mRecyclerView);
    }

    private View profile() {
        main.onOptionsItemSelectedForDynamicMenu(22, false);
        TestApp.settle();
        return screen().getView();
    }

    /** The screen on top of the content area. */
    private Fragment screen() {
        // The list is walked from its end, so the visible fragment added last to the content
        // container wins over any hidden screens kept under it.
        List<Fragment> shown = main.getSupportFragmentManager().getFragments();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).getId() == R.id.realtabcontent && shown.get(i).isVisible())
                return shown.get(i);
        throw new AssertionError("no screen in " + shown);
    }
}
