/*
 * Shows and edits one IM discussion's settings screen: it fetches the discussion, shows its
 * members in a grid, and lets the user add members (or start a new discussion), remove members,
 * rename the group or quit it. After the views are bound, doGetMemberList loads the discussion and
 * stores it in the discussion field. The rename, quit, add and remove paths all read that field,
 * so they depend on that load having succeeded. Each remote call shows a progress dialog first and
 * dismisses it in both its success and error callbacks.
 */
package com.bravivia.home.rongim.im;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.activity.MainActivityNeo;
import com.bravivia.home.activity.SelcetContactActivity;
import com.bravivia.home.db.DbManager;
import com.bravivia.home.db.Login;
import com.bravivia.home.db.User;
import com.bravivia.home.file.preview.LogUtils;
import com.bravivia.home.rongim.YopRongIMService;
import com.zaldara.epic.yixin.adapter.ChatDetailAdapter;
import com.zaldara.epic.yixin.data.dto.model.Member;
import com.zaldara.epic.yixin.fragment.ReTopicQunDialogFragment;
import com.zaldara.epic.yixin.fragment.ReTopicQunDialogFragment_;
import com.zaldara.epic.yixin.view.WrapContentHeightGridView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Discussion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_chat_detail)
public class ConversationDetailActivity extends BaseActivity implements
		ChatDetailAdapter.OnDelMemberListenr {

	/**
	 * Request code for the contact picker; onActivityResult is bound only to this code.
	 */
	public static final int REQUESTCODE_PICK = 1;

	private static final String TAG = "ChatDetailActivity";

	/**
	 * Null until getDiscussion succeeds.
	 */
	private Discussion discussion;

	@Extra
	String localUserId;

	@Extra
	String discussionId;

	@Extra
	boolean isDiscussion;

	@Bean
	ChatDetailAdapter mAdapter;

	@ViewById(R.id.grid)
	WrapContentHeightGridView mGridView;

	@ViewById
	Button btnQuitQun;

	@ViewById
	TextView tvQun;

	@ViewById
	View trQun;

	@AfterInject
	void afterInject() {
	}

	@AfterViews
	void afterViews() {
		initTitle("聊天信息");
		mGridView.setOnItemClickListener(mOnItemClickListener);
		mGridView.setAdapter(mAdapter);

		mAdapter.setLocalUserName(localUserId);
		mAdapter.setOnDelMemberListenr(this);
		doGetMemberList();
	}

	void onPreExecute() {
		showProgressDialog(null, "加载数据");
	}

	/**
	 * Resolves the discussion's member ids against the member list held by YopRongIMService,
	 * comparing case-insensitively and keeping the first match. Example: ids ["a1", "B2"] against
	 * known Uids ["A1", "c3"] gives just the A1 member, so B2 does not appear in the grid. The
	 * result keeps the discussion's id order.
	 */
	private void doGetMemberList() {
		onPreExecute();
		RongIM.getInstance().getDiscussion(discussionId,
				new RongIMClient.ResultCallback<Discussion>() {
					@Override
					public void onSuccess(Discussion discussion) {
						dismissProgressDialog();
						ConversationDetailActivity.this.discussion = discussion;
						List<Member> memberList = new ArrayList<Member>();

						List<Member> allMenbers = YopRongIMService
								.getInstance().getMembers();
						for (String memberId : discussion.getMemberIdList()) {
							for (Member member : allMenbers) {
								if (memberId
										.equalsIgnoreCase(member.Uid)) {
									memberList.add(member);
									break;
								}
							}
						}
						changeData(memberList);

						// The add cell is always shown; whether the minus cell is shown depends on
						// the comparison below.
						mAdapter.setShowAdd(true);
						// The minus cell is the creator's; the local id is his IM member name "<uid>@user".
						mAdapter.setShowMinus(localUserId.equals(discussion.getCreatorId() + "@user"));

						// The group-name row and the quit button only appear in discussion mode,
						// so onClickTrQun and quitQunAlert are only reachable once the discussion
						// has loaded.
						if (isDiscussion) {
							trQun.setVisibility(View.VISIBLE);
							tvQun.setText(discussion.getName());
							btnQuitQun.setVisibility(View.VISIBLE);
						}
						else {
							trQun.setVisibility(View.GONE);
							btnQuitQun.setVisibility(View.GONE);
						}
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						showToast("获取群聊成员失败，请重试");
						dismissProgressDialog();
					}
				});
	}

	@UiThread
	void changeData(List<Member> memberList) {
		mAdapter.changeData(memberList);
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The add and minus cells are control cells; they return early so they are never
			// treated as a Member.
			if (mAdapter.isPositionAdd(position)
					|| mAdapter.isPositionMinus(position)) {
				if (mAdapter.isPositionAdd(position)) {
					addNewMember(mAdapter.getMembers());
				} else if (mAdapter.isPositionMinus(position)) {
					// 去删除
					mAdapter.setDelMode(!mAdapter.isDelMode());
				}
				return;
			}
			Member itemAtPosition = (Member) parent.getItemAtPosition(position);
		}
	};

	/**
	 * Runs off the UI thread because of the database lookups. It collects the user codes of the
	 * current members that have a local User record, then appends the logged-in user's code. The
	 * list goes to the picker as "lockUser", and the picker is started back on the UI thread by
	 * toNewMember.
	 */
	@Background
	void addNewMember(List<Member> members) {
		ArrayList<String> extraUserCodeList = new ArrayList<String>();
		for (Member member : members) {
			if (!TextUtils.isEmpty(member.Uid)) {
				User user = DbManager.getInstance().findByIdForUser(this,
						member.Uid);
				if (user != null) {
					extraUserCodeList.add(user.code);
				}
			}
		}
		Login login = DbManager.getInstance().getLastLogin(this);
		extraUserCodeList.add(login.getUserCode());
		toNewMember(extraUserCodeList);
	}

	@UiThread
	void toNewMember(ArrayList<String> exleftList) {
		Intent intent = new Intent(this, SelcetContactActivity.class);
		intent.putExtra("lockUser",
				exleftList);
		intent.putExtra("select",
				SelcetContactActivity.SelectState.Addqun.toString());
		this.startActivityForResult(intent, REQUESTCODE_PICK);
	}

	@OnActivityResult(REQUESTCODE_PICK)
	void onActivityResult(int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled picker does nothing. The picked members come back
		// as a serializable list under "members".
		switch (resultCode) {
		case Activity.RESULT_OK:
			List<Member> members = (List<Member>) data
					.getSerializableExtra("members");
			Log.d(TAG, "members:" + members);
			doAddMember(members);
			break;
		}
	}

	/**
	 * Member Uids are lower-cased with the default locale before being sent to the IM service. In
	 * discussion mode the picked members are added to the loaded discussion. After success they
	 * are appended to the adapter's list locally, without fetching the discussion again.
	 */
	private void doAddMember(final List<Member> members) {
		onPreExecute();
		List<String> userIds = new ArrayList<>();
		for (Member member : members) {
			userIds.add(member.Uid.toLowerCase(Locale.getDefault()));
		}
		if (isDiscussion) {
			RongIM.getInstance().addMemberToDiscussion(discussion.getId(),
					userIds, new RongIMClient.OperationCallback() {
				@Override
				public void onSuccess() {
					dismissProgressDialog();
					mAdapter.getMembers().addAll(members);
					mAdapter.notifyDataSetChanged();
				}

				@Override
				public void onError(RongIMClient.ErrorCode errCode) {
					dismissProgressDialog();
					showToast("添加群聊成员失败，请重试");
					LogUtils.showI(errCode.getMessage());
				}
			});
		}
		else {
			// 创建群聊
			RongIM.getInstance().createDiscussion("我的群", userIds,
					new RongIMClient.CreateDiscussionCallback() {
						@Override
						public void onSuccess(String discussionId) {
							dismissProgressDialog();
							LogUtils.showI("创建融云讨论组成功，discussionId===" + discussionId);
							RongIM.getInstance().startDiscussionChat(ConversationDetailActivity.this, discussionId, "我的群");
							finish();
						}
						@Override
						public void onError(RongIMClient.ErrorCode errCode) {
							dismissProgressDialog();
							showToast("创建群聊失败，请重试");
						}
					});
		}
	}

	@Click(R.id.trQun)
	void onClickTrQun(View v) {
		// Opens the rename dialog prefilled with the current name.
		ReTopicQunDialogFragment reTopicQunDialogFragment = ReTopicQunDialogFragment_.builder().topic(discussion.getName()).build();
		reTopicQunDialogFragment.setOnTopicChangeListener(new ReTopicQunDialogFragment.OnTopicChangeListener() {
			@Override
			public void onTopicChange(final String topic) {
				onPreExecute();
				// On success the new name is copied to the label and to the cached discussion. It
				// is also pushed to the open conversation's title, if a ConversationActivity
				// instance exists, and to the main chat list.
				RongIM.getInstance().setDiscussionName(discussion.getId(), topic, new RongIMClient.OperationCallback() {
					@Override
					public void onSuccess() {
						dismissProgressDialog();
						LogUtils.showI("修改讨论组名称===" + topic);
						tvQun.setText(topic);
						discussion.setName(topic);
						if (ConversationActivity.getInstance() != null) {
							ConversationActivity.getInstance().refreshChatTitle(topic);
						}
						MainActivityNeo.getInstance().refreshChatList();
					}
					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						dismissProgressDialog();
						showToast("修改群聊名称失败，请重试");
					}
				});
			}
		});
		reTopicQunDialogFragment.show(getSupportFragmentManager(), ReTopicQunDialogFragment.class.getName());
	}

	@Click(R.id.btnQuitQun)
	void onClickBtnQuitQun() {
		quitQunAlert("删除并退出该聊天群？");
	}

	private void quitQunAlert(String msgStr) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(msgStr);
		builder.setCancelable(true);

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						onPreExecute();
						// On success the screen returns RESULT_OK to its caller and closes.
						RongIM.getInstance().quitDiscussion(discussion.getId(), new RongIMClient.OperationCallback() {
							@Override
							public void onSuccess() {
								dismissProgressDialog();
								setResult(Activity.RESULT_OK);
								finish();
							}
							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {
								dismissProgressDialog();
								showToast("退出群聊失败，请重试");
							}
						});
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onDelMember(final Member member) {
		// The local id is the account id, which is the IM member name "<uid>@user".
		if (localUserId.equals(member.UserName)) {
			showToast("不能移除自己");
		}
		else {
			onPreExecute();
			RongIM.getInstance().removeMemberFromDiscussion(discussion.getId(), member.Uid.toLowerCase(Locale.getDefault()), new RongIMClient.OperationCallback() {
				@Override
				public void onSuccess() {
					dismissProgressDialog();
					mAdapter.getMembers().remove(member);
					mAdapter.notifyDataSetChanged();
				}
				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					dismissProgressDialog();
					showToast("移除群聊成员失败，请重试");
				}
			});
		}
	}
}
