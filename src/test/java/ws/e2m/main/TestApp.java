package ws.e2m.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.screens.EmailLoginActivity;
import ws.e2m.main.screens.EventListActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.WelcomeLoginActivity;
import ws.e2m.main.util.UtilClass;
import ws.e2m.stub.server.EventServer;

/** Test support: the server stand-in, the app's background tasks run in step, and a user's way through the screens. */
public final class TestApp {

    private static final String BASE = HttpManager.baseUrl;
    public static EventServer server;

    private TestApp() {
    }

    /** Starts the server stand-in on a free port, points the app at it and runs each AsyncTask where it is started. */
    public static EventServer start() throws Exception {
        server = new EventServer();
        server.start(0);
        HttpManager.baseUrl = server.baseUrl();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        UtilClass.getInstance(true);
        return server;
    }

    public static void stop() {
        HttpManager.baseUrl = BASE;
        if (server != null) server.stop();
        server = null;
    }

    /** Runs what the main thread has queued, such as each task's onPostExecute and the tasks they start. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that `from` started last, as the system would start it, of the given type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** The launcher, as a user with nothing stored starts it. */
    public static WelcomeLoginActivity launch() {
        WelcomeLoginActivity activity = Robolectric.buildActivity(WelcomeLoginActivity.class).setup().get();
        settle();
        return activity;
    }

    /** From the launcher: the sign-in screen with the email typed and sent. Returns it as it stands after. */
    public static EmailLoginActivity emailStep(String email) {
        WelcomeLoginActivity welcome = launch();
        click(welcome, R.id.btn_welcome_signin);
        EmailLoginActivity login = next(welcome, EmailLoginActivity.class);
        type(login, R.id.et_login_email, email);
        click(login, R.id.btn_login_signin);
        return login;
    }

    /** From the launcher: sign in, email first, then the password. Returns the sign-in screen as it stands after. */
    public static EmailLoginActivity signIn(String email, String password) {
        EmailLoginActivity login = emailStep(email);
        type(login, R.id.et_login_password, password);
        click(login, R.id.btn_login_signin);
        return login;
    }

    /** Picks the event of that name on the event list and returns the main screen it opens. */
    public static MainHome_Activity pickEvent(EventListActivity list, String eventName) {
        ListView events = (ListView) list.findViewById(R.id.lv_events);
        for (int i = 0; i < events.getChildCount(); i++) {
            View row = events.getChildAt(i);
            if (texts(row).contains(eventName)) {
                row.performClick();
                settle();
                return next(list, MainHome_Activity.class);
            }
        }
        throw new AssertionError("no event " + eventName + " in " + texts(events));
    }

    /** A seeded user signed in, on the main screen of the given event. */
    public static MainHome_Activity mainScreen(String email, String password, String eventName) {
        return pickEvent(next(signIn(email, password), EventListActivity.class), eventName);
    }

    public static MainHome_Activity annAtHarbour() {
        return mainScreen("ann.lee@example.com", "harbour1", "Harbour Tech Summit");
    }

    /** Every text the view and those within it show, one a line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                collect(((android.view.ViewGroup) view).getChildAt(i), sb);
    }
}
