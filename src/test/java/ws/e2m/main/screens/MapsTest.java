/*
 * Robolectric tests for the floor-map screens of the main activity: the maps list, the floor image
 * page, pull-to-refresh against TestApp.server, and the wayfinder form. Each test starts TestApp
 * and a signed-in main activity, opens the maps list through openMaps, and then asserts on the
 * list texts, the stored DynamicFloorMap rows and the HTML loaded into the floor page's WebView.
 * Several tests change the static IS_OPTIMIZED_SERVICE flag, so its value is saved per test
 * instance and restored in tearDown.
 */
package ws.e2m.main.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.R;
import ws.e2m.main.TestApp;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.screens.fragments.MapFloorImage_Fragment;
import ws.e2m.main.screens.fragments.Maps_Fragment;
import ws.e2m.main.screens.fragments.WayFinderForm_Fragment1;
import ws.e2m.main.util.UtilClass;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    /**
     * JUnit builds a new instance for each test, so this holds the flag's value as it stood before
     * that test.
     */
    private final boolean optimized = UtilClass.IS_OPTIMIZED_SERVICE;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @After
    public void tearDown() {
        UtilClass.IS_OPTIMIZED_SERVICE = optimized;
        TestApp.stop();
    }

    /** Opens the maps screen from the main screen's menu. */
    private static Maps_Fragment openMaps(MainHome_Activity main) {
        // The cast fails unless this menu id brings up Maps_Fragment in realtabcontent.
        main.onOptionsItemSelectedForDynamicMenu(30, false);
        TestApp.settle();
        return (Maps_Fragment) top(main);
    }

    private static Fragment top(MainHome_Activity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    private static ListView mapList(Fragment maps) {
        return (ListView) maps.getView().findViewById(R.id.lv_maps_list);
    }

    /** The floor's heading and the image file its page shows, which must hold the stand-in's floor plan. */
    private static void assertFloorShown(MainHome_Activity main, String floor) throws Exception {
        Fragment shown = top(main);
        assertTrue(String.valueOf(shown), shown instanceof MapFloorImage_Fragment);
        assertEquals(floor, ((TextView) shown.getView().findViewById(R.id.txt_topHeading)).getText().toString());
        // Robolectric's WebView shadow keeps the last loadDataWithBaseURL call, and its HTML must
        // hold an img tag with a single-quoted src.
        String html = shadowOf((WebView) shown.getView().findViewById(R.id.web_floormap)).getLastLoadDataWithBaseURL().data;
        Matcher src = Pattern.compile("<img src='([^']+)'").matcher(html);
        assertTrue(html, src.find());
        // The src is a local file named after the floor, e.g. ".../First floor.png", and its bytes
        // must equal those of the server's floor.png.
        assertTrue(src.group(1), src.group(1).endsWith("/" + floor + ".png"));
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/maps/floor.png").toPath()),
                Files.readAllBytes(new File(src.group(1)).toPath()));
    }

    private static List<DynamicFloorMap> storedMaps(MainHome_Activity main) {
        // The database handler is a shared instance, opened just for this read and closed
        // afterwards.
        DataBaseHandler db = DataBaseHandler.getInstance(main);
        db.open();
        List<DynamicFloorMap> maps = db.getDynamicFloorMap("101");
        db.close();
        return maps;
    }

    @Test
    public void theMapsListShowsTheEventsFloorsAndARowOpensThatFloorsImage() throws Exception {
        MainHome_Activity main = TestApp.annAtHarbour();
        Maps_Fragment maps = openMaps(main);
        assertEquals("Ground floor\nFirst floor\n", TestApp.texts(mapList(maps)));
        assertEquals("Maps", ((TextView) main.findViewById(R.id.txt_topHeading)).getText().toString());

        // Row 1 is the second floor in list order, so its click must open that floor.
        mapList(maps).getChildAt(1).performClick();
        TestApp.settle();
        assertFloorShown(main, "First floor");
    }

    @Test
    public void pullingToRefreshFetchesTheFloorMapsFromTheServer() throws Exception {
        MainHome_Activity main = TestApp.annAtHarbour();
        Maps_Fragment maps = openMaps(main);
        // Set after opening, so the first load is unchanged and only the pull takes the
        // non-optimized path.
        UtilClass.IS_OPTIMIZED_SERVICE = false;
        TestApp.server.store.put("FloorMaps", "FloorMapID", new JSONObject().put("EventID", "101").put("FloorMapID", "503")
                .put("FloorMapName", "Roof terrace").put("ImageFilePath", "files/maps/floor.png"));

        maps.onRefresh();
        TestApp.settle();
        // The new floor joins both the list and the database, and its image file is fetched and
        // shown like the others.
        assertEquals("Ground floor\nFirst floor\nRoof terrace\n", TestApp.texts(mapList(maps)));
        assertEquals(3, storedMaps(main).size());
        mapList(maps).getChildAt(2).performClick();
        TestApp.settle();
        assertFloorShown(main, "Roof terrace");
    }

    @Test
    public void theWayfinderTellsTheFloorsOfTwoBoothsAndOpensTheDestinationsFloor() throws Exception {
        MainHome_Activity main = TestApp.annAtHarbour();
        openMaps(main);
        // For this event the button at btn_right is shown, and it opens the wayfinder form.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_right).getVisibility());
        main.findViewById(R.id.btn_right).performClick();
        TestApp.settle();
        Fragment form = top(main);
        assertTrue(String.valueOf(form), form instanceof WayFinderForm_Fragment1);
        Spinner from = (Spinner) form.getView().findViewById(R.id.wf_sp_from);
        Spinner to = (Spinner) form.getView().findViewById(R.id.wf_sp_to);
        // The destination spinner lists each booth with its floor in parentheses.
        assertEquals(3, to.getCount());
        assertEquals("C07 (First floor)", to.getItemAtPosition(2));

        from.setSelection(0);
        to.setSelection(2);
        form.getView().findViewById(R.id.wf_btn_find).performClick();
        TestApp.settle();
        // The toast names both booths' floors, and then the destination's floor page opens.
        assertEquals("A12 is on Ground floor; C07 is on First floor.", ShadowToast.getTextOfLatestToast());
        assertFloorShown(main, "First floor");
    }

    @Test
    public void aSingleFloorOpensByItselfAndAnEventWithoutRoutesHasNoWayfinder() throws Exception {
        // Signs in to a different event, one that has a single floor and no routes.
        MainHome_Activity main = TestApp.mainScreen("ann.lee@example.com", "harbour1", "Northern Health Forum");
        Maps_Fragment maps = openMaps(main);
        assertEquals("Riverside Hall\n", TestApp.texts(mapList(maps)));
        assertEquals(View.GONE, main.findViewById(R.id.btn_right).getVisibility());

        // The lone floor opens on a delay, so the main looper's clock is moved forward 500 ms
        // before the floor page is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFloorShown(main, "Riverside Hall");
    }

    @Test
    public void pullingWhileOfflineSaysSoAndKeepsTheList() {
        MainHome_Activity main = TestApp.annAtHarbour();
        Maps_Fragment maps = openMaps(main);
        // With the active network cleared, the app sees no connection.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        maps.onRefresh();
        TestApp.settle();
        // The pull only shows the no-network toast; the list keeps its two floors.
        assertEquals(main.getString(R.string.nonet), ShadowToast.getTextOfLatestToast());
        assertEquals("Ground floor\nFirst floor\n", TestApp.texts(mapList(maps)));
    }

    @Test
    public void aPullKeepsTheStoredFloorsWhenTheServerIsDownAndOnlyRereadsThemInOptimizedMode() throws Exception {
        MainHome_Activity main = TestApp.annAtHarbour();
        Maps_Fragment maps = openMaps(main);
        // This floor row has no ImageFilePath.
        TestApp.server.store.put("FloorMaps", "FloorMapID", new JSONObject().put("EventID", "101").put("FloorMapID", "503")
                .put("FloorMapName", "Roof terrace"));
        maps.onRefresh();
        TestApp.settle();
        // After an optimized pull the list still shows only the two stored floors, though the
        // server now holds a third.
        assertEquals("Ground floor\nFirst floor\n", TestApp.texts(mapList(maps)));

        UtilClass.IS_OPTIMIZED_SERVICE = false;
        // With the server stopped the non-optimized pull cannot fetch anything; the list and the
        // two stored rows stay, and the refresh indicator must be turned off.
        TestApp.server.stop();
        maps.onRefresh();
        TestApp.settle();
        assertEquals("Ground floor\nFirst floor\n", TestApp.texts(mapList(maps)));
        assertEquals(2, storedMaps(main).size());
        assertFalse(((SwipeRefreshLayout) maps.getView().findViewById(R.id.swipe_container)).isRefreshing());
    }
}
