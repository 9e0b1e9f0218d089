package com.bravivia.home.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.bravivia.home.request.UploadPictureRequest;
import com.bravivia.home.utils.BrocastAction;
import com.bravivia.home.utils.Util;

/**
 * Picks a picture from the gallery and uploads it as the user's head picture.
 */
public class ChangePersonPictureActivity extends BaseActionBarActivity {

	private static final int PICK_PICTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBtnText("更换头像");
		// The picker opens at once; this screen shows nothing of its own and finishes on every
		// path below.
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A different request, a cancel or an empty result ends the screen without any upload.
		if (requestCode != PICK_PICTURE || resultCode != RESULT_OK || data == null) {
			finish();
			return;
		}
		new UploadPictureRequest() {
			@Override
			public void onSuccess(String str) {
				Util.showToast("头像已更新", ChangePersonPictureActivity.this);
				// Listeners for CHANGE_HEAD hear of the new picture only after the upload
				// succeeded.
				sendBroadcast(new Intent(BrocastAction.CHANGE_HEAD));
				finish();
			}

			@Override
			public void onError(String message, int errorCode) {
				Util.showToast(message, ChangePersonPictureActivity.this);
				finish();
			}
		}.setState(UploadPictureRequest.UploadPictureState.headImage).addUploadPath(path(data.getData())).send();
	}

	/**
	 * Turns the picked URI into a file path from the DATA column; with no cursor or no row it
	 * falls back to uri.getPath(). The cursor is closed even if reading it throws.
	 */
	private String path(Uri uri) {
		Cursor cursor = getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
		} finally {
			cursor.close();
		}
	}
}
