/*
 * Creates a group chat for a list of users through the IM REST interface on a background
 * AsyncTask. addParams stores the user list, and send runs CreatequnTask on a fixed pool of
 * threadPool threads, 2 by default. The task turns each User into a Member, fills a
 * CreateQunRequest with the cached base request, a fixed topic and the member count, and calls
 * createQun. Back on the main thread the response is posted on the EventBus when Ret is 0;
 * otherwise, and on a REST client exception, a RequestFailedInfo is posted.
 */
package com.bravivia.home.request;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bravivia.home.db.User;
import com.bravivia.home.info.RequestFailedInfo;
import com.zaldara.epic.yixin.data.dto.model.Member;
import com.zaldara.epic.yixin.data.dto.request.BaseRequest;
import com.zaldara.epic.yixin.data.dto.request.CreateQunRequest;
import com.zaldara.epic.yixin.data.dto.response.CreateQunResponse;
import com.zaldara.epic.yixin.data.rest.IMInterface;
import com.zaldara.epic.yixin.rest.IMInterfaceProxy;
import com.zaldara.epic.yixin.utils.CacheUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.androidannotations.api.rest.RestErrorHandler;
import org.greenrobot.eventbus.EventBus;
import org.springframework.core.NestedRuntimeException;

public class BaseCreatequnRequest {

	private static String TAG = BaseCreatequnRequest.class.getSimpleName();
	
	private Object[] params;
	/**
	 * threadPool sets the size of the executor created in send.
	 */
	private int threadPool;	private final static int defaultThreadPool = 2;
	private Context mContext;
	
	public BaseCreatequnRequest(Context context,int threadPool) {
		mContext = context;
		this.threadPool = threadPool;
	}
	
	public BaseCreatequnRequest(Context context) {
		this(context, defaultThreadPool);
	}
	
	public BaseCreatequnRequest addParams(List<User> params) {
		// The list becomes the single vararg element, which doInBackground reads back as
		// params[0], so this call has to come before send.
		this.params = new Object[]{params};
		return this;
	}
	
	public BaseCreatequnRequest send() {
		
		Executor exec = Executors.newFixedThreadPool(threadPool);
		new CreatequnTask().executeOnExecutor(exec, params);
		return this;
	}
	
	class CreatequnTask extends AsyncTask<Object, Integer,CreateQunResponse>{

		IMInterface requestInterface = IMInterfaceProxy.create(2000);
		
		public CreatequnTask() {
			// Turns REST client exceptions into a RequestFailedInfo event that carries the
			// exception message.
			requestInterface.setRestErrorHandler(
					new RestErrorHandler() {
						
						@Override
						public void onRestClientExceptionThrown(
								NestedRuntimeException arg0) {
							EventBus.getDefault().post(new RequestFailedInfo(arg0.getMessage(), -1));
						}
					});
		}
		
		@Override
		protected CreateQunResponse doInBackground(Object... params) {
			
			BaseRequest baseRequest = CacheUtils.getBaseRequest(mContext );
			
			@SuppressWarnings("unchecked")
			List<User> list = (List<User>)params[0];
			
			CreateQunRequest createQunRequest = new CreateQunRequest();
			createQunRequest.BaseRequest = baseRequest;
			createQunRequest.addMembers(getMembers(list));
			createQunRequest.Topic = "我的群";
			// Read after addMembers, so the count reflects the members just added.
			createQunRequest.MemberCount = createQunRequest.MemberList.size();
			
			Log.d(TAG, "createQun request:" + createQunRequest);
			CreateQunResponse createQunResponse = requestInterface.createQun(createQunRequest);
			
			return createQunResponse;
		}
		
		@Override
		protected void onPostExecute(CreateQunResponse result) {
			Log.d(TAG, "CreateQunResponse response:" + result);
			if (result != null && result.BaseResponse.Ret == 0) {
				EventBus.getDefault().post(result);
			}else{
				
				// A null result posts a failure with an empty message; a non-zero Ret passes on
				// the server's ErrMsg.
				String errorMessage = result != null ? result.BaseResponse.ErrMsg : "";
				EventBus.getDefault().post(new RequestFailedInfo(errorMessage, -1));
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
		
		private List<Member> getMembers(List<User> users){
			List<Member> list = new ArrayList<Member>();
			for (User u : users) {
				Member mb = new Member();
				mb.Uid = u.uId;
				// UserName is the user's uId with "@user" appended; for example, uId 42 becomes
				// "42@user".
				mb.UserName = u.uId + "@user";
				mb.NickName = u.name;
				list.add(mb);
			}
			return list;
		}
	}
}
