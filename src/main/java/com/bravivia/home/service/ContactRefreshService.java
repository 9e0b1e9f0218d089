/*
 * Keeps the local contact table filled from the server and starts related downloads while the
 * service runs. onCreate clears the user table, registers with EventBus and for download-complete
 * broadcasts, starts a handler thread for avatar downloads, and installs the listener that turns
 * each contact response into User rows, IM members and a REFRESH_CONTACT broadcast. It also sends
 * an asset version check, whose answer arrives through EventBus and, when an update is needed,
 * queues a zip download with the system DownloadManager. onStartCommand with the "refresh" extra
 * schedules the periodic requests, and onDestroy undoes the registrations and stops both threads.
 */
package com.bravivia.home.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.bravivia.home.MainApplication;
import com.bravivia.home.db.DbManager;
import com.bravivia.home.db.User;
import com.bravivia.home.db.UserDao;
import com.bravivia.home.request.AssetUpdateRequest;
import com.bravivia.home.request.ContactRefreshRequest;
import com.bravivia.home.request.GroupRequest;
import com.bravivia.home.request.HeadRequest;
import com.bravivia.home.request.NewUserRequest;
import com.bravivia.home.request.UnitRequest;
import com.bravivia.home.rongim.YopRongIMService;
import com.bravivia.home.utils.BrocastAction;
import com.bravivia.home.utils.CacheUtil;
import com.bravivia.home.utils.Util;
import com.zaldara.epic.yixin.data.dto.model.Member;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContactRefreshService extends Service{
	private static String TAG = "ContactRefreshService";
	/**
	 * Period between scheduled refreshes, in seconds: 300 gives one run every five minutes.
	 */
	private final static int TIME_TASK = 300;//second
	/**
	 * Initial delay of zero, so the first refresh runs as soon as it is scheduled.
	 */
	private final static int TIME_SU = 0;
	private ScheduledThreadPoolExecutor mRefreshThreadExecutor;
	private ContactRefreshRequest mRefreshRequest;

	HeadRequest headRequest;
	/**
	 * Limits the avatar step to the first contact response after each start command:
	 * onStartCommand resets it to false and the listener sets it to true.
	 */
	private Boolean isDownloadHead = false;
	/**
	 * Static, so a later onCreate replaces the handler, thread and runnable held here.
	 */
	private static Handler mHandler;
	private static HandlerThread mHandlerThread;
	private static DownloadHeadSt mDownloadHeadSt;
	private DownLoadCompleteReceiver mReceiver;

	private boolean isUnzip;
	/**
	 * Set to true by DownLoadCompleteReceiver when a download-complete broadcast arrives.
	 */
	private boolean isDownLoadComplete;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			if(!EventBus.getDefault().isRegistered(this))
				EventBus.getDefault().register(this);

			// Because the table is dropped here, the contact list stays empty until the first
			// refresh response inserts rows again.
			UserDao.deleteTable(MainApplication.getInstance().getBraviviaDaoMaster().getDatabase());

			mReceiver = new DownLoadCompleteReceiver();
			IntentFilter filter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
			registerReceiver(mReceiver, filter);

			mDownloadHeadSt = new DownloadHeadSt();

			mHandlerThread = new HandlerThread("refresh-head-t");
			mHandlerThread.start();

			// Bound to the "refresh-head-t" looper, so posted avatar work runs in order, off the
			// main thread.
			mHandler = new Handler(mHandlerThread.getLooper());
			mRefreshRequest = new ContactRefreshRequest();
			mRefreshRequest.setOnContactRefreshListener(new ContactRefreshRequest.OnContactRefreshSuccessListener() {
				@Override
				public void onresponseSuccess(JSONArray jsonArray) {
					List<User> userList = new ArrayList<User>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.optJSONObject(i);
						User u = new User();
						u.uId = json.optString("id");
						u.code = json.optString("code");
						u.email = json.optString("email");
						u.cellphone = json.optString("cellphone");
						u.status = json.optLong("status");
						u.avatar = json.optString("avatar");
						u.createTime = new Date(json.optLong("createTime"));
						u.orgCode = json.optString("orgCode");
						u.gender = json.optString("gender");
						u.birthday = new Date(json.optLong("birthday"));
						u.qq = json.optString("qq");
						u.phone = json.optString("phone");
						u.addr = json.optString("addr");
						u.name = json.optString("name");
						// Full and first-letter pinyin forms of the name are stored next to it.
						u.namePY = Util.getPingYin(u.name);
						u.nameFPY = Util.getPingYinFirst(u.name);

						DbManager.getInstance().insertUser(ContactRefreshService.this, u);
						userList.add(u);
					}

					// The IM service shows and names chat members from these contacts.
					if (YopRongIMService.getInstance() != null) {
						List<Member> members = new ArrayList<Member>();
						for (User user : userList) {
							Member m = new Member();
							m.Uid = user.uId;
							// The id with "@user" appended, so id "42" gives "42@user".
							m.UserName = user.uId + "@user";
							m.NickName = user.name;
							m.Avatar = user.avatar;
							members.add(m);
						}
						YopRongIMService.getInstance().setRongIMUserInfoProvider(members);
					}

					if (!isDownloadHead) {
						if(!Util.hasSdCard()){
							// This runs on the refresh thread: the toast goes through the main
							// thread, and the refresh broadcast below still goes out.
							new Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									Util.showToast("您没有sd卡,不能加载头像", ContactRefreshService.this);
								}
							});
						}else{
							// headRequest is created once per service instance, so the avatar pass
							// is posted only after the first response in the service's life, even
							// though later start commands reset isDownloadHead.
							if(headRequest == null){
								headRequest = new HeadRequest();
								// setUsers copies the entries into the runnable's own list.
								mDownloadHeadSt.setUsers(userList);
								mHandler.post(mDownloadHeadSt);
							}
						}

						// Also set when there is no SD card, so the toast shows at most once per
						// start command.
						isDownloadHead = true;
					}

					Intent intent = new Intent(BrocastAction.REFRESH_CONTACT);
					intent.putExtra("refresh", true);
					sendBroadcast(intent);
				}
			});

			//检查更新
			AssetUpdateRequest request = new AssetUpdateRequest();
			// The version defaults to "0" when none has been saved yet.
			String version = ContactRefreshService.this.getSharedPreferences("htmlVersion", Context.MODE_PRIVATE).getString("version", "0");
			request.addParam("myVersion", version);
			request.addParam("modelName", "www");
			request.send();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	//检查资源是否需要更新
	@Subscribe
	public void onEventMainThread(final AssetUpdateRequest mRequest){
		// The new version from getRemark is saved before the download is queued.
		if(mRequest.isNeedUpdate()){
			ContactRefreshService.this.getSharedPreferences("htmlVersion", Context.MODE_PRIVATE).edit().putString("version", mRequest.getRemark()).commit();
			// Deletion and enqueueing run on a new plain thread instead of the EventBus delivery
			// thread.
			new Thread(){
				@SuppressWarnings("static-access")
				public void run() {
					//清除旧资源
					File f = new File(getExternalFilesDir(null) + CacheUtil.getHtmlPath() + "/htmlRes.zip");
					// The old zip is removed first, because the new download targets the same
					// path.
					if(f.exists()){
						try {
							Util.deleteFolderFile(f, true);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					//下载新资源
					String htmlPath = CacheUtil.getHtmlPath();
					Uri uri = Uri.parse(mRequest.getUrl());
					DownloadManager.Request htmlRequest = new DownloadManager.Request(uri);
					//允许在WIFI和移动网络下下载
					htmlRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
					htmlRequest.setTitle("侎佧最新界面资源下载");
					htmlRequest.setDescription("新界面将在重新登录之后生效");
					// The notification stays visible after the download completes.
					htmlRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					htmlRequest.setAllowedOverRoaming(true);
					// The app's own external folder, where other apps can't replace the package.
					htmlRequest.setDestinationUri(Uri.fromFile(new File(getExternalFilesDir(null) + htmlPath, "htmlRes.zip")));
					DownloadManager manager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
					manager.enqueue(htmlRequest);
				};
			}.start();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void onDestroy() {
		if(EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		// The receiver registered in onCreate must be released here, together with the executor
		// and the handler thread.
		unregisterReceiver(mReceiver);
		if(mRefreshThreadExecutor != null)
			mRefreshThreadExecutor.shutdownNow();
		if(mHandlerThread != null)
			mHandlerThread.quit();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system passes a null intent when it restarts a killed sticky service; here that
		// stops the service instead of refreshing.
		if (intent == null) {
			stopSelf();
		} else {
			isDownloadHead = false;
			Log.d(TAG, "contact refresh start!");
			if (intent.getBooleanExtra("refresh", false)) {
				// changeOrgCode runs before scheduling, so the first scheduled run already uses
				// the result.
				mRefreshRequest.changeOrgCode();
				timerToRefresh();
			} 
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Each call adds another fixed-rate schedule to the same single-thread executor, so repeated
	 * start commands stack runs that share one worker.
	 */
	private void timerToRefresh() {
		if(mRefreshThreadExecutor == null){
			mRefreshThreadExecutor = new ScheduledThreadPoolExecutor(1);
		}

		mRefreshThreadExecutor.scheduleAtFixedRate(new Runnable() {
			public void run() {
				// Each run first sends the contact request with sendSync, then the new-user, unit
				// and group requests.
				mRefreshRequest.sendSync();
				new NewUserRequest(ContactRefreshService.this).send();
				new UnitRequest(ContactRefreshService.this).send();
				new GroupRequest(ContactRefreshService.this).send();
			}
		}, TIME_SU, TIME_TASK, TimeUnit.SECONDS);
	}

	/**
	 * The extra is always true here, so every start through this method schedules refreshes.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, ContactRefreshService.class);
		intent.putExtra("refresh", true);
		context.startService(intent);
	}

	/**
	 * Stopping the service leads to onDestroy, which shuts down the executor and the handler
	 * thread.
	 */
	public static void stop(Context context) {
		Intent intent = new Intent(context, ContactRefreshService.class);
		context.stopService(intent);
	}

	private class DownLoadCompleteReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter admits only this action.
			if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
				isDownLoadComplete = true;
			}
		}
	}

	/**
	 * 下载头像
	 */
	class DownloadHeadSt implements Runnable{
		/**
		 * The runnable keeps its own list so that later setUsers calls replace the contents
		 * without sharing the caller's list.
		 */
		private List<User> users = new ArrayList<User>();

		public void setUsers(List<User> users){
			this.users.clear();
			this.users.addAll(users);
		}

		@Override
		public void run() {
			// Runs on the handler thread and downloads one avatar per user, keyed by code rather
			// than uId.
			for(final User user : users){
				headRequest.download(user.code);
			}
		}
	}

}
