/*
 * Stand-in for RongCloud IM's io.rong.imlib.model.UserInfo: a user's id and name (the portrait
 * given is not kept: nothing reads it).
 */
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {

    private final String userId;
    private final String name;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
