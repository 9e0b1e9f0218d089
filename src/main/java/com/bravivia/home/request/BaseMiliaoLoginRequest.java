/*
 * Wraps the IM login call. addParam stores the user name, password and push token, and
 * MiliaoLoginTask performs the login off the main thread with the cached base request. When done,
 * the task posts either the LoginResponse or a RequestFailedInfo on the EventBus and also calls
 * the onSuccess or onFailed hook, which subclasses can override. REST client exceptions become a
 * RequestFailedInfo event through the task's error handler.
 */
package com.bravivia.home.request;

import android.content.Context;
import android.os.AsyncTask;

import com.bravivia.home.info.RequestFailedInfo;
import com.zaldara.epic.yixin.data.dto.request.BaseRequest;
import com.zaldara.epic.yixin.data.dto.request.LoginRequest;
import com.zaldara.epic.yixin.data.dto.response.LoginResponse;
import com.zaldara.epic.yixin.data.rest.IMInterface;
import com.zaldara.epic.yixin.rest.IMInterfaceProxy;
import com.zaldara.epic.yixin.utils.CacheUtils;

import org.androidannotations.api.rest.RestErrorHandler;
import org.greenrobot.eventbus.EventBus;
import org.springframework.core.NestedRuntimeException;

/**
 * 成功或失败发送事件和返回具体的执行方法<br>
 * 请设置好EventBus.getDefault().register()<br>
 * 失败接收信息为:{@link RequestFailedInfo}<br>
 * 成功接收信息为:{@link LoginResponse}
 */
public class BaseMiliaoLoginRequest {

	private Object[] params;
	private int threadPool;
	private final static int defaultThreadPool = 1;
	private Context mContext;
	
	public BaseMiliaoLoginRequest(int threadPool,Context context) {
		this.threadPool = threadPool;
		this.mContext = context;
	}
	
	public BaseMiliaoLoginRequest(Context context) {
		this(defaultThreadPool, context);
	}
	
	public BaseMiliaoLoginRequest addParam(String userName, String passWord, String appsToken) {
		// The order matters because doInBackground reads params[0], [1] and [2] as name, password
		// and token.
		this.params = new String[]{userName, passWord, appsToken};
		return this;
	}
	
	public BaseMiliaoLoginRequest send() {
		return this;
	}
	
	/**
	 * 成功后的回调方法<br>
	 * 会放在主线程中进行执行
	 * @param response
	 */
	public void onSuccess(LoginResponse response){};

	/**
	 * 登陆失败后的回警方法<br>
	 * 会放在主线程中进行执行<br>
	 * 此时获取数据失败
	 * @param faiedInfo
	 */
	public void onFailed(RequestFailedInfo faiedInfo){};
	
	class MiliaoLoginTask extends AsyncTask<Object, Integer,LoginResponse>{

		IMInterface requestInterface = IMInterfaceProxy.create(2000);
		public MiliaoLoginTask() {
			requestInterface.setRestErrorHandler(
					new RestErrorHandler() {
						@Override
						public void onRestClientExceptionThrown(NestedRuntimeException arg0) {
							EventBus.getDefault().post(new RequestFailedInfo(arg0.getMessage(), -1));
						}
					});
		}
		
		
		@Override
		protected LoginResponse doInBackground(Object... params) {
			LoginResponse loginResponse = null;
			// With fewer than three params the call is skipped and null is returned, which
			// onPostExecute reports as a failure.
			if(params.length >= 3){
				BaseRequest baseRequest = CacheUtils.getBaseRequest(mContext);
				
				String userName = (String) params[0];
				String userPassword = (String) params[1];
				String apnsToken = (String) params[2];
				
				LoginRequest loginRequest = new LoginRequest();
				loginRequest.BaseRequest = baseRequest;
				loginRequest.UserName = userName;
				loginRequest.Password = userPassword;
				loginRequest.ApnsToken = apnsToken;
				
				loginResponse = requestInterface.login(loginRequest);
			}
			return loginResponse;
		}
		
		@Override
		protected void onPostExecute(LoginResponse result) {
			if (result != null && result.BaseResponse.Ret == 0) {
				// The event is posted before the hook runs, so EventBus subscribers and an
				// onSuccess override see the same response.
				EventBus.getDefault().post(result);
				onSuccess(result);
			}else{
				// The failure carries a null message and code -1, whether the result was null or
				// its Ret was non-zero.
				RequestFailedInfo faiedInfo = new RequestFailedInfo(null, -1);
				EventBus.getDefault().post(faiedInfo);
				onFailed(faiedInfo);
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}
	
}
