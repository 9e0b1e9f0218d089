/*
 * A DiscussListRequest subclass whose constructor ignores its context argument.
 */
package com.bravivia.home.request;

import android.content.Context;

public class TrendsListRequest extends DiscussListRequest {

    public TrendsListRequest(Context context) {
    }

}
