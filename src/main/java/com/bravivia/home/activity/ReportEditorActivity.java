/*
 * Drives a form for creating or editing a work report, built as a list of row objects that each
 * hold one field, show a left label and a right summary, and open their own editor when tapped.
 * onCreate reads the report type and any existing report from the intent and sets up a
 * ReportEditorRequest; when editing, it also fetches the report's attachments. onCreateAdapter
 * then builds the rows in a fixed order and, when editing, seeds them from the stored report. Each
 * row's setRequestContent both updates its display text and writes the value into the shared
 * mEditorRequest, so the request stays in step with the form. Sub-screens return through
 * onActivityResult, keyed by the request-code constants, and the submit button checks the required
 * rows before sending.
 */
package com.bravivia.home.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.calendar.DateUtil;
import com.bravivia.home.calendar.WeekEntity;
import com.bravivia.home.db.User;
import com.bravivia.home.info.AttachmentInfo;
import com.bravivia.home.info.ReportExtractArrangeInfo;
import com.bravivia.home.interf.OnheadViewClickListener;
import com.bravivia.home.popmenu.DateTimePopup;
import com.bravivia.home.popmenu.WheelViewPopup;
import com.bravivia.home.report.ReportDetailInfo;
import com.bravivia.home.report.ReportUtils;
import com.bravivia.home.request.AttachmentInfoRequest;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.FileItem;
import com.bravivia.home.request.ReportEditorRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;
import com.bravivia.home.views.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作报告编辑主Activity
 * 
 * 工作报告创建与编辑的中介主页
 * 
 */
public class ReportEditorActivity extends MatterEditorActivity {

	private static final int	TITLE				= 0x1011;
	private static final int	CYCLE				= 0x1012;
	private static final int	CONTENT				= 0x1013;
	private static final int	RELATEDARRANGE		= 0x1014;
	private static final int	COMMENTUSER			= 0x1015;
	private static final int	LABLE				= 0x1016;

	/**
	 * Rows in display order. onCreateAdapter fills this list and hands it to the adapter, so
	 * adapter positions follow the order of the add calls.
	 */
	private List<MatterEditorInfo<?>>	mEditorInfos	= new ArrayList<MatterEditorInfo<?>>();

	private ReportEditorAdapter				mEditorAdapter;
	private ReportEditorRequest				mEditorRequest;
	private AttachmentInfoRequest	mAttachmentRequest;

	private ReportTitleInfo			mTitleInfo;
	private MatterEditorInfo<?>		mDateInfo;			// 周报告与其他时间的差异
	private ReportStateInfo			mStateInfo;
	private ReportContentInfo		mContentInfo;
	private ReportRelatedArrangeInfo mRelateArrangeInfo;
	private CommentUserInfo			mUserInfo;
	private ReportLabelInfo			mLabelInfo;

	private ReportDetailInfo				mReportDetailInfo;	// 编辑时有此对象

	private String		reportType	= null;	// 日:10,周:20,月:30,自定义起止:40

	ProgressDialog		mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These are read before super.onCreate because onCreateAdapter depends on reportType,
		// mReportDetailInfo and mEditorRequest. reportType must be non-null, since onCreateAdapter
		// and getView call equals on it.
		reportType = getIntent().getStringExtra("reportType");
		mReportDetailInfo = (ReportDetailInfo) getIntent().getSerializableExtra(
				"reportDetail");

		// The type extra is optional; when it is absent, setType is not called.
		if (getIntent().getExtras().getString("type") != null) {
			setType(getIntent().getExtras().getString("type"));
		}

		// The single sink for every field value: each row's setRequestContent writes into it, and
		// rightBtnClick sends it.
		mEditorRequest = new ReportEditorRequest(ReportEditorActivity.this) {

			@Override
			public void onError(String result, int errorCode) {
				super.onError(result, errorCode);
				closeProgress();
				Util.showToast("新建工作报告失败:" + result,
						ReportEditorActivity.this);
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				Log.d("ReportDate", "新建返回数据" + result);
				// On success, the id in the response JSON identifies the saved report. It is kept
				// in toDetail, passed to toDetail(), and then used to upload the files attached on
				// this screen. A response that is not JSON only closes the progress dialog.
				try {
					JSONObject json = new JSONObject(result);
					toDetail = json.optString("id");
					toDetail(toDetail);
					closeProgress();
					ReportEditorActivity.this.uploadFiles(json.optString("id"));
				} catch (JSONException e) {
					e.printStackTrace();
					closeProgress();
				}

			}

			// Runs before the request goes out; the dialog opened here is closed in both onSuccess
			// and onError.
			@Override
			protected void prpareSend() {
				super.prpareSend();
				showProgress("正在提交，请稍后...");

			}
		};

		// A report passed in means editing, so the request is flagged as an update; without one, a
		// new report is created.
		if (mReportDetailInfo != null) {// 编辑
			mEditorRequest.setUpdate(true);
		}

		mEditorRequest.setReportType(reportType);

		mProgressDialog = new ProgressDialog(this);

		super.onCreate(savedInstanceState);

		// Falls back to the new-report heading when the caller gives no title.
		String title = getIntent().getStringExtra("title");

		if (title == null) {
			title = "新建工作报告";
		}

		setTitleBtnText(title);
		setRightBtnText("提交");
		setRightBtnColor(
				Color.rgb(0x3a, 0xb3, 0xff));

		// Only when editing: the existing attachments are fetched so they appear in the attachment
		// area.
		if (mReportDetailInfo != null) {
			mAttachmentRequest = new AttachmentInfoRequest(mReportDetailInfo.getId()) {
				@Override
				public void onError(String result, int errorCode) {
					super.onError(result, errorCode);
				}

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);

					List<FileItem> fileItems = new ArrayList<FileItem>();

					// Ordinary files use their attachment id as the location given to
					// urlToFileItem, while pictures get a download URL built from the root host
					// and the id. Files are added before pictures, and all of them go to
					// addAttachment in one call.
					for (AttachmentInfo info : getFileInfos()) {
						FileItem fileItem = Util.urlToFileItem(info.getAttId(),
								info.getAttExt(), info.getTitle(), info.getAttId());

						fileItems.add(fileItem);
					}

					for (AttachmentInfo info : getPictureInfos()) {
						String littleFileUrl = getString(R.string.little_file_download,
								BasicHttpRequest.getRootHost(), info.getAttId());
						FileItem fileItem = Util.urlToFileItem(littleFileUrl,
								info.getAttExt(), info.getTitle(), info.getAttId());

						fileItems.add(fileItem);
					}
					addAttachment(fileItems);
				}
			};

			mAttachmentRequest.send();
		}

	}

	@Override
	protected void onListItemClick(AdapterView<?> adapter, View convertview, int position, long id) {
		super.onListItemClick(adapter, convertview, position, id);

		MatterEditorInfo<?> info = (MatterEditorInfo<?>) mEditorAdapter.getItem(position);
		info.todo(convertview);
	}

	/**
	 * Id of the saved report, taken from the create or update response.
	 */
	private String toDetail = null;

	/**
	 * Rows are built in this order: title, date, confidentiality, content, reviewer, related
	 * tasks. The date row's class depends on reportType: a week picker for 20, otherwise a date
	 * row whose first value comes from the edited report or from now.
	 */
	@Override
	public void onCreateAdapter(ListView lv) {
		mEditorAdapter = new ReportEditorAdapter();
		mTitleInfo = new ReportTitleInfo("title", "标题");
		Calendar ca = Calendar.getInstance();

		mEditorInfos.add(mTitleInfo);

		// Week reports map the edited report's start time, or today, to the WeekEntity that
		// ReportUtils.getCurrentWeekEntity returns for that day.
		if (reportType.equals("20")) {
			mDateInfo = new WeekReportDateInfo("weekdate", "报告时间");

			if (mReportDetailInfo != null) {
				ca.setTimeInMillis(mReportDetailInfo.getSummriazeStartTime());
				((WeekReportDateInfo) mDateInfo).setRequestContent(ReportUtils.getCurrentWeekEntity(ca));

			} else {
				((WeekReportDateInfo) mDateInfo).setRequestContent(ReportUtils.getCurrentWeekEntity(Calendar.getInstance()));
			}

		} else {
			mDateInfo = new ReportDateInfo("date", "报告时间");

			// For month and day reports, one instant sets both start and end through
			// setRequestContent; only the custom type 40 keeps separate bounds.
			if (reportType.equals("30")) {

				if (mReportDetailInfo != null) {
					((ReportDateInfo) mDateInfo).setRequestContent(mReportDetailInfo.getSummriazeStartTime());
				} else {
					((ReportDateInfo) mDateInfo).setRequestContent(new Date().getTime());
				}

			} else if (reportType.equals("10")) {

				if (mReportDetailInfo != null) {
					((ReportDateInfo) mDateInfo).setRequestContent(mReportDetailInfo.getSummriazeStartTime());
				} else {
					((ReportDateInfo) mDateInfo).setRequestContent(new Date().getTime());
				}
			} else if (reportType.equals("40")) {

				if (mReportDetailInfo != null) {
					((ReportDateInfo) mDateInfo).setStartDate(mReportDetailInfo.getSummriazeStartTime());
					((ReportDateInfo) mDateInfo).setEndDate(mReportDetailInfo.getSummriazeEndTime());
				} else {
					((ReportDateInfo) mDateInfo).setStartDate(ca.getTimeInMillis());
					// The default custom range ends one day after it starts. Calendar is lenient
					// by default, so day 366 of a non-leap year rolls over to day 1 of the next
					// year.
					ca.set(Calendar.DAY_OF_YEAR, ca.get(Calendar.DAY_OF_YEAR) + 1);
					((ReportDateInfo) mDateInfo).setEndDate(ca.getTimeInMillis());
				}
			}

		}
		mEditorInfos.add(mDateInfo);
		// New reports start as confidential; when editing, the value is replaced below from the
		// report's range.
		mStateInfo = new ReportStateInfo("state", "是否保密");
		mStateInfo.setRequestContent(true);
		mEditorInfos.add(mStateInfo);
		mContentInfo = new ReportContentInfo("content", "报告内容");
		mEditorInfos.add(mContentInfo);
		mUserInfo = new CommentUserInfo("commentUser", "点评人");
		mEditorInfos.add(mUserInfo);
		mRelateArrangeInfo = new ReportRelatedArrangeInfo("arrange", "关联任务");
		mEditorInfos.add(mRelateArrangeInfo);

		// Editing copies the stored report into the rows. Each setRequestContent call also pushes
		// its value into mEditorRequest, and the report and work ids mark which report is being
		// updated.
		if (mReportDetailInfo != null) {
			mEditorRequest.setReportId(mReportDetailInfo.getReportId());
			mEditorRequest.setWorkId(mReportDetailInfo.getId());
			mTitleInfo.setRequestContent(mReportDetailInfo.getTitle());
			mTitleInfo.setRightRightContent(mReportDetailInfo.getTitle());
			mContentInfo.setRightRightContent(mReportDetailInfo.getDesc());
			mContentInfo.setRequestContent(mReportDetailInfo.getDesc());
			ArrayList<ReportExtractArrangeInfo> arrangeInfos = new ArrayList<ReportExtractArrangeInfo>();

			// Today's and tomorrow's extracted tasks are merged into one selection, with today's
			// first.
			arrangeInfos.addAll(mReportDetailInfo.getToadyExtractArrangeInfos());
			arrangeInfos.addAll(mReportDetailInfo.getTomorrowExtractArrangeInfos());
			mRelateArrangeInfo.setRequestContent(arrangeInfos);
			List<User> todoUsers = new ArrayList<User>();

			try {
				// Commenters are stored as a JSON array of objects with userCode and userName. If
				// the text does not parse, the reviewer row gets an empty list and shows nothing.
				JSONArray todoUserArray = new JSONArray(mReportDetailInfo.getCommenter());
				JSONObject userJson;

				if (todoUserArray != null) {

					for (int i = 0; i < todoUserArray.length(); i++) {
						userJson = todoUserArray.optJSONObject(i);
						User user = new User();
						user.code = userJson.optString("userCode");
						user.name = userJson.optString("userName");
						todoUsers.add(user);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			mUserInfo.setRequestContent(todoUsers);
			// A range of "1" maps to true (confidential) and any other value to false, matching
			// the "1" and "0" that ReportStateInfo sends.
			mStateInfo.setRequestContent(mReportDetailInfo.getRange().equals("1"));
		}

		// The adapter keeps its own list but shares the same row objects, so later in-place
		// changes show up after refresh().
		lv.setAdapter(mEditorAdapter);
		mEditorAdapter.refresh(mEditorInfos);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are ignored unless they are RESULT_OK, so backing out of an editor leaves the
		// row unchanged.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
				case TITLE : {
					String title = data.getStringExtra("result");

					// A null result keeps the old title but still redraws.
					if (title != null) {
						mTitleInfo.setRequestContent(title);
						mTitleInfo.setRightRightContent(title);
					}
					mEditorAdapter.refresh();
					break;
				}
				case CONTENT : {
					String report = data.getStringExtra("result");

					if (report != null) {
						mContentInfo.setRequestContent(report);
						mContentInfo.setRightRightContent(report);
					}
					mEditorAdapter.refresh();
					break;
				}
				case RELATEDARRANGE : {
					ArrayList<ReportExtractArrangeInfo> infos = data.getParcelableArrayListExtra("extractArranges");

					if (infos != null) {
						mRelateArrangeInfo.setRequestContent(infos);
					}
					mEditorAdapter.refresh();
					break;
				}
				case COMMENTUSER : {
					ArrayList<User> users = (ArrayList<User>) data.getSerializableExtra("result");

					// A missing or empty reviewer selection returns early, keeping the previous
					// reviewers and skipping the redraw.
					if (users == null || users.size() == 0) {
						return;
					}
					mUserInfo.setRequestContent(users);
					mEditorAdapter.refresh();

					break;
				}
				case LABLE : {
					// Label names are joined with commas: ["A","B"] first becomes "A,B," and the
					// trailing comma is then cut to give "A,B". The ids, not the names, go into
					// the request.
					ArrayList<String> labelNames = data.getStringArrayListExtra("lables");
					ArrayList<String> labelIds = data.getStringArrayListExtra("lableId");
					String labelNameStr = "";

					for (String labelName : labelNames) {
						labelNameStr += labelName + ",";
					}

					if (labelNameStr.length() > 0) {
						labelNameStr = labelNameStr.substring(0, labelNameStr.length() - 1);
					}

					mLabelInfo.setRequestContent(labelIds);
					mLabelInfo.setRightRightContent(labelNameStr);
					mEditorAdapter.refresh();
					break;
				}
			}
		}
	}

	/**
	 * Checks the required fields in the order title, content, reviewer, and stops with a toast at
	 * the first one whose display text is empty. Date, confidentiality and related tasks are not
	 * checked. Only when all three are filled is the request sent.
	 */
	@Override
	public void rightBtnClick(View v) {
		if (TextUtils.isEmpty(mTitleInfo.getRightContent())) {
			Util.showToast("请输入标题", this);
		} else if (TextUtils.isEmpty(mContentInfo.getRightContent())) {
			Util.showToast("请输入内容", this);
		} else if (TextUtils.isEmpty(mUserInfo.getRightContent())) {
			Util.showToast("请选择点评人", this);
		} else {
			mEditorRequest.send();
		}

	}

	/**
	 * Holds its own copy of the rows. refresh(list) replaces that copy, while refresh() only
	 * redraws after a row's content has changed in place.
	 */
	class ReportEditorAdapter extends BaseAdapter {
		private List<MatterEditorInfo<?>>	mMatterEditorInfos	= new ArrayList<MatterEditorInfo<?>>();

		public void refresh(List<MatterEditorInfo<?>> mInfoList) {
			mMatterEditorInfos.clear();
			mMatterEditorInfos.addAll(mInfoList);
			refresh();
		}

		public void refresh() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mMatterEditorInfos.size();
		}

		@Override
		public Object getItem(int position) {

			return mMatterEditorInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are not used; every row reports 0.
			return 0;
		}

		/**
		 * One layout serves every row, so each call resets the visibility of every part; a
		 * recycled view still carries the state of the row it last showed.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MatterEditorInfo<?> mInfo = mMatterEditorInfos.get(position);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.view_report_edit_item, null);
			}

			TextView groupView = ViewHolder.get(convertView, R.id.groupView);
			ImageView space = ViewHolder.get(convertView, R.id.space);
			TextView itemLeftTextView = ViewHolder.get(convertView, R.id.itemLeftTextView);
			TextView itemRightTextView = ViewHolder.get(convertView, R.id.itemRightTextView);
			LinearLayout itemRightLayout = ViewHolder.get(convertView, R.id.itemRightLayout);
			ImageButton switchButton = ViewHolder.get(convertView, R.id.switchButton);

			View rightTip = ViewHolder.get(convertView, R.id.rightTip);

			rightTip.setVisibility(mInfo.showRightTip() ? View.VISIBLE : View.INVISIBLE);
			if (mInfo.getSpace() != null && mInfo.getSpace() == true) {
				space.setVisibility(View.VISIBLE);
			} else {
				space.setVisibility(View.GONE);
			}

			if (reportType.equals("40") && mInfo instanceof ReportDateInfo) {
				itemRightLayout.setVisibility(View.VISIBLE);
				TextView leftTextView = ViewHolder.get(convertView, R.id.timeLeftTextView);

				leftTextView.setText(Util.getYearTime(((ReportDateInfo) mInfo).getStartDate()));
				leftTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mInfo.todo(v);
					}
				});

				TextView rightText = ViewHolder.get(convertView, R.id.timeRightTextView);
				rightText.setText(Util.getYearTime(((ReportDateInfo) mInfo).getEndDate()));
				rightText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mInfo.todo(v);
					}
				});

				switchButton.setVisibility(View.INVISIBLE);
				itemRightTextView.setVisibility(View.INVISIBLE);

			} else if (mInfo instanceof ReportStateInfo) {

				// Confidentiality row: the switch's selected state mirrors isSecret. A tap flips
				// the value through setRequestContent, so the request and the text follow, and
				// then redraws the list.
				switchButton.setSelected(((ReportStateInfo) mInfo).isSecret());
				itemRightLayout.setVisibility(View.INVISIBLE);
				itemRightTextView.setVisibility(View.VISIBLE);
				itemRightTextView.setText(mInfo.getRightContent());
				itemRightTextView.setTextColor(Color.argb(0xc8, 0x00, 0x00, 0x00));

				switchButton.setVisibility(View.VISIBLE);
				switchButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((ReportStateInfo) mInfo).setRequestContent(!((ReportStateInfo) mInfo).isSecret());
						mEditorAdapter.refresh();
					}
				});

			} else {
				itemRightLayout.setVisibility(View.INVISIBLE);
				itemRightTextView.setVisibility(View.VISIBLE);
				switchButton.setVisibility(View.GONE);
				itemRightTextView.setText(mInfo.getRightContent());
				itemRightTextView.setHint(mInfo.getRightHint() != null ? mInfo.getRightHint() : "");
				itemRightTextView.setHintTextColor(Color.argb(0xff, 0x99, 0x99, 0x99));
				itemRightTextView.setTextColor(Color.argb(0xc8, 0x00, 0x00, 0x00));
			}

			// Group headers are hidden on every row. The label and summary are set last, so they
			// apply whichever branch ran above.
			groupView.setVisibility(View.GONE);
			itemLeftTextView.setText(mInfo.getContent());
			itemRightTextView.setText(mInfo.getRightContent());
			return convertView;
		}

	}

	/**
	 * Holds the tasks linked to the report. They are chosen in ReportExtractArrangeActivity, which
	 * receives the date range of the report's period.
	 */
	class ReportRelatedArrangeInfo extends MatterEditorInfo<ArrayList<ReportExtractArrangeInfo>> {

		private ArrayList<ReportExtractArrangeInfo>	arrangeInfos	= new ArrayList<ReportExtractArrangeInfo>();

		public ReportRelatedArrangeInfo(String code, String content) {
			super(code, content);
			setSpace(true);
			setRightHint("请选择");
		}

		/**
		 * Copies the selection, builds the comma-joined titles shown on the row (titles "A" and
		 * "B" give "A,B"), and sends all the tasks' JSON objects to the request as one array. An
		 * empty list gives blank text and an empty array.
		 */
		@Override
		public void setRequestContent(ArrayList<ReportExtractArrangeInfo> content) {
			arrangeInfos.clear();
			arrangeInfos.addAll(content);

			String rightContent = "";
			JSONArray jsonArray = new JSONArray();
			for (ReportExtractArrangeInfo info : content) {
				jsonArray.put(info.getJsonObject());
				rightContent += info.getTitle() + ",";
			}
			if (rightContent.length() > 0) {
				rightContent = rightContent.substring(0, rightContent.length() - 1);
			}
			setRightRightContent(rightContent);

			mEditorRequest.setReportList(jsonArray);

		}

		public void setSelectArrangeInfos() {
		}

		public ArrayList<ReportExtractArrangeInfo> getSelectArrangeInfos() {
			return arrangeInfos;
		}

		@Override
		public Boolean isGroup() {
			return false;
		}

		@Override
		public void todo(View v) {

			HashMap<String, String> dateMap = new HashMap<String, String>();

			// Turns the date row into start and end strings through ReportUtils, depending on the
			// report type: the chosen week, the single day, the month of the start date, or the
			// custom start and end. The casts must match the row class built in onCreateAdapter.
			// Any other type leaves the map empty, so both dates passed on are null.
			switch (reportType) {
				case "20" : {
					WeekEntity currentWeekEntity = ((WeekReportDateInfo) mDateInfo).getRequestContent();
					ReportUtils.putWeek(currentWeekEntity, dateMap);
					break;
				}
				case "10" : {
					String today = Util.getYearTime(((ReportDateInfo) mDateInfo).getStartDate());
					ReportUtils.putDay(today, dateMap);
					break;
				}
				case "30" : {
					long millonSecond = ((ReportDateInfo) mDateInfo).getStartDate();
					ReportUtils.putMonth(Util.getMonthTime(millonSecond), dateMap);
					break;
				}
				case "40" : {
					String today1 = Util.getYearTime(((ReportDateInfo) mDateInfo).getStartDate());
					String today2 = Util.getYearTime(((ReportDateInfo) mDateInfo).getEndDate());
					ReportUtils.putCustomDate(today1, today2, dateMap);
					break;
				}
			}
			String startDate = dateMap.get("startDate");
			String endDate = dateMap.get("endDate");
			Intent intent = new Intent(ReportEditorActivity.this, ReportExtractArrangeActivity.class);
			intent.putExtra("startDate", startDate);
			intent.putExtra("endDate", endDate);
			// The current selection is passed along so the picker can show it as already chosen.
			intent.putExtra("selectArranges", arrangeInfos);
			startActivityForResult(intent, RELATEDARRANGE);

		}

	}

	/**
	 * Title row, edited in SingleEditActivity, which is configured by a JSON extra.
	 */
	class ReportTitleInfo extends MatterEditorInfo<String> {
		public ReportTitleInfo(String code, String content) {
			super(code, content);
			setRightHint("请输入（必填）");
			setSpace(false);
		}

		@Override
		public Boolean isGroup() {
			return true;
		}

		@Override
		public void todo(View v) {
			Intent intent = new Intent(ReportEditorActivity.this, SingleEditActivity.class);
			intent.putExtra("edit", "title");
			try {
				// Editor settings: a 30-character limit, the headings, and the current title as
				// the starting text. The edited text comes back as "result" under TITLE.
				JSONObject json = new JSONObject();
				json.put("placeholder", "请输入工作报告标题");
				json.put("maxword", 30);
				json.put("title", "工作报告标题");
				json.put("actiontitle", "确定");
				json.put("content", getRequestContent());
				intent.putExtra("jsonExtra", json.toString());

				startActivityForResult(intent, TITLE);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void setRequestContent(String objectContent) {
			// Also stores the title in the request so that submitting sends it.
			super.setRequestContent(objectContent);
			mEditorRequest.setTitle(objectContent);
		}
	}

	class ReportContentInfo extends MatterEditorInfo<String> {

		public ReportContentInfo(String code, String content) {
			super(code, content);
			setSpace(true);
			setRightHint("请输入（必填）");
		}

		@Override
		public Boolean isGroup() {
			return true;
		}

		@Override
		public void todo(View v) {
			Intent intent = new Intent(ReportEditorActivity.this, SingleEditActivity.class);
			intent.putExtra("edit", "title");
			try {
				JSONObject json = new JSONObject();
				json.put("placeholder", "请输入工作报告内容");
				// Same editor as the title, but with a 1000-character limit; the result returns
				// under CONTENT.
				json.put("maxword", 1000);
				json.put("title", "工作报告内容");
				json.put("actiontitle", "确定");
				json.put("content", getRequestContent());
				intent.putExtra("jsonExtra", json.toString());

				startActivityForResult(intent, CONTENT);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void setRequestContent(String objectContent) {
			super.setRequestContent(objectContent);
			mEditorRequest.setReportContent(objectContent);
		}
	}

	/**
	 * Date row for day, month and custom reports, holding start and end in milliseconds.
	 */
	class ReportDateInfo extends MatterEditorInfo<Long> {
		protected static final int	begin	= 0x111;
		protected static final int	end		= 0x222;
		private long				startDate;
		private long				endDate;
		private int					infoState;

		public ReportDateInfo(String code, String content) {
			super("time", content);
			setSpace(true);
		}

		public ReportDateInfo setState(int state) {
			this.infoState = state;
			return this;
		}

		/**
		 * One chosen instant becomes both bounds in the row and in the request. The display text
		 * is year and month for month reports (30) and a full date for the others.
		 */
		@Override
		public void setRequestContent(Long objectContent) {
			super.setRequestContent(objectContent);
			this.startDate = objectContent;
			this.endDate = objectContent;
			mEditorRequest.setSummarizeStartTime(objectContent);
			mEditorRequest.setSummarizEndTime(objectContent);

			if (reportType.equals("30")) {
				setRightRightContent(Util.getMonthTime(objectContent));
			} else {
				setRightRightContent(Util.getYearTime(objectContent));
			}
		}

		/**
		 * Changes only the start and the request, not the row text; this is why getView draws
		 * custom ranges from getStartDate and getEndDate.
		 */
		public void setStartDate(Long startDate) {
			this.startDate = startDate;
			mEditorRequest.setSummarizeStartTime(startDate);
		}

		public void setEndDate(Long endDate) {
			this.endDate = endDate;
			mEditorRequest.setSummarizEndTime(endDate);
		}

		public Long getStartDate() {
			return startDate;
		}

		public Long getEndDate() {
			return endDate;
		}

		@Override
		public Boolean isGroup() {
			return false;
		}

		@Override
		public void todo(View v) {
			long selectDate = 0;

			if (v.getId() == R.id.timeLeftTextView) {
				selectDate = getStartDate();
			} else if (v.getId() == R.id.timeRightTextView) {
				selectDate = getEndDate();
			} else {
				selectDate = getStartDate();
			}

			DateTimePopup.DateTimeStyle dateTimeStyle;

			// Month reports pick only a year and month; the other types pick a full date.
			if (reportType.equals("30")) {
				dateTimeStyle = DateTimePopup.DateTimeStyle.eYearMonth;
			} else {
				dateTimeStyle = DateTimePopup.DateTimeStyle.eDate;
			}

			DateTimePopup.builder(ReportEditorActivity.this)
					.setDateTimeStyle(dateTimeStyle)
					.setOnheadViewClickListener(new OnheadViewClickListener() {

						@Override
						public void commitClick(long result) {

							// The id of the tapped view decides what the picked time changes: the
							// left date sets the start, the right date sets the end, and a tap on
							// the whole row sets both through setRequestContent.
							if (v.getId() == R.id.timeLeftTextView) {
								setStartDate(result);
							} else if (v.getId() == R.id.timeRightTextView) {
								setEndDate(result);
							} else {
								setRequestContent(result);
							}
							mEditorAdapter.refresh();
						}

						@Override
						public void cancleClick() {
						}
					}).show(Gravity.BOTTOM, 0, 0);

		}

	}

	/**
	 * Week row. Its choices come from DateUtil.printfWeeks for the range from the current year
	 * minus one to the current year plus two; if that call throws, the list stays empty and the
	 * error is printed.
	 */
	public class WeekReportDateInfo extends MatterEditorInfo<WeekEntity> {

		public final ArrayList<WeekEntity>	weekResons	= new ArrayList<WeekEntity>();

		public WeekReportDateInfo(String code, String content) {
			super(code, content);

			try {
				int year = Calendar.getInstance().get(Calendar.YEAR);
				weekResons.addAll(DateUtil.printfWeeks(year - 1, year + 2));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Sends the week's start and end calendar times to the request and shows the week's
		 * toString as the row text.
		 */
		@Override
		public void setRequestContent(WeekEntity objectContent) {
			super.setRequestContent(objectContent);

			mEditorRequest.setSummarizeStartTime(objectContent.getStartDate().getTimeInMillis());
			mEditorRequest.setSummarizEndTime(objectContent.getEndDate().getTimeInMillis());

			setRightRightContent(objectContent.toString());
		}

		/**
		 * Wheel adapter over a copy of the weeks; getMaximumLength reports the longest toString
		 * length, which is found once in the constructor.
		 */
		public class TextAdapter implements WheelView.WheelAdapter {

			int	length	= 0;

			ArrayList<WeekEntity>	items	= new ArrayList<WeekEntity>();

			public TextAdapter(ArrayList<WeekEntity> reasons) {
				this.items.addAll(reasons);
				for (WeekEntity s : items) {
					if (s.toString().length() > length) {
						length = s.toString().length();
					}
				}
			}

			public WeekEntity getWeekEntity(int index) {
				return items.get(index);
			}

			@Override
			public int getItemsCount() {
				return items.size();
			}

			@Override
			public String getItem(int index) {
				return items.get(index).toString();
			}

			@Override
			public int getMaximumLength() {
				return length;
			}

		}

		@Override
		public void todo(View v) {

			// The wheel opens at the first week whose year equals the current year, or at index 0
			// if there is none; it does not aim at the current week or the saved one.
			int currentItem = 0;

			for (int i = 0; i < weekResons.size(); i++) {
				WeekEntity week = weekResons.get(i);
				if (Calendar.getInstance().get(Calendar.YEAR) == week.getYear()) {
					currentItem = i;
					break;
				}
			}

			new WheelViewPopup.WheelViewMenuBuilder(ReportEditorActivity.this)
					.setAdapter(new TextAdapter(weekResons))
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.m_text_size))
					.setCurrentItem(currentItem)
					.setOnItemChangeListener(new WheelViewPopup.OnItemChangeListener() {
				// Each wheel change sets the week at once and redraws the list, with no separate
				// confirm step.
				@Override
				public void onChange(WeekEntity item) {
					setRequestContent(item);
					mEditorAdapter.refresh();
				}
			}).show();
		}
	}

	/**
	 * Confidentiality row. isSecret starts as true and changes only through setRequestContent,
	 * which also sets the row text and sends "1" or "0" to the request.
	 */
	class ReportStateInfo extends MatterEditorInfo<Boolean> {

		private Boolean	isSecret	= true;

		public ReportStateInfo(String code, String content) {
			super(code, content);
		}

		@Override
		public void setRequestContent(Boolean content) {
			super.setRequestContent(content);
			this.isSecret = content;
			setSpace(false);

			Log.d("dasfasf", "测试是否公开" + content);

			if (isSecret) {
				setRightRightContent("保密");
			} else {
				setRightRightContent("不保密");
			}

			mEditorRequest.setCheckRange(content ? "1" : "0");

		}

		public Boolean isSecret() {
			return isSecret;
		}

		/**
		 * Returning false makes getView hide the arrow, because this row toggles in place.
		 */
		@Override
		public Boolean showRightTip() {
			return false;
		}

	}

	/**
	 * Label row; labels go to the request as ids. mSelectIds, filled by setSelectLableIds, is what
	 * LabelEditActivity receives as its preselection.
	 */
	class ReportLabelInfo extends MatterEditorInfo<List<String>> {

		private ArrayList<String>	mSelectIds	= new ArrayList<String>();

		public ReportLabelInfo(String code, String content) {
			super(code, content);
		}

		@Override
		public void setRequestContent(List<String> objectContent) {
			super.setRequestContent(objectContent);
			mEditorRequest.setLables(objectContent);
		}

		public void setSelectLableIds(ArrayList<String> ids) {
			mSelectIds.clear();
			mSelectIds.addAll(ids);
		}

		@Override
		public Boolean isGroup() {
			return false;
		}

		@Override
		public void todo(View v) {
			Intent intent = new Intent(ReportEditorActivity.this, LabelEditActivity.class);
			intent.putExtra("ids", mSelectIds);
			startActivityForResult(intent, LABLE);

		}

	}

	/**
	 * Reviewer row; it keeps the chosen users' codes so the contact picker opens with them already
	 * selected.
	 */
	class CommentUserInfo extends MatterEditorInfo<List<User>> {

		private ArrayList<String>	mSelectUserCodes	= new ArrayList<String>();

		public CommentUserInfo(String code, String content) {
			super(code, content);
			setSpace(false);
			setRightHint("请选择（必选）");
		}

		public void setSelectUserCodes(ArrayList<String> userCodes) {
			this.mSelectUserCodes.clear();
			this.mSelectUserCodes.addAll(userCodes);
		}

		/**
		 * From the users, builds the comma-joined names for the row (names "A" and "B" give "A,B")
		 * and their codes for the picker; the full user list goes to the request.
		 */
		@Override
		public void setRequestContent(List<User> objectContent) {
			super.setRequestContent(objectContent);
			ArrayList<String> userCodes = new ArrayList<String>();
			String userStr = "";
			for (User user : objectContent) {
				userStr += user.name + ",";
				userCodes.add(user.code);
			}

			if (userStr.length() > 0) {
				userStr = userStr.substring(0, userStr.length() - 1);
			}
			setRightRightContent(userStr);
			setSelectUserCodes(userCodes);
			mEditorRequest.settodoUsersSet(objectContent);
		}

		@Override
		public Boolean isGroup() {
			return true;
		}

		@Override
		public void todo(View v) {
			Intent intent = new Intent(ReportEditorActivity.this, SelcetContactActivity.class);
			intent.putExtra("selectUser", mSelectUserCodes);
			intent.putExtra("title", "选择点评人");
			// The picker mode is passed as the name of SelectState.Screen; the chosen users come
			// back as "result" under COMMENTUSER.
			intent.putExtra("select", SelcetContactActivity.SelectState.Screen.toString());

			startActivityForResult(intent, COMMENTUSER);

		}

	}
}
