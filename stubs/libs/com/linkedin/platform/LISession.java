// Stand-in for the LinkedIn SDK's LISession: a sign-in session, never valid here since no one signs in.
package com.linkedin.platform;

public class LISession {

    public boolean isValid() {
        return false;
    }
}
