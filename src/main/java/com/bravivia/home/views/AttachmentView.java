package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivia.home.file.preview.DocumentViewActivityV2;
import com.bravivia.home.file.preview.DocumentViewActivityV2_;
import com.bravivia.home.info.AttachmentItem;
import com.bravivia.home.photoGrid.PhotoCheck_;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;

/**
 * A column of attachment names; a tap opens a picture in the photo viewer (with the other
 * pictures of the list) and any other file in the document screen.
 */
public class AttachmentView extends LinearLayout {

	public AttachmentView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public AttachmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Shows items; dataId is the id of the record they belong to (not needed to open them).
	 */
	public void setShow(final ArrayList<AttachmentItem> items, String dataId) {
		// Old rows are cleared first, so repeated calls don't stack rows. A null list leaves the
		// view empty.
		removeAllViews();
		if (items == null) {
			return;
		}
		// All picture ids are gathered before any row is built, so the viewer can page through
		// every picture of the list, not just the tapped one.
		final ArrayList<String> pictureIds = new ArrayList<String>();
		for (AttachmentItem item : items) {
			if (Util.isPicture(item.getExt())) {
				pictureIds.add(item.getFileId());
			}
		}
		for (final AttachmentItem item : items) {
			TextView row = new TextView(getContext());
			row.setPadding(0, 8, 0, 8);
			String title = item.getTitle() == null ? "" : item.getTitle();
			String ext = item.getExt() == null ? "" : item.getExt();
			// The extension is added only when the title does not already end with it, with its
			// dots dropped. Title "report" with ".pdf" gives "report.pdf"; "a.pdf" with "pdf"
			// stays "a.pdf".
			row.setText(ext.length() == 0 || title.endsWith(ext) ? title : title + "." + ext.replace(".", ""));
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Util.isPicture(item.getExt())) {
						PhotoCheck_.intent(getContext()).name(item.getFileId()).names(pictureIds).start();
					} else {
						DocumentViewActivityV2_.intent(getContext()).myPreview(DocumentViewActivityV2.preview(
								item.getFileId(), item.getTitle() == null ? "" : item.getTitle(), item.getExt(), 0)).start();
					}
				}
			});
			addView(row);
		}
	}
}
