package com.zaldara.epic.yixin.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Client service of the old push channel, started after boot once the login is valid. Push now
 * arrives through JPush, so the service only keeps running; it binds to nothing.
 */
public class PushCliService extends Service {

	public static void startService(Context context) {
		context.startService(new Intent(context, PushCliService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY has the system restart the service after killing it, with a null intent.
		// This method never reads the intent.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Offers no binding; the service is only ever started.
		return null;
	}
}
