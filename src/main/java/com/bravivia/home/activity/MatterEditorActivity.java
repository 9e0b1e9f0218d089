/*
 * Base screen for editing a matter: it shows a list that subclasses fill through onCreateAdapter
 * and onListItemClick, with an attachment footer below it, and it uploads local attachments once a
 * matter has an id. A subclass calls uploadFiles(matterId), which shows a progress dialog and
 * sends one upload request. The request's listener closes the dialog and, on success or when there
 * is nothing to send, calls completeFinish. That method picks the next screen from the static
 * toDetail value and the backHome extra. While the screen is resumed, EventBus delivers clicked
 * attachment views to onEventMainThread, which opens the add menu or confirms a server-side
 * delete.
 */
package com.bravivia.home.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bravivia.home.R;
import com.bravivia.home.info.WebUploadPopItem;
import com.bravivia.home.popmenu.BottomPopMenu;
import com.bravivia.home.request.BaseResopnseData;
import com.bravivia.home.request.DeleteFileRequest;
import com.bravivia.home.request.FileItem;
import com.bravivia.home.request.NormalUploadFileReuqest;
import com.bravivia.home.utils.Bimp;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.AttachBottomView;
import com.bravivia.home.views.AttachBottomView_;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MatterEditorActivity extends BaseActionBarActivity
{
	private ProgressDialog mProgressDialog;      //上传进度条
	
	/**
	 * Built once in onCreate and reused by every uploadFiles call; its listener decides how the
	 * save ends.
	 */
	private NormalUploadFileReuqest mUploadFilesRequest;  //上传文件的请求
	
	private String type = "";
	
	/**
	 * Taken from the "dataType" extra and passed to addAppUn on every upload.
	 */
	private String dataType;
	
	private ListView mListView;
	private ListAdapter mAdapter;
	/**
	 * Supplies the file items for uploadFiles and receives added or deleted attachments.
	 */
	private AttachBottomView mAttachBottomView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		String title = getIntent().getStringExtra("title"); // 标题
		
		// A missing "title" extra becomes an empty string, so setTitleBtnText never gets null.
		title = title == null?"":title;
		setTitleBtnText(title);
		
		mProgressDialog = new ProgressDialog(this);
		// Touches outside the dialog are ignored, so it stays up until closeProgress is called.
		mProgressDialog.setCanceledOnTouchOutside(false);
		
		dataType = getIntent().getStringExtra("dataType");
		
		mUploadFilesRequest =new NormalUploadFileReuqest();
		mUploadFilesRequest.setOnFileResponseListener(new BaseResopnseData.OnFileResponseListener() 
		{
			
			@Override
			public void onResponseError(String errMsg, String errCode) 
			{
				// On failure the activity stays open with its attachments, so the user can retry.
				closeProgress();
				Util.showToast("上传附件失败,请查看新建事项或重新上传:"+errMsg, MatterEditorActivity.this);				
			}

			@Override
			public void onReponseComplete(String result) 
			{										
				closeProgress();
				
				// completeFinish ends in finish() on every branch, and the finish override clears
				// the Bimp map before this line does.
				completeFinish();
				Bimp.clearMap();
			}
			
			@Override
			public void onProgress(float precentage, int compeletedCount, String fileName) 
			{
			}

			@Override
			public void onPreExecute() {}
			
			@Override
			public void onNoneData() 
			{
				// Nothing to upload: the save is still complete, so the new matter opens and the
				// list refreshes as after an upload.
				closeProgress();
				completeFinish();
			}
			
			@Override
			public void onFileReponseFile(List<String> paths) {}

			@Override
			public void onAFileUploadResult(String result) {}
		});
		
		setContentView(R.layout.activity_matter_editor);

		mListView = (ListView)findViewById(R.id.listView);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		
		// The footer's attachment grid starts with the add icon, whose click arrives as a View
		// event with id firstPngView.
		mAttachBottomView = AttachBottomView_.build(this).setGridFirstRes(R.drawable.add_file_ico);

		// Not selectable, so a tap on its blank area never reaches the item click handler.
		mListView.addFooterView(mAttachBottomView, null, false);
		
		// Called after the footer is added, so a subclass can set its adapter here; older ListView
		// versions accept footers only before setAdapter.
		onCreateAdapter(mListView);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View convertview, int position, long id) 
			{
				onListItemClick(parent, convertview, position, id);
			}
		});
	}
	
	/**
	 * Static, so it is shared by all instances; when it is non-null, completeFinish opens the
	 * detail screen with it as the id.
	 */
	private static String toDetail = null;
	public static void toDetail(String url){
		toDetail = url;
	}
	
	/**
	 * Empty by default; the position counts rows in the ListView, so it includes any header rows.
	 */
	protected void onListItemClick(AdapterView<?> parent, View convertview, int position, long id) {}
	
	public void setType(String type){
		this.type = type;
	}
	
	/**
	 * 初始化列表
	 * @param listView
	 */
	public void onCreateAdapter(ListView listView){
		
	}
	
	public ListView getListView(){
		return mListView;
	}
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// Every activity result is forwarded to the attachment footer, which reports whether it
		// handled it.
		Boolean isConsumption = mAttachBottomView.onActivityResult_2(requestCode, resultCode, data);
		
		if (isConsumption)
		{
			
		}
	}
	
	/**
	 * 上传所有附件
	 */
	public void uploadFiles(String matterId) 
	{
		List<FileItem> pathItems = mAttachBottomView.getFileItems();

		List<String> paths = new ArrayList<String>();
		
		showProgress("正在上传附件，请稍后...");
		
		for (FileItem fileItem : pathItems) 
		{
			// Only local files are uploaded: a path beginning with "http" is already on the
			// server. For items "/sdcard/a.jpg" and one starting with "http", paths holds just
			// "/sdcard/a.jpg".
			if (!fileItem.path.startsWith("http")) 
			{
				paths.add(fileItem.path);
			}
		}
		
		// The request is sent even when the path list is empty; onNoneData then closes the
		// progress dialog and completes the save (completeFinish).
		mUploadFilesRequest.addAppUn(dataType).addInfoId(matterId).addPath(paths).upload();
	}

	@Override
	public void finish()
	{
		// Clears the Bimp map however the screen closes, including every branch of completeFinish.
		Bimp.clearMap();
		
		super.finish();
	}

	protected void showProgress(String msg)
	{
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}
	
	protected void closeProgress()
	{
		mProgressDialog.dismiss();
	}
	
	/**
	 * 条目点击后的对资源操作
	 * @ClassName: MatterEditorInfo
	 */
	class MatterEditorInfo<T>
	{
		private T requestContent;      // 请求时传递的参数
		
		private String code;           // 每个条目的标识吗
		private String content;        // 每个条目的显示内容
		
		private String rigthContent;   // 后面显示的内容
		private String rightHint;   // 后面显示的hint
				
		private Boolean isSpace = false;    // 是否是布局底下的那个空格
		
		private Boolean isGroup = false;
		/**
		 * 
		 * @param code      每个条目的唯一标识
		 * @param content   每个条目显示的内容
		 */
		public MatterEditorInfo(String code,String content)
		{
			this.code = code;
			this.content = content;
		}
		
		public String getCode()
		{
			return code;
		}
		
		public String getContent()
		{
			return content;
		}
		
		public void setRequestContent(T requestContent)
		{
			this.requestContent = requestContent;
		}
		
		public void setRightHint(String rightHint)
		{
			this.rightHint = rightHint;
		}
		
		public String getRightHint()
		{
			return rightHint;
		}
		
		public void setRightRightContent(String rightContent)
		{
			this.rigthContent = rightContent;
		}
		
		public String getRightContent()
		{
			return rigthContent;
		}
		
		public T getRequestContent()
		{
			return requestContent;
		}
		
		public Boolean showRightTip()
		{
			// True by default; override it to hide the right-hand tip.
			return true;
		}
		
		public void todo(View v){}
		
		public void setGroup(Boolean isGroup){
			this.isGroup = isGroup;
		}
		public void setSpace(Boolean isSpace)
		{
			this.isSpace = isSpace;
		}
		public Boolean getSpace(){
			return isSpace;
		}
		public Boolean isGroup(){
			return isGroup;
		}
	}
	
	/**
	 * Picks among three endings. If toDetail is set, it opens the detail screen and also returns
	 * RESULT_OK. If the backHome extra is set, it starts the main screen in a new task. Otherwise
	 * it only returns RESULT_OK with reload=true.
	 */
	protected void completeFinish(){
		if(toDetail != null){
			Intent intent = new Intent(this, NewReportDetailActivity.class);
			intent.putExtra("id", toDetail);
			intent.putExtra("refresh", true);
			startActivity(intent);
			
			// Added after startActivity has sent the intent, so only the returned result carries
			// "reload".
			intent.putExtra("reload", true);
			setResult(RESULT_OK, intent); 
			
			Log.d("dasdadasczxcz", "测试通过");
			finish();
		}else{
			
			Intent intent = new Intent();
			// Defaults to false when the extra is absent, so the plain result branch is used.
			boolean backHome = getIntent().getBooleanExtra("backHome",false); 
			if(backHome){
				intent.setClass(this, MainActivityNeo_.class);
				
				intent.putExtra("refresh", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				
				finish();
			}else{
				intent.putExtra("reload", true);
				setResult(RESULT_OK, intent); 
				finish();
			}
			
			
		}
	}
	
	@Subscribe
	public void onEventMainThread(View v){
		// Both delete ids are handled the same way, and their view's tag must hold the FileItem to
		// delete. The add icon opens a menu offering pictures or files.
		switch (v.getId()) {
		case R.id.firstPngView://添加附件
			BottomPopMenu popMenu = new BottomPopMenu(this);
			popMenu.addItem(new WebUploadPopItem("图片", "pic",this,2)).addItem(new WebUploadPopItem("文件", "file",this,1)).pop();
			break;
		case R.id.deletePngView:
		case R.id.deleteFileView:
			FileItem fileItem = (FileItem) v.getTag();
			delFilesFromWeb(fileItem);
			break;
		default:
			break;
		}
	}
	
	@Override
    protected void onPause() {
    	super.onPause();
    	// Registration runs from onResume to onPause, so attachment clicks are handled only while
    	// the screen is in front.
    	if(EventBus.getDefault().isRegistered(this)){
    		EventBus.getDefault().unregister(this);
    	}
    }
	
    @Override
    protected void onResume() {
    	super.onResume();
    	EventBus.getDefault().register(this);
    }
	
    public void addAttachment(List<FileItem> fileItems){
    	mAttachBottomView.displayAttach(fileItems,false,false);
    }
    
    /**
     * 删除文件，显示对话框
     * @param fileItem
     */
    protected void delFilesFromWeb(final FileItem fileItem){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示").setMessage("确定删除吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The footer drops the attachment only after the server confirms; on error
						// the list is left unchanged.
						new DeleteFileRequest(){
							@Override
							public void onError(String errMsg, int errCode) {
								super.onError(errMsg, errCode);
							}
							@Override
							public void onSuccess(String result) {
								super.onSuccess(result);
								mAttachBottomView.deleteAttach(fileItem);
							}
						}.setFileId(fileItem.getFileId())
						.send();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
    	builder.show();
    }
    
	@Override
	public void leftBtnClick(View v) {
		// Clears the Bimp map before the base class handles the back button.
		Bimp.clearMap();
		super.leftBtnClick(v);
	}
}
