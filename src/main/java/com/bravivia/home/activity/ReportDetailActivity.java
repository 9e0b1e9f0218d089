/*
 * Shows a work report's detail screen: a header with creator, title, status and description, above
 * a list of five rows (linked tasks, reviews, attachments, activity, discussion) that each show a
 * count and open their own screen when tapped. Two requests run side by side, one for the report
 * and one for its attachments, and each success callback writes row counts and refreshes the
 * adapter. When the base class supplies no home info, initOther builds the header and list itself
 * once the report arrives; otherwise init fills the existing header. A "more" menu with finish,
 * edit and delete appears only for status "01", and result code 2457 is returned after a change.
 */
package com.bravivia.home.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.bravivia.home.info.MatterHomeInfo;
import com.bravivia.home.pay.PayUtils;
import com.bravivia.home.popmenu.BottomPopMenu;
import com.bravivia.home.popmenu.PopItem;
import com.bravivia.home.report.ArrangementPersonnel;
import com.bravivia.home.request.AttachmentInfoRequest;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.ReportDetailRequest;
import com.bravivia.home.utils.ViewHolder;
import com.bravivia.home.views.MatterDetailHeadView;
import com.bravivia.home.views.MatterDetailHeadView_;
import com.bravivia.home.views.UpdateNotifyDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ReportDetailActivity extends MatterDetailActivity {

	/**
	 * Supplies the data id sent by every request and passed to every child screen; built from the
	 * "id" extra alone when the base class returns none.
	 */
	private MatterHomeInfo mMatterInfo;
	private String mId;
	private ReportDetailRequest mRequest;
	/**
	 * Copied from the latest child result's "reload" extra; while true, going back returns 2457.
	 */
	private boolean reload = false;

	private ReportDetailRequest mReportRequest;

	private com.bravivia.home.report.ReportDetailInfo mReportInfo;

	/**
	 * Row models shown in the list. onCreateDetailList replaces all five, so counts must be
	 * written to the current objects after it runs.
	 */
	ReportDetailInfo ExtractArrangeInfo;
	ReportDetailInfo CommentInfo;
	ReportDetailInfo AttachmentInfo;
	ReportDetailInfo TrendsInfo;
	ReportDetailInfo DiscussInfo;

	AttachmentInfoRequest mAttachmentRequest;

	/**
	 * Reused backing list for the adapter, cleared before each refill so rows are never
	 * duplicated.
	 */
	private List<MatterDetailInfo> mListInfos = new ArrayList<MatterDetailActivity.MatterDetailInfo>();
	/**
	 * Items for the bottom menu; while empty, the right button stays hidden.
	 */
	ArrayList<PopItem> popitems = new ArrayList<PopItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Two start paths: init when the base class already has home info, initOther otherwise.
		this.mId = this.getIntent().getStringExtra("id");
		this.mMatterInfo = getMatterHomeInfo();
		if (mMatterInfo != null) {
			init();
		} else {
			mMatterInfo = new MatterHomeInfo();
			mMatterInfo.setDataId(mId);
			initOther();
		}
	}

	private void initOther(){
		ExtractArrangeInfo = new ReportExtractArrangeInfo("extractArrange", "关联任务");
		CommentInfo = new ReportCommentInfo("comment", "点评");
		AttachmentInfo = new ReportAttachmentInfo("attachment", "所有附件");
		TrendsInfo = new ReportTrendsInfo("trends", "动态");
		DiscussInfo = new ReportDiscussInfo("discuss", "评论");
		// Counts attachments as pictures plus files, e.g. 2 pictures and 3 files give a row count
		// of 5.
		mAttachmentRequest = new AttachmentInfoRequest(mMatterInfo.getDataId()) {
			@Override
			public void onError(String message, int code) {	
				super.onError(message, code);
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				AttachmentInfo.setInfoCount((long) getPictureInfos().size()
						+ getFileInfos().size());
				refreshDetailAdapter();
			}
		};

		mReportRequest = new ReportDetailRequest(ReportDetailActivity.this) {

			@Override
			public void onError(String message, int code) {
				super.onError(message, code);
				// Shows the deleted-report dialog for every failure, whatever the code.
				new UpdateNotifyDialog(ReportDetailActivity.this,
			R.style.base_dialog_theme).setDialogTitle("错误")
					.setDialogInfo("该工作报告已被删除").show();
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				mReportInfo = getMatterInfo();
				
				//初始化头布局
				if (mHeadView != null) {
					// Removes the previous header first, so a resend after an edit does not stack
					// a second header on the list.
					mListView.removeHeaderView(mHeadView);
				}
				mHeadView = MatterDetailHeadView_.build(ReportDetailActivity.this);
				
				//添加头部点击回调
				mHeadView.setOnViewClickListener(new MatterDetailHeadView.OnViewClickListener() {
					
					@Override
					public void onCheckPersonClick(View v) {
						Intent intent = new Intent(ReportDetailActivity.this, ArrangementPersonnel.class);
						Bundle bundle = new Bundle();
						// Person list receives the report id and type "9", the same data type
						// passed to the review and discussion screens.
						bundle.putString("dataId", mReportInfo.getId());
						bundle.putString("type", "9");
						intent.putExtra("bundle", bundle);
						startActivity(intent);
					}
				});
				
				mHeadView.setOnAttachClickListener(new MatterDetailHeadView.OnAttachClickListener() {
					
					@Override
					public void OnAttachClickL(View v) {
						Intent intent = new Intent(ReportDetailActivity.this,
								BrowseFileListActivity.class);
						intent.putExtra("dataId", mMatterInfo.getDataId());
						// Cached picture and file lists are passed only after the attachment
						// request succeeded; otherwise the file screen gets just the data id.
						if (mAttachmentRequest.isSuccess()) {
							intent.putExtra("pictures", mAttachmentRequest
									.getPictureInfos());
							intent.putExtra("files", mAttachmentRequest
									.getFileInfos());
						}

						startActivityForResult(intent, 0);
						Log.d("fasfsa", "fsfsafas");
					}
				});
				
				mHeadView.setOnMissionClickListener(new MatterDetailHeadView.OnMissionClickListener() {
					
					@Override
					public void OnMissionClickL(View v) {
						Intent intent = new Intent(ReportDetailActivity.this,
								ReportExtractArrangeCheckActivity.class);
						ArrayList<com.bravivia.home.info.ReportExtractArrangeInfo> infos = new ArrayList<com.bravivia.home.info.ReportExtractArrangeInfo>();
						infos.addAll(mReportInfo.getToadyExtractArrangeInfos());
						infos.addAll(mReportInfo.getTomorrowExtractArrangeInfos());
						intent.putExtra("arranges", infos);
						startActivity(intent);
					}
				});
				
			    mListView = (ListView) findViewById(R.id.listView);
				// Placeholder header contents; the call further down overwrites them with the
				// report's real values.
				mHeadView.setContents(mReportInfo.getCreatorCode(),
						mReportInfo.getCreatorName(), "工作报告", null,
						mReportInfo.getStatus(), mReportInfo.getTitle(), "内容", "");
				
				mListView.addHeaderView(mHeadView);
				mDetailAdapter = new MatterDetailAdapter();
				mListView.setAdapter(mDetailAdapter);
				mListView.setDivider(null);
				mListView.setDividerHeight(0);

				// Passing onCreateDetailList rebuilds the five row objects, so every count below
				// is set after this line, not before.
				mDetailAdapter.refresh(onCreateDetailList());

				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View convertview, int position, long id) {
						// With one header view the position is unchanged: tapping the header gives
						// 0 and is skipped, tapping the first row gives 1, which getItemAtPosition
						// maps to the first row model.
						position = position - mListView.getHeaderViewsCount()
								+ 1;

						if (position > 0) {
							MatterDetailInfo info = (MatterDetailInfo) parent
									.getItemAtPosition(position);
							info.todo();
						}
					}
				});

				// Needs mReportInfo set just above, since it reads the report status.
				initPopitem();

				mHeadView.setContents(mReportInfo.getCreatorCode(),
						mReportInfo.getCreatorName(),
						mReportInfo.getReportName(),
						mReportInfo.getSecrecyStr(),
						mReportInfo.getTodoStatusStr(), mReportInfo.getTitle(),
						mReportInfo.getDesc(), "点评人："
								+ mReportInfo.getPeopleNum() + "人");

				// Linked task count is today's plus tomorrow's entries, e.g. 2 + 1 gives 3.
				int extractArrangeInfoCount = mReportInfo.
						getToadyExtractArrangeInfos().size() +
						mReportInfo.getTomorrowExtractArrangeInfos().size();
				ExtractArrangeInfo.setInfoCount(extractArrangeInfoCount);
				CommentInfo.setInfoCount(mReportInfo.getCommentNum());
				TrendsInfo.setInfoCount(mReportInfo.getActivityNum());
				DiscussInfo.setInfoCount(mReportInfo.getDiscussionNum());
				// The attachment request may finish first and write its count to a row object that
				// was replaced at the refresh above, so the count is written again here.
				if (mAttachmentRequest.isSuccess()) {
					AttachmentInfo.setInfoCount((long) mAttachmentRequest.getPictureInfos().size()
							+ mAttachmentRequest.getFileInfos().size());
				}
				refreshDetailAdapter();
			}
		}.setWorkId(mMatterInfo.getDataId());
		
		setTitleBtnText("工作报告详情");

		setRightBtnText("更多");
		setRightBtnColor(Color.rgb(58, 179, 255));

		// Kept hidden until initPopitem finds menu items for this report.
		getRightButton().setVisibility(View.GONE);

		// Both requests go out at once; either may complete first, which is why each callback sets
		// counts and refreshes independently.
		mReportRequest.send();
		mAttachmentRequest.send();
	}
	/**
	 * Fills the header and list already prepared by the base class instead of building new ones.
	 * Unlike initOther, report success here does not rewrite the attachment count; that count
	 * comes only from the attachment callback.
	 */
	private void init() {
		
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		

		mAttachmentRequest = new AttachmentInfoRequest(mMatterInfo.getDataId()) {
			@Override
			public void onError(String message, int code) {
				super.onError(message, code);
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				AttachmentInfo.setInfoCount((long) getPictureInfos().size()
						+ getFileInfos().size());
				refreshDetailAdapter();
			}
		};

		mReportRequest = new ReportDetailRequest(ReportDetailActivity.this) {

			@Override
			public void onError(String message, int code) {
				super.onError(message, code);
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				mReportInfo = getMatterInfo();
				initPopitem();

				mHeadView.setContents(mReportInfo.getCreatorCode(),
						mReportInfo.getCreatorName(),
						mReportInfo.getReportName(),
						mReportInfo.getSecrecyStr(),
						mReportInfo.getTodoStatusStr(), mReportInfo.getTitle(),
						mReportInfo.getDesc(), "点评人："
								+ mReportInfo.getPeopleNum() + "人");
				int extractArrangeInfoCount = mReportInfo.
						getToadyExtractArrangeInfos().size() +
						mReportInfo.getTomorrowExtractArrangeInfos().size();
				ExtractArrangeInfo.setInfoCount(extractArrangeInfoCount);
				CommentInfo.setInfoCount(mReportInfo.getCommentNum());
				TrendsInfo.setInfoCount(mReportInfo.getActivityNum());
				DiscussInfo.setInfoCount(mReportInfo.getDiscussionNum());
				refreshDetailAdapter();
			}
		}.setWorkId(mMatterInfo.getDataId());

		setTitleBtnText("工作报告详情");

		setRightBtnText("更多");
		setRightBtnColor(Color.rgb(58, 179, 255));

		getRightButton().setVisibility(View.GONE);

		mReportRequest.send();
		mAttachmentRequest.send();

	}

	@Override
	protected List<MatterDetailInfo> onCreateDetailList() {
		// Creates fresh row models on each call and stores them in the fields, so callbacks that
		// set counts afterwards reach the rows actually shown.
		mListInfos.clear();
		ExtractArrangeInfo = new ReportExtractArrangeInfo("extractArrange", "关联任务");
		CommentInfo = new ReportCommentInfo("comment", "点评");
		AttachmentInfo = new ReportAttachmentInfo("attachment", "所有附件");
		TrendsInfo = new ReportTrendsInfo("trends", "动态");
		DiscussInfo = new ReportDiscussInfo("discuss", "评论");
		mListInfos.add(ExtractArrangeInfo);
		mListInfos.add(CommentInfo);
		mListInfos.add(AttachmentInfo);
		mListInfos.add(TrendsInfo);
		mListInfos.add(DiscussInfo);
		return mListInfos;
	}
	
	@Override
	public void leftBtnClick(View v) {
		if (reload) {
			// 2457 is returned only when a child screen asked for a reload.
			setResult(2457);
		}
		super.leftBtnClick(v);
	}

	@Override
	protected View getAdapterView(int position, View convertView,
			ViewGroup parent) {
		ReportDetailInfo detailInfo = (ReportDetailInfo) getAdapterItem(position);
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(
					R.layout.view_report_detail_item, null);
		}
		ImageView leftIco = (ImageView) ViewHolder.get(convertView,
				R.id.leftIco);
		TextView itemTextView = (TextView) ViewHolder.get(convertView,
				R.id.itemTextView);

		// A zero resource id, the default when a row sets no icon, hides the icon; linked tasks
		// set none.
		if (detailInfo.getLeftIcoRes() > 0) {
			leftIco.setImageResource(detailInfo.getLeftIcoRes());
			leftIco.setVisibility(View.VISIBLE);
		} else {
			leftIco.setVisibility(View.GONE);
		}
		
		// Counts start at 0, so every row shows its count unless it was set negative, e.g. content
		// "点评" with count 3 becomes "点评 （3）".
		String content = detailInfo.getInfoCount() >= 0 ? detailInfo
				.getContent()
				+ " （"
				+ detailInfo.getInfoCount()
				+ "）"
				: detailInfo.getContent();
		itemTextView.setText(content);

		View groupView = ViewHolder.get(convertView, R.id.groupView);

		// Only rows whose isGroup returns true show the group separator; reviews and linked tasks
		// do.
		groupView.setVisibility(detailInfo.isGroup() ? View.VISIBLE
				: View.GONE);

		return convertView;
	}

	protected void initPopitem() {
		// Replaced rather than appended to, so repeated loads after a reload never duplicate menu
		// items.
		popitems = new ArrayList<PopItem>();
		// Finish, edit and delete are offered only for status "01"; any other status leaves the
		// menu empty and the button hidden.
		if (mReportInfo.getStatus().equals("01")) {
			PopItem item = new PopItem("办结", "finish");
			popitems.add(item);
			PopItem item1 = new PopItem("编辑", "edit");
			popitems.add(item1);
			PopItem item2 = new PopItem("删除", "delete");
			popitems.add(item2);
		}
		if (popitems.size() > 0) {
			getRightButton().setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void rightBtnClick(View v) {

		if (popitems.size() > 0) {
			PopItem cancel = popitems.get(popitems.size() - 1);
			if (cancel.item.equals("cancel"))
				;
		}

		BottomPopMenu menu = new BottomPopMenu(this);
		menu.addItem(popitems);
		menu.setOnPopItemClickListener(new BottomPopMenu.OnPopItemClickListener() {

			@Override
			public void onItemClick(PopItem item) {

				if (item.item.equals("finish")) {
					onDoFinish();
				} else if (item.item.equals("edit")) {
					onEditor();
				} else if (item.item.equals("delete")) {
					onDelete();
				} else if (item.item.equals("attachment")) {
					onAttchment();
				}
			}
		});

		menu.pop();
	}

	private void onDoFinish() {
		final String title = "您确定办结该工作报告？";
		// Finish URL comes from string resources; the confirm action sits on the negative button
		// and cancel on the positive one.
		final String urlFinsh = getString(R.string.report_finish_url);
		new AlertDialog.Builder(ReportDetailActivity.this).setTitle(title)

		.setNegativeButton("办结", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				String urlF = urlFinsh;
				new BasicHttpRequest(HttpRequest.HttpMethod.POST, urlF) {

					@Override
					public void onSuccess(String data) {
						// On success the screen closes with 2457; onError is empty, so a failed
						// finish leaves the screen open with no message.
						setResult(2457);
						finish();
					}

					@Override
					public void onError(String message, int code) {
					}
				}.addParam("workId", mMatterInfo.getDataId()).send();
			}
		}).setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		}).show();
	}

	protected void onEditor() {

		Intent intent = new Intent(ReportDetailActivity.this,
				ReportEditorActivity.class);
		// Editor gets report type, data type, a title built from the report name and the whole
		// report object; opened for a result so a "reload" answer triggers a resend.
		intent.putExtra("reportType", mReportInfo.getReportType());
		intent.putExtra("dataType", mReportInfo.getDataType());
		intent.putExtra("title", "编辑" + mReportInfo.getReportName());

		intent.putExtra("reportDetail", mReportInfo);
		startActivityForResult(intent, 0);
	}

	private void onDelete() {
		// One toast reused for both outcomes; duration 0 is the short length.
		final Toast delToast = Toast.makeText(ReportDetailActivity.this, "", 0);
		final String title = "确认删除这个工作报告？";
		final String url = getString(R.string.report_delete_url);
		new AlertDialog.Builder(ReportDetailActivity.this).setTitle(title)
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						PayUtils.showDialog(ReportDetailActivity.this);
						// Posts the work id and the client name as clientCode; success closes with
						// 2457, failure shows the server message after "删除失败".
						new BasicHttpRequest(HttpRequest.HttpMethod.POST, url) {

							@Override
							public void onSuccess(String data) {
								delToast.setText("你的工作报告已删除");
								delToast.show();
								setResult(2457);
								finish();
							}

							@Override
							public void onError(String message, int code) {
								delToast.setText("删除失败" + message);
								delToast.show();
							}
						}.addParam("workId", mMatterInfo.getDataId())
						.addParam("clientCode", mMatterInfo.getClientName())
								.send();
					}
				})

				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Opens the file list with only the data id, without cached attachment lists, using a slide-in
	 * animation.
	 */
	private void onAttchment() {
		Intent intent = new Intent(this, BrowseFileListActivity.class);
		intent.putExtra("dataId", mMatterInfo.getDataId());
		startActivity(intent);
		overridePendingTransition(R.anim.my_slide_in_right,
				R.anim.my_slide_out_left);
	}

	/**
	 * Attachment row; tapping it opens the file list for a result so a reload can be requested.
	 */
	class ReportAttachmentInfo extends ReportDetailInfo {

		public ReportAttachmentInfo(String code, String content) {
			super(code, content);
			setLeftIcoRes(R.drawable.detail_attachment_ico);
		}

		@Override
		protected void todo() {

			Intent intent = new Intent(ReportDetailActivity.this,
					BrowseFileListActivity.class);

			intent.putExtra("dataId", mMatterInfo.getDataId());

			if (mAttachmentRequest.isSuccess()) {
				intent.putExtra("pictures", mAttachmentRequest
						.getPictureInfos());
				intent.putExtra("files", mAttachmentRequest
						.getFileInfos());
			}
			startActivityForResult(intent, 0);

		}

	}

	/**
	 * Review row; tapping it opens the review screen and marks whether the logged-in user is among
	 * the reviewers.
	 */
	class ReportCommentInfo extends ReportDetailInfo {

		public ReportCommentInfo(String code, String content) {
			super(code, content);
			setLeftIcoRes(R.drawable.detail_comment_ico);
		}

		
		@Override
		protected void todo() {

			Intent intent = new Intent(ReportDetailActivity.this,
					ReportCommentActitivity.class);
			intent.putExtra("dataId", mMatterInfo.getDataId());
			intent.putExtra("dataType", "9");
			try {
				// The reviewer field is parsed as a JSON array; the "comment" flag is added at the
				// first entry whose userCode equals the logged-in user's code. If parsing fails,
				// the trace is printed and the screen still opens without the flag.
				JSONArray arr = new JSONArray(mReportInfo.getCommenter());
				for (int i = 0; i < arr.length(); i++) {
					if (MainApplication.getInstance().lastLogin().getUserCode()
							.equals(arr.optJSONObject(i).optString("userCode"))) {
						intent.putExtra("comment", true);
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivityForResult(intent, 0);
		}

		@Override
		public Boolean isGroup() {
			return true;
		}
		
	}

	/**
	 * Base row model adding a display count and an optional left icon; both default to 0.
	 */
	class ReportDetailInfo extends MatterDetailInfo {

		private long infoCount;
		private int leftIcoRes;

		public ReportDetailInfo(String code, String content) {
			super(code, content);
		}

		public void setInfoCount(long count) {
			infoCount = count;
		}

		public long getInfoCount() {
			return infoCount;
		}

		public void setLeftIcoRes(int res) {
			leftIcoRes = res;
		}

		public int getLeftIcoRes() {
			return leftIcoRes;
		}
		@Override
		protected void todo() {
			super.todo();
		}
	}
	
	/**
	 * Linked task row; it has no icon and shows a group separator.
	 */
	class ReportExtractArrangeInfo extends ReportDetailInfo {
		public ReportExtractArrangeInfo(String code, String content) {
			super(code, content);
		}

		@Override
		public Boolean isGroup() {
			return true;
		}
		/**
		 * Combines today's and tomorrow's linked tasks into one list for the check screen, the
		 * same list the header's mission click builds.
		 */
		@Override
		protected void todo() {
			Intent intent = new Intent(ReportDetailActivity.this,
					ReportExtractArrangeCheckActivity.class);
			ArrayList<com.bravivia.home.info.ReportExtractArrangeInfo> infos = new ArrayList<com.bravivia.home.info.ReportExtractArrangeInfo>();
			infos.addAll(mReportInfo.getToadyExtractArrangeInfos());
			infos.addAll(mReportInfo.getTomorrowExtractArrangeInfos());
			intent.putExtra("arranges", infos);
			startActivity(intent);
		}
	}

	/**
	 * Activity row; it passes the home info's own data type rather than "9".
	 */
	class ReportTrendsInfo extends ReportDetailInfo {

		public ReportTrendsInfo(String code, String content) {
			super(code, content);
			setLeftIcoRes(R.drawable.detail_trends_ico);
		}

		@Override
		protected void todo() {

			Intent intent = new Intent(ReportDetailActivity.this,
					TrendsListActivity.class);
			intent.putExtra("dataId", mMatterInfo.getDataId());
			intent.putExtra("dataType", mMatterInfo.getDataType());
			startActivity(intent);
		}
	}

	/**
	 * Discussion row; opened for a result so the discussion screen can ask for a reload.
	 */
	class ReportDiscussInfo extends ReportDetailInfo {

		public ReportDiscussInfo(String code, String content) {
			super(code, content);
			setLeftIcoRes(R.drawable.detail_discuss_ico);
		}

		@Override
		protected void todo() {

			Intent intent = new Intent(ReportDetailActivity.this,
					DiscussListActivity.class);
			intent.putExtra("dataId", mMatterInfo.getDataId());
			intent.putExtra("dataType", "9");

			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result carrying an intent is considered; others leave the reload flag
		// untouched.
		if (resultCode == RESULT_OK && data != null) {
			// Overwritten by each qualifying result, so a later result without the "reload" extra
			// resets it to false.
			reload = data.getBooleanExtra("reload", false);
			if (reload) {
				// Resends both requests; the callbacks then rebuild counts and menu items from the
				// fresh data.
				mReportRequest.send();
				mAttachmentRequest.send();
			}
		}
	}
}
