/*
 * Hosts a CommentFragment for the record given by the "dataId" extra. The right button opens
 * BaseEditContentActivity and appears only when the caller passes comment=true. When the editor
 * reports a send with reload set, the fragment reloads in place.
 */
package com.bravivia.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bravivia.home.R;
import com.bravivia.home.report.CommentFragment;

public class ReportCommentActitivity extends BaseActionBarActivity{
	private String dataId;
	private String dataType;
	private CommentFragment comDmentFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// dataType is kept only to pass on to the editor; the fragment gets dataId alone.
		dataId = getIntent().getStringExtra("dataId");
		dataType = getIntent().getStringExtra("dataType");

		setContentView(R.layout.activity_report_comment);
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("dataId", dataId);
		comDmentFragment = new CommentFragment();
		comDmentFragment.setArguments(bundle);
		ft.replace(R.id.fragmentLayout, comDmentFragment);
		ft.commit();
		
		setTitleBtnText("所有点评");
		setRightBtnText("点评");
		// The extra defaults to false, so the button stays hidden unless the caller asks for it.
		if(!getIntent().getBooleanExtra("comment", false))
			getRightButton().setVisibility(View.GONE);
	}
	
	@Override
	public void rightBtnClick(View v) {
		super.rightBtnClick(v);
		
		Intent intent = new Intent(this, BaseEditContentActivity.class);
		intent.putExtra("dataId", dataId);
		intent.putExtra("dataType", dataType);
		// Request code 0 is not checked when the result comes back; only the result code and the
		// reload flag matter.
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled editor may return no intent, so data is read only once the editor has sent.
		if (resultCode == BaseEditContentActivity.RESULT_SENT && data.getBooleanExtra("reload", false)){
			// Reloads the existing fragment's data instead of replacing the fragment.
			comDmentFragment.doBackground();
		}
	}
	
	@Override
	public void leftBtnClick(View v) {
		Intent data = new Intent();
		// Leaving by the left button always reports RESULT_OK with reload=true, whether or not a
		// comment was sent.
		data.putExtra("reload", true);
		setResult(Activity.RESULT_OK, data);
		super.leftBtnClick(v);
	}
}
