/*
 * Shows a user's detail rows and the actions behind them. It builds the row list from a
 * PersonDetailInfo, answers per-position queries for action button texts and arrow flags, and
 * wires the send-message button to a RongIM private chat. Phone rows open a BottomPopMenu of
 * ToPhonePopItem entries, and each entry's int code decides whether a tap dials, opens SMS or does
 * nothing. The position-based queries index personItemInfoList, so they depend on the order set in
 * getPersonItemInfoList. The activity registers with EventBus before the parent's onCreate runs
 * and unregisters in onDestroy.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bravivia.home.R;
import com.bravivia.home.info.PersonDetailInfo;
import com.bravivia.home.popmenu.BottomPopMenu;
import com.bravivia.home.popmenu.PopItem;
import com.bravivia.home.rongim.YopRongIMService;
import com.bravivia.home.utils.Util;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserPersonDetailActivity extends PersonDetailActivity {
	/**
	 * Filled by getPersonItemInfoList and read by position in the action-text and arrow methods.
	 * Rows are only appended here, never cleared.
	 */
	private List<BasePersonItemInfo> personItemInfoList = new ArrayList<BasePersonItemInfo>();
	private String TAG = "UserPersonDetailActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "UserPersonDetailActivity run");
		// Registering before super.onCreate means the instance is already registered while the
		// parent sets itself up.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Boolean needGroup(int position) {
		return super.needGroup(position);
	}

	@Override
	protected CharSequence getPersonItemInfo(int positon, String code,
			int color) {
		return super.getPersonItemInfo(positon, code, color);
	}

	class TeletePhoneItemInfo extends BasePersonItemInfo {
		public TeletePhoneItemInfo(String content) {
			super(getString(R.string.person_detail_item_cellphone), content, 0,
					"cellPhone");
		}

		@Override
		protected void todo(View v) {
			// Only a non-empty number opens the menu, so a tap on an empty or null row does
			// nothing.
			if (showRightAngel()) {
				String phoneNum = getContent();
				String[] content = { getContent(), "打电话" };
				// The first entry shows the number itself with code 0 (PHONENUM), which gets gray
				// 15dp styling and ignores clicks. The second passes 1, which equals CALL and so
				// dials.
				ToPhonePopItem item = new ToPhonePopItem(phoneNum, content[0],
						0);
				ToPhonePopItem item1 = new ToPhonePopItem(phoneNum, content[1],
						1);
				BottomPopMenu bottomMenu = new BottomPopMenu(
						UserPersonDetailActivity.this).addItem(item).addItem(
						item1);
				bottomMenu.pop();
			}
		}

		@Override
		protected Boolean showRightAngel() {
			return !TextUtils.isEmpty(getContent());
		}
	}

	/*
	 * 为了电话弹出菜单设计的自定义item
	 */
	class ToPhonePopItem extends PopItem {

		String phoneNo = null;
		/**
		 * These codes are the item value given to the constructor and later read back in
		 * itemClick: PHONENUM is display-only, CALL dials and MESSAGE opens SMS.
		 */
		public static final int PHONENUM = 0;
		public static final int CALL = 1;
		public static final int MESSAGE = 2;

		/*
		 * 初使化方法，添加了电话号码参数
		 */
		public ToPhonePopItem(String phoneNo, String content, int item) {
			super(content, item);
			this.phoneNo = phoneNo;
			// Only the number entry is restyled. Util.dip2px turns 15 dp into pixels for this
			// activity's display.
			if (PHONENUM == item) {
				contentColor = getResources().getColor(R.color.normal_gray);
				contentSize = Util.dip2px(UserPersonDetailActivity.this, 15);
			}
		}

		/*
		 * Item 点击进行的事件
		 */
		@Override
		public void itemClick() {
			// item holds the code passed to the constructor, unboxed here. Any code other than
			// CALL or MESSAGE, such as PHONENUM, falls through both branches and does nothing.
			int code = (Integer) item;
			if (CALL == code) {
				// ACTION_DIAL with a "tel:" URI opens the dialer with the number filled in; it
				// does not place the call itself.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + phoneNo));
				// FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			} else if (MESSAGE == code) {
				// An "smsto:" URI viewed with ACTION_VIEW opens a messaging app addressed to
				// phoneNo.
				Uri uri = Uri.parse("smsto:" + phoneNo);
				Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(sendIntent);
			}
		}

	}

	class PhonePerosnItemInfo extends BasePersonItemInfo {
		public PhonePerosnItemInfo(String content) {
			super(getString(R.string.person_detail_item_phone), content, 0,
					"phone");
		}

		// 手机点击的显示
		@Override
		protected void todo(View v) {
			String phoneNum = getContent();
			if (showRightAngel()) {
				// Three entries: the number (code 0), call (CALL) and send SMS (MESSAGE), in that
				// menu order.
				String[] content = { getContent(), "打电话", "发短信" };
				ToPhonePopItem item = new ToPhonePopItem(phoneNum, content[0],
						0);
				ToPhonePopItem item1 = new ToPhonePopItem(phoneNum, content[1],
						ToPhonePopItem.CALL);
				ToPhonePopItem item2 = new ToPhonePopItem(phoneNum, content[2],
						ToPhonePopItem.MESSAGE);
				BottomPopMenu bottomMenu = new BottomPopMenu(
						UserPersonDetailActivity.this).addItem(item).addItem(
						item1).addItem(item2);
				bottomMenu.pop();
			}
		}

		// 是否显示右边箭头
		@Override
		protected Boolean showRightAngel() {
			return !TextUtils.isEmpty(getContent());
		}

		// 是否说属于同一组件
		@Override
		public Boolean isGroup() {
			// Returns true for this row, while the other row types keep whatever the base class
			// returns.
			return true;
		}
	}

	// 个人设置
	class PersonSettingItemInfo extends BasePersonItemInfo {
		public PersonSettingItemInfo(String content) {
			super(getString(R.string.person_detail_item_personsetting), content,
					0, "personsetting");
		}

		@Override
		protected void todo(View v) {

		}

		@Override
		protected Boolean showRightAngel() {
			return false;
		}
	}

	// 工作动态
	class WorkTrendItemInfo extends BasePersonItemInfo {
		public WorkTrendItemInfo() {
			// Passes null content and the button color instead of 0. Its code "worktrend" is one
			// of the three that shouldShowItemRightAngel flags.
			super(getString(R.string.person_detail_item_worktrend), null,
					getResources().getColor(R.color.person_detail_item_button_color),
					"worktrend");
		}

		@Override
		protected void todo(View v) {

		}

		@Override
		protected Boolean showRightAngel() {
			return false;
		}
	}

	// 工作成果
	class WorkResultItemInfo extends BasePersonItemInfo {
		public WorkResultItemInfo() {
			super(getString(R.string.person_detail_item_workresult), null,
					getResources().getColor(R.color.person_detail_item_button_color),
					"workResult");
		}

		@Override
		protected void todo(View v) {

		}

		@Override
		protected Boolean showRightAngel() {
			return false;
		}
	}

	// CRM成果
	class CRMResultItemInfo extends BasePersonItemInfo {
		public CRMResultItemInfo() {
			super(getString(R.string.person_detail_item_crmresult), null,
					getResources().getColor(R.color.person_detail_item_button_color),
					"crmResult");
		}

		@Override
		protected void todo(View v) {

		}

		@Override
		protected Boolean showRightAngel() {
			return false;
		}
	}

	// Q号
	class QQItemInfo extends BasePersonItemInfo {
		public QQItemInfo(String content) {
			super(getString(R.string.person_detail_item_qq), content, 0, "qq");
		}

		@Override
		protected void todo(View v) {

		}

		@Override
		protected Boolean showRightAngel() {
			return false;
		}
	}

	// 邮箱
	class EmailItemInfo extends BasePersonItemInfo {
		public EmailItemInfo(String content) {
			super(getString(R.string.person_detail_item_email), content, 0,
					"email");
		}

		@Override
		protected void todo(View v) {

		}

		@Override
		protected Boolean showRightAngel() {
			return false;
		}
	}

	// 生日
	class BirthdayItemInfo extends BasePersonItemInfo {
		public BirthdayItemInfo(String content) {
			super(getString(R.string.person_detail_item_birthday), content, 0,
					"birthday");
		}

		@Override
		protected void todo(View v) {

		}

		@Override
		protected Boolean showRightAngel() {
			return false;
		}
	}

	// 地址
	class AddressItemInfo extends BasePersonItemInfo {
		public AddressItemInfo(String content) {
			super(getString(R.string.person_detail_item_address), content, 0,
					"address");
		}

		@Override
		protected void todo(View v) {

		}

		@Override
		protected Boolean showRightAngel() {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		// The isRegistered check keeps unregister from running on an instance that is not
		// registered.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	@Override
	public void rightBtnClick(View v) {
		if(personInfo == null){
			return;
		}
	}

	@Override
	protected List<BasePersonItemInfo> getPersonItemInfoList(
			PersonDetailInfo personDetailInfo) {
		
		// The order here fixes the positions. Position 0 is the cell phone value with code
		// "phone", 1 is the telephone with "cellPhone", then QQ, email, birthday and address at
		// positions 2 to 5. A second call appends six more rows to the same list.
		personItemInfoList.add(new PhonePerosnItemInfo(personDetailInfo
				.getCellPhone()));
		personItemInfoList.add(new TeletePhoneItemInfo(personDetailInfo
				.getTelephone()));
		personItemInfoList.add(new QQItemInfo(personDetailInfo.getQQ()));
		personItemInfoList.add(new EmailItemInfo(personDetailInfo.getEmail()));
		personItemInfoList.add(new BirthdayItemInfo(personDetailInfo
				.getBirthday()));
		personItemInfoList.add(new AddressItemInfo(personDetailInfo
				.getAddressStr()));

		Log.d(TAG, "List<BasePersonItemInfo> getPersonItemInfoList");
		return personItemInfoList;
	}

	@Override
	protected CharSequence actionLeftItemBtnText(int position) {
		BasePersonItemInfo personInfo = personItemInfoList.get(position);
		// Both phone codes return "拨打" when their content is non-empty and "" when it is empty,
		// and every other code returns null. For example, position 0 with an empty number yields
		// "".
		if ("phone".equals(personInfo.getCode())
				|| ("cellPhone".equals(personInfo.getCode()))) {
			return TextUtils.isEmpty(personInfo.getContent()) ? "" : "拨打";
		}
		return null;
	}

	@Override
	protected CharSequence actionRightItemBtnText(int position) {
		BasePersonItemInfo personInfo = personItemInfoList.get(position);
		// Only the "phone" row gets an SMS label. The nested ternary yields "" for empty content
		// and "短信" otherwise, and null for any other code.
		return "phone".equals(personInfo.getCode()) ? TextUtils
				.isEmpty(personInfo.getContent()) ? "" : "短信" : null;
	}

	@Override
	protected Boolean shouldShowItemRightAngel(int position) {
		BasePersonItemInfo personInfo = personItemInfoList.get(position);
		// True only for the worktrend, workResult and crmResult codes. The six rows built in
		// getPersonItemInfoList use other codes, so each of them gets false.
		return "worktrend".equals(personInfo.getCode())
				|| "workResult".equals(personInfo.getCode())
				|| "crmResult".equals(personInfo.getCode()) ? true : false;
	}
	
	@Override
	protected void loaded() {
		// loaded only shows the button and sets its listener. The UserInfo lookup runs later, at
		// click time, so it sees the cache as it is when tapped.
		mSendMessage.setVisibility(View.VISIBLE);
		mSendMessage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Without a UserInfo for the uid in YopRongIMService, the person's own uid and name
				// are used.
				UserInfo user = YopRongIMService.getInstance().getUserInfo(personInfo.getUid());
				// The id and the display name both come from the same null check on user, so
				// together they come either from the cached UserInfo or from personInfo.
				RongIM.getInstance().startPrivateChat(UserPersonDetailActivity.this, user != null ? user.getUserId() : personInfo.getUid(), user != null ? user.getName() : personInfo.getName());
			}
		});
	}
}
