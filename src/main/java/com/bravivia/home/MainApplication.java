/*
 * Holds the process-wide state: a static instance set in onCreate, a greenDAO master and session
 * opened on first use, the current login answer, and a list of open screens that screens add and
 * remove themselves from. loginComplete starts the contact refresh and, for most callers, the main
 * screen after a login. outLogin undoes a session by dropping the cookies, stopping the services,
 * clearing the login answer, finishing every registered screen and opening the login screen in a
 * fresh task. The other helpers read the version, device and client ids, and choose where web
 * pages load from.
 */
package com.bravivia.home;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.bravivia.home.activity.MainActivityNeo;
import com.bravivia.home.activity.MainActivityNeo_;
import com.bravivia.home.activity.TestLoginActivity;
import com.bravivia.home.activity.WelcomeMainActivity;
import com.bravivia.home.db.DaoMaster;
import com.bravivia.home.db.DaoSession;
import com.bravivia.home.db.DbManager;
import com.bravivia.home.db.Login;
import com.bravivia.home.db.User;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.rongim.YopRongIM;
import com.bravivia.home.service.ContactRefreshService;
import com.bravivia.home.service.RedDotPollingService;
import com.bravivia.home.utils.CacheUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zaldara.epic.yixin.data.dto.response.LoginResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The application: the database, the logged-in state, the open screens and the start and end of a
 * session.
 */
public class MainApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null only before the application object has been
	 * created.
	 */
	private static MainApplication instance;

	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private LoginResponse loginResponse;
	private boolean offlineInBackground;
	private final List<Activity> activities = new ArrayList<Activity>();

	/** Message 1065: the IM service put this account offline while the app was in front. */
	public Handler offlineInBackgroundHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Handled on the main looper. The alert needs a registered screen to show on, so the
			// message is dropped when none is open.
			if (msg.what == 1065 && getTopActivity() != null) {
				YopRongIM.showLogoutAlert(getTopActivity());
			}
		}
	};

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the calls below, so code they reach can already use getInstance.
		instance = this;
		DbManager.getInstance().init(this);
		// The login reads YopRongIM.getInstace() before any screen could create it.
		YopRongIM.getInstace(this);
	}

	/** Runs once the permissions are granted; the database was opened in onCreate. */
	public void init() {
		CacheUtil.initCache();
		// The check keeps a second call to init from configuring the loader again.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	public DaoMaster getBraviviaDaoMaster() {
		if (daoMaster == null) {
			// Opens the writable database file bravivia-db on first use; later calls reuse the
			// same master and its connection.
			daoMaster = new DaoMaster(new DaoMaster.DevOpenHelper(this, "bravivia-db", null).getWritableDatabase());
		}
		return daoMaster;
	}

	public DaoSession getBraviviaDaoSession() {
		if (daoSession == null) {
			// A single session is created from the master and then shared by every caller.
			daoSession = getBraviviaDaoMaster().newSession();
		}
		return daoSession;
	}

	public Login lastLogin() {
		return DbManager.getInstance().getLastLogin(this);
	}

	public User findByCodeForUser(String userCode) {
		return DbManager.getInstance().findByCodeForUser(this, userCode);
	}

	public String getVersionName() {
		try {
			String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// Gives an empty string rather than null, both when the package has no version name
			// and when the lookup fails.
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public boolean isDebuggable(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * A login has succeeded: the contacts refresh starts, and the main screen opens unless the
	 * caller is the start screen or the main screen itself, which open it on their own.
	 */
	public void loginComplete(Context context) {
		ContactRefreshService.start(context);
		if (!(context instanceof WelcomeMainActivity) && !(context instanceof MainActivityNeo)) {
			Intent intent = new Intent(context, MainActivityNeo_.class);
			// A context that is not an activity, such as the application, needs NEW_TASK for
			// startActivity to work.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	/** Ends the session and goes back to the login screen. */
	public void outLogin() {
		BasicHttpRequest.deleteCookie();
		stopAllServices();
		putLoginResponse(null);
		// Iterates a copy, so that a screen calling removeActivity while it finishes can't change
		// the list under the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		Intent intent = new Intent(this, TestLoginActivity.class);
		// CLEAR_TASK drops whatever is left of the old task. NEW_TASK is required because the
		// start comes from the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	public void stopAllServices() {
		ContactRefreshService.stop(this);
		stopService(new Intent(this, RedDotPollingService.class));
	}

	public void putLoginResponse(LoginResponse response) {
		loginResponse = response;
	}

	/** The IM name of the logged-in user. */
	public String getLocalUserName() {
		YopRongIM im = YopRongIM.getInstace();
		// When the IM client doesn't exist yet, the result is the text null@user.
		return (im == null ? null : im.userId) + "@user";
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public Activity getTopActivity() {
		// The most recently added screen. Only screens that call addActivity are known, and one
		// that never calls removeActivity stays in the list.
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	public String getClientId() {
		// Null until saveClientId has stored a value. apply writes to disk in the background, but
		// the in-memory value can be read at once.
		return getSharedPreferences("client", MODE_PRIVATE).getString("clientId", null);
	}

	public void saveClientId(String clientId) {
		getSharedPreferences("client", MODE_PRIVATE).edit().putString("clientId", clientId).apply();
	}

	public String getDeviceId_2() {
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// Without ANDROID_ID, the fallback is a name-based UUID of the package name, which is the
		// same on every device that runs this app.
		return id != null ? id : UUID.nameUUIDFromBytes(getPackageName().getBytes()).toString();
	}

	public NotificationManager getDefaultNotificationManager() {
		return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	/** Where the app's pages come from: htmlRes.zip unpacked into the app's own files when present, else the server. */
	public String getLocalHtmlPageRoot() {
		File local = new File(getFilesDir() + CacheUtil.getHtmlPath());
		if (new File(local, "www").exists()) {
			return "file://" + local.getPath();
		}
		return BasicHttpRequest.getRootHost();
	}

	public boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the front task is read. The result is true when that task's top screen belongs to
		// another package, and false when no task is reported.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty()) {
			ComponentName top = tasks.get(0).topActivity;
			return top != null && !top.getPackageName().equals(context.getPackageName());
		}
		return false;
	}

	public void setOfflineInBackground(boolean offline) {
		offlineInBackground = offline;
	}
}
