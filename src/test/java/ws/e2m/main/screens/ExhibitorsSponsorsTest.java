/*
 * Robolectric tests that open the exhibitor screen (menu id 7) and the sponsor screen (menu id 8)
 * through the main activity's dynamic menu, for two events whose tab settings differ. Each screen
 * is then driven by search text, filter dialogs, tab clicks and pull-to-refresh. Each step is
 * followed by TestApp.settle, so every assertion sees the finished result. Lists are checked by
 * flattening a sectioned ListView into one "Section: names | Section: names" string, so one
 * assertion covers both grouping and order. Some tests change the test server's store before
 * signing in or before a refresh, and that order decides which screen class appears or what the
 * refresh brings.
 */
package ws.e2m.main.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import ws.e2m.main.asynctask.RegisterUserActionTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Sponsor;
import ws.e2m.main.parser.ParserBeaconProduct;
import ws.e2m.main.screens.fragments.Exhibitor_Fragment;
import ws.e2m.main.screens.fragments.Exhibitor_Sponsor_Details_Fragment_new;
import ws.e2m.main.screens.fragments.Exhibitor_Sponsor_Fragment;
import ws.e2m.main.screens.fragments.Sponser_Fragment;
import ws.e2m.main.screens.fragments.SponsorList_Fragment;
import ws.e2m.main.screens.fragments.Sponsor_FragmentList;
import ws.e2m.main.screens.fragments.WebFragment;

/**
 * Harbour Tech Summit (101) turns on the exhibitor and sponsor tabs; Northern Health Forum (102) sets none,
 * so its menu opens the lists by type and level that read no tab settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorsSponsorsTest {

    @Before
    public void setUp() throws Exception {
        // Every test gets its own TestApp session, ended in tearDown.
        TestApp.start();
    }

    @After
    public void tearDown() {
        TestApp.stop();
    }

    /**
     * Signs in to the second event, which has no exhibitor or sponsor tab settings, and returns
     * its main screen.
     */
    private static MainHome_Activity northern() {
        return TestApp.mainScreen("ann.lee@example.com", "harbour1", "Northern Health Forum");
    }

    private static Fragment open(MainHome_Activity main, int menuId) {
        // Settling before the lookup lets the fragment transaction commit; otherwise the tag
        // search would find nothing.
        main.onOptionsItemSelectedForDynamicMenu(menuId, false);
        TestApp.settle();
        // The menu screen is found by its tag, "menu_" plus the menu id, so for id 7 the tag is
        // "menu_7".
        return main.getSupportFragmentManager().findFragmentByTag("menu_" + menuId);
    }

    /** The screen on top of the content area. */
    private static Fragment top(MainHome_Activity main) {
        // The fragment manager answers with the fragment that was added to the content container
        // most recently, which is the one a user sees.
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    private static String shown(Fragment fragment) {
        // Needs the fragment's view to exist; before that view is created, getView returns null
        // and this throws.
        return TestApp.texts(fragment.getView());
    }

    private static ListView list(Fragment fragment, int id) {
        return (ListView) fragment.getView().findViewById(id);
    }

    /** What a sectioned list holds, section by section: "Gold: Brightwave | Silver: Harbour Cloud". */
    private static String held(ListView list) {
        // A hidden list, or one with no adapter yet, counts as holding nothing, so "" stands for
        // an empty or hidden list in the assertions.
        if (list.getVisibility() != View.VISIBLE || list.getAdapter() == null) return "";
        // The adapter must implement SectionIndexer; any other adapter fails here with a
        // ClassCastException.
        android.widget.SectionIndexer sections = (android.widget.SectionIndexer) list.getAdapter();
        StringBuilder sb = new StringBuilder();
        // Starting at -1, which no real section index can equal, makes the first row always open a
        // header.
        int section = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A header is written each time the section index changes, so rows of one section must
            // sit next to each other; a section that comes back later gets a second header.
            if (sections.getSectionForPosition(i) != section) {
                section = sections.getSectionForPosition(i);
                // For sections [Gold, Silver] with one row each, the loop writes "Gold:", then " |
                // Silver:", giving "Gold: Brightwave | Silver: Harbour Cloud"; the separator is
                // skipped only for the first header.
                sb.append(sb.length() > 0 ? " | " : "").append(sections.getSections()[section]).append(":");
            }
            // Each name is written with a leading space, so two rows in one section read
            // "Hardware: Quietware Tidal Labs".
            sb.append(' ').append(name(list.getAdapter().getItem(i)));
        }
        return sb.toString();
    }

    private static String name(Object row) {
        // Any row that is not an Exhibitor is cast to Sponsor, so a row of another type would
        // throw a ClassCastException.
        return row instanceof Exhibitor ? ((Exhibitor) row).exhibitorName : ((Sponsor) row).sponsorname;
    }

    private static void tapRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(name(list.getAdapter().getItem(i)))) {
                // Only the first row with that name is clicked. The clicked view is null, and the
                // position doubles as the id.
                list.performItemClick(null, i, i);
                TestApp.settle();
                return;
            }
        }
        // The failure message shows the whole list as held renders it, so a missing row is easy to
        // diagnose.
        throw new AssertionError("no row " + name + " in " + held(list));
    }

    private static void search(Fragment fragment, String text) {
        ((EditText) fragment.getView().findViewById(R.id.edtxt_search)).setText(text);
        // The screen has to react to the changed text on its own; settling lets any work it starts
        // finish before the list is read.
        TestApp.settle();
    }

    private static void click(Fragment fragment, int id) {
        // Throws if the id is not in this fragment's view.
        fragment.getView().findViewById(id).performClick();
        TestApp.settle();
    }

    /** In the filter dialog now showing, every row ticked at first, taps the named rows, then its button. */
    private static void untick(String... names) {
        // Works only on the dialog opened last, and fails at once if that dialog is not showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView choices = (ListView) dialog.findViewById(R.id.listView);
        for (String name : names) {
            for (int row = 0; row < choices.getAdapter().getCount(); row++) {
                // Row views are built from the adapter instead of being read from the list's
                // children, so rows the list has not laid out can still be found.
                TextView view = (TextView) choices.getAdapter().getView(row, null, choices);
                // contentEquals compares the wanted name with the row's CharSequence text,
                // whatever CharSequence type the row holds.
                if (!name.contentEquals(view.getText())) continue;
                // A row that has its own click listener is clicked directly; otherwise the click
                // goes through the list. Every row with a matching name is toggled, not just the
                // first.
                if (view.hasOnClickListeners()) view.performClick();
                else choices.performItemClick(view, row, row);
            }
        }
        // The dialog's button with this id applies the choices: the tests read the filtered list
        // right after this click.
        dialog.findViewById(R.id.btn_csdialog_cancel).performClick();
        TestApp.settle();
    }

    @Test
    public void exhibitorsListByNameAndARowOpensItsDetails() {
        MainHome_Activity main = TestApp.annAtHarbour();
        Fragment screen = open(main, 7);
        assertTrue(screen instanceof Exhibitor_Fragment);
        // The name tab groups exhibitors under their first letter.
        assertEquals("Q: Quietware | T: Tidal Labs", held(list(screen, R.id.amazlv_namelist)));

        tapRow(list(screen, R.id.amazlv_namelist), "Tidal Labs");
        Fragment details = top(main);
        assertTrue(details instanceof Exhibitor_Sponsor_Details_Fragment_new);
        // Opening a row also changes the activity's heading, which sits outside the details
        // fragment.
        assertEquals("Exhibitor details", ((TextView) main.findViewById(R.id.txt_topHeading)).getText().toString());
        String shown = shown(details);
        for (String s : new String[] {"Tidal Labs", "Booth A12", "220000100", "hello@tidal.example",
                "Indoor positioning kits."})
            assertTrue(shown, shown.contains(s));
    }

    @Test
    public void searchingExhibitorsNarrowsTheListAndAnEmptySearchBringsAllBack() {
        Fragment screen = open(TestApp.annAtHarbour(), 7);
        ListView names = list(screen, R.id.amazlv_namelist);

        search(screen, "tidal");
        assertEquals("T: Tidal Labs", held(names));
        // Search matches more than names: "B03" does not occur in "Quietware", yet it finds that
        // exhibitor.
        search(screen, "B03");
        assertEquals("Q: Quietware", held(names));
        search(screen, "nothing like it");
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.ll_no_result).getVisibility());
        // A search of only spaces counts as empty, so the full list comes back.
        search(screen, "  ");
        assertEquals("Q: Quietware | T: Tidal Labs", held(names));
    }

    @Test
    public void theTypeTabFiltersExhibitorsByTypeAndSearchesTypeNames() {
        Fragment screen = open(TestApp.annAtHarbour(), 7);
        click(screen, R.id.tv_type_tab);
        ListView types = list(screen, R.id.amazlv_typelist);
        // An exhibitor with two types appears once under each of them, so Tidal Labs is listed
        // twice.
        assertEquals("Hardware: Quietware Tidal Labs | Software: Tidal Labs", held(types));
        search(screen, "software");
        // Searching a type name keeps each exhibitor that has that type, and still lists it under
        // all of its types.
        assertEquals("Hardware: Tidal Labs | Software: Tidal Labs", held(types));
        search(screen, "");

        click(screen, R.id.iv_filter);
        untick("Hardware");
        assertEquals("Software: Tidal Labs", held(types));
        // After filtering, the remaining type's name is still shown on the screen.
        assertTrue(shown(screen).contains("Software"));
    }

    @Test
    public void anEventWithoutTabSettingsListsExhibitorsByTypeWithSearchFilterAndDetails() {
        MainHome_Activity main = northern();
        Fragment screen = open(main, 7);
        // With no tab settings, the menu opens a different fragment class, which uses its own list
        // id.
        assertTrue(screen instanceof Exhibitor_Sponsor_Fragment);
        ListView byType = list(screen, R.id.listViewCategory);
        assertEquals("Clinics: Fjord Devices | Sensors: Aurora Sensors", held(byType));

        search(screen, "fjord");
        assertEquals("Clinics: Fjord Devices", held(byType));
        search(screen, "");
        click(screen, R.id.iv_filter);
        // Both filter passes reopen the dialog. After the second pass, which unticks Sensors too,
        // every type is shown again.
        untick("Clinics");
        assertEquals("Sensors: Aurora Sensors", held(byType));
        assertTrue(shown(screen).contains("Sensors"));
        click(screen, R.id.iv_filter);
        untick("Sensors");
        assertEquals("Clinics: Fjord Devices | Sensors: Aurora Sensors", held(byType));

        tapRow(byType, "Fjord Devices");
        String shown = shown(top(main));
        assertTrue(shown, shown.contains("Fjord Devices") && shown.contains("Booth D01"));
    }

    @Test
    public void removingTheFilterAfterASearchThatMatchedNothingShowsTheListAgain() {
        Fragment screen = open(northern(), 7);
        click(screen, R.id.iv_filter);
        untick("Clinics");
        search(screen, "fjord");
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.ll_no_result).getVisibility());
        // Clicking relativeFilter drops the type filter, but the "fjord" search still holds, so
        // only the Clinics row comes back.
        click(screen, R.id.relativeFilter);
        assertTrue(list(screen, R.id.listViewCategory).isShown());
        assertEquals("Clinics: Fjord Devices", held(list(screen, R.id.listViewCategory)));
    }

    @Test
    public void pullingTheListByTypeFetchesNewExhibitorsAndTheirProductCategories() throws Exception {
        MainHome_Activity main = northern();
        Fragment screen = open(main, 7);
        // The new exhibitor is put on the server after the screen has opened, so only the refresh
        // can bring it in.
        TestApp.server.store.put("Exhibitors", "InstanceId", new JSONObject().put("EventID", "102")
                .put("InstanceId", "404").put("ExhibitorName", "Borealis Care").put("ExhibitorType", "3"));

        ((Exhibitor_Sponsor_Fragment) screen).onRefresh();
        TestApp.settle();

        assertEquals("Clinics: Borealis Care Fjord Devices | Sensors: Aurora Sensors",
                held(list(screen, R.id.listViewCategory)));
        DataBaseHandler db = DataBaseHandler.getInstance(main);
        // The refresh also stores layout children in the local database, and they are read back
        // here under two keys of event 102.
        LayoutChild product = db.getLayoutChild("102", "19", null, "").get(0);
        assertEquals("Monitors", product.value);
        assertEquals("Clinics", db.getLayoutChild("102", "7", null, "").get(0).value);
    }

    @Test
    public void aRefreshThatFailsSaysSoAndKeepsTheList() {
        Fragment screen = open(northern(), 7);
        // With the server stopped, the refresh's request fails, and the list must keep the rows
        // that were already stored.
        TestApp.server.stop();

        ((Exhibitor_Sponsor_Fragment) screen).onRefresh();
        TestApp.settle();

        assertEquals("Network Error.Please check your connection", ShadowToast.getTextOfLatestToast());
        assertEquals("Clinics: Fjord Devices | Sensors: Aurora Sensors", held(list(screen, R.id.listViewCategory)));
        // The stopped server is cleared before tearDown runs.
        TestApp.server = null;
    }

    @Test
    public void sponsorsListByLevelAndOneWithADetailsPageOpensIt() {
        MainHome_Activity main = TestApp.annAtHarbour();
        Fragment screen = open(main, 8);
        assertTrue(screen instanceof Sponser_Fragment);
        // The sponsor screen opens on its name list, so the category tab must be clicked before
        // the level list is read.
        click(screen, R.id.tv_cat_tab);
        ListView levels = list(screen, R.id.amazlv_catlist);
        assertEquals("Gold: Brightwave | Silver: Harbour Cloud", held(levels));

        tapRow(levels, "Brightwave");
        String shown = shown(top(main));
        for (String s : new String[] {"Brightwave", "Booth A01", "Avenida da Liberdade 10, Lisbon, Portugal",
                "210000200"})
            assertTrue(shown, shown.contains(s));
    }

    @Test
    public void aSponsorWithoutADetailsPageOpensItsWebPage() {
        MainHome_Activity main = TestApp.annAtHarbour();
        Fragment screen = open(main, 8);
        // This tap uses the name list, with no tab click first.
        tapRow(list(screen, R.id.amazlv_namelist), "Harbour Cloud");

        Fragment web = top(main);
        assertTrue(web instanceof WebFragment);
        assertTrue(shown(web).contains("Harbour Cloud"));
        WebView page = (WebView) web.getView().findViewById(R.id.web_view);
        // A sponsor without a details page loads its site address straight into the web view's
        // fragment.
        assertEquals("https://harbourcloud.example", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void searchingAndFilteringSponsorsByLevel() {
        Fragment screen = open(TestApp.annAtHarbour(), 8);
        click(screen, R.id.tv_cat_tab);
        ListView levels = list(screen, R.id.amazlv_catlist);

        search(screen, "silver");
        assertEquals("Silver: Harbour Cloud", held(levels));
        search(screen, "");
        click(screen, R.id.iv_filter);
        untick("Silver");
        assertEquals("Gold: Brightwave", held(levels));
    }

    @Test
    public void anEventWithoutTabSettingsListsSponsorsByLevelWithSearchFilterAndDetails() {
        MainHome_Activity main = northern();
        Fragment screen = open(main, 8);
        assertTrue(screen instanceof Sponsor_FragmentList);
        ListView levels = list(screen, R.id.listViewCategory);
        assertEquals("Platinum: Nordlys Health | Bronze: Fjell Labs", held(levels));

        search(screen, "zzz");
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.ll_no_result).getVisibility());
        search(screen, "");
        click(screen, R.id.iv_filter);
        untick("Bronze");
        assertEquals("Platinum: Nordlys Health", held(levels));
        tapRow(levels, "Nordlys Health");
        assertTrue(shown(top(main)).contains("Booth P01"));
    }

    @Test
    public void anEventWithBothSponsorTabsOffListsSponsorsByLevelEachOpeningItsSite() throws Exception {
        // Both tab settings are set to FALSE before northern signs in, and that choice leads the
        // menu to open SponsorList_Fragment.
        for (String tab : new String[] {"spon_Categorytab_Enable", "spon_Nametab_Enable"})
            TestApp.server.store.put("Settings", "_id", new JSONObject().put("EventID", "102").put("Name", tab)
                    .put("Value", "FALSE"));
        MainHome_Activity main = northern();
        Fragment screen = open(main, 8);
        assertTrue(screen instanceof SponsorList_Fragment);
        ListView levels = list(screen, R.id.amazlv_sponsorlist);
        assertEquals("Platinum: Nordlys Health | Bronze: Fjell Labs", held(levels));

        tapRow(levels, "Nordlys Health");
        WebView page = (WebView) top(main).getView().findViewById(R.id.web_view);
        assertEquals("https://nordlys.example", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void levelsWithNoSponsorsSayNoneUntilARefreshBringsThem() throws Exception {
        for (String tab : new String[] {"spon_Categorytab_Enable", "spon_Nametab_Enable"})
            TestApp.server.store.put("Settings", "_id", new JSONObject().put("EventID", "102").put("Name", tab)
                    .put("Value", "FALSE"));
        // both sponsors on a level the event doesn't have
        for (String id : new String[] {"603", "604"})
            TestApp.server.store.put("Sponsors", "Instanceid", new JSONObject().put("Instanceid", id).put("Sponsortype", "9"));
        // Opened before the sponsors are moved back, so the screen starts with none to list.
        SponsorList_Fragment screen = (SponsorList_Fragment) open(northern(), 8);
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.ll_no_result).getVisibility());

        // The two records are put back with types 3 and 4, which the assertion below shows as
        // Platinum and Bronze.
        TestApp.server.store.put("Sponsors", "Instanceid", new JSONObject().put("Instanceid", "603").put("Sponsortype", "3"));
        TestApp.server.store.put("Sponsors", "Instanceid", new JSONObject().put("Instanceid", "604").put("Sponsortype", "4"));
        screen.onRefresh();
        TestApp.settle();
        // The empty-state view hides once the refreshed levels have sponsors.
        assertEquals(View.GONE, screen.getView().findViewById(R.id.ll_no_result).getVisibility());
        assertEquals("Platinum: Nordlys Health | Bronze: Fjell Labs", held(list(screen, R.id.amazlv_sponsorlist)));
    }

    @Test
    public void aRegisteredUserActionIsAnsweredThroughParserBeaconProduct() throws Exception {
        MainHome_Activity main = TestApp.annAtHarbour();
        final Object[] answer = new Object[1];
        // The callback stores the task's result in a one-element array, because a lambda cannot
        // assign a local variable. The first argument reappears as the stored action's EntityID,
        // and the last is the first event's id.
        new RegisterUserActionTask(main, "", result -> answer[0] = result).execute("401", "16", "1", "101");
        TestApp.settle();

        ParserBeaconProduct parsed = (ParserBeaconProduct) answer[0];
        assertEquals("true", parsed.IsSuccess);
        assertEquals("Recorded.", parsed.Message);
        // Exactly one user action with that entity id must be on the server, so the action was
        // sent once.
        assertEquals(1, TestApp.server.store.select("UserActions", r -> "401".equals(r.optString("EntityID"))).size());
    }
}
