/*
 * Switches the session to another organisation by posting orgCode through the login request it
 * inherits, and returns false from saveCookie.
 */
package com.bravivia.home.request;

import com.lidroid.xutils.http.client.HttpRequest;

public class ChangeOrgRequest extends TestLoginRequest {

    public ChangeOrgRequest(String orgCode) {
        super(HttpRequest.HttpMethod.POST, "/home/phone/changeorg");

        addParam("orgCode", orgCode);
    }

    @Override
    public Boolean saveCookie() {
        return false;
    }

}
