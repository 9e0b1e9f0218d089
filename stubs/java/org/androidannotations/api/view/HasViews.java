/*
 * Stand-in for AndroidAnnotations 3.3's HasViews. The api jar declares View findViewById(int), which a
 * view class cannot implement against API 35, where View.findViewById is final and generic; this
 * declaration matches it, so the committed generated views compile unchanged.
 */
package org.androidannotations.api.view;

import android.view.View;

public interface HasViews {

    <T extends View> T findViewById(int id);
}
