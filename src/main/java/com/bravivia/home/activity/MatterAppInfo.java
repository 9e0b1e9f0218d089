package com.bravivia.home.activity;

import android.content.Context;
import android.content.Intent;

import com.bravivia.home.info.ApplicationBaseInfo;

/**
 * Launcher entry that opens a different matter screen depending on dataType.
 */
public class MatterAppInfo extends ApplicationBaseInfo {

    private String dataType;

    public MatterAppInfo(int imageId, String text) {
        super(imageId, text);
    }

    public MatterAppInfo(int imageId, String text, String dataType) {
        this(imageId, text);
        this.dataType = dataType;
    }

    @Override
    public void todo(Context context) {
        Intent intent = new Intent();

        // "04" includes a leading zero and is matched as the exact string. Any unmatched type
        // starts an Intent with no target class.
        if ("1".equals(dataType))
            intent.setClass(context, ArrangeAppMatterActivity.class);
        else if ("2".equals(dataType)) {
            intent.setClass(context, ApproveAppMatterActivity.class);
        } else if ("9".equals(dataType)) {
            intent.setClass(context, WorkreportAppMatterActivity.class);
        } else if ("04".equals(dataType)) {
            intent.setClass(context, MySecretMatterActivity.class);//个人事项
            intent.putExtra("title", "个人事项");
        }
        context.startActivity(intent);
    }
}
