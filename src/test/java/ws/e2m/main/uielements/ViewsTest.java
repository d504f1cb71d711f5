/*
 * Robolectric tests of two custom views, built in code on a plain Activity and laid out by hand
 * with the layout helper. GeneralSwipeRefreshLayout is checked for whether canChildScrollUp
 * follows its scrolling child or a listener once set. AmazingListView with an ExhibitorAdapter is
 * checked for one section header per section, the pinned header's text and the adapter's pinned
 * header states by position. The UtilClass singleton's currentevents is shared with the app, so it
 * is saved when the test object is made and restored after each test.
 */
package ws.e2m.main.uielements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.LayoutInflater;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ws.e2m.main.R;
import ws.e2m.main.adapters.AmazingAdapter;
import ws.e2m.main.adapters.ExhibitorAdapter;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.util.UtilClass;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * JUnit makes a new instance for each test, so this reads the value before that test replaces
     * it.
     */
    private final Event savedEvent = UtilClass.getInstance().currentevents;

    @After
    public void tearDown() {
        UtilClass.getInstance().currentevents = savedEvent;
    }

    /**
     * Exact measure specs and a layout at the origin give the views sizes without a window, which
     * the list needs to create its rows.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void swipeRefreshAsksTheListenerWhenSetAndTheScrollingChildOtherwise() {
        GeneralSwipeRefreshLayout swipe = new GeneralSwipeRefreshLayout(activity);
        ScrollView scroll = new ScrollView(activity);
        View content = new View(activity);
        // Content of 2000 in a 500-high viewport leaves room to scroll.
        content.setMinimumHeight(2000);
        scroll.addView(content);
        swipe.addView(scroll);
        layout(swipe, 400, 500);

        assertFalse(swipe.canChildScrollUp());
        scroll.scrollTo(0, 100);
        assertTrue(swipe.canChildScrollUp());

        final boolean[] answer = { false };
        // With a listener set, its answer overrides the scroll position: false at scroll 100, then
        // true at scroll 0.
        swipe.setOnChildScrollUpListener(() -> answer[0]);
        assertFalse(swipe.canChildScrollUp());
        answer[0] = true;
        scroll.scrollTo(0, 0);
        assertTrue(swipe.canChildScrollUp());
    }

    private static Exhibitor exhibitor(String name, String types) {
        Exhibitor e = new Exhibitor();
        e.exhibitorName = name;
        e.exhibitorType = types;
        return e;
    }

    private static LayoutChild category(String key, String value) {
        LayoutChild c = new LayoutChild();
        c.key = key;
        c.value = value;
        return c;
    }

    @Test
    public void sectionHeaderShowsOnFirstRowOfEachSectionAndPinnedHeaderFollowsTheTopRow() {
        UtilClass.getInstance().currentevents = new Event();
        // Gold: Acme, Bolt; Silver: Bolt, Cirrus
        ExhibitorAdapter adapter = new ExhibitorAdapter(activity,
                new ArrayList<Exhibitor>(Arrays.asList(exhibitor("Acme", "1"), exhibitor("Bolt", "1, 2"),
                        exhibitor("Cirrus", "2"))), 1,
                new ArrayList<LayoutChild>(Arrays.asList(category("1", "Gold"), category("2", "Silver"))), null,
                null, null);
        AmazingListView list = new AmazingListView(activity);
        TextView pinned = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_section_header, list, false);
        list.setPinnedHeaderView(pinned);
        list.setAdapter(adapter);
        layout(list, 400, 2000);

        // Four rows from three exhibitors, because Bolt's type "1, 2" puts it in both sections.
        assertEquals(4, list.getChildCount());
        // Only the first row of each section shows its header: rows 0 and 2.
        String[] shown = { "Gold", null, "Silver", null };
        for (int i = 0; i < shown.length; i++) {
            TextView header = (TextView) list.getChildAt(i).findViewById(R.id.row_section_header);
            assertEquals("row " + i, shown[i] != null ? View.VISIBLE : View.GONE, header.getVisibility());
            if (shown[i] != null)
                assertEquals(shown[i], header.getText().toString());
        }
        assertEquals("Gold", pinned.getText().toString());

        assertEquals(AmazingAdapter.PINNED_HEADER_GONE, adapter.getPinnedHeaderState(-1));
        assertEquals(AmazingAdapter.PINNED_HEADER_VISIBLE, adapter.getPinnedHeaderState(0));
        // Row 1 is the last Gold row and row 2 starts Silver, so the pinned header is pushed up
        // there; row 3, the end of the list, stays visible.
        assertEquals(AmazingAdapter.PINNED_HEADER_PUSHED_UP, adapter.getPinnedHeaderState(1));
        assertEquals(AmazingAdapter.PINNED_HEADER_VISIBLE, adapter.getPinnedHeaderState(2));
        assertEquals(AmazingAdapter.PINNED_HEADER_VISIBLE, adapter.getPinnedHeaderState(3));

        // Configuring for row 2 takes its section's name into the pinned header.
        list.configureHeaderView(2);
        assertEquals("Silver", pinned.getText().toString());
    }
}
