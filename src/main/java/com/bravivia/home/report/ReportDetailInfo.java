/*
 * Holds the fields of a work report, most with setters only and some with getters. Two task lists
 * are stored as JSON object strings. The add…ExtractJsonArray methods replace a list with the text
 * of each array element. The extract getters parse those texts back into new
 * ReportExtractArrangeInfo objects on every call. getReportName and getSecrecyStr turn the
 * reportType and range codes into display words.
 */
package com.bravivia.home.report;

import com.bravivia.home.info.ReportExtractArrangeInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A work report as ReportDetailRequest reads it (workDTO and reportDTO). It travels as an intent
 * extra to the editor, so the JSON parts are kept as text: the commenters (todoUsers) as a JSON
 * array string, today's and tomorrow's tasks as JSON object strings.
 */
public class ReportDetailInfo implements Serializable {

	/**
	 * A fixed version id, so adding or removing fields does not by itself make serialized
	 * instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private int peopleNum;
	private String id;
	private String operateGroup;
	private String title;
	private long planTime;
	private long planTimeEnd;
	private String arrangeType;
	private String secrecy;
	private String creatorCode;
	private String creatorName;
	private String dataVersion;
	private Date createTime;
	private Date lastUpdateTime;
	private String dataType;
	private String srcName;
	private String autoFinish;
	private String todoId;
	private String clientName;
	private String srcCode;
	private String status;
	private String approveTypeName;
	private String orgcode;
	private String repeatId;
	private String repeatStr;
	private String todoStatusStr;
	/**
	 * Boxed, so getOverTime returns null until setOverTime stores a value.
	 */
	private Long overTime;
	private String todoStatus;
	private ArrayList<String> labels;
	private ArrayList<String> labelsId;
	private Date remindTime;
	private String userCode;
	private Date startTime;
	private Date endTime;
	private String observe;
	/**
	 * Starts as an empty string, so getCommenter returns null only if setCommenter was given null.
	 */
	private String commenter = "";
	private String reportType;
	private String reportId;
	private long summriazeStartTime;
	private long reportStartTime;
	private long reportEndTime;
	private long tomorrowEndTime;
	private long summriazeEndTime;
	private long tomorrowStartTime;
	private String desc;
	private long activityNum;
	private String range;
	private long commentNum;
	private long discussionNum;
	/**
	 * Both lists start empty, so the extract getters return empty lists when nothing has been set.
	 */
	private ArrayList<String> todayList = new ArrayList<String>();
	private ArrayList<String> tomorrowList = new ArrayList<String>();

	public void setPeopleNum(int peopleNum) {
		this.peopleNum = peopleNum;
	}

	public int getPeopleNum() {
		return peopleNum;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setOperateGroup(String operateGroup) {
		this.operateGroup = operateGroup;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setPlanTime(long planTime) {
		this.planTime = planTime;
	}

	public void setPlanTimeEnd(long planTimeEnd) {
		this.planTimeEnd = planTimeEnd;
	}

	public void setArrangeType(String arrangeType) {
		this.arrangeType = arrangeType;
	}

	public void setSecrecy(String secrecy) {
		this.secrecy = secrecy;
	}

	public void setCreatorCode(String creatorCode) {
		this.creatorCode = creatorCode;
	}

	public String getCreatorCode() {
		return creatorCode;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setDataVersion(String dataVersion) {
		this.dataVersion = dataVersion;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDataType() {
		return dataType;
	}

	public void setSrcName(String srcName) {
		this.srcName = srcName;
	}

	public void setAutoFinish(String autoFinish) {
		this.autoFinish = autoFinish;
	}

	public void setTodoId(String todoId) {
		this.todoId = todoId;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public void setSrcCode(String srcCode) {
		this.srcCode = srcCode;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setApproveTypeName(String approveTypeName) {
		this.approveTypeName = approveTypeName;
	}

	public void setOrgcode(String orgcode) {
		this.orgcode = orgcode;
	}

	public void setRepeatId(String repeatId) {
		this.repeatId = repeatId;
	}

	public void setRepeatStr(String repeatStr) {
		this.repeatStr = repeatStr;
	}

	public void setTodoStatusStr(String todoStatusStr) {
		this.todoStatusStr = todoStatusStr;
	}

	public String getTodoStatusStr() {
		return todoStatusStr;
	}

	/**
	 * The primitive argument is boxed into the Long field, so after this call getOverTime is
	 * non-null.
	 */
	public void setOverTime(long overTime) {
		this.overTime = overTime;
	}

	public Long getOverTime() {
		return overTime;
	}

	public void setTodoStatus(String todoStatus) {
		this.todoStatus = todoStatus;
	}

	public void setLabels(ArrayList<String> labels) {
		this.labels = labels;
	}

	public void setLabelsId(ArrayList<String> labelsId) {
		this.labelsId = labelsId;
	}

	public void setRemindTime(Date remindTime) {
		this.remindTime = remindTime;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public void setObserve(String observe) {
		this.observe = observe;
	}

	public void setCommenter(String commenter) {
		this.commenter = commenter;
	}

	public String getCommenter() {
		return commenter;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public String getReportType() {
		return reportType;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public String getReportId() {
		return reportId;
	}

	public void setSummriazeStartTime(long summriazeStartTime) {
		this.summriazeStartTime = summriazeStartTime;
	}

	public long getSummriazeStartTime() {
		return summriazeStartTime;
	}

	public void setReportStartTime(long reportStartTime) {
		this.reportStartTime = reportStartTime;
	}

	public long getReportStartTime() {
		return reportStartTime;
	}

	public void setReportEndTime(long reportEndTime) {
		this.reportEndTime = reportEndTime;
	}

	public long getReportEndTime() {
		return reportEndTime;
	}

	public void settomorrowEndTime(long tomorrowEndTime) {
		this.tomorrowEndTime = tomorrowEndTime;
	}

	public void setSummriazeEndTime(long summriazeEndTime) {
		this.summriazeEndTime = summriazeEndTime;
	}

	public long getSummriazeEndTime() {
		return summriazeEndTime;
	}

	public void settomorrowStartTime(long tomorrowStartTime) {
		this.tomorrowStartTime = tomorrowStartTime;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public void setActivityNum(long activityNum) {
		this.activityNum = activityNum;
	}

	public long getActivityNum() {
		return activityNum;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getRange() {
		return range;
	}

	public void setCommentNum(long commentNum) {
		this.commentNum = commentNum;
	}

	public long getCommentNum() {
		return commentNum;
	}

	public void setDiscussionNum(long discussionNum) {
		this.discussionNum = discussionNum;
	}

	public long getDiscussionNum() {
		return discussionNum;
	}

	/**
	 * Replaces today's list rather than adding to it, with one string per array element; a null
	 * array leaves an empty list.
	 */
	public void addTodayExtractJsonArray(JSONArray array) {
		todayList = strings(array);
	}

	public void addTomorrowExtractJsonArray(JSONArray array) {
		tomorrowList = strings(array);
	}

	/**
	 * The caller's list is stored as given, not copied, so later changes to it show through here.
	 */
	public void setTodayList(ArrayList<String> list) {
		todayList = list;
	}

	public void setTomorrowList(ArrayList<String> list) {
		tomorrowList = list;
	}

	/**
	 * Parses anew on each call, so changes made to a returned info are not kept in this object.
	 */
	public List<ReportExtractArrangeInfo> getToadyExtractArrangeInfos() {
		return infos(todayList);
	}

	public List<ReportExtractArrangeInfo> getTomorrowExtractArrangeInfos() {
		return infos(tomorrowList);
	}

	/** 日报/周报/月报/自定义报告 for report type 10/20/30/40. */
	public String getReportName() {
		// The constant is compared first, so a null reportType falls through to the default
		// instead of throwing.
		if ("10".equals(reportType)) {
			return "日报";
		} else if ("20".equals(reportType)) {
			return "周报";
		} else if ("30".equals(reportType)) {
			return "月报";
		} else if ("40".equals(reportType)) {
			return "自定义报告";
		}
		// Any other code, null included, gets the generic name.
		return "工作报告";
	}

	/** 保密 when only the commenters may see it (checkTheRange "1"), otherwise 公开. */
	public String getSecrecyStr() {
		// A null or any other range gives 公开.
		return "1".equals(range) ? "保密" : "公开";
	}

	private static ArrayList<String> strings(JSONArray array) {
		ArrayList<String> list = new ArrayList<String>();
		// The null check sits in the loop condition, so a null array yields an empty list. For an
		// array of two objects, the list holds their two JSON texts in array order.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optJSONObject(i).toString());
		}
		return list;
	}

	private static List<ReportExtractArrangeInfo> infos(List<String> list) {
		List<ReportExtractArrangeInfo> infos = new ArrayList<ReportExtractArrangeInfo>();
		for (String text : list) {
			// Results keep the order of the stored list.
			try {
				// Text that does not parse as a JSON object is dropped, so the result can be
				// shorter than the stored list.
				infos.add(new ReportExtractArrangeInfo().setJson(new JSONObject(text)));
			} catch (JSONException e) {
				// kept out: not an object
			}
		}
		// A new list on every call; an empty stored list gives an empty result.
		return infos;
	}
}
