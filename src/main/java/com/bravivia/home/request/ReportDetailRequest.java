/*
 * Fetches one report's detail by work id and turns the JSON reply into a ReportDetailInfo. The
 * constructor creates the holder and reads the URL from a string resource, and setWorkId adds the
 * workId parameter. onSuccess copies fields from the first element of reportInfo: its workDTO
 * object fills the work fields, and its reportDTO object fills the report fields and the today and
 * tomorrow entry lists. Nothing is posted when parsing ends and onError does nothing, so callers
 * read the result through getMatterInfo.
 */
package com.bravivia.home.request;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.R;
import com.bravivia.home.db.User;
import com.bravivia.home.info.ReportExtractArrangeInfo;
import com.bravivia.home.report.ReportDetailInfo;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportDetailRequest extends BasicHttpRequest {
    /**
     * Created once per request and filled in place by onSuccess; fields the reply lacks keep
     * whatever the holder was constructed with.
     */
    private ReportDetailInfo mReportInfo;

    public ReportDetailRequest(Context context) {
        super(HttpRequest.HttpMethod.POST, context.getString(R.string.report_detail_url));
        mReportInfo = new ReportDetailInfo();
    }

    /**
     * Returns this so the call can be chained straight off the constructor.
     */
    public ReportDetailRequest setWorkId(String workId) {
        addParam("workId", workId);
        return this;
    }


    @Override
    public void onError(String error, int errorCode) {

    }

    @Override
    public void onSuccess(String result) {
        // Filled in parallel, so index i of labels and of labelsId describe the same label object.
        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<String> labelsId = new ArrayList<String>();
        Log.d("fsadfsdf", "办结时间" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray tmpArray = jsonObject.optJSONArray("reportInfo");
            // A missing or empty reportInfo array ends parsing with nothing set, leaving the
            // holder as constructed.
            if (tmpArray == null || tmpArray.length() == 0)
                return;
            // Only the first element is read; any further elements in reportInfo are ignored.
            JSONObject jRow = tmpArray.optJSONObject(0).optJSONObject("workDTO");
            if (jRow != null) {
                // isNull is true both for an absent key and for an explicit JSON null, so each
                // guarded setter runs only when the server sent a real value.
                if (!jRow.isNull("peopleNum"))
                    mReportInfo.setPeopleNum(jRow.optInt("peopleNum"));
                if (!jRow.isNull("id"))
                    mReportInfo.setId(jRow.optString("id"));
                if (!jRow.isNull("operateGroup"))
                    mReportInfo.setOperateGroup(jRow.optString("operateGroup"));
                if (!jRow.isNull("title"))
                    mReportInfo.setTitle(jRow.optString("title"));
                // Plan times stay raw long values, whereas createTime, updateTime, remindTime,
                // startTime and endTime below are wrapped in Date objects, which treats the number
                // as milliseconds since the epoch.
                if (!jRow.isNull("planTime"))
                    mReportInfo.setPlanTime(jRow.optLong("planTime"));
                if (!jRow.isNull("planTimeEnd")) {
                    mReportInfo.setPlanTimeEnd(jRow.optLong("planTimeEnd"));
                    Log.d("ReportFragment", "结束" + jRow.optLong("planTimeEnd"));
                }
                if (!jRow.isNull("arrangeType"))
                    mReportInfo.setArrangeType(jRow.optString("arrangeType"));
                if (!jRow.isNull("secrecy"))
                    mReportInfo.setSecrecy(jRow.optString("secrecy"));
                if (!jRow.isNull("creatorCode"))
                    mReportInfo.setCreatorCode(jRow.optString("creatorCode"));
                if (!jRow.isNull("creatorName"))
                    mReportInfo.setCreatorName(jRow.optString("creatorName"));
                if (!jRow.isNull("dataVersion"))
                    mReportInfo.setDataVersion(jRow.optString("dataVersion"));
                if (!jRow.isNull("createTime"))
                    mReportInfo.setCreateTime(new Date(jRow.optLong("createTime")));
                if (!jRow.isNull("updateTime"))
                    mReportInfo.setLastUpdateTime(new Date(jRow.optLong("updateTime")));
                if (!jRow.isNull("dataType"))
                    mReportInfo.setDataType(jRow.optString("dataType"));
                if (!jRow.isNull("srcName"))
                    mReportInfo.setSrcName(jRow.optString("srcName"));
                // autoFinish is the one workDTO field with an explicit fallback: when it is
                // missing it becomes the empty string, so a parsed workDTO always sets it.
                if (!jRow.isNull("autoFinish"))
                    mReportInfo.setAutoFinish(jRow.optString("autoFinish"));
                else mReportInfo.setAutoFinish("");
                if (!jRow.isNull("todoId"))
                    mReportInfo.setTodoId(jRow.optString("todoId"));
                if (!jRow.isNull("clientName"))
                    mReportInfo.setClientName(jRow.optString("clientName"));
                if (!jRow.isNull("srcCode"))
                    mReportInfo.setSrcCode(jRow.optString("srcCode"));
                if (!jRow.isNull("status"))
                    mReportInfo.setStatus(jRow.optString("status"));
                // approveType and approveTypeName both feed setApproveTypeName; when both are
                // present, approveTypeName runs later and its value is the one kept.
                if (!jRow.isNull("approveType"))
                    mReportInfo.setApproveTypeName(jRow.optString("approveType"));
                if (!jRow.isNull("orgcode"))
                    mReportInfo.setOrgcode(jRow.optString("orgcode"));
                if (!jRow.isNull("repeatId"))
                    mReportInfo.setRepeatId(jRow.optString("repeatId"));
                if (!jRow.isNull("repeatStr"))
                    mReportInfo.setRepeatStr(jRow.optString("repeatStr"));
                if (!jRow.isNull("todoStatusStr"))
                    mReportInfo.setTodoStatusStr(jRow.optString("todoStatusStr"));
                if (!jRow.isNull("overTime"))
                    mReportInfo.setOverTime(jRow.optLong("overTime"));
                if (!jRow.isNull("todoStatus"))
                    mReportInfo.setTodoStatus(jRow.optString("todoStatus"));
                if (!jRow.isNull("labels")) {
                    // A label entry without a "label" or "id" key adds an empty string, so both
                    // lists still grow by one and stay aligned.
                    for (int i = 0; i < jRow.optJSONArray("labels").length(); i++) {
                        JSONObject js = jRow.optJSONArray("labels").optJSONObject(i);
                        labels.add(js.optString("label"));
                        labelsId.add(js.optString("id"));
                    }
                    mReportInfo.setLabels(labels);
                    mReportInfo.setLabelsId(labelsId);
                }
                if (!jRow.isNull("remindTime"))
                    mReportInfo.setRemindTime(new Date(jRow.optLong("remindTime")));
                if (!jRow.isNull("approveTypeName"))
                    mReportInfo.setApproveTypeName(jRow.optString("approveTypeName"));
                Log.d("dadasda", "id+++++++" + jRow.optString("userCode"));
                if (!jRow.isNull("userCode"))
                    mReportInfo.setUserCode(jRow.optString("userCode"));
                if (!jRow.isNull("startTime"))
                    mReportInfo.setStartTime(new Date(jRow.optLong("startTime")));
                if (!jRow.isNull("endTime"))
                    mReportInfo.setEndTime(new Date(jRow.optLong("endTime")));
                if (!jRow.isNull("hasObserved"))
                    mReportInfo.setObserve(jRow.optString("hasObserved"));
                if (!jRow.isNull("todoUsers")) {
                    mReportInfo.setCommenter(jRow.optJSONArray("todoUsers").toString());
                    JSONArray todoUsersArray = jRow.optJSONArray("todoUsers");
                    if (todoUsersArray != null) {
                        for (int i = 0; i < todoUsersArray.length(); i++) {
                            JSONObject userJson = todoUsersArray.optJSONObject(i);
                            User user = new User();
                            user.code = userJson.optString("userCode");
                            user.name = userJson.optString("userName");
                        }
                    }
                }
                if (!jRow.isNull("reportType")) {
                    mReportInfo.setReportType(jRow.optString("reportType"));
                }
                // The report fields come from reportDTO in the same first reportInfo element, and
                // they are read only when workDTO was present.
                JSONObject reportDto = jsonObject.optJSONArray("reportInfo").optJSONObject(0).optJSONObject("reportDTO");
                if (!reportDto.isNull("id"))
                    mReportInfo.setReportId(reportDto.optString("id"));
                if (!reportDto.isNull("summarizeStartTime"))
                    mReportInfo.setSummriazeStartTime(reportDto.optLong("summarizeStartTime", 0));
                if (!reportDto.isNull("reportStartTime"))
                    mReportInfo.setReportStartTime(reportDto.optLong("reportStartTime"));
                if (!reportDto.isNull("reportEndTime")) {
                    mReportInfo.setReportEndTime(reportDto.optLong("reportEndTime"));
                    Log.d("ReportFragment", "数据" + reportDto.optLong("reportEndTime"));
                }
                // The setters named for tomorrow take reportDTO's planTimeEnd and planStartTime,
                // which are separate from workDTO's planTimeEnd stored above.
                if (!reportDto.isNull("planTimeEnd"))
                    mReportInfo.settomorrowEndTime(reportDto.optLong("planTimeEnd", 0));
                if (!reportDto.isNull("summarizeEndTime"))
                    mReportInfo.setSummriazeEndTime(reportDto.optLong("summarizeEndTime", 0));
                if (!reportDto.isNull("planStartTime"))
                    mReportInfo.settomorrowStartTime(reportDto.optLong("planStartTime", 0));
                if (!reportDto.isNull("description"))
                    mReportInfo.setDesc(reportDto.optString("description"));
                // These four are set without an isNull guard: missing counts become 0, and a
                // missing checkTheRange becomes the empty string.
                mReportInfo.setActivityNum(reportDto.optLong("activityNum", 0));
                mReportInfo.setRange(reportDto.optString("checkTheRange"));
                mReportInfo.setCommentNum(reportDto.optLong("commentOnTheNumberOf", 0));
                mReportInfo.setDiscussionNum(reportDto.optLong("discussionNum", 0));
                // Each reportList entry is kept twice, as its JSON string in today or tomorrow and
                // as the JSON object in the matching array, in list order. Both forms are handed
                // to mReportInfo after the loop.
                JSONArray arr = reportDto.optJSONArray("reportList");
                ArrayList<String> today = new ArrayList<>();
                ArrayList<String> tomorrow = new ArrayList<>();
                JSONArray todayArray = new JSONArray();
                JSONArray tomorrowArray = new JSONArray();
                // type "02" entries belong to today, everything else to tomorrow
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.optJSONObject(i);
                    ReportExtractArrangeInfo info = new ReportExtractArrangeInfo();
                    info.setJson(obj);
                    // For entries typed 02, 01 and 02, the first and third go to today's list and
                    // array and the second goes to tomorrow's; an entry with no type reads as ""
                    // and goes to tomorrow.
                    if (obj.optString("type").equals("02")) {
                        today.add(obj.toString());
                        todayArray.put(obj);
                    } else {
                        tomorrowArray.put(obj);
                        tomorrow.add(obj.toString());
                    }
                }
                mReportInfo.addTodayExtractJsonArray(todayArray);
                mReportInfo.addTomorrowExtractJsonArray(tomorrowArray);
                mReportInfo.setTodayList(today);
                mReportInfo.setTomorrowList(tomorrow);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the same holder that onSuccess fills, so reading it before the reply arrives gives
     * an unfilled object.
     */
    public ReportDetailInfo getMatterInfo() {
        return mReportInfo;
    }

}
