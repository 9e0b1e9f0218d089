/*
 * Shows three fixed project categories through BaseApplicationProjectActivity. Tapping an entry
 * opens ProjectListActivity, passing the entry's text as the title and a list type derived from
 * its code.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MyProjectListActivity extends BaseApplicationProjectActivity {
    /**
     * Filled by getBaseAppCrmInfoList, which appends three entries to this same list on each call.
     */
    List<BaseAppProjectInfo> mProjectInfoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected List<BaseAppProjectInfo> getBaseAppCrmInfoList() {
        // Each entry pairs display text with a code that itemClick maps to a type; -1 is passed as
        // leftResId for all three.
        mProjectInfoList.add(new MyProjectListInfo("我负责的项目", "charge",-1));
        mProjectInfoList.add(new MyProjectListInfo("我参与的项目", "join",-1));
        mProjectInfoList.add(new MyProjectListInfo("公开的项目", "public",-1));
        return mProjectInfoList;
    }

    class MyProjectListInfo extends BaseAppProjectInfo{

        public MyProjectListInfo(String content, String code, int leftResId) {
            super(content, code, leftResId);
        }

        @Override
        protected void itemClick(View v) {
            super.itemClick(v);
            Intent intent = new Intent(MyProjectListActivity.this,ProjectListActivity.class);
            intent.putExtra("title", getContent());
            // Maps codes to types: charge→pro_my, join→pro_in, public→pro_pub, all→pro_all. Any
            // other code starts the list with no "type" extra.
            if ("charge".equals(getCode())) {
                intent.putExtra("type", "pro_my");
            }else if ("join".equals(getCode())) {
                intent.putExtra("type", "pro_in");
            }else if ("public".equals(getCode())) {
                intent.putExtra("type", "pro_pub");
            }else if ("all".equals(getCode())) {
                intent.putExtra("type", "pro_all");
            }
            startActivity(intent);
        }
    }
}
