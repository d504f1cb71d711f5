/*
 * Robolectric tests for messaging in the main activity: the inbox, a conversation thread, sending,
 * the attendee picker and its search, and the rules on who may write to whom. Tests seed
 * TestApp.server.store with messages or user flags, open Messages through the dynamic menu, then
 * check row texts, the side menu's unread count and the rows the server stores after a send.
 * openMessages creates main lazily unless a test has already created it, which lets server data be
 * put in place before the activity starts.
 */
package ws.e2m.main.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.TestApp;
import ws.e2m.main.screens.fragments.AttendeeProfileFragment;
import ws.e2m.main.screens.fragments.ExpandableMenuListFragment;
import ws.e2m.main.screens.fragments.MessageDetail_Fragment;
import ws.e2m.main.screens.fragments.Message_Attendee_Fragment;
import ws.e2m.main.screens.fragments.Message_Fragment;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Null until a test or openMessages creates it; a test that needs server data present at
     * start-up seeds first and then creates it itself.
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
    public void theInboxOpensItsOnlyConversationListsNewOnesNewestFirstOnRefreshAndOpensATappedOne() throws Exception {
        // With only one conversation, opening Messages goes straight to its thread.
        assertEquals("Ben Ortiz", ((MessageDetail_Fragment) openMessages()).tv_name.getText().toString());
        assertEquals("Conversation", ((TextView) main.findViewById(R.id.txt_topHeading)).getText().toString());
        main.onBackPressed();
        TestApp.settle();
        Message_Fragment inbox = (Message_Fragment) screen();
        // The inbox row shows the other party's name, the formatted time and the last message
        // text.
        assertTrue(rowTexts(inbox, R.id.lv_forumlist).get(0).endsWith(
                "Ben Ortiz\nSep 15, 2025 10:05 AM\nShall we meet at booth A12 after the keynote?\n"));

        serverMessage("4", "1", "Are you free for a demo at noon?", "2025-09-15 11:00:00");
        // After the refresh, the newer conversation, from user 4, sorts first.
        inbox.onRefresh();
        TestApp.settle();
        List<String> rows = rowTexts(inbox, R.id.lv_forumlist);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Dara Quinn") && rows.get(0).contains("demo at noon"));

        // Row 1 is now the older conversation, and it opens the thread holding the first message.
        click(inbox, R.id.lv_forumlist, 1);
        MessageDetail_Fragment thread = (MessageDetail_Fragment) screen();
        assertEquals("Ben Ortiz", thread.tv_name.getText().toString());
        assertTrue(TestApp.texts(thread.getView()).contains("Shall we meet at booth A12 after the keynote?"));
    }

    @Test
    public void aThreadIsFetchedRepliedToAndReadAndTheSideMenuCountFollows() throws Exception {
        // Seeded before the activity starts, so the side menu's count is built with this message
        // in place.
        serverMessage("1", "2", "Yes, see you there.", "2025-09-15 10:20:00");
        main = TestApp.annAtHarbour();
        // The Messages row carries the unread count as a trailing line, and the count disappears
        // once the thread has been read.
        assertTrue(messagesMenuRow(), messagesMenuRow().endsWith("Messages\n1\n"));

        MessageDetail_Fragment thread = (MessageDetail_Fragment) openMessages();
        String shown = TestApp.texts(thread.getView());
        // Within a thread the earlier message is shown above the later one.
        assertTrue(shown, shown.indexOf("Shall we meet") < shown.indexOf("Yes, see you there."));
        assertTrue(messagesMenuRow(), messagesMenuRow().endsWith("Messages\n"));
        // Reading the thread also marks message 1001 as viewed on the server.
        assertEquals("1", TestApp.server.store.find("Messages", "MessageID", "1001").getString("IsViewed"));

        // The surrounding spaces are trimmed from both the shown and the sent text, and the field
        // is cleared after sending.
        TestApp.type(main, R.id.text, "  Booth A12 at 11, then.  ");
        TestApp.click(main, R.id.btn_send);
        assertEquals("", ((TextView) thread.getView().findViewById(R.id.text)).getText().toString());
        assertTrue(TestApp.texts(thread.getView()).contains("Booth A12 at 11, then."));
        // Exactly one matching row shows the reply was sent once, from user 1 to user 2.
        assertEquals(1, TestApp.server.store.select("Messages", r -> r.optString("MessageContent")
                .equals("Booth A12 at 11, then.") && r.optString("SenderID").equals("1")
                && r.optString("ReceiverID").equals("2")).size());

        // Tapping the thread's header opens the other attendee's profile.
        thread.getView().findViewById(R.id.ll_top).performClick();
        TestApp.settle();
        AttendeeProfileFragment profile = (AttendeeProfileFragment) screen();
        assertTrue(TestApp.texts(profile.getView()).contains("Tidal Labs"));
    }

    @Test
    public void pullingAThreadFetchesItsNewMessages() throws Exception {
        MessageDetail_Fragment thread = (MessageDetail_Fragment) openMessages();
        // Seeded after the thread is open, so only the pull can fetch it.
        serverMessage("2", "1", "Running ten minutes late.", "2025-09-15 10:30:00");
        thread.onRefresh();
        TestApp.settle();
        assertTrue(TestApp.texts(thread.getView()).contains("Running ten minutes late."));
    }

    @Test
    public void aNewMessageGoesToTheChosenAttendeeFoundByNameCompanyOrDesignation() throws Exception {
        inbox();
        TestApp.click(main, R.id.btn_right);
        Message_Attendee_Fragment picker = (Message_Attendee_Fragment) screen();
        assertEquals(2, rowTexts(picker, R.id.lv_attendes_list).size());
        // Search matches name, company or designation, ignores case and accepts part of a word;
        // each query leaves exactly one attendee.
        for (String query : new String[] {"quinn", "NORTHLIGHT", "curat"}) {
            TestApp.type(main, R.id.edtxt_search, query);
            List<String> rows = rowTexts(picker, R.id.lv_attendes_list);
            assertEquals(query, 1, rows.size());
            assertTrue(rows.get(0), rows.get(0).contains("Dara Quinn"));
        }
        click(picker, R.id.lv_attendes_list, 0);

        MessageDetail_Fragment thread = (MessageDetail_Fragment) screen();
        assertEquals("Dara Quinn", thread.tv_name.getText().toString());
        TestApp.type(main, R.id.text, "Could I see the demo hall map?");
        TestApp.click(main, R.id.btn_send);
        JSONObject sent = TestApp.server.store.find("Messages", "MessageContent", "Could I see the demo hall map?");
        assertEquals("1", sent.getString("SenderID"));
        assertEquals("4", sent.getString("ReceiverID"));

        main.onBackPressed();
        TestApp.settle();
        // Back in the inbox, the new conversation shows first, with its last message.
        List<String> rows = rowTexts((Message_Fragment) screen(), R.id.lv_forumlist);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Dara Quinn") && rows.get(0).contains("demo hall map"));
    }

    @Test
    public void leavingTheAttendeePickerBeforeItsRefreshEndsIsSafe() {
        inbox();
        // Clicked without settling; main-looper tasks then run one at a time, at most ten, until
        // the picker is shown, so its refresh answer is still queued when back is pressed.
        main.findViewById(R.id.btn_right).performClick();
        // up to the picker's start; its refresh's answer is still queued
        for (int i = 0; i < 10 && !(screen() instanceof Message_Attendee_Fragment); i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        main.onBackPressed();
        TestApp.settle();
        // The queued answer runs after the picker has left; the test passes if nothing threw and
        // the inbox is on screen.
        assertTrue(screen() instanceof Message_Fragment);
    }

    @Test
    public void anEmptyMessageIsNotSentAndAnEmptySearchListsEveryone() throws Exception {
        inbox();
        TestApp.click(main, R.id.btn_right);
        Message_Attendee_Fragment picker = (Message_Attendee_Fragment) screen();
        TestApp.type(main, R.id.edtxt_search, "nobody here");
        // A search with no match hides the list and shows ll_noattende, and rowTexts then counts
        // no rows.
        assertEquals(View.GONE, picker.getView().findViewById(R.id.lv_attendes_list).getVisibility());
        assertEquals(View.VISIBLE, picker.getView().findViewById(R.id.ll_noattende).getVisibility());
        // A blank search lists both attendees again.
        TestApp.type(main, R.id.edtxt_search, "  ");
        assertEquals(2, rowTexts(picker, R.id.lv_attendes_list).size());

        click(picker, R.id.lv_attendes_list, 0);
        // The server's row count before sending, to show that a blank message adds no row.
        int before = TestApp.server.store.select("Messages", r -> true).size();
        TestApp.type(main, R.id.text, "   ");
        TestApp.click(main, R.id.btn_send);
        assertEquals(main.getString(R.string.pls_enter_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(before, TestApp.server.store.select("Messages", r -> true).size());
    }

    @Test
    public void withoutPrivilegesAUserWritesNoNewMessagesAndFollowsUpOnlyConversationsTheyBegan() throws Exception {
        // A message from user 4 to user 2, who signs in next, so the signed-in user did not begin
        // this conversation.
        serverMessage("4", "2", "Welcome to the demo hall.", "2025-09-15 09:00:00");
        main = TestApp.mainScreen("ben.ortiz@example.com", "harbour2", "Harbour Tech Summit");
        Message_Fragment inbox = (Message_Fragment) openMessages();
        // This user gets no compose button.
        assertEquals(View.GONE, main.findViewById(R.id.btn_right).getVisibility());
        List<String> rows = rowTexts(inbox, R.id.lv_forumlist);
        assertTrue(rows.get(1), rows.get(1).contains("Dara Quinn"));

        click(inbox, R.id.lv_forumlist, 1);
        // The conversation the other side began has no write bar; the user's own earlier
        // conversation keeps it.
        assertEquals(View.GONE, screen().getView().findViewById(R.id.bottom_write_bar).getVisibility());
        main.onBackPressed();
        TestApp.settle();
        click(inbox, R.id.lv_forumlist, 0);
        assertEquals(View.VISIBLE, screen().getView().findViewById(R.id.bottom_write_bar).getVisibility());
    }

    @Test
    public void attendeesWhoTakeNoMessagesAreNotOfferedAndTheirConversationsCannotBeAnswered() throws Exception {
        // Marks user 4 as taking no messages.
        TestApp.server.store.put("Users", "UserID", new JSONObject().put("UserID", "4").put("IsMessagingDisabled", "true"));
        serverMessage("4", "1", "I am away until Monday.", "2025-09-15 09:00:00");
        serverMessage("3", "1", "Hello from the health forum.", "2025-09-15 08:00:00");
        Message_Fragment inbox = (Message_Fragment) openMessages();

        // Newest first, row 2 is the earliest conversation, the one with user 3; tapping it shows
        // the no-attendee toast and leaves the inbox on screen.
        click(inbox, R.id.lv_forumlist, 2);
        assertEquals(main.getString(R.string.no_attendee), ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof Message_Fragment);

        TestApp.click(main, R.id.btn_right);
        // The picker leaves out user 4 and offers a single attendee.
        List<String> offered = rowTexts(screen(), R.id.lv_attendes_list);
        assertEquals(1, offered.size());
        assertTrue(offered.get(0), offered.get(0).contains("Ben Ortiz"));
        main.onBackPressed();
        TestApp.settle();

        click((Message_Fragment) screen(), R.id.lv_forumlist, 1);
        View thread = screen().getView();
        // The conversation with user 4 opens, but its text field reads "Messaging disabled" and
        // send is not clickable.
        assertEquals("Messaging disabled", ((TextView) thread.findViewById(R.id.text)).getText().toString());
        assertFalse(thread.findViewById(R.id.btn_send).isClickable());
    }

    /** Opens Messages from the main screen; a single conversation opens straight away, after half a second. */
    private Fragment openMessages() {
        if (main == null)
            main = TestApp.annAtHarbour();
        main.onOptionsItemSelectedForDynamicMenu(14, false);
        TestApp.settle();
        // Idling a full second covers the half-second delay before a single conversation opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen();
    }

    /** The inbox, back from the conversation it opened. */
    private Message_Fragment inbox() {
        openMessages();
        main.onBackPressed();
        TestApp.settle();
        return (Message_Fragment) screen();
    }

    private Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    /** A message that another attendee sent, as the server holds it. */
    private static void serverMessage(String from, String to, String text, String at) throws Exception {
        TestApp.server.store.put("Messages", "MessageID", new JSONObject().put("EventID", "101").put("SenderID", from)
                .put("ReceiverID", to).put("MessageContent", text).put("DateTime", at).put("IsViewed", "0"));
    }

    /**
     * Returns no rows when the list is not visible, as after a search with no match; otherwise it
     * gives one texts() string per adapter row.
     */
    private static List<String> rowTexts(Fragment screen, int listId) {
        ListView list = (ListView) screen.getView().findViewById(listId);
        List<String> rows = new ArrayList<>();
        if (list.getVisibility() == View.VISIBLE)
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                rows.add(TestApp.texts(list.getAdapter().getView(i, null, list)));
        return rows;
    }

    /**
     * Goes through performItemClick with the position as the id, so the list's item-click listener
     * runs, then settles.
     */
    private static void click(Fragment screen, int listId, int position) {
        ListView list = (ListView) screen.getView().findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        TestApp.settle();
    }

    /** The Messages row of the side menu, as drawn once its group is opened. */
    private static String messagesMenuRow() {
        // Taps each group whose text holds Community, then reads the sub adapter; it returns ""
        // when there is no Messages row, and e.g. "Messages\n1\n" with one unread message.
        ExpandableMenuListFragment menu = MainHome_Activity.menuSlidingFragment;
        ListView groups = (ListView) menu.getView().findViewById(R.id.lv_myMainContent);
        for (int i = 0; i < menu.listMainAdapter.getCount(); i++) {
            View group = menu.listMainAdapter.getView(i, null, groups);
            if (TestApp.texts(group).contains("Community"))
                group.performClick();
        }
        ListAdapter items = menu.listSubAdapter;
        for (int i = 0; i < items.getCount(); i++) {
            String row = TestApp.texts(items.getView(i, null, groups));
            if (row.startsWith("Messages"))
                return row;
        }
        return "";
    }
}
