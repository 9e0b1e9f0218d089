/*
 * Configures and handles the right navigation button from the action JSON. action() sets only the
 * button text. rightAction() performs the click according to "type": it calls web functions, shows
 * a bottom menu built from a JSON list, or creates a registered native item.
 */
package com.bravivia.home.webviewthing.action;

import android.content.Context;
import android.util.Log;

import com.bravivia.home.popmenu.BottomPopMenu;
import com.bravivia.home.popmenu.PopItem;
import com.bravivia.home.utils.CacheUtil;
import com.bravivia.home.webviewthing.item.BaseNativeItem;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RightNavAction extends BaseWebAction {
	public RightNavAction(Context context, JSONObject action) {
		super(context, action);
	}

	@Override
	public void action() {
		JSONObject json = getJsonAction();
		String title = "";
		if (!json.isNull("actiontitle")) {
			title = json.optString("actiontitle");
		}
		// Without a non-empty actiontitle, the right text is left unchanged.
		if (title.length() > 0) {
			try {
				title = URLDecoder.decode(title, "UTF-8");
				if (getActionListener() != null) {
					getActionListener().rightTextChange(title);
				}
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Does nothing unless a listener is set. A "type" value that is missing or not one of the four
	 * known values is ignored.
	 */
	public void rightAction() {
		final OnActionListener listener = getActionListener();
		if(listener != null){
			JSONObject json = getJsonAction();
			final String fouction = json.optString("actioncontent");
			String actionType = json.optString("type");
			
			// Calls the web function in actionparam first, then the one in actioncontent.
			if ("nativebackcall".equals(actionType)) {
				String param = json.optString("actionparam");
				listener.loadWebfunction(param);
				Log.d(TAG, "nativebackcall:" + param);
				if(fouction != null){
					listener.loadWebfunction(fouction);
				}
			}else if("jscall".equals(actionType)){
				if(fouction != null){
					listener.loadWebfunction(fouction);
				}
			}else if("nativelist".equals(actionType)){
				Log.d(TAG, "rightBtnClick list:" + json.optString("list"));
				BottomPopMenu bottomPopMenu = new BottomPopMenu(getContext());
				String l = null;
				if (!json.isNull("list")) {
					l = json.optString("list");
				}
				// l is a JSON object of menu title -> web function
				if (l != null) {
					try {
						l = URLDecoder.decode(l);
						l.replace("\"", "");
						// If parsing fails, the error is printed and the menu still pops with any
						// items added before the failure.
						JSONObject listJsonObject = new JSONObject(l);
						Iterator<String> iterator = listJsonObject.keys();
						while (iterator.hasNext()) {
							String keytitle = iterator.next();
							String value = listJsonObject.optString(keytitle);
							bottomPopMenu.addItem(new PopItem(keytitle, value));
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				bottomPopMenu.setOnPopItemClickListener(new BottomPopMenu.OnPopItemClickListener() {
					@Override
					public void onItemClick(PopItem item) {
						// The item's payload is the function name string stored when the menu was
						// built.
						String itemFunction = (String)item.item;
						listener.loadWebfunction(itemFunction);
					}
				});
				bottomPopMenu.pop();
				
			}else if ("nativecall".equals(actionType)) {
				
				// actioncontent names a class registered in CacheUtil.navtieItemClzzs. An
				// unregistered name is logged and skipped.
				Class<?> clzz = CacheUtil.navtieItemClzzs.get(fouction);
				if (clzz == null) {
					Log.d(TAG, "nativecall not registered:" + fouction);
					return;
				}
				try {
					Constructor<?> constructor;
					// The registered class needs a constructor that takes only a Context and must
					// extend BaseNativeItem. Reflection failures are printed and nothing else
					// happens.
					constructor = clzz.getDeclaredConstructor(Context.class);
					BaseNativeItem baseNavItem;
					try {
						baseNavItem = (BaseNativeItem) constructor.newInstance(getContext());
						listener.totNavItem(baseNavItem);
						baseNavItem.todo();
					} catch (java.lang.InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
