/*
 * Sends a red-dot request once a minute in a loop on the IntentService worker thread, and forwards
 * each RedDotRequest event it receives from the default EventBus to a single listener as five
 * flags. It registers on the EventBus only when a client binds, and the binder gives that client
 * the service instance so it can set the listener. The polling loop keeps running until onDestroy
 * clears isStartRequest.
 */
package com.bravivia.home.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.bravivia.home.request.RedDotRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RedDotPollingService extends IntentService{
	MyBinder mBinder;
	RedDotRequest mRequest;
	boolean isStartRequest;
	RedDotUpdateListener mListener;
	
	public RedDotPollingService() {
		super("RedDotPollingService");
	}
	
	@Override
	public void onCreate() {
		mBinder = new MyBinder();
		mRequest = new RedDotRequest();
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// EventBus rejects registering the same subscriber twice, so repeated binds check first.
		if(!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		return mBinder;
	}
	
	@Override
	public void onDestroy() {
		if(EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		// Clearing the flag ends the polling loop once its current sleep returns.
		isStartRequest = false;
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		isStartRequest = true;
		while (isStartRequest) {
			mRequest.send();
			try {
				// 1 * 1000 * 60 = 60,000 ms, so one request is sent per minute.
				Thread.sleep(1 * 1000 * 60l);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Subscribe
	public void onEventMainThread(RedDotRequest mRequest){
		if(mListener != null){
			mListener.update(mRequest.hasAnnoncementNews(), mRequest.hasActivityNews(),
					mRequest.hasDiscussionNews(), mRequest.hasSysnoticeNews(),
					mRequest.hasTodoNews());
		}
	}
	
	//监听器，用于通知红点更新情况
	public interface RedDotUpdateListener{
		public void update(boolean hasAnno, boolean hasAcy, boolean hasDis,
				boolean hasSyn, boolean hasTd);
	} 
	
	public void setRedDotUpdateListener(RedDotUpdateListener listener){
		this.mListener = listener;
	}
	
	public class MyBinder extends Binder { 
		public RedDotPollingService getService() { 
			return RedDotPollingService.this;
	    }
	}
}
