/*
 * Handles system broadcasts. After boot, it validates the stored login and on success rebinds the
 * push alias and starts the push client service. After a package is added or replaced, it opens
 * the welcome screen with authPass false.
 */
package com.bravivia.home.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bravivia.home.MainApplication;
import com.bravivia.home.activity.WelcomeActivity_;
import com.bravivia.home.db.Login;
import com.bravivia.home.push.BraviviaAliasCallback;
import com.bravivia.home.push.PushMessage;
import com.bravivia.home.request.ValidLoginRequest;
import com.bravivia.home.utils.Util;
import com.zaldara.epic.yixin.push.service.PushCliService;

public class AutoBootReceiver extends BroadcastReceiver {
    private static String TAG = "AutoBootReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {

        Log.d(TAG, "bravivia 自启动广播已经接收到！");
        Util.showToast(TAG, context);

        if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
            new ValidLoginRequest() {
                @Override
                public void onSuccess(String content) {
                    //如果有用户，就重新绑定其别名
                    Login login = MainApplication.getInstance().lastLogin();
                    // The alias is rebound to the last login's user code only when a login exists,
                    // but the push service starts either way once validation succeeds.
                    if (login != null) {
                        PushMessage.changePushAlias(context, login.getUserCode(), new BraviviaAliasCallback(login.getUserCode(), context));
                    }
                    PushCliService.startService(context);
                }

                // A failed validation does nothing, so no alias is rebound and the push service is
                // not started.
                @Override
                public void onError(String content, int error_no) {

                }
            }.send();
        }

        //app更新完毕
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) || intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
            // A receiver's context has no activity task, so FLAG_ACTIVITY_NEW_TASK is needed to
            // start an activity from here.
            WelcomeActivity_.intent(context).authPass(false).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();

        }
    }
}
