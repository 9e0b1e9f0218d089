/*
 * Popup menu item for web uploads. Its click opens a file list or photo picker chosen by the item
 * key and asks for a result under the given request code. The key is passed to PopItem together
 * with the display content and is also kept here for the click.
 */
package com.bravivia.home.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bravivia.home.activity.FileListActivity_;
import com.bravivia.home.photoGrid.PhotoGridContentActivity;
import com.bravivia.home.popmenu.PopItem;

public class WebUploadPopItem extends PopItem {

	private String item;
	private Context mContext;
	int requestCode;
	
	public WebUploadPopItem(String content, String item, Context context, int requestCode) {
		super(content, item);
		mContext = context;
		this.item = item;
		this.requestCode = requestCode;
	}

	@Override
	public void itemClick() {
		// "file" starts FileListActivity_ for a result. "pic" starts PhotoGridContentActivity with
		// the extra select set to "web"; this casts the context to Activity, so a non-Activity
		// context throws ClassCastException. Any other key does nothing.
		if("file".equals(item)) { // 文件
			FileListActivity_.intent(mContext).startForResult(requestCode);
		} else if("pic".equals(item)) { // 相册
			Intent intent = new Intent(mContext, PhotoGridContentActivity.class);
			intent.putExtra("select", "web");
			((Activity)mContext).startActivityForResult(intent, requestCode);
		}
	}

}
