/*
 * Shows the comment list for one item in a DetailDiscussFragment and opens DiscussActivity to add
 * comments. The right title button starts a new comment on dataId and dataType, and tapping a
 * commenter's name starts a reply carrying that comment's id and username. Both are launched for a
 * result. An OK result whose reload extra is true refreshes the list and marks the screen as
 * changed, which is reported to the caller as reload=true when the left button is pressed.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bravivia.home.R;
import com.bravivia.home.info.DetailContentInfo;
import com.bravivia.home.report.DetailDiscussFragment;
import com.bravivia.home.report.DetailDiscussFragment_;
import com.bravivia.home.report.OnDiscussButtonClickListener;

@Deprecated
public class DiscussListActivity extends BaseActionBarActivity{
	private String dataId;
	DetailDiscussFragment discussFragment;
	private String dataType;
	/**
	 * Set once any returned result asks for a reload; read by leftBtnClick.
	 */
	private Boolean  isDiscussed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_discuss_list);
		setRightBtnText("评论");
		setTitleBtnText("查看评论");
		
		dataId = getIntent().getStringExtra("dataId");
		dataType = getIntent().getStringExtra("dataType");
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		// The fragment is built for the same dataId and dataType with type "discuss" and placed in
		// fragmentLayout.
		discussFragment = DetailDiscussFragment_.builder()
				.dataId(dataId).dataType(dataType).type("discuss")
				.build();
		
		ft.replace(R.id.fragmentLayout, discussFragment);
		ft.commit();
		
		discussFragment.setOnDiscussButtonClickListener(new OnDiscussButtonClickListener() {
			@Override
			public void onDiscussClick(String dataId) {
			}
			
			@Override
			public void nameClick(int position, DetailContentInfo discuss) {
				 Intent intent = new Intent(DiscussListActivity.this, DiscussActivity.class);
				 intent.putExtra("discussId", discuss.id);
				 intent.putExtra("atUser", discuss.username);
				 startActivityForResult(intent,0);
			}
		});
	}
	
	@Override
	public void rightBtnClick(View v) {
		Intent intent = new Intent(this, DiscussActivity.class);
		intent.putExtra("dataId", dataId);
		intent.putExtra("dataType", dataType);
		startActivityForResult(intent,0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, including a cancelled one, is ignored.
		if(resultCode!=RESULT_OK){
			return;
		}
		if(data.getBooleanExtra("reload", false)){
			discussFragment.refresh();
			isDiscussed = true;
		}
	}

	@Override
	public void leftBtnClick(View v) {
		// The caller gets RESULT_OK with reload=true only after a reload; otherwise no result is
		// set here before the base class handles the click.
		if(isDiscussed){
			Intent data = new Intent();
			data.putExtra("reload", true);
			setResult(RESULT_OK, data);
		}
		super.leftBtnClick(v);
	}
	

}
