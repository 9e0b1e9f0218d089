/*
 * Hosts a web page in a WebView and acts as the native half of a JSON message bridge. The base
 * activity hands each intercepted page request to shouldOverrideUrl as a JSON object, and its
 * "action" key selects a native response: a picker, dialog, screen launch or nav-bar setup. Each
 * message is first stored in headCotroll under its action. Later steps (activity results, back and
 * nav-button presses, popup listeners) look up the page's callback there and answer through
 * loadBaseFouction, which builds a javascript: URL. A url extra is required, and the page loads
 * only once initCookieComplete is called; empty hook methods leave pictures, files, uploads and
 * attachments to subclasses.
 */
package com.bravivia.home.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lidroid.xutils.util.LogUtils;
import com.bravivia.home.R;
import com.bravivia.home.file.preview.DocumentViewActivityV2_;
import com.bravivia.home.file.preview.MyPreview;
import com.bravivia.home.interf.OnheadViewClickListener;
import com.bravivia.home.photoGrid.PhotoCheck_;
import com.bravivia.home.photoGrid.PhotoGridContentActivity;
import com.bravivia.home.popmenu.BottomPopMenu;
import com.bravivia.home.popmenu.DateTimePopup;
import com.bravivia.home.popmenu.PopItem;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.CacheUtil;
import com.bravivia.home.utils.ProvinceCityParser;
import com.bravivia.home.utils.Util;
import com.bravivia.home.webviewthing.item.AddProgressNativeItem;
import com.bravivia.home.webviewthing.item.BaseNativeItem;
import com.bravivia.home.webviewthing.item.SendDiscussItem;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 载入简单的网页
 */
public class TestWebViewActivity extends BaseWebViewActivity {
	
	/**
	 * Log tag for most debug output here; a few log calls use their own literal tags instead.
	 */
	private static String TAG = "TestWebViewActivity";
	
	/**
	 * Taken from the base class in onCreate; every page callback, reload and history step goes
	 * through it.
	 */
	private WebView webView;
	/**
	 * The url extra of the launching intent; it must be present and is loaded once cookie setup
	 * completes.
	 */
	private String baseUrl;
	private ProgressBar progressBar;
	/**
	 * 选择人员
	 */
	public static final int SELECT_USER = 0;
	/**
	 * 标签
	 */
	public static final int SELECT_LABEL = 1;
	/**
	 * 输入文本
	 */
	public static final int INPUT_TEXT = 2;
	/**
	 * 选择图片
	 */
	public static final int SELECT_PICTRUE = 3;
	/**
	 * 选择文件
	 */
	public static final int SELECT_FILE = 4;
	/**
	 * 项目类型
	 */
	public static final int SELECT_MATTERTYPE = 5;
	/**
	 * 更新进展
	 */
	public static final int ADD_PROGRESS = 6;
	/**
	 * 添加评论
	 */
	public static final int ADD_DISCUSS = 7;
	/**
	 * 选择客户
	 */
	public static final int SELECT_CUSTOMER = 8;
	/**
	 * 选择商机
	 */
	public static final int SELECT_OPPORT = 10;
	
	public static final int APPROVE_DETAIL = 11;
	
	public static final int NEED_RELOAD = 12;
	
	public static final int SELECT_MEMBER = 13;
	
	public static final int SELECT_CHARGE = 14;
	
	/**
	 * Latest JSON message per action name, written by shouldOverrideUrl before it dispatches. Back
	 * presses, the right button, activity results and the date popup read the callback name from
	 * here, so a second message with the same action replaces the first one's callback.
	 */
	private HashMap<String, JSONObject> headCotroll = new HashMap<String, JSONObject>();
	
	private ProgressDialog baseProgressDialog;
	
	/**
	 * The single progress dialog opened by openpromptdialog or uploadimage; closepromptdialog and
	 * a later uploadimage dismiss it, and progressDialog() exposes it.
	 */
	private ProgressDialog mProgressDialog;
	
	/**
	 * Set to true after a getsingleattach message has been passed to attchmentObject; nothing here
	 * resets it, and it is read through getSingelFile.
	 */
	private boolean isSingleFile;
	
	/**
	 * Last item picked from the right button's nativelist menu; popview on the 个人事项 title checks
	 * whether its label was 删除 to choose between finishing and reloading.
	 */
	private PopItem mitem;
	
	/**
	 * Current page title as set by setleftnav messages (or by a back press with a stored
	 * setleftnav); popview uses it to choose how to leave.
	 */
	private String mtitle;
	
	public void onBackPressed() {
		// Lets the page take over back: with type jscall the stored actioncontent is called
		// instead of navigating, and with poproot the screen ends with result code 2457. Otherwise
		// the WebView steps back through its history, then the default back behaviour runs.
		// leftBtnClick routes here too.
		JSONObject json = headCotroll.get("setleftnav");
		Log.d(TAG, "json:" + json);
		
		if (json != null) {
			
			// optString gives an empty string for a missing key, never null, so this always
			// overwrites mtitle, with "" when title is absent.
			if (json.optString("title") != null) {
				mtitle = json.optString("title");
			}
			
			String type = json.optString("type");
			// isNull is also true for an absent key, so a jscall without actioncontent only
			// swallows the back press.
			String fouction = json.isNull("actioncontent") ? null : json.optString("actioncontent");
			
			if ("jscall".equals(type)) {
				
				if (fouction != null) {
					loadBaseFouction(fouction, null);
				}
				
				return;
			} else if ("poproot".equals(type)) {
				setResult(2457);
				finish();
				return;
			}
		}
		
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A relaunch that reaches this existing instance loads the new url directly; baseUrl and
		// getIntent() keep their original values.
		if (intent.getStringExtra("url") != null)
			webView.loadUrl(intent.getStringExtra("url"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		webView = getWebView();
		progressBar = getProgressBar();
		
		baseUrl = getIntent().getStringExtra("url");
		// Creation fails at once when no url is given, rather than leaving an empty page.
		if (baseUrl == null) {
			throw new NullPointerException("url is must be not null!");
		}
		
		// The page is not loaded here; the first loadUrl happens in initCookieComplete.
		initCookie(this);
	}

	@Override
	protected void initCookieComplete() {
		// Callback of initCookie; the starting url is loaded only from this point.
		webView.loadUrl(baseUrl);
	}

	@Override
	public void titleChange(String title) {
		Log.d(TAG, "titleChange:" + title);
	}

	@Override
	public void onLodingProgress(int progress) {

		// The bar is shown on every update and hidden from 95 onward, so 40 shows it while 95 or
		// 100 hides it.
		progressBar.setVisibility(View.VISIBLE);
		if(progress>=95){
			progressBar.setVisibility(View.GONE);
		}
		Log.d(TAG, "onLodingProgress:" + progress);
	}

	@Override
	public void onPageFinished(String url) {
		Log.d(TAG, "onPageFinished:" + url);
	}

	@Override
	public void onPageStarted(String url) {
		Log.d(TAG, "onPageStarted:" + url);
	}

	@Override
	public void shouldOverrideUrl(String url, JSONObject jsonObject) {
		
		Log.d(TAG, "shouldOverridLoding:" + url + "json:" + jsonObject);
		// Each message with a body is handled by exactly one branch keyed by its action (or by
		// type activity); a null body is only logged.
		if (jsonObject != null) {
			try {
				String action = jsonObject.optString("action");
				Log.d(TAG, "action测试:" + action);
				// Stored before any branch runs, so later lookups see it even when a branch
				// returns early. The map holds this same object, so the remove and put calls below
				// also change the stored entry.
				headCotroll.put(action, jsonObject);
				//跳转类别
				if ("activity".equals(jsonObject.optString("type"))) {
					// Type activity: every remaining key becomes a string extra, requestCode (0
					// when absent) becomes the request code, and action names the class to start.
					Intent intent = new Intent();
					int requestCode = jsonObject.optInt("requestCode");
					// Removed before copying so the class name itself is not passed on as an
					// extra.
					jsonObject.remove("action");
					Iterator<String> keys = jsonObject.keys();
					while (keys.hasNext()) {
						String name = keys.next();
						String valObject = jsonObject.optString(name);
						intent.putExtra(name, valObject);
					}
					
					try {
						// A page opens only this app's own screens.
						if (action.startsWith(getPackageName() + ".") && Activity.class.isAssignableFrom(Class.forName(action))) {
							intent.setClass(this, Class.forName(action));
							startActivityForResult(intent, requestCode);
						}
					} catch (ClassNotFoundException e) {
						LogUtils.d("ClassNotFoundException" + e.getMessage());
						e.printStackTrace();
					}
				} else if ("setrightnav".equals(action)) {
					//设置各个右上角的datatype和dataid
					String dataId = jsonObject.isNull("dataid") ? null : jsonObject.optString("dataid");
					String dataType = jsonObject.isNull("datatype") ? null : jsonObject.optString("datatype");
					// setDatas does nothing here; subclasses receive the page's dataid and
					// datatype, null when absent.
					setDatas(dataId, dataType);
					//设置右侧标题文字
					String rightTitle = jsonObject.isNull("actiontitle") ? ""
							: jsonObject.optString("actiontitle");
					// An empty or absent actiontitle hides the right button entirely.
					if (!TextUtils.isEmpty(rightTitle)) {
						// The single character 十 is shown as the add icon rather than as text; any
						// other title is URL-decoded and drawn as blue text. Both make the button
						// clickable again.
						if(rightTitle.equals("十")){
							Drawable drawable=ContextCompat.getDrawable(this, R.drawable.navi_add);
							// Gives the drawable its minimum size as bounds before it is handed to
							// the button.
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							setRightBtnSrc(drawable);
							setRightbtnClickbale(true);
						} else{
							rightTitle = URLDecoder.decode(rightTitle, "UTF-8");
							setRightBtnText(rightTitle);
							setRightBtnColor(Color.rgb(58, 179, 255));
							setRightbtnClickbale(true);
						}
						
					} else {
						getRightButton().setVisibility(View.GONE);
					}
					
				} else if ("setleftnav".equals(action)) {
					// Sets the left button text, passes dataid and datatype on, and shows the
					// URL-decoded title, which is also kept in mtitle for popview.
					setLeftBtnText("返回");
					//设置各个右上角的datatype和dataid
					String dataId = jsonObject.isNull("dataid") ? null : jsonObject.optString("dataid");
					String dataType = jsonObject.isNull("datatype") ? null : jsonObject.optString("datatype");
					setDatas(dataId, dataType);
					//设置中间标题文字
					String title = jsonObject.isNull("title") ? "" : jsonObject.optString("title");
					if (!TextUtils.isEmpty(title)) {
						// UTF-8 decoding here and elsewhere is what raises the
						// UnsupportedEncodingException caught at the end of this method.
						title = URLDecoder.decode(title, "UTF-8");
						setTitleBtnText(title);
						mtitle = title;
					}
				} else if ("showpersonselect".equals(action)) {
					
					// Person picker in JsCall mode; the result returns under SELECT_USER and is
					// passed to this message's resultcb.
					Intent intent = new Intent(this, SelcetContactActivity.class);
					intent.putExtra("select", SelcetContactActivity.SelectState.JsCall.toString());
					// The presence of any non-null singleselect turns on single selection,
					// whatever its value.
					if (!jsonObject.isNull("singleselect")) {
						intent.putExtra("singleSelect", true);
					}
					if (!jsonObject.isNull("title")) {
						intent.putExtra("title", jsonObject.optString("title"));
					}
					
					// allownull defaults to true when the key is absent.
					Boolean allowNull = jsonObject.optBoolean("allownull", true);
					intent.putExtra("allowNull", allowNull);
					
					String userInList = jsonObject.isNull("inlist") ? null
							: jsonObject.optString("inlist");
					String userLockList_rm = null;
					try {
						JSONArray users;
						ArrayList<String> mUserInCodes = new ArrayList<String>();
						ArrayList<String> mUserLockCodes = new ArrayList<String>();
						
						if (userInList != null) {
							 users = new JSONArray(userInList);
							for (int i = 0; i < users.length(); i++) {
								Log.d(TAG, "showpersonselect : user:"
										+ users.optJSONObject(i));
								JSONObject tmp = users.optJSONObject(i);
								String code = tmp.optString("code");
								// Codes arrive with @EQ in place of =, e.g. "abc@EQ@EQ" becomes
								// "abc==".
								code = code.replace("@EQ", "=");
								mUserInCodes.add(code);
							}
							intent.putExtra("selectUser", mUserInCodes);
						}
						if (userLockList_rm != null) {
							 users = new JSONArray(userLockList_rm);
							for (int i = 0; i < users.length(); i++) {
								Log.d(TAG, "showpersonselect : user:"
										+ users.optJSONObject(i));
								JSONObject tmp = users.optJSONObject(i);
								String code = tmp.optString("code");
								code = code.replace("@EQ", "=");
								mUserLockCodes.add(code);
							}
							intent.putExtra("lockUser", mUserLockCodes);
						}
						//审批的人员可选
						if (jsonObject.optBoolean("approvefixed", false)) {
							if (!jsonObject.isNull("approvetype")) {
								ApproveFixedSingleActivity_.intent(this).approveType(jsonObject.optString("approvetype")).selectState(SelcetContactActivity.SelectState.JsCall.toString()).lockUserCodes(mUserLockCodes).selectUserCodes(mUserInCodes).allowNull(allowNull).startForResult(0);
							} else {
								ApproveFixedGroupActivity_.intent(this).dataId(dataId()).selectState(SelcetContactActivity.SelectState.JsCall.toString()).lockUserCodes(mUserLockCodes).selectUserCodes(mUserInCodes).allowNull(allowNull).startForResult(0);
							}
							
						} else {
							startActivityForResult(intent, SELECT_USER);
						}
					} catch (JSONException e) {
						Log.d(TAG, "showpersonselect JSONException:" + e.getMessage());
						e.printStackTrace();
					}
					
				} else if ("showcustomerselect".equals(action)) {
					// inlist is a JSON array string of objects; only their code values are passed
					// as preselected ids, and the picker is always single-select. A malformed
					// inlist is printed and nothing opens.
					String cstmInList = jsonObject.isNull("inlist") ? null
							: jsonObject.optString("inlist");
					ArrayList<String> selectCustmerList = new ArrayList<String>();;
					try {
						if (cstmInList != null) {
							JSONArray users = new JSONArray(cstmInList);
							if (users != null) {
								for (int i = 0; i < users.length(); i++) {
									JSONObject jsonUser = users.optJSONObject(i);
									selectCustmerList.add(jsonUser.optString("code"));
								}
							}
						}
						Intent intent = new Intent(this, SelectCustomerActivity.class);
						intent.putExtra("selectIds", selectCustmerList);
						intent.putExtra("singleSelect", true);
						startActivityForResult(intent, SELECT_CUSTOMER);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if ("showopportselect".equals(action)) {
					// Same shape as the customer picker, but preselects by id and may be scoped by
					// customerid; the result returns under SELECT_OPPORT.
					String cstmInList = jsonObject.isNull("inlist") ? null
							: jsonObject.optString("inlist");
					ArrayList<String> selectCustmerList = new ArrayList<String>();;
					try {
						if (cstmInList != null) {
							JSONArray users = new JSONArray(cstmInList);
							if (users != null) {
								for (int i = 0; i < users.length(); i++) {
									JSONObject jsonUser = users.optJSONObject(i);
									selectCustmerList.add(jsonUser.optString("id"));
								}
							}
						}
						Intent intent = new Intent(this, SelectOpportActivity.class);
						intent.putExtra("selectIds", selectCustmerList);
						intent.putExtra("customerId", jsonObject.isNull("customerid") ? null : jsonObject.optString("customerid"));
						startActivityForResult(intent, SELECT_OPPORT);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if ("showlabelselect".equals(action)) {
					// Preselected label ids come from the id field of each inlist object; the
					// result returns under SELECT_LABEL.
					String labels = jsonObject.isNull("inlist") ? null
							: jsonObject.optString("inlist");
					try {
						ArrayList<String> ids = new ArrayList<String>();
						if (labels != null) {
							JSONArray jsonArray = new JSONArray(labels);
							if (jsonArray != null) {
								for (int i = 0; i < jsonArray.length(); i++) {
									ids.add(jsonArray.optJSONObject(i).optString("id"));
								}
							}
						}
						
						Intent intent = new Intent(this, LabelEditActivity.class);
						intent.putExtra("ids", ids);
						startActivityForResult(intent, SELECT_LABEL);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} else if ("showdateselect".equals(action)) {
					DateTimePopup.DateTimeStyle tmpStyle = DateTimePopup.DateTimeStyle.eDateTime;
					// format chooses the popup style: YYYY-MM-DD gives date only, YYYY-MM gives
					// year and month, and anything else date and time.
					if ("YYYY-MM-DD".equals(jsonObject.optString("format"))) {
						tmpStyle = DateTimePopup.DateTimeStyle.eDate;
					}else if("YYYY-MM".equals(jsonObject.optString("format"))){
						tmpStyle = DateTimePopup.DateTimeStyle.eYearMonth;
					}
					// Final copy for the listener, since tmpStyle is reassigned and so cannot be
					// captured.
					final DateTimePopup.DateTimeStyle tmpStyle2 = tmpStyle;
					// Also stored under selectDate; the listener below reads the showdateselect
					// entry instead.
					headCotroll.put("selectDate", jsonObject);
					
					DateTimePopup.builder(this).setDateTimeStyle(tmpStyle)
							.setOnheadViewClickListener(new OnheadViewClickListener() {
								@Override
								public void commitClick(long result) {
									// The picked millisecond value is formatted per style; the
									// date and year-month styles replace the default date-time
									// text.
									String dateChar = Util.getnormalTime(result);
									if(tmpStyle2.equals(DateTimePopup.DateTimeStyle.eDate)){
										dateChar = Util.getYearTime(result);
									}else if(tmpStyle2.equals(DateTimePopup.DateTimeStyle.eYearMonth)){
										SimpleDateFormat nformat = new SimpleDateFormat("yyyy-MM");
										dateChar = nformat.format(new Date(result));
									}
									Log.d(TAG, "dateChar:"+dateChar);
									
									// With tag 4001 the text goes unquoted to this message's own
									// resultcb; otherwise it is wrapped in double quotes, so text
									// T reaches the page as cb("T").
									if ("4001".equals(jsonObject.optString("tag"))) {
										loadBaseFouction(jsonObject.optString("resultcb"), dateChar);
										return;
									}
									
									// Reads the stored showdateselect entry, which is the most
									// recent date request rather than necessarily the captured
									// one.
									JSONObject jsonObject = headCotroll.get("showdateselect");
									String fuc = jsonObject.optString("resultcb");
									dateChar = "\"" + dateChar + "\"";
									loadBaseFouction(fuc, dateChar);
									Log.d(TAG, "date jsf:" + fuc);
								}

								@Override
								public void cancleClick() {
									JSONObject jsonObject = headCotroll.get("showdateselect");
									String fuc = jsonObject.optString("resultcb");
									// Cancel sends an empty JS string, so the callback runs as
									// cb("").
									loadBaseFouction(fuc, "\"\"");
								}
							})
							.show(Gravity.BOTTOM, 0, 0);
					
				} else if ("showimageselect".equals(action)) {
					
					// Offers picture or file; WebUploadPopItem opens the matching picker, and the
					// result is handed to loadPicture or loadFile.
					new BottomPopMenu(this)
						.addItem(new WebUploadPopItem("图片", "pic"))
						.addItem(new WebUploadPopItem("文件", "file"))
						.pop();
					
				}else if ("textinput".equals(action)) {
					// param is a JSON string that must hold callback. That callback is copied onto
					// the stored message so onActivityResult can find it under textinput, and the
					// whole param goes to the editor as jsonExtra. A param without callback throws
					// in getString and nothing opens.
					String paramStr = jsonObject.optString("param");
					Intent intent = new Intent(this, SingleEditActivity.class);
					try {
						JSONObject paramJson = new JSONObject(paramStr);
						jsonObject.remove("param");
						jsonObject.put("callback", paramJson.getString("callback"));
						headCotroll.put(action, jsonObject);
						intent.putExtra("edit", "title");
						intent.putExtra("jsonExtra", paramStr);
						startActivityForResult(intent, INPUT_TEXT);
					} catch (JSONException e) {
						Log.d(TAG, "inputtext exception:" + e.getMessage());
					}
				} else if ("opencomfirm".equals(action)) {
					
					// Each text is URL-decoded, with 确认 and 取消 as defaults for missing button
					// labels.
					String message = jsonObject.isNull("message") ? "" : URLDecoder.decode(jsonObject.optString("message"));
					String okBtn = jsonObject.isNull("okbtn") ? "确认" : URLDecoder.decode(jsonObject.optString("okbtn"));
					String cancelBtn = jsonObject.isNull("cancelbtn") ? "取消" : URLDecoder.decode(jsonObject.optString("cancelbtn"));
					final String okFouction = jsonObject.optString("okbtncb");
					final String cancelFouction = jsonObject.optString("cancelbtncb");
					String title = jsonObject.isNull("title") ? "" : URLDecoder.decode(jsonObject.optString("title"));
					// Each button calls its page function with an empty argument, so a bare name
					// ok becomes ok() and a call already ending in ) is used as is.
					Util.showBaseDialog(this, title, message, okBtn, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							loadBaseFouction(okFouction, "");
						}
					}, cancelBtn, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							loadBaseFouction(cancelFouction, "");
						}
					});
				}else if ("openalert".equals(action)) {
					String message = jsonObject.isNull("message") ? "" : URLDecoder.decode(jsonObject.optString("message"));
					String okBtn = jsonObject.isNull("okbtn") ? "确认" : URLDecoder.decode(jsonObject.optString("okbtn"));
					String title = jsonObject.isNull("title") ? "" : URLDecoder.decode(jsonObject.optString("title"));
					// Single-button dialog; its OK also makes the right button clickable again,
					// undoing the disable done by jscall or openpromptdialog.
					Util.showBaseDialog(this, title, message, okBtn, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							setRightbtnClickbale(true);
						}
					}, null, null);
					Log.d("dasdasdasdas","信息"+jsonObject.optString("message")+"表头"+jsonObject.optString("title"));
				}else if ("openpromptdialog".equals(action)) {
					String message = URLDecoder.decode(jsonObject
							.optString("message"));
					// The right button is disabled while the dialog shows; only code calling
					// setRightbtnClickbale(true), such as openalert's OK or a setrightnav with a
					// title, re-enables it.
					if (baseProgressDialog == null) {
						mProgressDialog = Util.showBaseProgressDialog(
								this, message, "", false);
						setRightbtnClickbale(false);
						mProgressDialog.show();
					}
				}else if ("closepromptdialog".equals(action)) {
					// Dismisses the dialog but leaves the right button as it is.
					if (mProgressDialog != null) mProgressDialog.dismiss();
				}else if ("openpromptdialogdelay".equals(action)) {
					Log.d(TAG, "openpromptdialogdelay:run");
					// delay is given in whole seconds and converted to milliseconds for the toast,
					// e.g. "3" gives 3000.
					int time = Integer.parseInt(jsonObject.optString("delay")) * 1000;
					String message = URLDecoder.decode(jsonObject
							.optString("message"));
					Util.showToast(message, time, this);
				}else if ("popview".equals(action)) {
					//H5页面返回到客户端的对应页面
					String level = jsonObject.optString("level");
					//返回到最顶层
					if ("root".equals(level)) {
						// A screen opened with the home extra restarts the main screen with
						// refresh set, in a new task, and stays open itself.
						if (getIntent().getBooleanExtra("home", false)) {
							Intent intent = new Intent(this,MainActivityNeo_.class);
							intent.putExtra("refresh",true);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} else {
							// Result code 2457 is set in each non-home case, the same code poproot
							// uses on back; the title then decides what happens.
							setResult(2457);
							// For 办结并点评 and 终止并点评 the page steps back in its history and the
							// screen stays open.
							if ("办结并点评".equals(mtitle)||"终止并点评".equals(mtitle)) {
								webView.goBack();
							}
							// For 个人事项 the screen closes only when the last right-menu pick was
							// 删除; otherwise the page reloads and stays.
							if("个人事项".equals(mtitle)){
								if(mitem != null && "删除".equals(mitem.content)){
									Log.d("dfsgsdg","测试标题"+mitem.content);
									finish();
								}else{
									webView.reload();
								}
							}
							// Every other title closes the screen.
							if("办结并点评".equals(mtitle)||"终止并点评".equals(mtitle)||"个人事项".equals(mtitle)){
								
							}else{
								finish();
							}
						}
					}
				} else if ("deleteuploadimage".equals(action)) {
					// Deletion requests go to hooks that do nothing here.
					deletePicture(jsonObject);
				} else if ("deleteuploadfile".equals(action)) {
					deleteFile(jsonObject);
				}else if("uploadimage".equals(action)){
					Log.d("testwebview", "附件");
					// Any open dialog is closed first so only one progress dialog exists; the
					// upload hook runs before the new dialog is shown.
					if (mProgressDialog != null) mProgressDialog.dismiss();
					upload(jsonObject);
					mProgressDialog = Util.showBaseProgressDialog(
							this, "正在上传附件", "", false);
					mProgressDialog.show();
				} else if ("showdiscuss".equals(action)) {
					Class<?> clzz = CacheUtil.navtieItemClzzs
							.get("adddiscuss");
					try {
						Constructor<?> paramCtor = clzz
								.getDeclaredConstructor(Context.class);
						SendDiscussItem baseNativeItem = (SendDiscussItem) paramCtor
								.newInstance(this);
						todoNative(baseNativeItem);
						//扩展参数
						if (!jsonObject.isNull("params")) {
							String paramStr = jsonObject.optString("params");
							JSONObject param = new JSONObject(paramStr);
							//设置DataId
							String dataType = param.isNull("datatype") ? null : param
									.optString("datatype");
							String discussId = param.isNull("discussid") ? null : param
									.optString("discussid");
							String dataId = param.isNull("dataid") ? null : param
									.optString("dataid");
							String s = param.isNull("name") ? null : param.optString("name");
							baseNativeItem.setAtUser(s);
							baseNativeItem.setDataType(dataType);
							baseNativeItem.setDiscussId(discussId);
							// A callback that mentions loadTab turns reload off for the item.
							if (param.optString("callback").contains("loadTab")) {
								baseNativeItem.setReload(false);
							}
							baseNativeItem.setDataId(dataId);
						}
						baseNativeItem.todo();
						
						// Returns on success; reflection and JSON failures are only printed.
						return;
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} else if ("datatypelist".equals(action)) {
					// Every key of the message, including action and resultcb, becomes a string
					// extra for the type picker.
					Intent intent = new Intent(this, MatterTypeSelectActivity.class);
					Iterator<String> keys = jsonObject.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						intent.putExtra(key, jsonObject.optString(key));
					}
					startActivityForResult(intent, SELECT_MATTERTYPE);
					return;
				} else if ("preview".equals(action)) {
					attchmentObject(jsonObject);
				}else if ("advancedsearch".equals(action)) {
					// Hands the params object back to the caller as the result extra with
					// RESULT_OK and closes; without params the screen closes with no result set.
					String paramsStr = jsonObject.isNull("params") ? null
							: jsonObject.optString("params");
					try {
						if (paramsStr != null) {
							JSONObject param = new JSONObject(paramsStr);
							Intent data = new Intent();
							data.putExtra("result", param.toString());
							setResult(RESULT_OK, data);
						}
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} else if ("showprojectselect".equals(action)) {
					// content is a JSON array whose elements are themselves JSON strings, each
					// parsed again for name and id.
					String contentString = jsonObject.optString("content");
					String title = jsonObject.optString("title");
					ArrayList<String> typeName = new ArrayList<String>();
					// Maps the shown name back to its id; with duplicate names the later id wins
					// while both names stay in the list.
					final HashMap<String, String> map = new HashMap<String, String>();
					try {
						JSONArray typeArray = new JSONArray(contentString);
						for (int i = 0; i < typeArray.length(); i++) {
							JSONObject obj = new JSONObject((String) typeArray.get(i));
							typeName.add(obj.optString("name"));
							map.put(obj.optString("name"), obj.optString("id"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					BottomPopMenu pop = new BottomPopMenu(this);
					pop.popSinglePicker(typeName, title)
						.setPickerConfirmListener(new BottomPopMenu.PickerConfirmListener() {
							
							@Override
							public void confirm(String selection) {
								// Sends "id-name" as a JS string, e.g. picking A with id 7 gives
								// "7-A".
								loadBaseFouction(jsonObject.optString("resultcb"), "\"" + map.get(selection) + "-" + selection + "\"");
							}
						});
				} else if ("selectlocation".equals(action)) {
					// citys.xml is parsed into the two-level data the double picker shows; the
					// chosen text is returned quoted to resultcb.
					ProvinceCityParser parser = new ProvinceCityParser(this, "citys.xml");
					BottomPopMenu pop = new BottomPopMenu(this);
					pop.popDoublePicker(parser.startParser(), "所在地区")
						.setPickerConfirmListener(new BottomPopMenu.PickerConfirmListener() {
							
							@Override
							public void confirm(String selection) {
								loadBaseFouction(jsonObject.optString("resultcb"), "\"" + selection + "\"");
							}
						});
				} else if ("submilestone".equals(action)) {
					// Permission flags arrive as text, and only the exact string "true" enables
					// adding; a JSON boolean true also reads as "true" through optString.
					String id = jsonObject.optString("id");
					String s = jsonObject.optString("canAddMile");
					boolean canAddMile = s.equals("true");
					Intent innerMilestone = new Intent(this, MyPROJMilestoneActivity.class);
					innerMilestone.putExtra("type", 2);
					innerMilestone.putExtra("id", id);
					innerMilestone.putExtra("canAdd", canAddMile);
					// NEED_RELOAD makes onActivityResult reload the page when this screen returns
					// with an accepted result code.
					startActivityForResult(innerMilestone, NEED_RELOAD);
				} else if ("submission".equals(action)) {
					String id = jsonObject.optString("id");
					String dataid = jsonObject.optString("dataid");
					String s = jsonObject.optString("canAddWork");
					boolean canAddWork = s.equals("true");
					String type = jsonObject.optString("type");
					
					Intent innerMission = new Intent(this, MyPROJMissionActivity.class);
					innerMission.putExtra("type", 2);
					innerMission.putExtra("id", id);
					innerMission.putExtra("canAdd", canAddWork);
					innerMission.putExtra("mission", type);
					innerMission.putExtra("parentMissionId", dataid);
					startActivityForResult(innerMission, NEED_RELOAD);
				} else if ("subbriefing".equals(action)) {
					String id = jsonObject.optString("id");
					String s = jsonObject.optString("canAddBrief");
					boolean canAddBrief = s.equals("true");
					
					Intent innerBriefing = new Intent(this, MyPROJBriefingActivity.class);
					innerBriefing.putExtra("type", 2);
					innerBriefing.putExtra("id", id);
					innerBriefing.putExtra("canAdd", canAddBrief);
					startActivityForResult(innerBriefing, NEED_RELOAD);
				}else if (("relatemission".equals(action))) {
					// Opens the mission list in mode 1 with only the id.
					String id = jsonObject.optString("id");
					Intent innerRelateMission = new Intent(this, MyPROJMissionActivity.class);
					innerRelateMission.putExtra("type", 1);
					innerRelateMission.putExtra("id", id);
					startActivityForResult(innerRelateMission, NEED_RELOAD);
				} else if ("crmSubContact".equals(action)) {
					// The contact, opportunity and order lists pass pageType 2 with id and type;
					// the task and approval screens get only id and type. All return under
					// NEED_RELOAD.
					String id = jsonObject.optString("id");
					String type = jsonObject.optString("type");
					Intent innerContact = new Intent(this, MyCrmContactActivity.class);
					innerContact.putExtra("pageType", 2);
					innerContact.putExtra("id", id);
					innerContact.putExtra("type", type);
					startActivityForResult(innerContact, NEED_RELOAD);
				} else if ("crmSubOppor".equals(action)) {
					String id = jsonObject.optString("id");
					String type = jsonObject.optString("type");
					Intent innerOppor = new Intent(this, MyCrmOpportActivity.class);
					innerOppor.putExtra("pageType", 2);
					innerOppor.putExtra("id", id);
					innerOppor.putExtra("type", type);
					startActivityForResult(innerOppor, NEED_RELOAD);
				} else if ("crmSubOrder".equals(action)) {
					String id = jsonObject.optString("id");
					String type = jsonObject.optString("type");
					Intent innerOrder = new Intent(this, MyCrmOrderAcitivty.class);
					innerOrder.putExtra("pageType", 2);
					innerOrder.putExtra("id", id);
					innerOrder.putExtra("type", type);
					startActivityForResult(innerOrder, NEED_RELOAD);
				} else if ("crmSubTask".equals(action)) {
					String id = jsonObject.optString("id");
					String type = jsonObject.optString("type");
					Intent innerTask = new Intent(this, MyCrmMissionActivity.class);
					innerTask.putExtra("id", id);
					innerTask.putExtra("type", type);
					startActivityForResult(innerTask, NEED_RELOAD);
				} else if ("crmSubApprove".equals(action)) {
					String id = jsonObject.optString("id");
					String type = jsonObject.optString("type");
						
					Intent innerApproval = new Intent(this,
							MyCrmApprovalActivity.class);
					innerApproval.putExtra("id", id);
					innerApproval.putExtra("type", type);
					startActivityForResult(innerApproval, NEED_RELOAD);
				}else if ("showprogress".equals(action)) {
					try {
						// params carries id, isprivate, istask and callback. The add-progress item
						// is built from the registry like showdiscuss, marked secret unless istask
						// is true, and given dataType 13 plus the page's id.
						String params = jsonObject.optString("params");
						JSONObject obj = new JSONObject(params);
						String id = obj.optString("id");
						String isprivate = obj.optString("isprivate");
						boolean isTask = obj.optBoolean("istask");
						Class<?> clzz = CacheUtil.navtieItemClzzs
								.get("addprogress");
						Constructor<?> paramCtor = clzz
								.getDeclaredConstructor(Context.class);
						BaseNativeItem baseNativeItem = (BaseNativeItem) paramCtor
								.newInstance(this);
						todoNative(baseNativeItem);
						((AddProgressNativeItem)baseNativeItem).setIsSecret(!isTask);
						baseNativeItem.setExtra("dataType", "13");
						baseNativeItem.setExtra("dataId", id);
						baseNativeItem.setExtra("isprivate", isprivate);
						if (isTask) {
							((AddProgressNativeItem)baseNativeItem).setIsSecret(false);
						}
						if (obj.optString("callback").contains("loadTab")) {
							((AddProgressNativeItem)baseNativeItem).setIsReload(false);
						}
						baseNativeItem.todo();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("missionChargePerson".equals(action)) {
					// inlist and lockList are parsed separately, so a malformed one leaves only
					// its own list empty or partial. Type 1 with single selection returns under
					// SELECT_CHARGE.
					String inListStr = jsonObject.optString("inlist");
					ArrayList<String> listIn = new ArrayList<String>();
					try {
						JSONArray inList = new JSONArray(inListStr);
						for (int i = 0; i < inList.length(); i++) {
							JSONObject charge = inList.optJSONObject(i);
							listIn.add(charge.optString("code"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					String lockListStr = jsonObject.optString("lockList");
					ArrayList<String> listLock = new ArrayList<String>();
					try {
						JSONArray lockList = new JSONArray(lockListStr);
						for (int i = 0; i < lockList.length(); i++) {
							JSONObject charge = lockList.optJSONObject(i);
							listLock.add(charge.optString("code"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					String id = jsonObject.optString("id");
					Intent selectMember = new Intent(this, PROJMemberSelectActivity.class);
					selectMember.putExtra("type", 1);
					selectMember.putExtra("id", id);
					selectMember.putExtra("selectIds", listIn);
					selectMember.putExtra("singleSelect", true);
					selectMember.putExtra("lockedIds", listLock);
					startActivityForResult(selectMember, SELECT_CHARGE);
				} else if ("missionMember".equals(action)) {
					// Parsed like missionChargePerson but opened in type 2 with multiple
					// selection, returning under SELECT_MEMBER.
					String inListStr = jsonObject.optString("inlist");
					ArrayList<String> list = new ArrayList<String>();
					try {
						JSONArray inList = new JSONArray(inListStr);
						for (int i = 0; i < inList.length(); i++) {
							JSONObject charge = inList.optJSONObject(i);
							list.add(charge.optString("code"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					String lockListStr = jsonObject.optString("lockList");
					ArrayList<String> listLock = new ArrayList<String>();
					try {
						JSONArray lockList = new JSONArray(lockListStr);
						for (int i = 0; i < lockList.length(); i++) {
							JSONObject charge = lockList.optJSONObject(i);
							listLock.add(charge.optString("code"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					String id = jsonObject.optString("id");
					Intent selectMember = new Intent(this, PROJMemberSelectActivity.class);
					selectMember.putExtra("type", 2);
					selectMember.putExtra("id", id);
					selectMember.putExtra("selectIds", list);
					selectMember.putExtra("lockedIds", listLock);
					startActivityForResult(selectMember, SELECT_MEMBER);
				} else if ("phonecall".equals(action)) {
					String tel = jsonObject.optString("tel");
					
					 // ACTION_DIAL only fills in the dialer; the user still places the call.
					 Intent phoneCallIntent = new Intent(Intent.ACTION_DIAL,
					 Uri.parse("tel:" + tel));
					 startActivity(phoneCallIntent);
				}else if("getsingleattach".equals(action)){
					attchmentObject(jsonObject);
					// Set after the hook, so it stays true for later reads through getSingelFile.
					isSingleFile = true;
				}else if ("singlefiledetail".equals(action)){
					String mId = jsonObject.optString("id");
					// Pictures open the photo viewer with a one-id list; other files go to the
					// document preview.
					boolean isPicture = Util.isPicture(jsonObject.optString("ext"));
					if (isPicture) {
						ArrayList<String> fileIds = new ArrayList<String>();
						fileIds.add(mId);
						PhotoCheck_.intent(this).name(mId).names(fileIds).start();
					} else {
						showYopPreview(jsonObject);
					}
				}
			} catch (UnsupportedEncodingException e) {
				// Reached from the UTF-8 URLDecoder.decode calls; other failures are handled
				// inside their branches.
				e.printStackTrace();
			}
		}
	}
	
	/**显示预览*/
	private void showYopPreview(JSONObject jsonObject){
		// Builds the preview descriptor: the name is title plus ext, and it is URL-encoded into
		// the viewer url and, for previewable types, the download url.
		String mId = jsonObject.optString("id");
		String ext=jsonObject.optString("ext");
		String docName = jsonObject.optString("title")+ "."+ ext;
		String viewUrl = "http://docview.example/op/view.aspx?src=http://docs.example/prodocument_srv/docView";
		String uncodeName = "";
		try {
			// If encoding fails, the name segment stays empty.
			uncodeName = URLEncoder.encode(docName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		viewUrl +=( "/" +  mId+ "/" + uncodeName);
		
		// #.00 keeps two decimals and drops a zero integer part, so 0.5 prints as .50.
		DecimalFormat lwxs = new DecimalFormat("#.00");
		
		// Size in bytes, 0 when missing, which shows as .00KB.
		int fileSizeB = jsonObject.optInt("size");
    	
    	float fileSizeKB = (float)fileSizeB*1f/1024f;
    	
    	float fileSizeMB = (float)fileSizeB*1f/1024f/1024f;
    	
    	float fileSizeGB = (float)fileSizeB*1f/1024f/1024f/1024f;
    	
    	String fileSizeShow = "";
    	
    	// Picks the unit. For example, 2,097,152 bytes is 2048 KB, which is over 1024, and 2.0 MB,
    	// which is not, so it shows 2.00MB; 512 bytes shows .50KB.
    	if (fileSizeKB > 1024) {
    		if (fileSizeMB > 1024) {
    			//大于1M大于1G
    			fileSizeShow = lwxs.format(fileSizeGB) + "GB";
			} else {
				//大于1M小于1G
				fileSizeShow = lwxs.format(fileSizeMB) + "MB";
			}
		} else {
			//小于1M
			fileSizeShow = lwxs.format(fileSizeKB) + "KB";
		}
		
		MyPreview myPreview = new MyPreview();
    	myPreview.setDocName(docName);
    	myPreview.setUrl(viewUrl);
    	myPreview.setSize(fileSizeShow);
    	// Only these lower-case extensions count as previewable; matching is exact, so PDF is not
    	// included.
    	String[] canViewExts = new String[]{"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf"};
		boolean isPreview = Arrays.asList(canViewExts).contains(ext);
    	myPreview.setIsPreview(isPreview);
    	
    	String downloadUrl = BasicHttpRequest.getRootHost();
    	// Previewable files download from the docView path with the encoded name; others use the
    	// upload download endpoint by id.
    	if (isPreview) {
    		downloadUrl = downloadUrl + "/prodocument_srv/docView/" + mId + "/" + uncodeName;
		} else {
			downloadUrl = downloadUrl + "/home/proupload/pc/component/upload/download?id=" + mId;
		}
    	myPreview.setDownloadUrl(downloadUrl);
    	myPreview.setType("file");
    	// Raw byte count kept next to the formatted text.
    	myPreview.fileSize = fileSizeB;
    	DocumentViewActivityV2_.intent(this).myPreview(myPreview).start();
	}
	
	@Override
	public void rightBtnClick(View v) {
		Log.d(TAG, "more Click!! right json:" + headCotroll.get("setrightnav"));
		
		// Behaviour comes from the last setrightnav message. nativebackcall runs actionparam and
		// then actioncontent as JS, jscall disables the button and calls actioncontent, nativelist
		// shows a menu, and nativecall runs a registered native item. Without a stored message
		// nothing happens.
		JSONObject json = headCotroll.get("setrightnav");
		if (json != null) {
			String fouction = json.optString("actioncontent");
			String type = json.optString("type");
			
			if ("nativebackcall".equals(type)) {
				
				String actionParam = json.optString("actionparam");
				webView.loadUrl("javascript:" + actionParam);
				Log.d(TAG, "nativebackcall:" + actionParam);
				
				// optString never returns null, so actioncontent is loaded even when empty.
				if (fouction != null) {
					webView.loadUrl("javascript:" + fouction);
				}
				
				return;
			} else if ("jscall".equals(type)) {
				// The button stays disabled until something calls setRightbtnClickbale(true), so
				// repeated taps cannot fire the call again meanwhile.
				setRightbtnClickbale(false);
				if (fouction != null) {
					loadBaseFouction(fouction, null);
				}
				
				return;
			} else if ("nativelist".equals(type)) {
				Log.d(TAG, "rightBtnClick list:" + json.optString("list"));
				
				BottomPopMenu menu = new BottomPopMenu(this);
				
				// list is a URL-encoded JSON object mapping labels to JS functions; orderlist is a
				// URL-encoded JSON array of JSON-object strings. Each key becomes a menu item
				// whose payload is its function.
				String jsonListStr = json.isNull("list") ? null : json.optString("list");
				String jsonArrayListStr = json.isNull("orderlist") ? null : json.optString("orderlist");
				
				try {
					
					if (jsonListStr != null) {
						jsonListStr = URLDecoder.decode(jsonListStr);
						JSONObject jsonList = new JSONObject(jsonListStr);
						Log.d(TAG, "rightBtnClick jsonList size:" + jsonList + "...///" + jsonList.length());
						
						Iterator<String> it = jsonList.keys();
						while (it.hasNext()) {
							
							String name = it.next();
							String value = jsonList.optString(name);
							
							menu.addItem(new PopItem(name, value));
						}
					}
					
					//如果orderlist存在，替换list中的菜单项
					if (jsonArrayListStr != null) {
						
						jsonArrayListStr = URLDecoder.decode(jsonArrayListStr);
						JSONArray jsonArray = new JSONArray(jsonArrayListStr);
						// An empty orderlist returns before the menu is shown, even when list
						// supplied items.
						if (jsonArray.length() <=  0) {
							return;
						} else {
							menu.clearItem();
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							String aJsonStr = jsonArray.optString(i);
							JSONObject aJson = new JSONObject(aJsonStr);
							
							Iterator<String> it = aJson.keys();
							while (it.hasNext()) {
								
								String name = it.next();
								String value = aJson.optString(name);
								menu.addItem(new PopItem(name, value));
							}
						}
					}
					
					
					menu.setOnPopItemClickListener(new BottomPopMenu.OnPopItemClickListener() {
						
						@Override
						public void onItemClick(PopItem item) {
							// Remembers the pick for popview, then calls the item's function with
							// no argument.
							String itemFunction = (String) item.item;
							mitem=item;
							loadBaseFouction(itemFunction, null);
						}
					});
					
					menu.pop();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return;
			} else if ("nativecall".equals(type)) {
				
				// actioncontent names the registry entry; an unregistered name is logged and
				// ignored.
				Class<?> clzz = CacheUtil.navtieItemClzzs.get(fouction);
				if (clzz == null) {
					Log.d(TAG, "nativecall not registered:" + fouction);
					return;
				}
				try {
					Constructor<?> paramCtor = clzz.getDeclaredConstructor(new Class[]{Context.class});
					BaseNativeItem baseNativeItem =  (BaseNativeItem) paramCtor.newInstance(this);
					
					todoNative(baseNativeItem);
					
					//扩展参数
					if ("adddiscuss".equals(fouction)) {
						if (!json.isNull("params")) {
							String paramStr = json.optString("params");
							JSONObject param = new JSONObject(paramStr);
							//设置DataId
							String dataType = param.isNull("datatype") ? null : param
									.optString("datatype");
							String discussId = param.isNull("discussid") ? null : param
									.optString("discussid");
							String dataId = param.isNull("dataid") ? null : param
									.optString("dataid");
							
							String s = param.isNull("name") ? null : param.optString("name");
							((SendDiscussItem)baseNativeItem).setAtUser(s);
							((SendDiscussItem)baseNativeItem).setDataType(dataType);
							((SendDiscussItem)baseNativeItem).setDiscussId(discussId);
							((SendDiscussItem)baseNativeItem).setDataId(dataId);
						}
					} else if ("addprogress".equals(fouction)) {
						((AddProgressNativeItem)baseNativeItem).setIsSecret(json.optBoolean("secret", false));
					}
					
					baseNativeItem.todo();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return;
			}
		}

	}
	
	/**
	 * to do 子类可能需要对对象的属性赋值
	 */
	public void todoNative(BaseNativeItem baseNativeItem) {}

	@Override
	public void leftBtnClick(View v) {
		onBackPressed();
	}
	
	/**
	 * 打开一个新的界面，load指定的url
	 * @param context 上下文
	 * @param url 要加载的url
	 */
	public static void loadWeb(Context context, String url) {
		
		// Relative paths get the root host prefix, e.g. /a/b becomes host plus /a/b. Since only
		// the start is checked, a url from any other host is prefixed too.
		if (!url.startsWith(BasicHttpRequest.getRootHost())) {
			url = BasicHttpRequest.getRootHost() + url;
		}
		
		Intent intent = new Intent(context, TestWebViewActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both RESULT_OK and 3 are accepted; any other code, including cancel, is ignored. A
		// reload extra set to true refreshes the page before the per-request handling.
		if (resultCode == RESULT_OK || resultCode == 0x0003) {
			if (data != null && data.getBooleanExtra("reload", false)) {
				//刷新
				webView.reload();
			}
			// Most cases find the originating message in headCotroll by action name and pass the
			// returned result to its resultcb.
			switch (requestCode) {
			case SELECT_USER:
				String result = data.getStringExtra("result");
				//调用js方法
				if (!TextUtils.isEmpty(result)) {
					JSONObject obj = headCotroll.get("showpersonselect");
					String founction = obj.optString("resultcb");
					//直接调用方式
					loadBaseFouction(founction, result);
					Log.d(TAG, "selectPerson js founction:" + founction);
				}
				
				break;
			case SELECT_LABEL:
				String labels = data.getStringExtra("result");
				//调用js方法
				if (!TextUtils.isEmpty(labels)) {
					JSONObject obj = headCotroll.get("showlabelselect");
					String labelFounction = obj.optString("resultcb");
					//直接调用方式
					loadBaseFouction(labelFounction, labels);
					Log.d(TAG, "selectPerson js founction:" + labelFounction);
				}
				
				break;
			case INPUT_TEXT:
				JSONObject json = headCotroll.get("textinput");
				
				//自动加\"“和”\"
				String textFouction = json.optString("callback");
				
				String text = data.getStringExtra("result");
				String date="";
				if (text != null) {
					// Backslashes are escaped before quotes so the backslashes added for quotes
					// are not doubled, e.g. a"b becomes a\"b; newlines become <br>.
					text = text.replace("\\", "\\\\").replace("\"", "\\\"");
					text = text.replace("\n", "<br>");
					// When the callback already has arguments, like cb(1), the text is sent with a
					// trailing comma so loadBaseFouction yields cb("t",1); a bare cb or cb() gives
					// cb("t").
					Pattern pattern = Pattern.compile("^[\\s\\S]+\\([\\s\\S]+\\)$");
					Matcher matcher = pattern.matcher(textFouction);
					
					if(matcher.matches()) {
					   date="\""+text+"\","; 
					}else {
					   date="\""+text+"\"";
					}
					
					Log.d(TAG, "onActivityResult INPUT_TEXT:" + date);
					
					loadBaseFouction(textFouction, date);
				}
				
				break;
			// Request code 3 is also the literal used by the picture pop item.
			case SELECT_PICTRUE:
				
				loadPicture(data);
				break;
			case SELECT_FILE:
				
				loadFile(data);
				break;
			case SELECT_MATTERTYPE:
				
				String fuction = headCotroll.get("datatypelist").optString("resultcb");
				String resultStr = data.getStringExtra("result");
				loadBaseFouction(fuction, resultStr);
				break;
			case ADD_PROGRESS:
				// These two read the callback inside the stored params and run it without
				// arguments.
				JSONObject obj2 = headCotroll.get("showprogress");
				if (obj2 != null) {
					String params = obj2.optString("params");
					try {
						JSONObject paramsObj = new JSONObject(params);
						String callback = paramsObj.optString("callback");
						webView.loadUrl("javascript:" + callback);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
					
				break;
				
			case ADD_DISCUSS:
				JSONObject obj = headCotroll.get("showdiscuss");
				if (obj != null) {
					String params = obj.optString("params");
					try {
						JSONObject paramsObj = new JSONObject(params);
						String callback = paramsObj.optString("callback");
						webView.loadUrl("javascript:" + callback);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
					
				break;
			case SELECT_CUSTOMER:
				String custResult = headCotroll.get("showcustomerselect").optString("resultcb");
				String cstmStr = data.getStringExtra("result");
				loadBaseFouction(custResult, cstmStr);
				
				break;
			case SELECT_OPPORT:
				String opportResult = headCotroll.get("showopportselect").optString("resultcb");
				String opportmStr = data.getStringExtra("result");
				loadBaseFouction(opportResult, opportmStr);
				
				break;
				
			case APPROVE_DETAIL:
				// The returned action extra selects which stored message's resultcb receives the
				// result.
				String action = data.getStringExtra("action");
				if (!TextUtils.isEmpty(action)) {
					String detailResultCb = headCotroll.get(action).optString("resultcb");
					String detailResult = data.getStringExtra("result");
					loadBaseFouction(detailResultCb, detailResult);
				}
				
				break;
				
			case NEED_RELOAD:
				// Screens opened for review or editing only need the page refreshed on return.
				webView.reload();
				break;
				
			case SELECT_MEMBER:
				String memberResult = headCotroll.get("missionMember").optString("resultcb");
				String memberJson = data.getStringExtra("result");
				loadBaseFouction(memberResult, memberJson);
				break;
				
			case SELECT_CHARGE:
				String chargeResult = headCotroll.get("missionChargePerson").optString("resultcb");
				String chargeJson = data.getStringExtra("result");
				loadBaseFouction(chargeResult, chargeJson);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 继承的类可能需要处理返回类别为图片的数据
	 * @param data 返回的数据
	 */
	public void loadPicture(Intent data) {
		
	}
	
	/**
	 * 继承的类可能需要处理返回类别为文件的数据
	 * @param data 返回的数据
	 */
	public void loadFile(Intent data) {
		
	}
	
	/**
	 * Receives the uploadimage message; the progress dialog is shown right after this returns.
	 */
	public void upload(JSONObject upload) {
		
	}
	
	public void setRemindTime(String formatTime) {
		
	}
	
	/**
	 * Hooks for deleteuploadimage and deleteuploadfile messages; they do nothing here.
	 */
	public void deletePicture(JSONObject json) {
		
	}
	
	public void deleteFile(JSONObject json) {
		
	}
	
	/**
	 * 子类可能需要处理 preview 事件，获取所有的附件列表
	 */
	public void attchmentObject(JSONObject json) {
		
	}
	
	/**
	 * 子类可能需要设置 datatype dataid的值
	 */
	public void setDatas(String dataId, String dataType) {
		
	}
	
	/**
	 * 当前类的dataId
	 */
	public String dataId() {
		// Null by default, which is what the approval group picker receives unless a subclass
		// overrides this.
		return null;
	}
	
	public void loadBaseFouction(String jsFouction, String arg) {
		
		// Builds a javascript: URL from a function name or call and an optional argument. A bare
		// name with an argument becomes name(arg); a call ending in ) gets the argument inserted
		// after its first (, so cb(1) with x gives cb(x, 1). A bare name without an argument gets
		// (), and a call without an argument is left unchanged.
		jsFouction = "javascript:" + jsFouction;
		if ((!TextUtils.isEmpty(arg)) && (!jsFouction.endsWith(")"))) {
			jsFouction = jsFouction + "(" + arg + ")";
		} else if ((!TextUtils.isEmpty(arg)) && (jsFouction.endsWith(")"))) {
			String tempFouction = jsFouction.substring(0, jsFouction.indexOf("(") + 1);
			tempFouction = tempFouction + arg;
			String s = jsFouction.substring(jsFouction.indexOf("(") + 1, jsFouction.length());
			// Matches a tail of at least two characters not starting with a comma, i.e. existing
			// arguments; the lone ) of cb() does not match, giving cb(x).
			String compile ="^[^,].*[)]";
			Pattern p = Pattern.compile(compile);
			// No separator is added when the argument already ends with a comma, as INPUT_TEXT
			// sends it.
			if (p.matcher(s).matches() && !tempFouction.trim().endsWith(",")) {
				tempFouction += ", " ;
			}
			jsFouction = tempFouction + s;
		}  else if (TextUtils.isEmpty(arg) && !jsFouction.endsWith(")")) {
			jsFouction = jsFouction + "()";
		}
		
		webView.loadUrl(jsFouction);
		Log.d(TAG, "loadBaseFouction:" + jsFouction);
	}
	
	public ProgressDialog progressDialog() {
		// The dialog opened by openpromptdialog or uploadimage, or null if none has been opened.
		return mProgressDialog;
	}

	/**
	 * 返回 headCotroll，子类有需要再继承
	 * @return
	 */
	public HashMap<String, JSONObject> getHeadCtroll() {
		// The live map, not a copy, so changes made through it are seen by every lookup here.
		return headCotroll;
	}
	
	boolean getSingelFile() {
		return isSingleFile;
	}
	
	/**
	 * Menu entry for showimageselect; its key decides which picker opens, and results come back
	 * under SELECT_FILE or code 3, which equals SELECT_PICTRUE, to be handled by loadFile and
	 * loadPicture.
	 */
	class WebUploadPopItem extends PopItem {

		/**
		 * Own copy of the key, compared in itemClick.
		 */
		private String item;
		
		public WebUploadPopItem(String content, String item) {
			super(content, item);
			this.item = item;
		}

		@Override
		public void itemClick() {
			if ("file".equals(item)) {
				FileListActivity_.intent(TestWebViewActivity.this).startForResult(SELECT_FILE);
			} else if ("pic".equals(item)) {
				Intent intent = new Intent(TestWebViewActivity.this,
						PhotoGridContentActivity.class);
				intent.putExtra("select", "web");
				// Literal 3 matches SELECT_PICTRUE, so onActivityResult passes the picked pictures
				// to loadPicture.
				startActivityForResult(intent, 3);
			}
		}
	}

}
