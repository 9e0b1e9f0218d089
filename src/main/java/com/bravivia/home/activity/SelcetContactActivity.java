/*
 * Hosts SelectContactFragment in select mode and acts on the chosen users when submit is pressed,
 * according to the "select" extra. Depending on that state it opens a private or discussion chat
 * through RongIM, or returns the users, a JSON string or a member list as the activity result. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy. While registered, it
 * opens a chat when a group-creation response arrives and shows a toast when a request fails.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.bravivia.home.db.User;
import com.bravivia.home.file.preview.LogUtils;
import com.bravivia.home.fragment.SelectContactFragment;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.rongim.YopRongIMService;
import com.bravivia.home.utils.Util;
import com.zaldara.epic.yixin.activity.ChatActivity_;
import com.zaldara.epic.yixin.data.dto.model.Member;
import com.zaldara.epic.yixin.data.dto.response.CreateQunResponse;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择个人activity
 * */
public class SelcetContactActivity extends BaseActionBarActivity {

	private SelectContactFragment mSelectFragment;
	private static String TAG = "SelcetContactActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_contact);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		mSelectFragment = new SelectContactFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isHome",true);
		bundle.putBoolean("select",true);
		ArrayList<String> selectUser = getIntent().getStringArrayListExtra("selectUser");
		bundle.putStringArrayList("selectUser",selectUser);
		// The pre-selected and locked user lists go straight from the intent to the fragment and
		// may be null.
		bundle.putStringArrayList("lockUser",getIntent().getStringArrayListExtra("lockUser"));
		bundle.putBoolean("singleSelect",getIntent().getBooleanExtra("singleSelect",false));
		mSelectFragment.setArguments(bundle);

		ft.replace(R.id.frame, mSelectFragment);
		ft.commit();
		// Pairs with the isRegistered check in onDestroy, which skips unregistering when
		// registration is absent.
		EventBus.getDefault().register(this);
		setRightBtnText("提交");
		String title = getIntent().getStringExtra("title");
		if(title == null){
			title = "选择联系人";
		}
		setTitleBtnText(title);
	}

	@Subscribe
	public void onEventMainThread(CreateQunResponse response) {
		String localUserName = MainApplication.getInstance().getLocalUserName();
		// Opens the chat for the created group, with the room name as the remote user and the
		// topic as the display name.
		ChatActivity_.intent(this).localUserName(localUserName).remoteUserName(response.ChatRoomName).remoteDisplayName(response.Topic).start();
	}

	@Subscribe
	public void onEventMainThread(RequestFailedInfo failedInfo) {
		Util.showToast("创建失败：" + failedInfo.getErrorMessage(), this);
	}

	@Override
	public void rightBtnClick(View v) {
		// Without a "select" extra the button does nothing; the Arrange, Approve and Copysend
		// states match no branch below and also do nothing.
		final String state = getIntent().getStringExtra("select");
		if (state != null) {
			List<User> users = mSelectFragment.getSelectUserList();
			if (users != null){
				// An empty selection goes through only when the caller sets allowNull; otherwise
				// the toast at the end is shown.
				if(getIntent().getBooleanExtra("allowNull",false) || users.size() > 0){
					if (SelectState.Qun.toString().equals(state)) {
						// 创建群聊
						if( users.size() == 1){
							// The profile comes from the service cache; without an entry the picked
							// user's own id and name are used.
							UserInfo user= YopRongIMService.getInstance().getUserInfo(users.get(0).uId);
							RongIM.getInstance().startPrivateChat(this, user != null ? user.getUserId() : users.get(0).uId, user != null ? user.getName() : users.get(0).name);
							return;
						}
						List<String> userIds = new ArrayList<String>();
						for(User user : users){
							userIds.add(user.uId);
						}

						// Two or more users form a discussion named "我的群"; the screen closes only
						// after creation succeeds, so after an error the user can submit again.
						RongIM.getInstance().createDiscussion("我的群", userIds, new RongIMClient.CreateDiscussionCallback() {
							@Override
							public void onSuccess(String discussionId) {
								LogUtils.showI("创建融云讨论组成功，discussionId===" + discussionId);
								RongIM.getInstance().startDiscussionChat(SelcetContactActivity.this, discussionId, "我的群");
								SelcetContactActivity.this.finish();
							}

							@Override
							public void onError(RongIMClient.ErrorCode errCode) {
								Util.showToast("创建群聊失败，请重试", SelcetContactActivity.this);
							}
						});
					} else if (SelectState.Screen.toString().equals(state)) {
						//筛选
						ArrayList<User> resultUser = new ArrayList<User>();
						// Returned under "result" as an ArrayList in the fragment's order.
						resultUser.addAll(users);
						Intent result = new Intent();
						result.putExtra("result", resultUser);
						setResult(RESULT_OK, result);
						finish();
					} else if(SelectState.JsCall.toString().equals(state)){
						try {
							JSONArray usArray = new JSONArray();
							for(User user : users){
								JSONObject us = new JSONObject();
								us.put("name", user.name);
								us.put("code", user.code);
								// Users that are not enabled also carry type "01"; enabled users
								// have only name and code.
								if(!user.isEnable()){
									us.put("type", "01");
								}
								usArray.put(us);
								Log.d(TAG, "rightBtnClick state:" + us);
							}
							// The JSON array goes back as a string under "result", for example
							// [{"name":"…","code":"…","type":"01"}].
							String result = usArray.toString();
							Intent intent = new Intent();
							intent.putExtra("result", result);
							setResult(RESULT_OK, intent);
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else if(SelectState.Addqun.toString().equals(state)){
						ArrayList<Member> memberList = addMemberList(users);
						Intent intent = new Intent();
						intent.putExtra("members", memberList);
						setResult(RESULT_OK, intent);
						finish();
					}
				}else {
					Util.showToast("您没有选择任何人，请选择再确认.",this);
				}

			}
		}

	}

	@Override
	protected void onDestroy() {
		// onDestroy may run even when registration in onCreate did not happen, so it checks before
		// unregistering.
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	public enum SelectState {
		Arrange, Approve, Qun, Copysend,Screen,JsCall,Addqun
	}
	ArrayList<Member> addMemberList(List<User> users){
		ArrayList<Member> members = new ArrayList<Member>();
		for(User user:users){
			Member m = new Member();
			m.Uid = user.uId;
			m.UserName = user.uId + "@user";
			m.NickName = user.name;
			members.add(m);
		}
		return members;
	}
}
