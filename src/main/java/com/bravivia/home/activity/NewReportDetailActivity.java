/*
 * Shows one work report, identified by the "id" extra. onCreate sends an authorization check, an
 * attachment count request and a detail request. It then places a detail fragment in the
 * fragment_report container and wires four tab buttons that swap fragments in that container. The
 * detail reply fills the header views, builds the task list and calls initPopitem, which fills
 * popitems for the "更多" menu shown by rightBtnClick. mReportInfo stays null until that reply, m
 * records which tab the add button serves, and refresh decides what the back button returns to the
 * caller.
 */
package com.bravivia.home.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.bravivia.home.info.ReportExtractArrangeInfo;
import com.bravivia.home.popmenu.BottomPopMenu;
import com.bravivia.home.popmenu.PopItem;
import com.bravivia.home.report.ArrangementPersonnel;
import com.bravivia.home.report.ReportDetailInfo;
import com.bravivia.home.request.AttachmentInfoRequest;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.CheckMatterAuthRequest;
import com.bravivia.home.request.ReportDetailRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.CircularImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class NewReportDetailActivity extends BaseActionBarActivity{
	/**
	 * Each tab has an indicator image that is visible only under the selected tab. The tab
	 * TextViews on the next line hold the selected state, and every tab switch sets all four
	 * pairs.
	 */
	private ImageView detail_ima,dynamic_ima,comment_ima,discuss_ima;
	private TextView detail_btn,dynamic_btn,comment_btn,discuss_btn;
	private LinearLayout addclick;
	private TextView titleTextView;
	private CircularImageView headView;
	private TextView nameTextView,typeTextView;
	private TextView srcTextView,stateTextView,checkPersonTextView;
	private TextView addtext;
	private TextView mission,attachment,missionNum,attachNum;
	private String state;
	private String id;
	/**
	 * Set to true by the comment tab when the logged-in user's code is in the commenter list, and
	 * set back to false by the discuss tab. The comment tab hides the add button while it is
	 * false.
	 */
	private boolean commen=false;
	private boolean all;
	/**
	 * Starts from the "refresh" extra and becomes true after a successful finish while the detail
	 * or dynamic tab is selected. leftBtnClick reads it to choose between returning 2457 and a
	 * plain finish.
	 */
	private boolean refresh=false;
	ReportDetailInfo AttachmentInfo;
	/**
	 * Today's arrangements followed by tomorrow's, rebuilt on each detail reply and null before
	 * the first one. The mission click passes it on as the "arranges" extra.
	 */
	private ArrayList<ReportExtractArrangeInfo> infos;
	/**
	 * Tells the add button which screen to open: 1 after the discuss tab, 2 after the comment tab.
	 * It stays 0 until one of them is tapped. The detail and dynamic tabs leave it unchanged but
	 * hide the button.
	 */
	private int m=0;
	private ProgressDialog mprogress;
	private ReportDetailRequest detailRequest;
	/**
	 * Replaced on each successful detail reply, including the reload that follows finishing the
	 * report.
	 */
	private ReportDetailInfo mReportInfo;
	/**
	 * Set only when the auth reply reports an admin, and read by initPopitem; an auth reply that
	 * comes after the detail reply rebuilds the menu itself.
	 */
	private boolean needAll = false;
	AttachmentInfoRequest mAttachmentRequest;

	private  CheckMatterAuthRequest mAuthRequest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_title);
		// The check is sent before the extras are read, because its success path reads only
		// isAdmin and mReportInfo.
		mAuthRequest = new CheckMatterAuthRequest(){
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				if(isAdmin){
					needAll = true;
					if (mReportInfo != null) initPopitem();
				}
			}

			@Override
			public void onError(String message, int code) {
				super.onError(message, code);
			}

		};
		mAuthRequest.send();
		getIntent().getExtras();
		// The extras bundle must be present and carry "id", since the attachment and detail
		// requests and every fragment use it.
		id=getIntent().getExtras().getString("id");
		state=getIntent().getExtras().getString("state");
		all=getIntent().getExtras().getBoolean("all");
		refresh=getIntent().getExtras().getBoolean("refresh");
		Log.d("adasdasd","刷新测试"+id+ "+++++"+MainApplication.getInstance().lastLogin().getUserCode());
		setTitleBtnText("工作报告详情");
		titleTextView=(TextView) findViewById(R.id.titleTextView);
		headView=(CircularImageView) findViewById(R.id.headView);
		nameTextView=(TextView) findViewById(R.id.nameTextView);
		typeTextView=(TextView) findViewById(R.id.typeTextView);
		srcTextView=(TextView) findViewById(R.id.srcTextView);
		stateTextView=(TextView) findViewById(R.id.stateTextView);
		checkPersonTextView=(TextView) findViewById(R.id.checkPersonTextView);
		addclick=(LinearLayout) findViewById(R.id.add_discuss_click);
		addtext=(TextView) findViewById(R.id.add_discuss);
		mission=(TextView) findViewById(R.id.mission);
		attachment=(TextView) findViewById(R.id.attachment);
		missionNum=(TextView) findViewById(R.id.mission_num);
		attachNum=(TextView) findViewById(R.id.attach_num);
		detail_btn=(TextView) findViewById(R.id.detail_btn);
		dynamic_btn=(TextView) findViewById(R.id.dynamic_btn);
		comment_btn=(TextView) findViewById(R.id.comment_btn);
		discuss_btn=(TextView) findViewById(R.id.discuss_btn);
		detail_ima = (ImageView) findViewById(R.id.detail_ima);
		dynamic_ima = (ImageView) findViewById(R.id.dynamic_ima);
		comment_ima = (ImageView) findViewById(R.id.comment_ima);
		discuss_ima = (ImageView) findViewById(R.id.discuss_ima);
		// Both requests take id, so they must be sent after the extras are read above.
		setAttach();
		setDetail();

		// Opens the reviewer list for this report, passing the same data type "9" that every
		// fragment and child screen here receives.
		checkPersonTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewReportDetailActivity.this,ArrangementPersonnel.class);
				Bundle bundle = new Bundle();
				// mReportInfo is set only in the detail onSuccess: a tap before it does nothing.
				if (mReportInfo == null) return;
				bundle.putString("dataId",mReportInfo.getId());
				bundle.putString("type","9");
				intent.putExtra("bundle",bundle);
				startActivity(intent);
			}
		});

		mission.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewReportDetailActivity.this, ReportExtractArrangeCheckActivity.class);
				intent.putExtra("arranges",infos);
				startActivity(intent);
			}
		});

		// The picture list, the file list and the "report" type are added only when the attachment
		// request has succeeded; otherwise the screen gets just dataId. It is started with request
		// code 0, and onActivityResult finishes this screen with result 5 if it returns RESULT_OK.
		attachment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(NewReportDetailActivity.this, BrowseFileListActivity.class);
				intent.putExtra("dataId", id);
				if (mAttachmentRequest.isSuccess()){
					intent.putExtra("pictures",mAttachmentRequest.getPictureInfos());
					intent.putExtra("files",mAttachmentRequest.getFileInfos());
					intent.putExtra("type","report");
				}
				startActivityForResult(intent, 0);			}
		});
		
		
		// The first tab is attached with replace, like the tab handlers, so that only one fragment
		// occupies the container at a time, also when one was restored into it.
		ReportDetailFragment fragment1=new ReportDetailFragment();
		// The report id goes to every fragment under the key "dateid", and each tab builds its
		// bundle the same way.
		Bundle mbundle = new Bundle();
		mbundle.putString("dateid", id);
		fragment1.setArguments(mbundle);
		FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		mFragmentTransaction.replace(R.id.fragment_report,fragment1);
		mFragmentTransaction.commit();			
				detail_ima.setVisibility(View.VISIBLE);
				detail_btn.setSelected(true);
				// Rebuilds the detail fragment on every tap, even when this tab is already
				// selected, and hides the add button because it has nothing to add here.
				detail_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ReportDetailFragment fragment1=new ReportDetailFragment();
						Bundle mbundle = new Bundle();
						mbundle.putString("dateid", id);
						fragment1.setArguments(mbundle);
						FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
								.beginTransaction();
						mFragmentTransaction.replace(R.id.fragment_report,
								fragment1);
						mFragmentTransaction.commit();
						detail_ima.setVisibility(View.VISIBLE);
						detail_btn.setSelected(true);
						dynamic_btn.setSelected(false);
						dynamic_ima.setVisibility(View.INVISIBLE);
						comment_btn.setSelected(false);
						comment_ima.setVisibility(View.INVISIBLE);
						discuss_btn.setSelected(false);
						discuss_ima.setVisibility(View.INVISIBLE);
						addclick.setVisibility(View.GONE);
						
					}
				});
		
				// The discuss tab always shows the add button, labelled "填写评论". It sets m to 1 so
				// the button opens DiscussActivity.
				discuss_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ReportDiscussFragment fragment4=new ReportDiscussFragment();
						Bundle mbundle = new Bundle();
						mbundle.putString("dateid", id);
						mbundle.putString("dataType", "9");
						fragment4.setArguments(mbundle);
						FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
								.beginTransaction();
						mFragmentTransaction.replace(R.id.fragment_report,
								fragment4);
						mFragmentTransaction.commit();
						discuss_ima.setVisibility(View.VISIBLE);
						discuss_btn.setSelected(true);
						dynamic_btn.setSelected(false);
						dynamic_ima.setVisibility(View.INVISIBLE);
						comment_btn.setSelected(false);
						comment_ima.setVisibility(View.INVISIBLE);
						detail_btn.setSelected(false);
						detail_ima.setVisibility(View.INVISIBLE);
						addclick.setVisibility(View.VISIBLE);
						commen=false;
						m=1;
						if (addclick!=null) {
							addtext.setText("填写评论");
						}
						
					}
				});
				comment_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mReportInfo == null) return; // the detail reply has not arrived yet
						ReportCommentFragment fragment3=new ReportCommentFragment();
						Bundle mbundle = new Bundle();
						mbundle.putString("dateid", id);
						mbundle.putString("dataType", "9");
						mbundle.putString("state", mReportInfo.getTodoStatusStr());
						// commenter is parsed as a JSON array of objects and scanned for the
						// logged-in user's userCode. For example, with
						// [{"userCode":"a"},{"userCode":"b"}] and user "b", the loop stops at i =
						// 1 and sets both the "comment" argument and commen. On malformed JSON the
						// trace is printed and neither is set.
						try {
							JSONArray arr=new JSONArray(mReportInfo.getCommenter());
							for(int i=0;i<arr.length();i++){
								if(MainApplication.getInstance().lastLogin().getUserCode().equals(arr.optJSONObject(i).optString("userCode"))){
									mbundle.putBoolean("comment", true);
									commen=true;
									break;  
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						
						fragment3.setArguments(mbundle);
						FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
								.beginTransaction();
						mFragmentTransaction.replace(R.id.fragment_report,
								fragment3);
						mFragmentTransaction.commit();
						discuss_ima.setVisibility(View.INVISIBLE);
						discuss_btn.setSelected(false);
						dynamic_btn.setSelected(false);
						dynamic_ima.setVisibility(View.INVISIBLE);
						comment_btn.setSelected(true);
						comment_ima.setVisibility(View.VISIBLE);
						detail_btn.setSelected(false);
						detail_ima.setVisibility(View.INVISIBLE);
						// The button is shown first and then hidden again in two cases: the user
						// was not found as a commenter, or the status text equals "已办结". So only a
						// listed commenter on a report in any other state sees "填写点评".
						addclick.setVisibility(View.VISIBLE);
						m=2;
						if (addclick!=null) {
							addtext.setText("填写点评");
							if(!commen){
								addclick.setVisibility(View.GONE);
								
							}
							if (mReportInfo.getTodoStatusStr()!=null && mReportInfo.getTodoStatusStr().equals("已办结")) {
								addclick.setVisibility(View.GONE);
							}
						}
					}
				});
				// Like the detail tab, this tab hides the add button and leaves m unchanged.
				dynamic_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ReportDynamicFragment fragment4=new ReportDynamicFragment();
						Bundle mbundle = new Bundle();
						mbundle.putString("dateid", id);
						mbundle.putString("dataType", "9");
						fragment4.setArguments(mbundle);
						FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
								.beginTransaction();
						mFragmentTransaction.replace(R.id.fragment_report,
								fragment4);
						mFragmentTransaction.commit();
						discuss_ima.setVisibility(View.INVISIBLE);
						discuss_btn.setSelected(false);
						dynamic_btn.setSelected(true);
						dynamic_ima.setVisibility(View.VISIBLE);
						comment_btn.setSelected(false);
						comment_ima.setVisibility(View.INVISIBLE);
						detail_btn.setSelected(false);
						detail_ima.setVisibility(View.INVISIBLE);
						addclick.setVisibility(View.GONE);
					}
				});
				// Both screens are opened with request code 3. onActivityResult reacts to result
				// code 3, not request code 3, and reloads whichever of the discuss or comment tab
				// is selected. When m is 0, a tap does nothing.
				addclick.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					if(m==1){
							Intent intent = new Intent(NewReportDetailActivity.this, DiscussActivity.class);
							intent.putExtra("dataId",id);
							intent.putExtra("dataType","9");
							startActivityForResult(intent, 3);
					}
					if(m==2){
						Intent intent = new Intent(NewReportDetailActivity.this, BaseEditContentActivity.class);
						intent.putExtra("dataId",id);
						intent.putExtra("dataType","9");
						startActivityForResult(intent, 3);
				}
					}
				});		
	}

	/**
	 * Called from onCreate and again after a successful finish. Each call creates a new request
	 * and replaces detailRequest.
	 */
	private void setDetail() {
		detailRequest = new ReportDetailRequest(this){
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				Log.d("dadasda","数据"+ data);
				mReportInfo = new ReportDetailInfo();
				 mReportInfo = getMatterInfo();
				// The count is today's plus tomorrow's arrangements: with 2 and 3, missionNum
				// shows "5".
				infos = new ArrayList<ReportExtractArrangeInfo>();
				infos.addAll(mReportInfo.getToadyExtractArrangeInfos());
				infos.addAll(mReportInfo.getTomorrowExtractArrangeInfos());
				titleTextView.setText(mReportInfo.getTitle());
				Util.setHeadImage(NewReportDetailActivity.this, mReportInfo.getCreatorCode(), headView);
				nameTextView.setText(mReportInfo.getCreatorName());
				typeTextView.setText(mReportInfo.getReportName());
				srcTextView.setText(mReportInfo.getSecrecyStr());
				stateTextView.setText(mReportInfo.getTodoStatusStr());
				checkPersonTextView.setText("点评人："+mReportInfo.getPeopleNum()+"人");
				missionNum.setText(String.valueOf(infos.size()));
				
				// initPopitem must run after mReportInfo is assigned, because it reads the status
				// and the creator code.
				initPopitem();
			}

			@Override
			public void onError(String message, int code) {
				super.onError(message, code);
				Log.d("dasda","信息"+ message+ "+++++"+ code);
				// Only this exact message closes the screen, with result 2457. Any other error
				// leaves the screen open with whatever the views already show.
				if (message.equals("工作报告不存在")) {
					Toast.makeText(NewReportDetailActivity.this, message, Toast.LENGTH_SHORT).show();
					Intent intent=new Intent();
					setResult(2457, intent);
					finish();
				}

			}

			

		}.setWorkId(id);
		detailRequest.send();
	}

	/**
	 * The attachment count is the number of files plus the number of pictures, written in both the
	 * success and the error callbacks. For example, 1 file and 2 pictures show "3".
	 */
	private void setAttach() {
		mAttachmentRequest=new AttachmentInfoRequest(id){
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				attachNum.setText(String.valueOf(mAttachmentRequest.getFileInfos().size()
						+ mAttachmentRequest.getPictureInfos().size()));
			}
			@Override
			public void onError(String message, int code) {
				super.onError(message, code);
				attachNum.setText(String.valueOf(mAttachmentRequest.getFileInfos().size()
								+ mAttachmentRequest.getPictureInfos().size()));

			}

		};
		mAttachmentRequest.send();
		// If both lists are empty when send returns, "0" is shown until a callback writes the
		// count.
		if (mAttachmentRequest.getFileInfos().size()==0&&mAttachmentRequest.getPictureInfos().size()==0) {
			attachNum.setText("0");

		}
	}

	/**
	 * This branches on resultCode alone. Any child returning RESULT_OK, such as the editor
	 * (request 5) or the file list (request 0), closes this screen with result 5.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		Log.d("dasdadasczxcz", "详情关闭"+resultCode);
		if (resultCode == Activity.RESULT_OK) {
			Intent intent=new Intent();
			setResult(5, intent);
			finish();
		}
		if (resultCode==3) {
			if(discuss_btn.isSelected()){
				ReportDiscussFragment fragment4=new ReportDiscussFragment();
				Bundle mbundle = new Bundle();
				mbundle.putString("dateid", id);
				mbundle.putString("dataType", "9");
				fragment4.setArguments(mbundle);
				FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				mFragmentTransaction.replace(R.id.fragment_report,
						fragment4);
				// commitAllowingStateLoss is used because onActivityResult can run before the
				// activity resumes, when a plain commit after state saving would throw.
				mFragmentTransaction.commitAllowingStateLoss();
						discuss_ima.setVisibility(View.VISIBLE);
						discuss_btn.setSelected(true);
						dynamic_btn.setSelected(false);
						dynamic_ima.setVisibility(View.INVISIBLE);
						comment_btn.setSelected(false);
						comment_ima.setVisibility(View.INVISIBLE);
						detail_btn.setSelected(false);
						detail_ima.setVisibility(View.INVISIBLE);
						
						}
			if(comment_btn.isSelected()){
				ReportCommentFragment fragment3=new ReportCommentFragment();
				Bundle mbundle = new Bundle();
				mbundle.putString("dateid", id);
				mbundle.putString("dataType", "9");
				try {
					// This rescans the commenter list to set the fragment's "comment" argument. It
					// does not update commen or the add button.
					JSONArray arr=new JSONArray(mReportInfo.getCommenter());
					for(int i=0;i<arr.length();i++){
						if(MainApplication.getInstance().lastLogin().getUserCode().equals(arr.optJSONObject(i).optString("userCode"))){
							mbundle.putBoolean("comment", true);
							break;  
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				
				fragment3.setArguments(mbundle);
				FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				mFragmentTransaction.replace(R.id.fragment_report,
						fragment3);
				mFragmentTransaction.commitAllowingStateLoss();
				discuss_ima.setVisibility(View.INVISIBLE);
				discuss_btn.setSelected(false);
				dynamic_btn.setSelected(false);
				dynamic_ima.setVisibility(View.INVISIBLE);
				comment_btn.setSelected(true);
				comment_ima.setVisibility(View.VISIBLE);
				detail_btn.setSelected(false);
				detail_ima.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * Empty until the first initPopitem call, so tapping "更多" before the detail reply shows a menu
	 * with no items.
	 */
	ArrayList<PopItem> popitems=new ArrayList<PopItem>();

	/**
	 * 获取更多按钮中的内容
	 */
	protected void initPopitem() {
		// The list is rebuilt from scratch so repeated calls do not duplicate items. Those calls
		// come from each detail reply and from a late auth reply.
		popitems= new ArrayList<PopItem>();;
		// Items exist only when the status is "01". The creator gets finish, edit and delete;
		// anyone else gets delete only when needAll was set by the auth reply. Any other status
		// leaves the list empty.
		if (mReportInfo.getStatus().equals("01")) {
			if (MainApplication.getInstance().lastLogin().getUserCode()
					.equals(mReportInfo.getCreatorCode())) {
				PopItem item=new PopItem("办结", "finish");
				popitems.add(item);
				PopItem item1=new PopItem("编辑", "edit");
				popitems.add(item1);
				PopItem item2=new PopItem("删除", "delete");
				popitems.add(item2);
			} else {
				if(needAll){
					PopItem item=new PopItem("删除", "delete");
					popitems.add(item);
				}

			}
		}
		if(popitems.size() > 0){
			setRightBtnText("更多");
			setRightBtnColor(Color.rgb(0x3a, 0xb3, 0xff));
		}else{
			setRightBtnText("更多");
			setRightBtnColor(Color.rgb(0x3a, 0xb3, 0xff));
		}

	}
	/**
	 * 更多事件
	 */
	@Override
	public void rightBtnClick(View v) {
		if(popitems.size() > 0){
			PopItem lastItem = popitems.get(popitems.size()-1);
			if(lastItem.item.equals("cancel")){
			}
		}
		// A new menu is built on each tap from the current popitems, and the selected item's key
		// chooses the handler below.
		BottomPopMenu menu = new  BottomPopMenu(this);
		menu.addItem(popitems);
		menu.setOnPopItemClickListener(new BottomPopMenu.OnPopItemClickListener() {
			@Override
			public void onItemClick( PopItem item) {
				if(item.item.equals("finish")){
					onDoFinish();
				} else if(item.item.equals("edit")){
					onEditor();
				} else if(item.item.equals("delete")){
					onDelete();
				} else if(item.item.equals("attachment")){
					onAttchment();
				}

			}
		});
		menu.pop();
	}



	/**
	 * 返回事件
	 */
	@Override
	public void leftBtnClick(View v) {
		// With refresh set, the caller receives 2457 and a "refresh" extra of true. Otherwise the
		// screen finishes without setting a result here.
		Log.d("adasdasd", "刷新测试返回"+refresh);
		if(refresh){
			Intent intent=new Intent();
			intent.putExtra("refresh", true);
			setResult(2457, intent);
			finish();
		}else {
			finish();
		}
	}

	/**
	 * 办结事件
	 */
	private void onDoFinish() {

		String title ="您确定办结该工作报告？";
		final String urlFinsh = getString(R.string.report_finish_url);

		// The confirm action "办结" is on the negative button and cancel is on the positive one, the
		// opposite of onDelete.
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(title)
				.setNegativeButton("办结",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								// POSTs workId to the finish URL. On success, setDetail reloads
								// the header and the menu. The fragment is rebuilt, and refresh is
								// set, only when the detail or dynamic tab is selected. Errors are
								// ignored.
								new BasicHttpRequest(HttpRequest.HttpMethod.POST,urlFinsh) {
									@Override
									public void onSuccess(String data) {
										setDetail();
										if(detail_btn.isSelected()){
											ReportDetailFragment fragment3=new ReportDetailFragment();
											Bundle mbundle = new Bundle();
											mbundle.putString("dateid", id);
											mbundle.putString("dataType", "9");
											fragment3.setArguments(mbundle);
											FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
													.beginTransaction();
											mFragmentTransaction.replace(R.id.fragment_report,
													fragment3);
											mFragmentTransaction.commitAllowingStateLoss();
											discuss_ima.setVisibility(View.INVISIBLE);
											discuss_btn.setSelected(false);
											dynamic_btn.setSelected(false);
											dynamic_ima.setVisibility(View.INVISIBLE);
											comment_btn.setSelected(false);
											comment_ima.setVisibility(View.INVISIBLE);
											detail_btn.setSelected(true);
											detail_ima.setVisibility(View.VISIBLE);
											refresh = true;
										}
										if (dynamic_btn.isSelected()){

											ReportDynamicFragment fragment3=new ReportDynamicFragment();
											Bundle mbundle = new Bundle();
											mbundle.putString("dateid", id);
											mbundle.putString("dataType", "9");
											fragment3.setArguments(mbundle);
											FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
													.beginTransaction();
											mFragmentTransaction.replace(R.id.fragment_report,
													fragment3);
											mFragmentTransaction.commitAllowingStateLoss();
											discuss_ima.setVisibility(View.INVISIBLE);
											discuss_btn.setSelected(false);
											dynamic_btn.setSelected(true);
											dynamic_ima.setVisibility(View.VISIBLE);
											comment_btn.setSelected(false);
											comment_ima.setVisibility(View.INVISIBLE);
											detail_btn.setSelected(false);
											detail_ima.setVisibility(View.INVISIBLE);
											refresh = true;
										}
									}

									@Override
									public void onError(String message, int code) {
									}
								}.addParam("workId", id).send();

							}
						})
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 编辑事件
	 */
	protected void onEditor() {
		// The whole report object goes to the editor under "reportDetail". It is started with
		// request code 5, and a RESULT_OK from it closes this screen with result 5 through
		// onActivityResult.
		Intent intent=new Intent(this,ReportEditorActivity.class );
		intent.putExtra("reportType",mReportInfo.getReportType());
		intent.putExtra("dataType",mReportInfo.getDataType());
		intent.putExtra("title","编辑"+mReportInfo.getReportName());
		intent.putExtra("type","edit");
		intent.putExtra("reportDetail", mReportInfo);
		startActivityForResult(intent, 5);
	}

	/**
	 * 删除事件
	 */
	private void onDelete() {
		// One Toast is created up front and reused for both the success text and the failure text.
		final Toast delToast=Toast.makeText(this, "", Toast.LENGTH_SHORT);
		String title ="确认删除这个工作报告？";
		final String url = getString(R.string.report_delete_url);
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(title)
				.setPositiveButton("删除",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						// The progress dialog is shown before the request and dismissed on both
						// the success and the error paths.
						mprogress =Util.showBaseProgressDialog(NewReportDetailActivity.this, "正在删除，请稍后...", "", true);
						mprogress.show();
						new BasicHttpRequest(HttpRequest.HttpMethod.POST,url) {
							@Override
							public void onSuccess(String data) {
								delToast.setText("你的工作报告已删除");
								delToast.show();
								// Deletion closes the screen with result 2457 and no data intent.
								// On error the screen stays open.
								setResult(2457);
								mprogress.dismiss();
								finish();
							}

							@Override
							public void onError(String message, int code) {
								delToast.setText("删除失败"+message);
								delToast.show();
								mprogress.dismiss();
							}
						}.addParam("workId", id).send();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * 附件动态事件
	 */
	private void onAttchment() {
		// Started without a result, so changes made there do not update attachNum. The
		// slide-in-right transition replaces the default animation.
		Intent intent =new Intent(this, BrowseFileListActivity.class);
		intent.putExtra("dataId", id);
		startActivity(intent);
		overridePendingTransition(R.anim.my_slide_in_right, R.anim.my_slide_out_left);
	}

}
