/*
 * Fetches the current user's permission flags and compares them with the copy stored for that user
 * in the local database. onSuccess builds an Auth into mAuth and puts a token on mAuthQueue. A
 * background thread started in the constructor takes the token, compares and saves the flags, and
 * then passes the result to mHandler on the main thread. The handler shows a re-login dialog when
 * the flags changed and isLogin is false, calls the listener and broadcasts AUTH_BROCAST;
 * cancelTask empties the queue and interrupts the thread.
 */
package com.bravivia.home.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.MainApplication;
import com.bravivia.home.db.Auth;
import com.bravivia.home.db.DbManager;
import com.bravivia.home.fragment.NeoBraviviaDialogFragment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthRequest extends BasicHttpRequest{

	public static final String TAG = AuthRequest.class.getSimpleName();
	public static final String AUTH_BROCAST = "bravivia-auth-brocast";
	
	private static final int AUTH_HANDLE = 1;
	
	/**
	 * Hands work from onSuccess to mAuthRun, whose take() blocks the background thread until
	 * changeAuth adds TAKE_AUTH.
	 */
	BlockingQueue<String> mAuthQueue = new LinkedBlockingDeque<String>();
	private static final String TAKE_AUTH = "bravivia-take-auth";
	
	private Context mContext;
	private Thread mChangeAuthThread;
	
	/**
	 * Written in onSuccess and read on the background thread after the queue hand-off.
	 */
	Auth mAuth = null;
	public OnAuthListener mOnAuthListener;
	private Boolean isLogin = false;
	
	public interface OnAuthListener{
		/**
		 * 
		 * @param isChanged 权限是否发生改变
		 */
		void authChanged(Boolean isChanged);
	}
	
	public AuthRequest(Context context) {
		super(HttpRequest.HttpMethod.POST, "/home/phone/common/userAuthority");
		
		mContext = context;
		
		//在后台线程中执行修改权限的任务，减轻主线程的负担
		mChangeAuthThread = new Thread(mAuthRun);
		// Started at construction, so the thread is already waiting on the queue before any
		// response arrives.
		mChangeAuthThread.start();
	}
	
	@Override
	public void onError(String err, int errId) {
		Log.d(TAG,err);
		Log.d("dsadasd", err);
	}
	
	@Override
	public void onSuccessRootData(JSONObject rootData) {
		super.onSuccessRootData(rootData);
	}

	@Override
	public void onSuccess(String data) {
		try {
			JSONObject rootData = new JSONObject(data);
			
			Auth auth = new Auth();
			auth.setSystemAdmin(rootData.optBoolean("sysAdmin", false));
			auth.setCrmAdmin(rootData.optBoolean("saleAdmin", false));
			auth.setHasAll(rootData.optBoolean("hasAll", false));
			auth.setTeamCharge(rootData.optBoolean("teamCharge", false));
			// The user code comes from the last login rather than from the response, so the
			// database lookup and the update both key on that same user.
			auth.setUserCode(MainApplication.getInstance().lastLogin().getUserCode());
			
			mAuth = auth;
			
			changeAuth();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	public void setOnAuthListener(OnAuthListener l){
		mOnAuthListener = l;
	}
	
	/**
	 * 执行修改权限任务
	 */
	private void changeAuth(){
		mAuthQueue.add(TAKE_AUTH);
	}
	
	@Override
	public void cancelTask() {
		super.cancelTask();
		
		mAuthQueue.clear();
		// Clearing first drops any queued token, and the interrupt then ends a blocked take().
		mChangeAuthThread.interrupt();
	}
	
	/**
	 * 比较当前用户权限与本地保存的权限，并保存新的权限
	 */
	Runnable mAuthRun  = new Runnable() {
		@Override
		public void run() {
			Boolean isChanged = true;
			boolean cancelled = false;
			try {
				// take() is the only blocking point; an interrupt from cancelTask ends the wait
				// with InterruptedException.
				String mTake = mAuthQueue.take();
				if(TAKE_AUTH.equals(mTake)){
					if(mAuth!=null){//判断是否获取 到权限
						Auth dbAuth = DbManager.getInstance().findAuthByUseCode(MainApplication.getInstance().lastLogin().getUserCode());
						if(dbAuth==null){
							isChanged = true;
						}else{//是否有权限发生过变化
							// Counts as changed unless all four flags match; for example, a stored
							// sysAdmin of false against a new value of true gives true.
							isChanged = !(dbAuth.isSystemAdmin().equals(mAuth.isSystemAdmin()) &&
									dbAuth.isCrmAdmin().equals(mAuth.isCrmAdmin()) &&
									dbAuth.hasAll().equals(mAuth.hasAll()) && 
									dbAuth.isTeamChargeCharge().equals(mAuth.isTeamChargeCharge()));
							
						}
						
						//重置权限
						DbManager.getInstance().updateAuth(MainApplication.getInstance().lastLogin().getUserCode(), mAuth);
					}
				}
			} catch (InterruptedException e) {
				//任务被取消时不通知权限状态
				cancelled = true;
				return;
			}finally{
				if(!cancelled){
					// obtainMessage carries isChanged in msg.obj, which handleMessage casts back
					// to Boolean.
					mHandler.obtainMessage(AUTH_HANDLE, isChanged).sendToTarget();
				}
			}
		}
	};
	
	/**
	 * 主线程也用于进行与权限状态的业务逻辑处理
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case AUTH_HANDLE:
				Boolean isChanged = (Boolean)msg.obj;
				
				/**
				 * 权限发生了改变,权限将要发生变化。在登陆界面是不需要进行一步提示的
				 */
				if(isChanged && !isLogin){
					//弹出一个对话框,点击确定后其退出界面
					DialogFragment dialog = createDailog();
					
					// mContext must be an AppCompatActivity for this cast; any other Context
					// throws ClassCastException here.
					AppCompatActivity act = (AppCompatActivity)mContext;
					dialog.show(act.getSupportFragmentManager(), "auth-dialog");
				}
				
				if(mOnAuthListener!=null){
					//权限是否发生过改变
					 mOnAuthListener.authChanged(isChanged);
				}
				
				
				
				/**
				 * 使用广播发送权限状态
				 */
				Intent intent = new Intent();
				// Sent whether or not the flags changed, and also when isLogin is true.
				intent.setAction(AUTH_BROCAST);
				mContext.sendBroadcast(intent);
				
				break;
			}
		};
	};
	
	//权限发生改之后，进行警告
	private DialogFragment createDailog(){
		NeoBraviviaDialogFragment.Builder builder = new NeoBraviviaDialogFragment.Builder()
				.setContent("您的权限已经再其他端进行过修改，请您重新登录.")
				.setTitle("温馨提示");
		builder.setRightButton("确定", 0, new NeoBraviviaDialogFragment.OnButtonClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MainApplication.getInstance().outLogin();
			}
		}).setCancelTouchOutSide(false).setCancelKeyBack(false);
		NeoBraviviaDialogFragment dialog = (NeoBraviviaDialogFragment)builder.builde();
		
		return dialog;
	}
	
	/**
	 * 是否登陆成功的时候请求权限，登陆界面无需处理权限发生改变的事
	 * @param isLogin
	 */
	public void setIsLogin(Boolean isLogin){
		this.isLogin = isLogin;
	}
	
	public void changeUrl(){
		setUrl("/home/phone/common/userAuthority");
	}
}
