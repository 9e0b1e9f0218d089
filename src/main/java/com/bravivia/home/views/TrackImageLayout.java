/*
 * Rebuilds its children from a list of attachments. It clears the old thumbnails, hides itself for
 * a null or empty list, and collects every attachment id. It then adds one 72dp square,
 * center-cropped image per attachment with a 4dp gap after it, loaded from a download URL built
 * from the root host and the id. Each click opens PhotoCheck_ with the tapped id and the full id
 * list.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravivia.home.R;
import com.bravivia.home.info.AttachmentInfo;
import com.bravivia.home.photoGrid.PhotoCheck_;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of picture thumbnails of a project track entry; a tap opens the pictures in the photo
 * viewer at the tapped one. Hidden when there are none.
 */
public class TrackImageLayout extends LinearLayout {

	public TrackImageLayout(Context context) {
		super(context);
	}

	public TrackImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void displayImages(List<AttachmentInfo> pictures) {
		// Clearing first means a repeated call replaces the thumbnails instead of appending to
		// them.
		removeAllViews();
		if (pictures == null || pictures.isEmpty()) {
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);
		// The full id list is built before any click listener exists, so every thumbnail passes
		// the same complete list. With three pictures, a tap on the second sends its own id plus
		// all three ids.
		final ArrayList<String> ids = new ArrayList<String>();
		for (AttachmentInfo info : pictures) {
			ids.add(info.getAttId());
		}
		int size = Util.dip2px(getContext(), 72);
		for (final AttachmentInfo info : pictures) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LayoutParams params = new LayoutParams(size, size);
			params.rightMargin = Util.dip2px(getContext(), 4);
			addView(image, params);
			Util.setAvatarImage(getContext(), getContext().getString(R.string.little_file_download,
					BasicHttpRequest.getRootHost(), info.getAttId()), image);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PhotoCheck_.intent(getContext()).name(info.getAttId()).names(ids).start();
				}
			});
		}
	}
}
