package com.bravivia.home.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravivia.home.R;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.info.WebUploadPopItem;
import com.bravivia.home.popmenu.BottomPopMenu;
import com.bravivia.home.request.AddProgressReuqest;
import com.bravivia.home.request.FileItem;
import com.bravivia.home.views.AttachBottomView;
import com.bravivia.home.views.AttachBottomView_;
import com.bravivia.home.utils.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a progress entry or a comment (点评) with attachments for extras dataId and dataType
 * ("1" work, "9" report, "11"/"13" project) and posts it through AddProgressReuqest. On success
 * it returns result code 3 with reload=true, which the report detail reads as "reload the
 * comments" (RESULT_OK would close it).
 */
public class BaseEditContentActivity extends BaseActionBarActivity {

	public static final int RESULT_SENT = 3;

	private EditText contentEdit;
	private AttachBottomView attachBottomView;
	private ProgressDialog progressDialog;
	private AddProgressReuqest request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBtnText("9".equals(getIntent().getStringExtra("dataType")) ? "点评" : "更新进展");
		setRightBtnText("发送");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		contentEdit = new EditText(this);
		contentEdit.setHint("请输入内容");
		contentEdit.setMinLines(5);
		root.addView(contentEdit);
		attachBottomView = AttachBottomView_.build(this).setGridFirstRes(R.drawable.add_file_ico);
		root.addView(attachBottomView);
		((LinearLayout) parent.findViewById(R.id.contentLayout)).addView(root,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(parent);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在提交...");
	}

	@Override
	public void rightBtnClick(View v) {
		String content = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Util.showToast("请输入内容", this);
			return;
		}
		List<FileItem> items = new ArrayList<FileItem>();
		for (FileItem item : attachBottomView.getFileItems()) {
			if (item != null && item.path != null && !item.path.startsWith("http")) {
				items.add(item);
			}
		}
		setRightbtnClickbale(false);
		progressDialog.show();
		request = new AddProgressReuqest(getIntent().getStringExtra("dataId"), getIntent().getStringExtra("dataType"));
		request.addContent(content).uploadPath(items);
		request.send();
	}

	@Subscribe
	public void onEventMainThread(AddProgressReuqest done) {
		if (done != request) {
			return;
		}
		progressDialog.dismiss();
		Intent data = new Intent();
		data.putExtra("reload", true);
		setResult(RESULT_SENT, data);
		finish();
	}

	@Subscribe
	public void onEventMainThread(RequestFailedInfo info) {
		progressDialog.dismiss();
		setRightbtnClickbale(true);
		Util.showToast(info.getErrorMessage(), this);
	}

	@Subscribe
	public void onEventMainThread(View v) {
		switch (v.getId()) {
		case R.id.firstPngView:
			new BottomPopMenu(this).addItem(new WebUploadPopItem("图片", "pic", this, 2))
					.addItem(new WebUploadPopItem("文件", "file", this, 1)).pop();
			break;
		case R.id.deletePngView:
		case R.id.deleteFileView:
			attachBottomView.deleteAttach((FileItem) v.getTag());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		attachBottomView.onActivityResult_2(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
}
