/* Stand-in for the Facebook SDK: no sign-in is done here, so there is never a current profile. */
package com.facebook;

public class Profile {
    public static Profile getCurrentProfile() {
        return null;
    }
}
