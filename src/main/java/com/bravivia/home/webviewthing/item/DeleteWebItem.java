/*
 * A menu action that works on one data type only and returns silently for any other. The delete
 * request is built and sent only when the confirm button is pressed, and its callbacks decide
 * whether the hosting activity closes.
 */
package com.bravivia.home.webviewthing.item;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.R;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.Util;

/**
 * 删除: after a confirmation, deletes a work report (dataType "9") through report_delete_url, the
 * only delete endpoint the app has, and closes the screen with result 2457 so the list refreshes.
 */
public class DeleteWebItem extends BaseWebItem {

	public DeleteWebItem(Context context) {
		super(context);
	}

	@Override
	public void todo() {
		// Any other type, including a null one, ends here without showing a dialog.
		if (!"9".equals(getDataType())) {
			return;
		}
		final Context context = getContext();
		new AlertDialog.Builder(context).setTitle("提示").setMessage("确认删除？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The request is created inside the click handler, so cancelling sends
						// nothing, and getDataId is read when the button is pressed.
						new BasicHttpRequest(HttpRequest.HttpMethod.POST, context.getString(R.string.report_delete_url)) {
							@Override
							public void onSuccess(String data) {
								Util.showToast("已删除", context);
								// If the context is not an activity, only the toast appears and
								// nothing closes.
								if (context instanceof Activity) {
									((Activity) context).setResult(2457);
									((Activity) context).finish();
								}
							}

							@Override
							public void onError(String message, int errorCode) {
								// The server message is appended directly after 删除失败, with no
								// separator.
								Util.showToast("删除失败" + message, context);
							}
						}.addParam("workId", getDataId()).send();
					}
				}).setNegativeButton("取消", null).show();
	}
}
