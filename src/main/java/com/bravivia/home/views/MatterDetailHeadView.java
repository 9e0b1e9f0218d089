/*
 * AndroidAnnotations view group for a matter detail header. The generated MatterDetailHeadView_
 * inflates view_matter_detail_head, binds the annotated fields and routes the three click handlers
 * here, and these forward each click to an optional listener set through a setter. setContents
 * fills the header text and hides the source text and icon together when there is no source.
 * Instances should come from MatterDetailHeadView_ (its build methods or XML), because that is
 * where the fields are bound.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.utils.Util;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_matter_detail_head)
public class MatterDetailHeadView extends RelativeLayout {
	@ViewById(R.id.typeTextView)
	TextView typeTextView;

	@ViewById(R.id.checkPersonTextView)
	TextView checkPersonTextView;

	@ViewById(R.id.stateTextView)
	TextView stateTextView;

	@ViewById(R.id.mission)
	TextView mission;

	@ViewById(R.id.headView)
	ImageView headView;

	@ViewById(R.id.srcTextView)
	TextView srcTextView;

	@ViewById(R.id.srcImageView)
	ImageView srcImageView;

	@ViewById(R.id.nameTextView)
	TextView nameTextView;

	@ViewById(R.id.titleTextView)
	TextView titleTextView;

	@ViewById(R.id.attachment)
	TextView attachment;

	public MatterDetailHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MatterDetailHeadView(Context context) {
		super(context);
	}

	/**
	 * Runs after the generated subclass has bound the fields and click listeners; it currently
	 * does nothing.
	 */
	@AfterViews
	void afterView() {

	}

	/**
	 * Without a listener, the click only writes a debug log line.
	 */
	@Click(R.id.checkPersonTextView)
	void checkPersonClick(View v) {
		if (mViewClickListener != null) {
			mViewClickListener.onCheckPersonClick(v);
		}
		Log.d("fasfsa", "fsfsafas");
	}

	@Click(R.id.mission)
	void checkMissionClick(View v) {
		if (mMissionClickListener != null) {
			mMissionClickListener.OnMissionClickL(v);
		}

	}

	@Click(R.id.attachment)
	void checkAttachmentClick(View v) {

		if (mAttachClickListener != null) {
			mAttachClickListener.OnAttachClickL(v);
		}
	}

	/**
	 * Loads the avatar through Util, then fills the name, type, reviewer, state and title text;
	 * mission and attachment are not changed here.
	 */
	public void setContents(String headPicCode, String name, String type,
			String src, String state, String title, String content,
			String checkPerson) {

		Util.setHeadImage(getContext(), headPicCode, headView);

		nameTextView.setText(name);
		typeTextView.setText(type);
		checkPersonTextView.setText(checkPerson);
		// TextUtils.isEmpty treats null and "" alike, and either one hides both the source text
		// and its icon.
		if (TextUtils.isEmpty(src)) {
			srcTextView.setVisibility(View.GONE);
			srcImageView.setVisibility(View.GONE);
		} else {
			srcTextView.setText(src);
			srcTextView.setVisibility(View.VISIBLE);
			srcImageView.setVisibility(View.VISIBLE);
		}
		stateTextView.setText(state);
		titleTextView.setText(title);
	}

	/**
	 * Each listener is optional; while it is null, its click is dropped.
	 */
	private OnViewClickListener mViewClickListener;
	private OnMissionClickListener mMissionClickListener;
	private OnAttachClickListener mAttachClickListener;

	public void setOnViewClickListener(OnViewClickListener listener) {
		mViewClickListener = listener;
	}

	public void setOnMissionClickListener(OnMissionClickListener listener) {
		mMissionClickListener = listener;
	}

	public void setOnAttachClickListener(OnAttachClickListener listener) {
		mAttachClickListener = listener;
	}

	public interface OnViewClickListener {

		void onCheckPersonClick(View View);
	}

	public interface OnMissionClickListener {

		void OnMissionClickL(View view);
	}

	public interface OnAttachClickListener {

		void OnAttachClickL(View view);
	}

}
