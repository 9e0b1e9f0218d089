package com.bravivia.home.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.R;
import com.bravivia.home.info.PersonDetailInfo;
import com.bravivia.home.interf.OnheadViewClickListener;
import com.bravivia.home.popmenu.DateTimePopup;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MinePersonDetailActivity extends PersonDetailActivity {
		
	/**
	 * Request code shared by every editor launch; onActivityResult ignores the request code, so
	 * the value only has to be non-negative for a result to come back.
	 */
	private static final int BASE_CODE = 0;
	
	/**
	 * Rebuilt in place by getPersonItemInfoList; needGroup and shouldShowItemRightAngel index into
	 * it by list position, so positions follow the order the rows are added.
	 */
	List<BasePersonItemInfo> mPersonItemInfoList = new ArrayList<BasePersonItemInfo>();
	
	/**
	 * Captured in getPersonItemInfoList; row click handlers read the user's code, uid and current
	 * values from it, and most of them do nothing while it is still null.
	 */
	private PersonDetailInfo mPersonInfo;
	
	private ChangeReceiver mReceiver;
	
	/**
	 * Redraws the head view when a "com.bravivia.home.changehead" broadcast arrives, so a new avatar
	 * shows without reloading the screen.
	 */
	class ChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.bravivia.home.changehead".equals(intent.getAction())) {
				// Reads personInfo, not this class's mPersonInfo, to pick which user's head image
				// to draw.
				mPersonHeadView.setHeadView(personInfo.getCode());
			}
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy; the two must stay paired, since
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		IntentFilter intentFilter = new IntentFilter("com.bravivia.home.changehead");
		mReceiver = new ChangeReceiver();
		registerReceiver(mReceiver, intentFilter);
		setTitleBtnText("个人设置");
	}
	
	@Override
	protected List<BasePersonItemInfo> getPersonItemInfoList(PersonDetailInfo personInfo) {
		// Cleared first so a repeat call replaces the rows instead of appending a second set.
		mPersonItemInfoList.clear();
		this.mPersonInfo = personInfo;
		// Order fixes positions: 0 phone, 1 telephone, 2 QQ, 3 email, 4 birthday, 5 address, 6
		// account binding, 7 password; for example position 3 is the email row, so
		// shouldShowItemRightAngel(3) returns false.
		mPersonItemInfoList.add(new PhonePerosnItemInfo(personInfo.getCellPhone()));
		mPersonItemInfoList.add(new TeletePhoneItemInfo(personInfo.getTelephone()));
		mPersonItemInfoList.add(new QQItemInfo(personInfo.getQQ()));
		mPersonItemInfoList.add(new EmailItemInfo(personInfo.getEmail()));
		mPersonItemInfoList.add(new BirthdayItemInfo(personInfo.getBirthday()));
		mPersonItemInfoList.add(new AddressItemInfo(personInfo.getAddressStr()));
		mPersonItemInfoList.add(new AccountSettingInfo("账号绑定"));
		mPersonItemInfoList.add(new PasswordSettingInfo("修改密码"));
		
		return mPersonItemInfoList;
	}
	
	
	@Override
	protected Boolean needGroup(int position) {
		BasePersonItemInfo basePersonItemInfo = mPersonItemInfoList.get(position);
		// Grouping here is decided only by the row's code string, separately from any isGroup
		// override on the row class itself.
		if("personsetting".equals(basePersonItemInfo.getCode()) || "worktrend".equals(basePersonItemInfo.getCode())) {
			return true;
		}
		return false;
	}
	
	@Override
	protected Boolean shouldShowItemRightAngel(int position) {
		if("email".equals(mPersonItemInfoList.get(position).getCode())) {
			return false;
		}
		return true;
	}
	
	@Override
	protected boolean showHeadRightAngel() {
		return true;
	}
	
	@Override
	protected void onPause() {
		// Guarded by isRegistered so onPause and onResume stay symmetric and this screen only
		// receives events while it is in the foreground.
		if (EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registers after super.onResume and only when not already registered, so a resume never
		// subscribes twice.
		if (!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	protected void headViewClick(View v) {
		// Both head click paths open the same picture editor; the avatar here is redrawn when a
		// "changehead" broadcast reaches ChangeReceiver.
		Intent intent = new Intent(this, ChangePersonPictureActivity.class) ;
		startActivity(intent);
	}
	
	@Override
	protected void headClick() {
		Intent intent = new Intent(this, ChangePersonPictureActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void finish() {
		// Every exit reports RESULT_OK to the caller, whether or not anything was edited.
		setResult(Activity.RESULT_OK);
		super.finish();
	}
	
	@Override
	protected void loaded() {
		// Hides the send-message button before the base class finishes its loaded step.
		mSendMessage.setVisibility(View.GONE);
		super.loaded();
	}

	/**
	 * Cell phone row with code "phone"; edits go to PersonBaseInfoEditActivity with param
	 * "cellphone", and it also reports itself as a group row.
	 */
	class PhonePerosnItemInfo extends BasePersonItemInfo {
		
		public PhonePerosnItemInfo (String content) {
			super(MinePersonDetailActivity.this.getString(R.string.person_detail_item_phone), content, 0, "phone");
		}
		
		@Override
		protected void todo(View v) {
			// mPersonInfo is set only once getPersonItemInfoList has run, so a click before that
			// does nothing.
			if(mPersonInfo != null) {
				Intent intent = new Intent(MinePersonDetailActivity.this, PersonBaseInfoEditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userCode", mPersonInfo.getCode());
				bundle.putString("userId", mPersonInfo.getUid());
				bundle.putString("content", mPersonInfo.getCellPhone());
				bundle.putString("param", "cellphone");
				intent.putExtra("bundle", bundle);
				startActivityForResult(intent, BASE_CODE);
			}
        }		

		@Override
		protected Boolean showRightAngel() {
			return true;
		}

		@Override
		public Boolean isGroup() {
			return true;
		}
		
	}
	
	/**
	 * QQ row with code "qq"; the editor receives the current QQ value and param "qq".
	 */
	class QQItemInfo extends BasePersonItemInfo {
		
		public QQItemInfo (String content) {
			super(MinePersonDetailActivity.this.getString(R.string.person_detail_item_qq), content, 0, "qq");
		}
		
		@Override
		protected void todo(View v) {
			if(mPersonInfo != null) {
				Intent intent = new Intent(MinePersonDetailActivity.this, PersonBaseInfoEditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userCode", mPersonInfo.getCode());
				bundle.putString("userId", mPersonInfo.getUid());
				bundle.putString("content", mPersonInfo.getQQ());
				bundle.putString("param", "qq");
				intent.putExtra("bundle", bundle);
				startActivityForResult(intent, BASE_CODE);
			}
        }		

		@Override
		protected Boolean showRightAngel() {
			return true;
		}
	}
	
	class EmailItemInfo extends BasePersonItemInfo {
		
		public EmailItemInfo (String content) {
			super(MinePersonDetailActivity.this.getString(R.string.person_detail_item_email), content, 0, "email");
		}
		
		@Override
		protected void todo(View v) {

        }
		
		@Override
		protected Boolean showRightAngel() {
			return false;
		}
	}
	
	/**
	 * Row showing getTelephone with code "cellPhone"; edits are sent with param "phone".
	 */
	class TeletePhoneItemInfo extends BasePersonItemInfo {
		
		public TeletePhoneItemInfo (String content) {
			super(MinePersonDetailActivity.this.getString(R.string.person_detail_item_cellphone), content, 0, "cellPhone");
		}
		
		@Override
		protected void todo(View v) {
			if(mPersonInfo != null) {
				Intent intent = new Intent(MinePersonDetailActivity.this, PersonBaseInfoEditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userCode", mPersonInfo.getCode());
				bundle.putString("userId", mPersonInfo.getUid());
				bundle.putString("content", mPersonInfo.getTelephone());
				bundle.putString("param", "phone");
				intent.putExtra("bundle", bundle);
				startActivityForResult(intent, BASE_CODE);
				// Called right after startActivityForResult so the slide animation applies to this
				// launch.
				overridePendingTransition(R.anim.my_slide_in_right,R.anim.my_slide_out_left);
			}
        }	
		
		@Override
		protected Boolean showRightAngel() {
			return true;
		}
	}
	
	class BirthdayItemInfo extends BasePersonItemInfo {
		
		public BirthdayItemInfo (String content) {
			super(MinePersonDetailActivity.this.getString(R.string.person_detail_item_birthday), content, 0, "birthday");
		}
		
		@Override
		protected void todo(final View v) {
			// v is the clicked row view; its R.id.content TextView is updated directly once the
			// server replies, without rebuilding the list.
			final TextView textView = (TextView) v.findViewById(R.id.content);
			
			DateTimePopup.builder(
					MinePersonDetailActivity.this)
					.setDateTimeStyle(DateTimePopup.DateTimeStyle.eDate)
					.setOnheadViewClickListener(new OnheadViewClickListener() {
						
						@Override
						public void commitClick(long result) {
							// A result of 0 or less is treated as no date picked, and nothing is
							// sent without a loaded mPersonInfo.
							if(result > 0 && mPersonInfo != null) {
								// Built for each pick with userId and userCode, so the reply
								// updates the row that was picked.
								BasicHttpRequest birthDayRequest = new BasicHttpRequest(HttpRequest.HttpMethod.POST,"/home/phone/personcenter/edituserinfo") {
									
									@Override
									public void onSuccess(String data) {
										if(textView != null) {
											try {
												JSONObject json = new JSONObject(data);
												// Only a present, positive birthday in the reply is
												// applied; otherwise the row keeps its old text.
												// Both content and the TextView are updated so the
												// value survives if the row is redrawn.
												if(!json.isNull("birthday") && json.optLong("birthday") > 0) {
													BirthdayItemInfo.this.content = Util.getYearTime(json.optLong("birthday"));
													textView.setText(BirthdayItemInfo.this.content);
												}
											} catch (JSONException e) {
												Log.d("PersonDetailActivity", "JSONException " + e.getMessage());
											}
										}
									}

									@Override
									public void onError(String message, int code) {
									
									}
								}.addParam("userId", mPersonInfo.getUid()).addParam("userCode", mPersonInfo.getCode());
								// The picked time is formatted with the same Util.getYearTime used
								// to display the reply, so sent and shown values share one format.
								birthDayRequest.addParam("birthday", Util.getYearTime(result));
								birthDayRequest.send();
							}
						}
	
						@Override
						public void cancleClick() {
							
						}
					}).show(Gravity.BOTTOM, 0, 0);
		}
		
		@Override
		protected Boolean showRightAngel() {
			return true;
		}
	}
	
	class AddressItemInfo extends BasePersonItemInfo {
		
		public AddressItemInfo (String content) {
			super(MinePersonDetailActivity.this.getString(R.string.person_detail_item_address), content, 0, "address");
		}
		
		@Override
		protected void todo(View v) {
			Intent intent = new Intent(MinePersonDetailActivity.this, PersonBaseInfoEditActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("userCode", mPersonInfo.getCode());
			bundle.putString("userId", mPersonInfo.getUid());
			bundle.putString("content", mPersonInfo.getAddressStr());
			// The editor receives "addr" as the field key for the address.
			bundle.putString("param", "addr");
			intent.putExtra("bundle", bundle);
			startActivityForResult(intent, BASE_CODE);
		}
		
		@Override
		protected Boolean showRightAngel() {
			return true;
		}
	}
	
	class WorkTrendItemInfo extends BasePersonItemInfo {
		
		public WorkTrendItemInfo () {
			super(MinePersonDetailActivity.this.getString(R.string.person_detail_item_worktrend), null, Color.BLUE, "worktrend");
		}
		
		@Override
		public Boolean isGroup() {
			return true;
		}
		
		@Override
		protected void todo(View v) {
			
		}
		
		@Override
		protected Boolean showRightAngel() {
			return true;
		}
	}
	
	class PersonSettingItemInfo extends BasePersonItemInfo {

		public PersonSettingItemInfo () {
			// Its code "personsetting" is one of the two codes needGroup treats as a group header.
			super(MinePersonDetailActivity.this.getString(R.string.person_detail_item_personsetting), null, 0, "personsetting");
		}
		
		@Override
		protected void todo(View v) {
	        Intent intent = new Intent(MinePersonDetailActivity.this, PersonSettingActivity.class);
	        startActivity(intent);
		}
		
		@Override
		public Boolean isGroup() {
			return true;
		}
		
		@Override
		protected Boolean showRightAngel() {
			return true;
		}
	}
	
	class WorkResultItemInfo extends BasePersonItemInfo {

		public WorkResultItemInfo () {
			super(MinePersonDetailActivity.this.getString(R.string.person_detail_item_workresult), null, Color.BLUE, "workResult");
		}
		
		@Override
		protected void todo(View v) {
	        
		}
		
		@Override
		protected Boolean showRightAngel() {
			return true;
		}
	}
	
	class CRMResultItemInfo extends BasePersonItemInfo {

		public CRMResultItemInfo () {
			super(MinePersonDetailActivity.this.getString(R.string.person_detail_item_crmresult), null, Color.BLUE, "crmResult");
		}
		
		@Override
		protected void todo(View v) {
	        
		}
		
		@Override
		protected Boolean showRightAngel() {
			return true;
		}
	}
	
	/**
	 * Opens account binding with startActivity, not for result, so returning from it does not
	 * trigger refreshList.
	 */
	class AccountSettingInfo extends BasePersonItemInfo {

		public AccountSettingInfo (String content) {
			super(content);
		}
		
		@Override
		protected void todo(View v) {
	        Intent intent = new Intent(MinePersonDetailActivity.this, BindAccountinfoActivity.class);
	        startActivity(intent);
		}
		
		@Override
		protected Boolean showRightAngel() {
			return true;
		}
		
		@Override
		public Boolean isGroup() {
			return true;
		}
	}
	
	class HelpSettingInfo extends BasePersonItemInfo {

		public HelpSettingInfo (String content) {
			super(content);
		}
		
		@Override
		protected void todo(View v) {
	        
		}
		
		@Override
		protected Boolean showRightAngel() {
			return true;
		}
	}
	
	class MessageSettingInfo extends BasePersonItemInfo {

		public MessageSettingInfo (String content) {
			super(content);
		}
		
		@Override
		protected void todo(View v) {
	        
		}
		
		@Override
		protected Boolean showRightAngel() {
			return true;
		}
	}
	
	class PasswordSettingInfo extends BasePersonItemInfo {

		public PasswordSettingInfo (String content) {
			super(content);
		}
		
		@Override
		protected void todo(View v) {
	        // Also started without a result, so a password change does not refresh the rows.
	        Intent intent = new Intent();
	        intent.setClass(MinePersonDetailActivity.this, PersonPwdEditActivity.class);
			startActivity(intent);
		}
		
		@Override
		protected Boolean showRightAngel() {
			return true;
		}
	}
	
	class AboutSettingInfo extends BasePersonItemInfo {

		public AboutSettingInfo (String content) {
			super(content);
		}
		
		@Override
		protected void todo(View v) {
	        Intent intent = new Intent(MinePersonDetailActivity.this, AboutBraviviaActivity.class);
	        startActivity(intent);
		}
		
		@Override
		protected Boolean showRightAngel() {
			return true;
		}

	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Any child that returns RESULT_OK reloads the rows regardless of which request code
    	// started it; a cancelled editor leaves the list as it is.
    	if (resultCode == Activity.RESULT_OK)
    		refreshList();
    }
	
    @Override
    protected void onDestroy() {
    	// Unregisters the receiver registered in onCreate before the base class tears down.
    	unregisterReceiver(mReceiver);
    	super.onDestroy();
    }
	
	
	
}
