/*
 * Reacts to IM connection state changes. A disconnect is only logged. When the same account signs
 * in on another device, it checks whether the app is in the background: if so it sets a flag on
 * the application object, otherwise it posts message 1065 to the application's handler.
 */
package com.bravivia.home.rongim;

import android.content.Context;

import com.bravivia.home.MainApplication;
import com.bravivia.home.file.preview.LogUtils;

import io.rong.imlib.RongIMClient;

public class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {

    private Context mContext;

    public MyConnectionStatusListener(Context context) {
        this.mContext = context;
    }

    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        // Only these two states are handled, and every other status passes through the switch with
        // no effect.
        switch (connectionStatus) {
            case DISCONNECTED:
                LogUtils.showI("融云连接断开成功");
                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                LogUtils.showI("用户账户在其他设备登录");
                //判断程序是否在后台
                if (MainApplication.getInstance().isApplicationBroughtToBackground(mContext)) {
                    MainApplication.getInstance().setOfflineInBackground(true);
                    LogUtils.showI("程序在后台");
                } else {
                    MainApplication.getInstance().offlineInBackgroundHandler.
                            sendEmptyMessage(1065);
                    LogUtils.showI("程序在前台");
                }
                break;
        }
    }
}
