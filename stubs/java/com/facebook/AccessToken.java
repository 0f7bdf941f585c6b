/* Stand-in for the Facebook SDK: no sign-in is done here, so there is never a current token. */
package com.facebook;

import java.util.Set;

public class AccessToken {
    private Set<String> permissions;

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
