/*
 * Public-field record that pairs a fragment class and its argument Bundle with the TabHost tab
 * spec it belongs to.
 */
package com.bravivia.home.info;

import android.os.Bundle;
import android.widget.TabHost;

public class FragmentInfo {
	public Class<?> clazz;
	public Bundle arg;
	public TabHost.TabSpec tabSpec;
	
	public FragmentInfo(Class<?> clzz, Bundle arg, TabHost.TabSpec tabSpec) {
		this.clazz = clzz;
		this.arg = arg;
		this.tabSpec = tabSpec;
	}
}
