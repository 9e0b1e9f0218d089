/*
 * Shows one announcement, either from a JSON string passed as an extra or, when an id extra is
 * present, by fetching it with AnnonceRequest. initData parses jsonStr after injection. initUI
 * then either fills the views directly, or sends the request, whose callbacks post message 1
 * (parsed) or 2 (error text) to mHandler, which fills the same views. Both paths load attachments
 * into AttachmentView and, while readedId is null, POST a mark-read request.
 */
package com.bravivia.home.announcement;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.R;
import com.bravivia.home.activity.BaseActionBarActivity;
import com.bravivia.home.info.AttachmentItem;
import com.bravivia.home.pay.PayUtils;
import com.bravivia.home.request.AnnonceRequest;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.AttachmentView;
import com.bravivia.home.views.CircularImageView;

import java.util.ArrayList;
import java.util.Date;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_announcement_detail)
public class AnnouncementDetailActivity extends BaseActionBarActivity {
	
	@Extra
	String jsonStr;
	/**
	 * A non-null id selects the fetch path; otherwise jsonStr supplies the data.
	 */
	@Extra
	String id;
	
	@ViewById(R.id.name)
	TextView name;
	@ViewById(R.id.title)
	TextView title;
	@ViewById(R.id.pubtime)
	TextView time;
	@ViewById(R.id.content)
	TextView content;
	@ViewById(R.id.headimg)
	CircularImageView headImg;
	@ViewById(R.id.keepDays)
	TextView keepDays;
	@ViewById(R.id.unit)
	TextView unit;
	@ViewById(R.id.attachView) 
	AttachmentView attachView;
	@ViewById(R.id.my_attachView)
	TextView mAttachView;
	
	/**
	 * Stays null until the first non-empty attachment list arrives, then entries accumulate.
	 */
	ArrayList<AttachmentItem> mAccDatas = null;	
	ArrayList<String> pictureFids;
	
	JSONObject jsonObj;
	AnnonceRequest mRequest;
	
	Context mContext;
	
	/**
	 * Created on the thread that builds the activity, so messages posted from request callbacks
	 * update views there.
	 */
	private Handler mHandler = new Handler(){
		@Override
        public void handleMessage(Message msg) {
            // The success branch reads the jsonObj field set in onSuccess, not msg.obj.
            if (msg.what == 1) {
            	setTitleBtnText("公告详情");
            	setLeftBtnText("返回");
            	Util.setHeadImageWithOutClick(AnnouncementDetailActivity.this,jsonObj.optString("publishUserCode"), headImg);
            	name.setText(jsonObj.optString("publishUserName"));
            	title.setText(jsonObj.optString("title"));
            	unit.setText("发布部门："+jsonObj.optString("publishUnitName"));
            	// A missing publishDate falls back to 0, the epoch.
            	time.setText(PayUtils.formatData("yyyy-MM-dd",jsonObj.optLong("publishDate", 0)));
            	// optInt yields 0 when keepDays is absent, so a missing value shows the same-day
            	// text; keepDays 3 shows "3天".
            	if(jsonObj.optInt("keepDays") == 0) {
            		keepDays.setText("当天");
            	} else {
            	keepDays.setText(jsonObj.optInt("keepDays")+"天");
            	}
            	content.setText(jsonObj.optString("content"));
            	Log.d("Announment","公事时间" + jsonObj.optInt("keepDays", 0) + "====" + jsonObj.optInt("keepDays"));
            	long beginTime = jsonObj.optLong("publishDate");
            	long endTime = jsonObj.optLong("endDate", 0);
            	long nowTime = new Date().getTime();
            	
            	JSONArray j = jsonObj.optJSONArray("attachList");
            	getDetailAttechment(j);
            	// isNull is true both for a missing key and for JSON null, so only an unread
            	// announcement is marked.
            	if(jsonObj.isNull("readedId")) {
            		requestMarker();
            	}
            	
            } else {
                // Any other code, here 2, carries an error string in msg.obj that is shown as a
                // toast.
                Util.showToast(String.valueOf(msg.obj), AnnouncementDetailActivity.this);
            }
        }

		
	};
	
	@AfterInject
	void initData() {
		mContext = this;
		// Parsing happens only without an id; the fetch path fills jsonObj later in onSuccess.
		if(id == null) {
		try {
			jsonObj = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
			PayUtils.showToast(mContext, "数据解析出错！", 3000);
			// After a parse failure jsonObj stays null, which the guard in initUI relies on to
			// skip filling views.
			finish();
		}
		}
		
	}
	
	@AfterViews
	void initUI() {
		 // Header texts are set before branching so they show while a fetch is pending.
		 setLeftBtnText("返回");
		 setTitleBtnText("公告详情");
		if (id == null) {
		if (jsonObj == null) {
			return;
		}
		Util.setHeadImageWithOutClick(mContext,jsonObj.optString("publishUserCode"), headImg);
		name.setText(jsonObj.optString("publishUserName"));
		title.setText(jsonObj.optString("title"));
		unit.setText("发布部门："+jsonObj.optString("publishUnitName"));
		time.setText(PayUtils.formatData("yyyy-MM-dd",jsonObj.optLong("publishDate", 0)));
		if(jsonObj.optInt("keepDays") == 0) {
    		keepDays.setText("当天");
    	} else {
    	keepDays.setText(jsonObj.optInt("keepDays")+"天");
    	}
		
    	content.setText(jsonObj.optString("content"));
    	
    	long beginTime = jsonObj.optLong("publishDate");
    	long endTime = jsonObj.optLong("endDate", 0);
    	long nowTime = new Date().getTime();
    	
    	JSONArray j = jsonObj.optJSONArray("attachList");
    	getDetailAttechment(j);
    	if(jsonObj.isNull("readedId")) {
    		requestMarker();
    	}
		}else if(id != null){	
			mRequest = new AnnonceRequest(this) {

				@Override
				public void onSuccess(String data) {
					// Runs the base handling first, then parses the body.
					super.onSuccess(data);
					try {
						jsonObj = new JSONObject(data);
						Log.d("Announment", "附件信息444"+jsonObj);
					} catch (JSONException e) {
						e.printStackTrace();
						// A body that is not a JSON object becomes an error message and the
						// success message is skipped.
						Message errMsg = mHandler.obtainMessage();
						errMsg.what = 2;
						errMsg.obj = "数据解析出错！";
						mHandler.sendMessage(errMsg);
						return;
					}
					// The success message is sent only when parsing succeeded.
					Message message = mHandler.obtainMessage();
	                message.what = 1;
	                message.obj = jsonObj;
	                mHandler.sendMessage(message);
				}
				@Override
				public void onError(String message, int code) {
					super.onError(message, code);
					Message msg = mHandler.obtainMessage();
	                msg.what = 2;
	                msg.obj = "未知网络错误";
	                mHandler.sendMessage(msg);
	                Log.d("annoucmic", "信息"+message);
				}
			};
			// The id must be added before send so it goes out with the request.
			mRequest.addParam("id", id);
			mRequest.send();
			
		}
		
	}

	private void requestMarker() {
        // The URL comes from a string resource; both callbacks are empty, so the result of marking
        // read is ignored.
        new BasicHttpRequest(HttpRequest.HttpMethod.POST, mContext.getString(R.string.announcement_markread_url)) {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onError(String message, int id) {
            }
        }.addParam("id", jsonObj.optString("id")).send();
    }
	
	@Override
	public void leftBtnClick(View v) {
		// Returns RESULT_OK so a caller started for a result can react after the detail has been
		// viewed.
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	private void appendAttachment() {
        mAttachView.setVisibility(View.VISIBLE);
        // Passes every accumulated attachment along with the announcement's id.
        attachView.setShow(mAccDatas, jsonObj.optString("id"));
}
	
	/**
	 * Does nothing when attachList is absent or empty. Otherwise it appends each entry and shows
	 * the attachment view. Items accumulate in mAccDatas across calls.
	 */
	private void getDetailAttechment(JSONArray jDataArray) {
		
		if (null==jDataArray || jDataArray.length() == 0) {
			return;
		}
		
		if (null==mAccDatas) {
			mAccDatas = new ArrayList<AttachmentItem>();
		}
		
		JSONObject jrow = null;
		AttachmentItem info = null;
		for (int i = 0; i < jDataArray.length(); i++) {
			jrow = jDataArray.optJSONObject(i);
			// optString gives an empty string for any missing fileId, ext or title.
			info = new AttachmentItem(jrow.optString("fileId"), jrow.optString("ext"),jrow.optString("title"));
			mAccDatas.add(info);
		}
		appendAttachment();
	}

}
