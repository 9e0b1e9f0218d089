package com.bravivia.home.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.bravivia.home.db.DbManager;
import com.bravivia.home.db.User;
import com.bravivia.home.info.PersonDetailInfo;
import com.bravivia.home.request.PersonInfoRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;
import com.bravivia.home.views.PersonDetailHeadNeo;
import com.zaldara.epic.yixin.activity.ChatActivity_;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class PersonDetailActivity extends BaseActionBarActivity
		implements View.OnClickListener {

	private ListView mListView;
	private PersonDetailAdapter mAdapter;
	protected PersonDetailHeadNeo mPersonHeadView;
	protected Button mSendMessage;

	private PersonInfoRequest PersonInfoRequest;
	public static final String TAG = "PersonDetailActivity";
	private String mUserCode;
	public PersonDetailInfo personInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleBtnText("个人信息");
		mUserCode = getIntent().getStringExtra("userCode");
		Log.d(TAG, "userCode:" + mUserCode);
		// Without a user code nothing can be requested, so creation fails at once with an
		// exception.
		if (mUserCode == null) {
			throw new NullPointerException(
					"the extra userCode is must be not null");
		}

		// The request is built before the views exist. onSuccess uses mPersonHeadView and
		// mAdapter, which are assigned later in onCreate but before send() at its end.
		PersonInfoRequest = new PersonInfoRequest(mUserCode) {

			@Override
			public void onError(String errString, int httpCode) {
				super.onError(errString, httpCode);

				Util.showToast("获取联系人信息错误:" + errString, PersonDetailActivity.this);
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);

				PersonDetailInfo info = getPersonInfo();
				personInfo = info;
				// A User with only its code set serves as the key for both database lookups.
				User user = new User();

				user.code = personInfo.getCode();
				String currentOrgCode = MainApplication.getInstance()
						.lastLogin().getOrgCode();
				String groupName = DbManager.getInstance().getGroupByUserCode(
						user, currentOrgCode);
				String unitName = DbManager.getInstance().getUnitByUserCode(
						user, currentOrgCode);

				mPersonHeadView
						.setName(info.getName())
						.setUnit(unitName)
						.setGroup(
								TextUtils.isEmpty(groupName) ? "暂无职位信息"
										: groupName).setAvatarDatas(
								info.getAvatar(), PersonDetailActivity.this,
								showHeadRightAngel());
				// In this class getPersonItemInfoList returns an empty list, so no rows appear
				// unless a subclass supplies them.
				PersonDetailActivity.this.mAdapter
						.refresh(getPersonItemInfoList((PersonDetailInfo) getPersonInfo()));
				PersonDetailActivity.this.loaded();
			}
		};

		setContentView(R.layout.activity_person_detail);
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The header view takes position 0, so taps on it are ignored here. Other
				// positions go through getItemAtPosition, which skips the header.
				if (position < mListView.getHeaderViewsCount()) {
					return;
				} else {
					BasePersonItemInfo info = (BasePersonItemInfo) parent
							.getItemAtPosition(position);
					info.todo(view);
				}
			}
		});

		mListView.setHeaderDividersEnabled(false);
		mSendMessage = (Button) findViewById(R.id.sendMessage);
		this.mPersonHeadView = new PersonDetailHeadNeo(this);
		// The header is added before setAdapter, which older Android versions require.
		mListView.addHeaderView(mPersonHeadView);
		mAdapter = new PersonDetailAdapter();
		mListView.setAdapter(mAdapter);
		Drawable drawable = Util.getDrawable(R.drawable.diver_normal, this);
		int diverPaddings = Util.dip2px(this, 15);
		// The divider is inset by 15dp on the left only.
		InsetDrawable inset = new InsetDrawable(drawable, diverPaddings, 0, 0,
				0);
		mListView.setDivider(inset);
		PersonInfoRequest.send();
	}

	@Subscribe
	public void onEventMainThread(View v) {
		switch (v.getId()) {
		case R.id.headView:
			headViewClick(v);
			break;
		case R.id.miliaoButton:
			// 密聊
			if (personInfo != null) {
				ChatActivity_
						.intent(this)
						.localUserName(
								MainApplication.getInstance()
										.getLocalUserName())
						.remoteUserName(personInfo.getUid() + "@user")
						.remoteDisplayName(personInfo.getName()).start();
			}
			break;
		default:
			break;
		}
	}

	protected void headViewClick(View v) {

	}

	protected void refreshAdapter(List<BasePersonItemInfo> itemInfoList) {
		mAdapter.refresh(itemInfoList);
	}

	protected List<BasePersonItemInfo> getPersonItemInfoList() {
		return new ArrayList<BasePersonItemInfo>();
	}

	protected List<BasePersonItemInfo> getPersonItemInfoList(
			PersonDetailInfo personInfo) {
		return new ArrayList<BasePersonItemInfo>();
	}

	class PersonDetailAdapter extends BaseAdapter {

		private static final int GROUP = 0;
		private static final int ITEM = 1;
		private int count = 0;
		private List<BasePersonItemInfo> mItemInfoList = new ArrayList<BasePersonItemInfo>();

		private View.OnClickListener adapterItemClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BasePersonItemInfo info = (BasePersonItemInfo) v.getTag();

				if (info != null) {
					info.todo(v);
				}
			}
		};

		public PersonDetailAdapter() {
			super();
		}

		/**
		 * Replaces the whole list; rows are not merged with earlier content.
		 */
		private void refresh(List<BasePersonItemInfo> itemInfoList) {
			if (itemInfoList != null) {
				Log.d(TAG, "refresh is not null");
			}
			mItemInfoList.clear();
			mItemInfoList.addAll(itemInfoList);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// count is cached on every call, and getItem adds the difference between count and the
			// current size to position. While they match, the offset is zero: count 5, size 5,
			// position 2 gives index 2.
			count = mItemInfoList.size();

			return count;
		}

		@Override
		public Object getItem(int position) {

			return mItemInfoList.get(count - mItemInfoList.size() + position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private int position(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BasePersonItemInfo info = mItemInfoList.get(position);

			getItemViewType(position);

			if (convertView == null)
				convertView = getLayoutInflater().inflate(
						R.layout.view_base_setting_item, null);

			TextView groupTextView = ViewHolder.get(convertView,
					R.id.groupTextView);

			TextView itemTextView = ViewHolder.get(convertView,
					R.id.itemTextView);
			TextView tv_content = ViewHolder.get(convertView, R.id.content);

			// The group label shows only for rows whose isGroup returns true; the base row returns
			// false.
			groupTextView.setVisibility(info.isGroup() ? View.VISIBLE
					: View.GONE);

			Log.d(TAG, "itemTextView:" + itemTextView);

			itemTextView.setText(info.item);
			tv_content.setText(info.content);

			ImageView imgRightAngle = (ImageView) convertView
					.findViewById(R.id.img_right_angle);

			if (info.showRightAngel()) {
				imgRightAngle.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the arrow's space, so the row layout stays the
				// same with or without the arrow.
				imgRightAngle.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}
		
		private MovementMethod mMovementMethod = new ScrollingMovementMethod(); 
		
	}

	protected Boolean needGroup(int position) {
		return false;
	}

	protected CharSequence actionLeftItemBtnText(int position) {
		return null;
	}

	protected CharSequence actionRightItemBtnText(int position) {
		return null;
	}

	protected abstract class BasePersonItemInfo {
		public String code;
		public CharSequence item;
		public String content;

		public BasePersonItemInfo(String item) {
			// The one-argument form leaves content and code as empty strings.
			this(item, "", 0, "");
		}

		public BasePersonItemInfo(CharSequence item, String currentContent,
				int colorID, String code) {
			this.code = code;
			this.item = item;
			this.content = currentContent;
		}

		protected abstract Boolean showRightAngel();

		protected abstract void todo(View v);

		public String getCode() {
			return code;
		}

		public Boolean isGroup() {
			return false;
		}

		public String getContent() {
			return content;
		}
	}

	protected Boolean shouldShowItemRightAngel(int position) {
		return false;
	}

	/**
	 * Formats the string resource with target and colours it. A colorId of 0 grays only the text
	 * from the first occurrence of target to the end. For example, "Phone: %s" with "123" gives
	 * "Phone: 123", gray from index 7. Any other colorId is used directly as a colour value for
	 * the whole text.
	 */
	protected CharSequence getPersonItemInfo(int resId, String target,
			int colorId) {
		SpannableStringBuilder ssb;
		if (!TextUtils.isEmpty(target)) {
			ssb = new SpannableStringBuilder(getString(resId, target));
		} else {
			ssb = new SpannableStringBuilder(getString(resId, ""));
		}

		if (colorId == 0) {
			String str = ssb.toString();
			if (!TextUtils.isEmpty(target)) {
				ssb.setSpan(new ForegroundColorSpan(Color.GRAY),
						str.indexOf(target), ssb.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else {
			ssb.setSpan(new ForegroundColorSpan(colorId), 0, ssb.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return ssb;
	}

	/**
	 * Sends the same request again; its onSuccess refreshes the header and rows and calls loaded()
	 * again.
	 */
	public void refreshList() {
		PersonInfoRequest.send();
	}

	/**
	 * Routes clicks on the view with id head to the headClick hook and ignores all other ids.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head:
			headClick();
			break;

		default:
			break;
		}
	}

	protected void headClick() {
	};

	protected boolean showHeadRightAngel() {
		return false;
	};

	protected void loaded() {

	}
}
