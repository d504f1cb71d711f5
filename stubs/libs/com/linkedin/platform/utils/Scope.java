// Stand-in for the LinkedIn SDK's Scope: the permissions a sign-in asks for.
package com.linkedin.platform.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Scope {

    /**
     * These are plain strings here, while the LinkedIn SDK declares them as LIPermission values.
     */
    public static final String R_BASICPROFILE = "r_basicprofile";
    public static final String R_EMAILADDRESS = "r_emailaddress";
    public static final String W_SHARE = "w_share";

    private final List<String> permissions;

    private Scope(List<String> permissions) {
        this.permissions = permissions;
    }

    public static Scope build(String... permissions) {
        return new Scope(Collections.unmodifiableList(Arrays.asList(permissions)));
    }

    @Override
    public String toString() {
        return String.join(" ", permissions);
    }
}
