package ws.e2m.main.screens;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ws.e2m.main.TestApp;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @After
    public void tearDown() {
        TestApp.stop();
    }

    @Test
    public void aNewUserSignsInPicksAnEventAndLandsOnItsMainScreen() {
        MainHome_Activity main = TestApp.annAtHarbour();
        String shown = TestApp.texts(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Harbour Tech Summit"));
        assertTrue(shown, shown.contains("Workshop seats"));
        assertTrue(shown, shown.contains("Agenda"));
    }
}
