/*
 * Loads orders page by page. setAdmin and setNaviType add naviType and statusCodes to the body and
 * to a template. search, seniorSearch, refresh and addMore all end in send, which adds the offset
 * as "count". The offset is the number of orders already loaded, so 0 marks a refresh, and the
 * list is cleared when that response arrives. Each response is a JSON array parsed into
 * MyAgreementInfo items. A non-empty one posts this request on the default EventBus, and an empty
 * one posts a RequestFailedInfo instead.
 */
package com.bravivia.home.request;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.MyAgreementInfo;
import com.bravivia.home.info.RequestFailedInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAgreementRequest extends BasicHttpRequest implements Cloneable{
	private List<MyAgreementInfo> agreementInfos = new ArrayList<MyAgreementInfo>();
	public static final String DOING = "01";
	public static final String FINISHED = "02";
	public static final String Stop = "03";
	private Object tag;
	/**
	 * Offset of the next request, not a page index; 0 means refresh.
	 */
	private int pageNum = 0;
	/**
	 * 记录当前的 naviType
	 */
	private String naviType = null;
	/**
	 * 用作多个搜索条件累加的临时载体
	 */
	private HashMap<String , String> tempParams = new HashMap<String,String>();
	
	
	public MyAgreementRequest(){
		super(HttpRequest.HttpMethod.POST, "/home/phone/crm/myOrder");
	}
	protected void init(){
		//do nothing
	}
	public MyAgreementRequest setAdmin(Boolean isAdmin){
		if(isAdmin){
			addParam("naviType","admin");
			naviType = "admin";
		}else{
			addParam("naviType","meVisible");
			naviType = "meVisible";
		}
		// Only the first choice goes into the template; later calls change only the body.
		addTempParams("naviType", naviType, false);
		return this;
	}
	/**
	 * 状态码，此处进行多状态的传入
	 * @param Code
	 * @param  isloss 是否有流失
	 * @return
	 */
	public MyAgreementRequest setNaviType(String Code,Boolean isloss){
		String tempCode = Code;

		addParam("statusCodes", tempCode);
		addTempParams("statusCodes", tempCode, false);
		return this;
	}
		
	@Override
	public void onError(String msg, int code) {
		EventBus.getDefault().post(new RequestFailedInfo(msg,code));
	}

	@Override
	public void onSuccess(String msg) {
		try {
			JSONArray  rootData  = new JSONArray(msg);
			// Checked before the rows are read, so a refresh discards the old list even when the
			// new response is empty.
			if(isRefresh()){
				agreementInfos.clear();
			}
			if(rootData==null || rootData.length() == 0){
				if(isRefresh()){
					onError("没有订单数据", -1);
				}else {
					onError("没有更多订单数据",-1);
				}
			}else{
				for(int i =0;i<rootData.length();i++){
					JSONObject json = rootData.optJSONObject(i);
					MyAgreementInfo agreementInfo =new MyAgreementInfo();
					agreementInfo.setAgreementId(!json.isNull("id")?json.optString("id"):null);
					agreementInfo.setAgreeName(!json.isNull("orderName")?json.optString("orderName"):null);
					agreementInfo.setChargePerson(json.isNull("chargePersonName")? null:json.optString("chargePersonName"));
					agreementInfo.setState(json.optString("status"));
					agreementInfo.setCustomerName(json.isNull("customerName")?null:json.optString("customerName"));
					agreementInfo.setChannelName(json.isNull("channelName")?null:json.optString("channelName"));
					agreementInfo.setOpportName(json.isNull("opportunityName")?null:json.optString("opportunityName"));
					// A missing or null amount formats as "0.00", and 1234.5 becomes "1234.50".
					Double money = json.isNull("amont")?null:json.optDouble("amont");
					DecimalFormat myformat = new DecimalFormat("0.00");
					String str = myformat.format(money==null?0:money);
					agreementInfo.setAgreementAmont(str);
					agreementInfos.add(agreementInfo);
				}
				// Posted only when rows were added; an empty response reaches subscribers as a
				// RequestFailedInfo through onError.
				EventBus.getDefault().post(this);
			}
		}catch (JSONException e) {
			// Malformed JSON is printed only, and nothing is posted.
			e.printStackTrace();
		}
	}
	/**
	 * 刷新
	 * @param refresh
	 */
	public void refresh(Boolean refresh){
		if(refresh){
			pageNum = 0;
		}else{
			// Example: with 20 orders loaded, the next request sends count=20. With none loaded
			// this is 0, so it behaves as a refresh.
			pageNum = agreementInfos.size();
		}
		send();
	}
	/**
	 * 刷新数据
	 */
	public void refresh(){
		refresh(true);
	}
	/**
	 * 加载更多
	 */
	public void addMore(){
		refresh(false);
	}
	/**
	 * 是否进行了刷新
	 * @return
	 */
	public Boolean isRefresh(){
		return pageNum==0?true:false;
	}
	/** 
	 * 填充扩展的信息
	 */
	public void setTag(Object mTag){
		tag = mTag;
	} 
	/**
	 * getTag
	 * 
	 * @return Object mTag :get扩展的信息
	 * */
	@Override
	public Object getTag() {
		return tag;
	}
	/**
	 * 简单搜索
	 * @param searchText
	 */
	public void search(String searchText){
		// Adds the text on top of the current body, so earlier filters stay.
		addParam("searchText", searchText);
		refresh();
	}
	/**
	 * 高级搜索
	 * 封装成一个对象即可
	 */
	public void seniorSearch(HashMap<String,String> params){
		// Rebuilds the body from the template and then params, dropping earlier search text and
		// filters.
		clearBodyParams();
		addParam(tempParams);
		addParam(params);
		refresh();
	}
	@Override
	public void send() {
		pareSend();
		// Added after pareSend, so the offset is set last.
		addParam("count", String.valueOf(pageNum));
		super.send();
	}
	/**
	 * 增加发送的预处理
	 */
	protected void pareSend(){
		//do nothing
	}
	@Override
	public MyAgreementRequest clone () throws CloneNotSupportedException {
		MyAgreementRequest AgreementRequest = null;
		try {
			// If super.clone throws, the exception is printed and null is returned instead.
			AgreementRequest =  (MyAgreementRequest) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return AgreementRequest;
	}
	
	public List<MyAgreementInfo> getAgreementInfos() {
		return agreementInfos;
	}
	public String getNaviType() {
		return naviType;
	}
	private void addTempParams(String key,String val,boolean repeat){
		// Only the first value for a key is kept unless repeat is true. Calling setAdmin(true) and
		// then setAdmin(false) leaves "admin" in the template.
		if(!tempParams.containsKey(key) || repeat){
			tempParams.put(key, val);
		}
    }
}
