// Stand-in for the Facebook SDK's Session: no one signs in here, so there is never an open session.
package com.facebook;

import android.app.Activity;

public class Session {

    public interface StatusCallback {
        void call(Session session);
    }

    private static Session activeSession;

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /** Opens no new session: gives the active one, null unless a caller set one. */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        return activeSession;
    }

    public void closeAndClearTokenInformation() {
        if (activeSession == this) {
            activeSession = null;
        }
    }
}
