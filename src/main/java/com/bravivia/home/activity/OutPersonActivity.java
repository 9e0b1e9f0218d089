/*
 * Shows the User records passed in the launching Intent's "list" extra and lets the user tap one,
 * returning that row's name and code to the caller. The tap listener stores the choice in the name
 * and code fields. The right button returns the choice only once a name has been stored, and the
 * left button just closes the screen.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravivia.home.R;
import com.bravivia.home.db.User;
import com.bravivia.home.utils.Util;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.json.JSONArray;

@EActivity
public class OutPersonActivity extends BaseActionBarActivity  {
	private List<User> recordInfos;
	private JSONArray myJson;
	private ListView listView;
	private OutAdapter adapter;
	private String name;
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approve_fix_create1);
		listView = (ListView) findViewById(R.id.listView);
		// 接受上一页面传过来的值
		Intent intent = getIntent();
		// 反向序列化的动作
		@SuppressWarnings("unchecked")
		List<User> d = (List<User>) intent.getSerializableExtra("list");
		recordInfos = d;
		setTitleBtnText("选择人员");
		setRightBtnText("确定");
		adapter = new OutAdapter(this, recordInfos);
		adapter.setData(recordInfos);
		listView.setAdapter(adapter);
		// 数据获取到
		if (recordInfos != null) {
			Log.d("OutPersonActivity", "测试团队数据" + recordInfos.toString());
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clear the previous choice first, so a tapped row whose name is null leaves
				// nothing selected.
				name =null;
				code = null;
				adapter.changeSelected(position);
				User  info=(User) parent.getItemAtPosition(position);
				name = info.getName();
				code = info.getCode();
			}
		});

	}

	@AfterViews
	void afterView() {

	}


	@Override
	public void leftBtnClick(View v) {
		finish();
	}

	@Override
	public void rightBtnClick(View v) {
		// name is still null if no row has been tapped yet, and then the screen stays open.
		if(name==null){
			Util.showToast("您没选择任何人，请选择.", this);
		}else if(name!=null){
			Intent intent = new Intent();
			intent.putExtra("name", name);
			intent.putExtra("code", code);
			// Callers have to match result code 101, not RESULT_OK, to read the name and code
			// extras.
			setResult(101, intent);
			finish();
		}
		
	}

}
