package com.bravivia.home.request;

import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.MatterHomeInfo;
import com.bravivia.home.info.RequestFailedInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatterHomeRequest extends BasicHttpRequest implements
		Serializable {
	private static final long serialVersionUID = 3901507430787509040L;

	private static String TAG = MatterHomeRequest.class.getSimpleName();
	/**
	 * 待办
	 */
	public static final int Waiting = 1;
	/**
	 * 过期
	 */
	public static final int Expired = 2;
	/**
	 * 即将过期
	 */
	public static final int WillExpire = 3;

	//save the matter type on the first page of todotype
	private int todoType = MatterHomeRequest.Waiting;
	/**
	 * template to initial or build when send request
	 */
	private HashMap<String, String> tmpParams = new HashMap<String, String>();
	/**
	 * The current PageNumber: pages count from 1, as a refresh restarts at 1
	 */
	private int pageNumber = 1;
	/**
	 * Counters read from the response's countData array. They are overwritten only when that array
	 * has at least three entries, so a short or missing array keeps the previous values.
	 * getCountData hands out this same array.
	 */
	private int[] countData = new int[3];
	/**
	 * Accumulates items across pages. It is cleared only by setIsRefresh(true) and is returned
	 * live by getMatterHomeInfoList.
	 */
	private ArrayList<MatterHomeInfo> matterInfoList = new ArrayList<MatterHomeInfo>();
	private Object tag;
	/**
	 * Decides in send whether the pareSend hook runs. onSuccess leaves it false after every
	 * non-empty page.
	 */
	private Boolean isRefresh = false;
	/**
	 * Set by either type-changing method and never cleared here. From then on the page goes under
	 * "count", and a refresh restarts at 0 rather than 1.
	 */
	private Boolean isMatterChange = false;

	private HashMap<String,String> allParams = new HashMap<String,String>();

	public MatterHomeRequest(HttpRequest.HttpMethod method, String url) {
		super(method, url);
		this.initWorkAllRequest("todo");
	}

	public MatterHomeRequest(){
		this(HttpRequest.HttpMethod.POST, "/home/phone/thing/getallwork");
	}

	/**
	 * Writes the defaults into the template and the body. pageNo takes the current pageNumber,
	 * which is 1 right after construction.
	 */
	public void initWorkAllRequest(String matterType) {
		tmpParams.put("pageSize", 20 + "");
		tmpParams.put("pageNo", pageNumber + "");
		tmpParams.put("type", matterType);
		tmpParams.put("srCode", "");
		tmpParams.put("viewType", "");
		addParam(tmpParams);
	}

	public void changePageNumber(int pageNumber){
		// Example: pageNumber 3 is written as pageNo=3 before any type change, and as count=3
		// after one.
		if(isMatterChange){
			changeParam("count" , String.valueOf(pageNumber));
		}else{
			changeParam("pageNo", String.valueOf(pageNumber));
		}
	}

	//change matter type
	public void chanegMatterType(MatterType matterType){
        isMatterChange = true;
		Log.d(TAG, "chanegMatterType:"+matterType);
		//switch the url and clear the body params
		if(MatterType.copy.equals(matterType)){
			//copy
			setUrl("/home/phone/thing/copywork");
			// From here the body holds only what this branch and later calls add. The template is
			// updated for "type" alone, which getMatterType reads.
			clearBodyParams();
			tmpParams.put("type", matterType.toString());
		}else if(MatterType.todo.equals(matterType)){
			setUrl("/home/phone/thing/todoWork");
			clearBodyParams();
			addParam("naviType", String.valueOf(todoType));
			tmpParams.put("type", matterType.toString());
		}else if(MatterType.done.equals(matterType)){
			setUrl("/home/phone/thing/done");
			clearBodyParams();
			tmpParams.put("type", matterType.toString());
		}

		
	}
	//add todo param 
	public void changeTodoType(int type){
		Log.d(TAG, "changeTodoType type:"+type);
		isMatterChange = true;
		todoType = type;
		setUrl("/home/phone/thing/todoWork");
		clearBodyParams();
		// Unlike chanegMatterType, this leaves the template's "type" untouched.
		addParam("naviType", String.valueOf(type));
	}

	public MatterType getMatterType(){
		return MatterType.valueOf(tmpParams.get("type"));
	}

	public int getTodoType(){
		return todoType;
	}

	//Todo 测试查询条件的srcCode参数
	public void ChangeSrcCode(){

	}

	/**
	 * 回调的接口,出错的回调
	 * @param msg
	 * @param code
	 */
	@Override
	public void onError(String msg, int code) {
		Log.d(TAG, "response failed:"+msg);
		// Also reached from onSuccess when a page comes back empty, so subscribers see the end of
		// data as a RequestFailedInfo with code 6544.
		EventBus.getDefault().post(new RequestFailedInfo(msg, code));
	}
	/**
	 * 成功的回调，之所以没有直接返回JSONObject,是因为异步得通过EventBus，分发的消息
	 * 直接是对象
	 * @param msg
	 */
	@Override
	public void onSuccess(String msg) {
		Log.d(TAG, "reponse success："+msg);
		try {
			JSONObject  rootData  = new JSONObject(msg);
			JSONArray tmpCountArray = rootData.optJSONArray("countData");
			if(tmpCountArray!=null && tmpCountArray.length() >= 3){

				countData[0]  = tmpCountArray.optInt(0);
				countData[1]  = tmpCountArray.optInt(1);
				countData[2]  = tmpCountArray.optInt(2);
			}

					JSONArray matterAry = rootData.optJSONArray("workList");
					if(matterAry==null || matterAry.length()==0){
						onError("没有更多数据",6544);
					}else{
						//as to the data to split
						for(int j=0; j<matterAry.length(); j++){
							JSONObject tmpObj = matterAry.optJSONObject(j);
							MatterHomeInfo matterInfo = new MatterHomeInfo();

							matterInfo.setCreatTime(new Date(tmpObj.optLong("createTime")));
							matterInfo.setHasAttachment(tmpObj.optBoolean("hasAttach",false));
							matterInfo.setArrangeType(tmpObj.optString("arrangeType"));
							matterInfo.setCreatorCode(tmpObj.optString("creatorCode"));
							matterInfo.setCreatorName(tmpObj.optString("creatorName"));
							// These flags record only whether planTime and remindTime are present
							// and non-null; their values are not kept.
							matterInfo.setHasPlan(!tmpObj.isNull("planTime"));
							matterInfo.setHasRemind(!tmpObj.isNull("remindTime"));
							matterInfo.setDataId(tmpObj.optString("id"));
							matterInfo.setDataType(tmpObj.optString("dataType"));
							matterInfo.setOrgCode(tmpObj.optString("orgcode"));
							matterInfo.setTitle(tmpObj.optString("title"));
							matterInfo.setTodoId(tmpObj.optString("todoId"));
							matterInfo.setSrcCode(tmpObj.optString("srcCode"));
							matterInfo.setOpertaGroup(tmpObj.optString("operateGroup"));

							JSONArray tmpLabelArr = tmpObj.optJSONArray("labels");
							if(tmpLabelArr!=null){
								List<String> tmpLabels =new ArrayList<String>();
								for(int k=0; k<tmpLabelArr.length(); k++){
									JSONObject labelObj = tmpLabelArr.optJSONObject(k);
									tmpLabels.add(labelObj.optString("label"));
								}
								matterInfo.setLabel(tmpLabels);
							}
							//write temparay the content
							matterInfo.setMatterContent(tmpObj.optString("title"));

							matterInfoList.add(matterInfo);
						}
						//如果是刷新 那么得判断此时的业务是否独立
						setIsRefresh(!isAutoAddPage());
						//返回给所有的订阅者
						EventBus.getDefault().post(this);
					}
		} catch (JSONException e) {
			// A malformed response is only printed. Neither the request nor a RequestFailedInfo is
			// posted, so subscribers hear nothing.
			e.printStackTrace();
		}
		
		
	}
	@Override
	protected Boolean cacheDiskEnable() {
		return true;
	}
/**
 * 如果是总的工作项界面，您需要concat searchText 到 pareSend
 * @param searchText
 */
	public void search(String searchText){
		addParam("searchText", searchText);
		// Resetting before send clears earlier results and rewinds the page, so the new query's
		// items are not mixed with the old ones.
		setIsRefresh(true);
		send();
	}

	
	public enum MatterType {
		todo,//待办
		done,//已办
		copy,//抄送
	}
	/**
	 * 是否自动分页，因为如果在责任人查询中，可以进行业务分页
	 * 默认是自动分页
	 * @return
	 */
	public Boolean isAutoAddPage(){
		return true;
	}
	public void setIsRefresh(Boolean isRefresh){
		this.isRefresh = isRefresh;
		if(isRefresh){
			matterInfoList.clear();//避免多次刷新
			if(isMatterChange){
				pageNumber = 0;
			}else{
				pageNumber = 1;
			}
		}else{
			pageNumber++;
		}
		// Every path ends here, so the body always carries the page that the next send will
		// request.
		changePageNumber(pageNumber);
	}
	/**
	 * 开始发送执行
	 */
	@Override
	public void send() {
		// isRefresh is true after search or addAllParams, until the next successful page. pareSend
		// therefore runs only for those first requests.
		if(isRefresh){
			//如果是刷新
			pareSend();
		}
		super.send();
	}
	protected void pareSend(){
		//donothing
	}
	
	public void addAllParams(HashMap<String , String> newParams){
		// Rebuilds the body from the template and then newParams, and resets the list and page. It
		// does not send.
		clearBodyParams();
		//saveTmp
		addParam(tmpParams);
		//newparam
		addParam(newParams);
		//刷新
		setIsRefresh(true);
	}
	public void putTag(Object tagObj){
		tag = tagObj;
	}
	public Object getTag(){
		return tag;
	}

	public List<MatterHomeInfo> getMatterHomeInfoList() {
		return matterInfoList;
	}
	public int[] getCountData(){
		return countData;
	}
	public Boolean isMatterChange(){
		return isMatterChange;
	}

}
