/*
 * Builds the task menu: a fixed set of task categories, each of which opens
 * ApplicationMatterActivity filtered to that category, plus a company-wide entry added only after
 * a permission check. The base class gets the entries from getMatterInfoList and asks needGroup
 * about grouping. onCreate sends CheckMatterAuthRequest, whose success callback appends to the
 * same matterInfoList and pushes it back through refreshAdapter. Each inner class carries a label
 * and a code and overrides start() to launch the list screen with dataType "1", a title, a
 * two-digit requestState, and a "search" bundle holding type "1" and a MatterSearchState name.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bravivia.home.request.CheckMatterAuthRequest;
import com.bravivia.home.request.MatterSearchRequest;

import java.util.ArrayList;
import java.util.List;

public class ArrangeAppMatterActivity extends BaseAppMatterActivity {

    /**
     * This list is shared between getMatterInfoList and the auth callback, so whichever of them
     * touches it last decides whether the company-wide entry is present.
     */
    private List<BaseAppMatterInfo> matterInfoList = new ArrayList<>();
    private CheckMatterAuthRequest mAuthRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Errors only defer to the base handling, so without a successful check the menu keeps
        // just the five standard categories.
        mAuthRequest = new CheckMatterAuthRequest(){
            @Override
            public void onError(String message, int code) {
                super.onError(message, code);
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // When allData or isAdmin is true, "全公司任务" with code "allarrange" is appended as a
                // sixth entry and the adapter is refreshed with the whole list.
                if(allData||isAdmin){
                    matterInfoList.add(new AllArrangeMatterInfo("全公司任务","allarrange"));
                    refreshAdapter(matterInfoList);
                }
            }
        };

        setTitleBtnText("任务");

        mAuthRequest.send();
    }

    @Override
    protected List<BaseAppMatterInfo> getMatterInfoList() {
        // Clearing first means a second call still yields five entries instead of ten. It also
        // drops any "allarrange" entry the auth callback appended.
        if(matterInfoList.size()>0){
            matterInfoList.clear();
        }
        matterInfoList.add(new MyarrangeMatterInfo("我创建的","arrange"));
        matterInfoList.add(new MyChargeMatterInfo("我负责的","mycharge"));
        matterInfoList.add(new MyParttakeInfo("仅参与的","partake"));
        matterInfoList.add(new CopymeMatterInfo("抄送给我的","copyme"));
        matterInfoList.add(new FollowMatterInfo("我关注的","follow"));

        return matterInfoList;
    }

    @Override
    protected Boolean needGroup(BaseAppMatterInfo info) {
        // Returns true only for the codes "allarrange" and "copyme". Any other code, null
        // included, gives false, because the literal is the receiver of equals.
        if("allarrange".equals(info.getCode())||"copyme".equals(info.getCode())){
            return true;
        }
        return false;
    }

    /**
     * Opens the tasks the user created, with requestState "02" and search state MINE_CREATE.
     */
    class MyarrangeMatterInfo extends BaseAppMatterInfo {

        public MyarrangeMatterInfo(String content,String code) {
            super(content,code);
        }

        @Override
        protected void start() {
            Intent intent = new Intent(ArrangeAppMatterActivity.this,ApplicationMatterActivity.class);
            intent.putExtra("dataType","1");
            intent.putExtra("title","我创建的任务");
            Bundle bundle = new Bundle();
            bundle.putString("type","1");
            bundle.putString("state", MatterSearchRequest.MatterSearchState.MINE_CREATE.toString());
            intent.putExtra("search",bundle);
            intent.putExtra("requestState","02");
            startActivity(intent);
        }
    }

    /**
     * Opens the tasks the user only takes part in, with requestState "04" and search state
     * MINE_PARTAKE.
     */
    class MyParttakeInfo extends BaseAppMatterInfo {

        public MyParttakeInfo(String content,String code) {
            super(content,code);
        }

        @Override
        protected void start() {
            Intent intent = new Intent(ArrangeAppMatterActivity.this,ApplicationMatterActivity.class);
            intent.putExtra("dataType","1");
            intent.putExtra("title","仅参与的任务");
            intent.putExtra("requestState","04");
            Bundle bundle = new Bundle();
            bundle.putString("type","1");
            bundle.putString("state", MatterSearchRequest.MatterSearchState.MINE_PARTAKE.toString());
            intent.putExtra("search",bundle);
            startActivity(intent);
        }
    }

    /**
     * Opens public tasks, with requestState "07" and search state PUBLIC.
     */
    class PublicMatterInfo extends BaseAppMatterInfo {

        public PublicMatterInfo(String content,String code) {
            super(content,code);
        }

        @Override
        protected void start() {
            Intent intent = new Intent(ArrangeAppMatterActivity.this,ApplicationMatterActivity.class);
            intent.putExtra("dataType","1");
            intent.putExtra("title","公开的任务");
            intent.putExtra("requestState","07");

            Bundle bundle = new Bundle();
            bundle.putString("type","1");
            bundle.putString("state", MatterSearchRequest.MatterSearchState.PUBLIC.toString());
            intent.putExtra("search",bundle);
            startActivity(intent);
        }
    }

    class LeaderMatterInfo extends BaseAppMatterInfo {

        public LeaderMatterInfo(String content,String code) {
            super(content,code);
        }

        @Override
        protected void start() {
        }
    }

    /**
     * Opens the tasks the user is in charge of, with requestState "03" and search state MINE.
     */
    class MyChargeMatterInfo extends BaseAppMatterInfo {

        public MyChargeMatterInfo(String content,String code) {
            super(content,code);
        }

        @Override
        protected void start() {
            Intent intent = new Intent(ArrangeAppMatterActivity.this,ApplicationMatterActivity.class);
            intent.putExtra("dataType", "1");
            intent.putExtra("title","我负责的任务");
            intent.putExtra("requestState","03");

            Bundle bundle = new Bundle();
            bundle.putString("type","1");
            bundle.putString("state", MatterSearchRequest.MatterSearchState.MINE.toString());
            intent.putExtra("search",bundle);
            startActivity(intent);
        }
    }

    /**
     * Opens the tasks copied to the user, with requestState "05" and search state MINE_COPY. Its
     * code "copyme" is one of the two for which needGroup returns true.
     */
    class CopymeMatterInfo extends BaseAppMatterInfo {

        public CopymeMatterInfo(String content,String code) {
            super(content,code);
        }

        @Override
        protected void start() {
            Intent intent = new Intent(ArrangeAppMatterActivity.this,ApplicationMatterActivity.class);
            intent.putExtra("dataType","1");
            intent.putExtra("title","抄送给我的任务");
            intent.putExtra("requestState","05");

            Bundle bundle = new Bundle();
            bundle.putString("type","1");
            bundle.putString("state", MatterSearchRequest.MatterSearchState.MINE_COPY.toString());
            intent.putExtra("search",bundle);
            startActivity(intent);
        }
    }

    /**
     * Opens followed tasks, with requestState "06" and search state MINE_OBSERVE.
     */
    class FollowMatterInfo extends BaseAppMatterInfo {

        public FollowMatterInfo(String content,String code) {
            super(content,code);
        }

        @Override
        protected void start() {
            Intent intent = new Intent(ArrangeAppMatterActivity.this,ApplicationMatterActivity.class);
            intent.putExtra("dataType","1");
            intent.putExtra("title","我关注的任务");
            intent.putExtra("requestState","06");
            Bundle bundle = new Bundle();
            bundle.putString("type","1");
            bundle.putString("state", MatterSearchRequest.MatterSearchState.MINE_OBSERVE.toString());
            intent.putExtra("search",bundle);
            startActivity(intent);
        }
    }

    /**
     * Opens every task, with requestState "01" and search state ALL. It is added to the menu only
     * by the auth callback.
     */
    class AllArrangeMatterInfo extends BaseAppMatterInfo {

        public AllArrangeMatterInfo(String content,String code) {
            super(content,code);
        }

        @Override
        protected void start() {
            Intent intent = new Intent(ArrangeAppMatterActivity.this,ApplicationMatterActivity.class);
            intent.putExtra("dataType","1");
            intent.putExtra("title","所有任务");
            intent.putExtra("requestState","01");
            Bundle bundle = new Bundle();
            bundle.putString("type","1");
            bundle.putString("state", MatterSearchRequest.MatterSearchState.ALL.toString());
            intent.putExtra("search",bundle);
            startActivity(intent);
        }
    }
}
