/*
 * Holds only the context passed to its constructor; nothing else.
 */
package com.bravivia.home.popmenu;

import android.content.Context;

public class LocationSelectPopMenu {
	
	Context mContext;
	
	public LocationSelectPopMenu(Context context) {
		
		this.mContext = context;
	}

}
