/*
 * Keeps one process-wide object that connects the IM library to this app's listeners, plus a
 * static dialog for when another device signs the account out. getInstace(context) must be called
 * first, because it creates the instance and stores the context that init passes to the message
 * listener and the connection-status listener. The no-argument getInstace returns null until then.
 */
package com.bravivia.home.rongim;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bravivia.home.MainApplication;
import com.bravivia.home.activity.MainActivityNeo;

import io.rong.imkit.RongIM;

/**
 * 和融云IM对接使用信息增值类
 *
 */

public class YopRongIM {

    private static YopRongIM mInstance;   //单例类对象引用

    private static Context mContext;    // 上下文对象

    public String userId;
    public String token;

    // 得到单例类的实例化指针
    public static YopRongIM getInstace(Context context) {
        if (mInstance == null) {
            mInstance = new YopRongIM();
            // Like the instance, the context is set only on the first call, and contexts passed
            // later are ignored.
            mContext = context;
        }
        return mInstance;
    }

    // 得到单例类的实例化指针
    public static YopRongIM getInstace() {
        return mInstance;
    }

    /**
     * 初始化
     * 1.接收消息的监听
     * 2.连接状态的监听
     */
    public void init() {
        RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener(mContext));
        RongIM.setConnectionStatusListener(new MyConnectionStatusListener(mContext));
    }

    /**
     * 显示当前账号下线提示框
     *
     * @param context
     */
    public static void showLogoutAlert(final Context context) {
        // The dialog needs the given context, not the stored one, so the caller decides which
        // screen it appears over.
        AlertDialog.Builder builder = new AlertDialog.Builder(context); //先得到构造器
        builder.setTitle("侎佧下线提示"); //设置标题
        builder.setMessage("您的账号在其他设备上登录！\n您已被迫下线！\n如非本人操作，请及时更改密码！"); //设置内容
        //设置为不可取消
        builder.setCancelable(false);
        // Reconnects through the main activity's static instance.
        builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) { //设置确定按钮
                //重新连接融云
                MainActivityNeo.getInstance().initRongIM();
            }
        });
        // Logs the user out through the application object.
        builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() { //设置取消按钮
            @Override
            public void onClick(DialogInterface dialog, int id) {
                //登出
                MainApplication.getInstance().outLogin();
            }
        });
        //参数都设置完成了，创建并显示出来
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
