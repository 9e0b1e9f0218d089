/*
 * Shows one project track entry: the author's head image and name, the content text, discussion
 * replies, attachment rows and track images. display stores the ProjectTrackInfo and reuses or
 * creates child rows for each list. It tags every clickable view with the object it stands for and
 * routes all clicks to mTrackItemClick. That listener switches on view id to ask the
 * OnDiscussClickListener to open a comment or reply, to show a delete confirmation dialog, or to
 * open an attachment in BrowseFileActivity_.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.file.BrowseFileActivity_;
import com.bravivia.home.info.AtClickSpan;
import com.bravivia.home.info.AttachmentInfo;
import com.bravivia.home.info.DiscussInfo;
import com.bravivia.home.info.ProjectTrackInfo;
import com.bravivia.home.interf.OnDiscussClickListener;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.MKSmileyParser;
import com.bravivia.home.utils.Util;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_project_track_item)
public class ProjectTrackItemView extends LinearLayout {

	private ProjectTrackInfo mProjectTrackInfo;
	
	@ViewById(R.id.nameTextView)
	TextView nameTextView;
	
	@ViewById(R.id.discussButton)
	ImageButton discussButton;
	
	@ViewById(R.id.discussListLayout)
	LinearLayout discussListLayout;
	
	@ViewById(R.id.contentTextView)
	TextView contentTextView;
	
	@ViewById(R.id.deleteButton)
	View deleteButton;
	
	@ViewById(R.id.trackImageLayout)
	TrackImageLayout trackImageLayout;
	
	@ViewById(R.id.headImageView)
	ImageView headImageView;
	
	@ViewById(R.id.fileLayout)
	LinearLayout fileLayout;
	
	private OnDiscussClickListener onDiscussClickListener;
	
	
	public ProjectTrackItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProjectTrackItemView(Context context) {
		super(context);
	}
	
	/**
	 * Runs once the annotated views are bound, so discussButton is set when its listener is
	 * attached.
	 */
	@AfterViews
	void afterViews() {
		discussButton.setOnClickListener(mTrackItemClick);
	}
	
	/**
	 * Can be called repeatedly with different data: rows already in the layouts are reused,
	 * surplus ones removed and missing ones added before binding.
	 */
	public void display(ProjectTrackInfo info, Boolean canDelete) {
		mProjectTrackInfo = info;
		
		// INVISIBLE keeps the button's space in the row, and the click listener is attached only
		// while the button is shown.
		deleteButton.setVisibility(canDelete ? VISIBLE : INVISIBLE);
		if (deleteButton.getVisibility() == VISIBLE) {
			deleteButton.setTag(info);
			deleteButton.setOnClickListener(mTrackItemClick);
		}
		
		// The track id stored here is read back as a String by the discussButton case of the click
		// handler.
		discussButton.setTag(info.getTrackId());//用于显示评论输入框的参数
		
		Util.setHeadImage(getContext(), info.getUserCode(), headImageView);
		nameTextView.setText(info.getUserName());
		contentTextView.setText(info.getTrackContent());
		
		// Difference between the number of items and the number of existing child rows, used first
		// for the discussions and then for the files.
		int viewCount = 0;
		if (info.getDiscussInfos() != null && info.getDiscussInfos().size() > 0) {
			discussListLayout.setVisibility(View.VISIBLE);
			if (info.getDiscussInfos().size() <= discussListLayout.getChildCount()) {
				viewCount = discussListLayout.getChildCount() - info.getDiscussInfos().size();
				if (viewCount > 0) {
					discussListLayout.removeViews(info.getDiscussInfos().size() - 1, viewCount);
				}
			} else {
				viewCount = info.getDiscussInfos().size() - discussListLayout.getChildCount();
				for(int i = 0; i < viewCount; i++) {
					TextView textView = new TextView(getContext());
					textView.setBackgroundColor(getContext().getResources().getColor(R.color.reply_discuss_selector));
					// Every reply row shares this id so mTrackItemClick can tell reply clicks
					// apart from the buttons.
					textView.setId(R.id.reply_discuss);
					discussListLayout.addView(textView);
				}
			}
			// Child i is bound to discussion entry i, and each row carries its DiscussInfo as a
			// tag for the reply click.
			for(int i = 0;i < discussListLayout.getChildCount(); i++) {
				if (discussListLayout.getChildAt(i) instanceof TextView) {
					TextView tv = (TextView) discussListLayout.getChildAt(i);
					tv.setTextColor(Color.BLACK);
					DiscussInfo discussInfo = info.getDiscussInfos().get(i);
					tv.setTag(discussInfo);
					tv.setOnClickListener(mTrackItemClick);
					displayDiscussText(tv, discussInfo.getUserName(), discussInfo.getContent());
				}
			}
		} else {
			discussListLayout.setVisibility(View.GONE);
		}
		
		if (info.getFileInfos() != null && info.getFileInfos().size() > 0) {
			fileLayout.setVisibility(View.VISIBLE);
			List<AttachmentInfo> fileInfos = info.getFileInfos();
			if (fileInfos.size() <= fileLayout.getChildCount()) {
				viewCount = fileLayout.getChildCount() - fileInfos.size();
				if (viewCount > 0) {
					fileLayout.removeViews(fileInfos.size() - 1, viewCount);
				}
			} else {
				viewCount = fileInfos.size() - fileLayout.getChildCount();
				for(int i = 0; i < viewCount; i++) {
					View v = LayoutInflater.from(getContext()).inflate(R.layout.view_file_item_layout, null);
					fileLayout.addView(v);
				}
			}
			View v = null;
			for(int i = 0;i < fileLayout.getChildCount(); i++) {
				v = fileLayout.getChildAt(i);
				AttachmentInfo attchment = info.getFileInfos().get(i);
				ImageView fileIco = (ImageView) v.findViewById(R.id.fileIco);
				TextView nameText = (TextView) v.findViewById(R.id.nameTextView);
				
				// Name plus extension, e.g. report and pdf give report.pdf, chooses the icon and
				// is shown as the label.
				String fileName = attchment.getAttName() + "." + attchment.getAttExt();
				fileIco.setImageDrawable(Util.getFileIcoDrawable(getContext(), fileName));
				nameText.setText(fileName);
				
				// The shared id routes clicks to the attachment case, and the tag supplies the id
				// and name passed to BrowseFileActivity_.
				v.setId(R.id.project_attachment);
				v.setTag(attchment);
				v.setOnClickListener(mTrackItemClick);
			}
			
		} else {
			fileLayout.setVisibility(View.GONE);
		}
		
		// Image display is left to TrackImageLayout, given the track's image list as it is.
		trackImageLayout.displayImages(info.getPngInfos());
	}
	
	/**
	 * Builds "name : content" with AtClickSpan covering only the name; SPAN_EXCLUSIVE_EXCLUSIVE
	 * keeps the appended text outside that span, and smiley spans are then added over the whole
	 * text.
	 */
	private void displayDiscussText(TextView tv, String userName, String content) {
		SpannableStringBuilder sb = null;
		sb = new SpannableStringBuilder(userName);
		sb.setSpan(new AtClickSpan(getContext()), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.append(" : ");
		sb.append(content);
		CharSequence cb = MKSmileyParser.getInstance().addSmileySpans(sb);
		tv.setText(cb);
	}
	
	private OnClickListener mTrackItemClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.discussButton:
				String id = (String) v.getTag();//获得跟踪id
				if (onDiscussClickListener != null) {
					onDiscussClickListener.onDiscussClick(mProjectTrackInfo, id, null, false);
				}
				break;
			case R.id.deleteButton:
				ProjectTrackInfo trackInfo = (ProjectTrackInfo) v.getTag();
				// One confirm listener serves every delete, so the track is stored on it just
				// before the dialog is shown.
				mDeleteTrack.setTrackInfo(trackInfo);
				Util.showBaseDialog(getContext(), "提示", "确定删除这一条跟踪吗？", "确定", mDeleteTrack, "取消", mCancelTrack);
				break;
			case R.id.reply_discuss://讨论 - > 用于显示评论输入框的参数：discussId + 回复文本
				DiscussInfo info = (DiscussInfo) v.getTag();
				// Without a tag, the reply text stays empty and the discussion id stays null, but
				// the listener is still called.
				String text = "";
				String discussId = null;
				if (info != null) {
					text = "回复 : @" + info.getUserName() + " : ";
					discussId = info.getDiscussId();
				}
				if (onDiscussClickListener != null) {
					onDiscussClickListener.onDiscussClick(mProjectTrackInfo, discussId, text, true);
				}
				break;
			case R.id.project_attachment:
				AttachmentInfo attachment = (AttachmentInfo) v.getTag();
				BrowseFileActivity_.intent(getContext()).mId(attachment.getAttId())
				.name(attachment.getAttName())
				.start();
				break;

			default:
				break;
			}
		}
	};
	
	public void setOnTrckDiscussClickListener(OnDiscussClickListener listener) {
		onDiscussClickListener = listener;
	}
	
	/**
	 * Paired dialog listeners: the first is passed as the confirm action and the second as cancel;
	 * both dismiss the dialog when clicked.
	 */
	private DeleteTrackDialogListener mDeleteTrack = new DeleteTrackDialogListener(true);
	private DeleteTrackDialogListener mCancelTrack = new DeleteTrackDialogListener(false);
	
	class DeleteTrackDialogListener implements DialogInterface.OnClickListener {
		private ProjectTrackInfo mTrackInfo;
		private Boolean ok = false;;
		
		public DeleteTrackDialogListener(Boolean isOk) {
			ok = isOk;
		}
		
		public void setTrackInfo(ProjectTrackInfo mTrackInfo) {
			this.mTrackInfo = mTrackInfo;
			
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (ok) {
				
			}
			dialog.dismiss();
		}
		
	}
	
	class DeleteTrackRequest extends BasicHttpRequest {

		@Override
		public void onSuccess(String data) {
			
		}

		@Override
		public void onError(String message, int code) {
			
		}
		
	}

}
