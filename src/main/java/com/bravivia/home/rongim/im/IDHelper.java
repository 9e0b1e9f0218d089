package com.bravivia.home.rongim.im;

import android.content.Context;

/**
 * Looks up resource ids by name.
 */
public class IDHelper {

    /** Id of the drawable called {@code name} in this app, 0 if there is none. */
    public static int getDrawable(Context context, String name) {
        // A name lookup is slower than an R field. Callers must test for 0 before using the id.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
