/*
 * Runs a paged work-item search with a progress dialog. The constructor fixes the endpoint and
 * type, and setters add filters to the request body. search, seniorSearch, refresh and addMore all
 * end in send, which stamps the current pageNo and shows the dialog. Parsed items are appended to
 * the public matters list, which refresh empties first. mTempParams keeps the first value set for
 * type and mineState, so search can rebuild the body from them. Every response, even an empty or
 * malformed one, dismisses the dialog, notifies onBaseCallback when set and posts this request on
 * the default EventBus; empty or malformed ones go through onError first.
 */
package com.bravivia.home.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.util.LogUtils;
import com.bravivia.home.activity.NormalSearchActivity;
import com.bravivia.home.info.MatterHomeInfo;
import com.bravivia.home.interf.SeniorSearchExtend;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatterSearchRequest extends BasicHttpRequest implements
        SeniorSearchExtend {

    /**
     * Public and shared across pages. refresh and clear empty it; addMore keeps it.
     */
    public List<MatterHomeInfo> matters = new ArrayList<MatterHomeInfo>();
    private Context mcontext;
    private String mDataType;
    /**
     * Template of first-set values, filled through addTemParams.
     */
    private HashMap<String, String> mTempParams = new HashMap<String, String>();
    private boolean isRefresh;
    private int pageNo = 1;
    /**
     * Chooses which empty-result message onError gets, and whether the empty view in
     * NormalSearchActivity can be shown.
     */
    private boolean isSearch = true;

    public enum MatterSearchState{
        /**
         * Each constant carries a two-digit code sent as mineState; for example, MINE sends "03".
         */
        ALL("01"),MINE_CREATE("02"),MINE("03"),MINE_PARTAKE("04"),MINE_COPY("05"),MINE_OBSERVE("06"),PUBLIC("07"),DOING("08"),DONE("09");

        private String mState;
        private MatterSearchState(String state){
            mState = state;
        }

        @Override
        public String toString() {
            return super.toString();
        }

        public String getState(){
            return mState;
        }

        public static MatterSearchState vauleTo(String param){
            // Looks up by constant name, not by code. "MINE" gives MINE, while "03" or any unknown
            // name throws IllegalArgumentException; null or empty gives ALL.
            return TextUtils.isEmpty(param) ? ALL : valueOf(param);
        }
    }

    public MatterSearchRequest(Context context, String type){
        mcontext = context;
        setUrl("/home/phone/PersonalItem/thingAdvancedSearch");
        // An empty type is rejected here, so setType's "0" fallback only applies to later calls.
        if(TextUtils.isEmpty(type))
            throw new NullPointerException("this will be not null with @param dataType on MatterSearchRequest");
        setType(type);
        // The dialog is created now, but it is only shown by send and dismissed by the callbacks.
        mProgressDialog = Util.showBaseProgressDialog(context,"正在请求数据，请稍后...", "提示",false);
    }

    public MatterSearchRequest setSearch(Boolean isSearch){
        this.isSearch = isSearch;
        return this;
    }

    public boolean isSearch(){
        return isSearch;
    }

    public void setStatus(String status){
        if(!TextUtils.isEmpty(status))
            addParam("status", status);
    }

    public void setMissStatus(String status){
        // The value goes out under "sortType", not "status".
        if(!TextUtils.isEmpty(status))
            addParam("sortType", status);
    }

    public void setType(String type){
        mDataType = TextUtils.isEmpty(type) ? "0" : type;
        // The body gets only a non-empty type. The template takes the value only while the key is
        // absent, and after construction it never is.
        if(!TextUtils.isEmpty(type))
            addParam("type", type);
        addTemParams("type", type, false);
    }

    private void setMineState(String mineState){
        addParam("mineState", mineState);
        addTemParams("mineState", mineState, false);
    }

    public void setMineState(MatterSearchState state){
        setMineState(state.getState());
    }

    @Override
    public void onError(String msg, int code) {
        if(onBaseCallback != null)
            onBaseCallback.onError(msg, code);

        // Also reached from onSuccess for empty or malformed responses.
        mProgressDialog.dismiss();
    }

    private ProgressDialog mProgressDialog;

    @Override
    public void onSuccess(String msg) {
        mProgressDialog.dismiss();
        try {
            JSONObject obj = new JSONObject(msg);
            JSONArray workList = obj.optJSONArray("workList");
            if(workList != null && workList.length() > 0){
                for (int i =0; i<workList.length(); i++){
                    JSONObject tmpObj = workList.optJSONObject(i);
                    MatterHomeInfo tmp = new MatterHomeInfo();

                    tmp.setCreatTime(new Date(tmpObj.optLong("createTime")));
                    tmp.setHasAttachment(tmpObj.optBoolean("hasAttach",false));
                    tmp.setCreatorCode(tmpObj.optString("creatorCode"));
                    tmp.setCreatorName(tmpObj.optString("creatorName"));
                    tmp.setHasPlan(!tmpObj.isNull("planTime"));
                    tmp.setHasRemind(!tmpObj.isNull("remindTime"));
                    tmp.setDataId(tmpObj.optString("id"));
                    tmp.setDataType(tmpObj.optString("dataType"));
                    tmp.setOrgCode(tmpObj.optString("orgcode"));
                    tmp.setTitle(tmpObj.optString("title"));
                    tmp.setTodoId(tmpObj.optString("todoId"));
                    tmp.setSrcCode(tmpObj.optString("srcCode"));
                    tmp.setArrangeType(tmpObj.optString("arrangeType"));
                    // These four fields are set only when present and non-null; otherwise the item
                    // keeps what MatterHomeInfo starts with.
                    if(!tmpObj.isNull("clientName"))
                        tmp.setClientName(tmpObj.optString("clientName"));
                    if(!tmpObj.isNull("status"))
                        tmp.setStatus(tmpObj.optString("status"));
                    if(!tmpObj.isNull("approveTypeName"))
                        tmp.setapproveTypeName(tmpObj.optString("approveTypeName"));
                    if(!tmpObj.isNull("lastApproveStatus"))
                        tmp.setLastApproveStatus(tmpObj.optString("lastApproveStatus"));

                    JSONArray tmpLabelArr = tmpObj.optJSONArray("labels");
                    if(tmpLabelArr!=null){
                        List<String> tmpLabels =new ArrayList<String>();
                        for(int k=0; k<tmpLabelArr.length(); k++){
                            JSONObject labelObj = tmpLabelArr.optJSONObject(k);
                            tmpLabels.add(labelObj.optString("label"));
                        }
                        tmp.setLabel(tmpLabels);
                    }

                    tmp.setMatterContent(tmpObj.optString("title"));

                    // Hides the activity's static empty-state view as soon as any item arrives.
                    // The null check covers times when that view is not set.
                    if(NormalSearchActivity.mEmptyFlag != null)
                        NormalSearchActivity.mEmptyFlag.setVisibility(View.GONE);
                    matters.add(tmp);
                }
            }else{
                if(isSearch){
                    onError("已经没有你想要搜索的数据了，请换个搜索条件试试吧！",6544);
                    // The empty view is shown only when nothing has been loaded at all, so an
                    // empty later page leaves earlier results visible.
                    if(NormalSearchActivity.mEmptyFlag != null && matters.size() == 0)
                        NormalSearchActivity.mEmptyFlag.setVisibility(View.VISIBLE);
                }else {
                    onError("没有更多数据",6544);
                }
            }
        } catch (JSONException e) {
            LogUtils.d("onResponseSuccess jsonException:"+e.getMessage());
            // Malformed JSON is reported with code -1, and the code below still signals success
            // and posts the request.
            onError("非法字符串", -1);
            e.printStackTrace();
        }
        // Runs after every response, including the error cases above, so for an empty page callers
        // get onError followed by onSuccess.
        if(onBaseCallback != null)
            onBaseCallback.onSuccess();
        EventBus.getDefault().post(this);
    }

    @Override
    public void search(String search) {
        //reset the body params to the saved template before searching
        clearBodyParams();
        // Resets the body to the template, so filters from an earlier seniorSearch do not carry
        // into a plain text search.
        addParam(mTempParams);
        addParam("searchText", search);
        refresh();
    }

    @Override
    public void seniorSearch(Map<String, String> params) {
        // Entries are layered onto the current body, so earlier filters stay.
        for(Map.Entry<String, String> tmp : params.entrySet())
            addParam(tmp.getKey(), tmp.getValue());
        refresh();
    }

    public void seniorSearch(Map<String, String> params, boolean changeType){
        Map<String, String> merged = params;
        // With changeType false, the map goes through as it is, on top of the current body.
        if(changeType){
            clearBodyParams();
            // Merges the template into a copy of the caller's map. Caller values override keys the
            // template also set.
            merged = new HashMap<String, String>(mTempParams);
            merged.putAll(params);
        }

        seniorSearch(merged);
    }

    @Override
    public void addMore() {
        pageNo++;
        send();
        // isRefresh changes only after send has been called, so it records the kind of the most
        // recent call.
        isRefresh = false;
    }

    @Override
    public void refresh() {
        // Example: after three addMore calls pageNo is 4; refresh drops it back to 1 and empties
        // matters before sending.
        pageNo = 1;
        matters.clear();
        send();
        isRefresh = true;
    }

    public void clear(){
        matters.clear();
    }

    @Override
    public void send() {
        // pageNo is written on every send, so the body carries the counter's current value.
        addParam("pageNo", String.valueOf(pageNo));
        Log.d("dfaqeqwe", "测试页数"+String.valueOf(pageNo));
        mProgressDialog.show();
        super.send();
    }

    private void addTemParams(String key, String val, boolean cover){
        // Example: with type already stored, addTemParams("type", "2", false) keeps the old value,
        // while cover true would replace it.
        if(!mTempParams.containsKey(key) || cover)
            mTempParams.put(key, val);
    }

    public boolean isRefresh(){
        return isRefresh;
    }
}
