package com.bravivia.home.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.bravivia.home.info.HelpAndFeedbackInfo;
import com.bravivia.home.request.MiicaacunRequest;
import com.bravivia.home.views.HelpAndFeedbackView;
import com.bravivia.home.views.HelpAndFeedbackView_;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AboutBraviviaActivity extends BaseActionBarActivity {

    private ListView mListView;
    private TextView versionTextView;
    private HelpAndFeedbackAdapter mHelpAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBtnText("\u5173\u4e8e\u4f8e\u4f67");

        setContentView(R.layout.acitvity_about_bravivia);

        versionTextView = (TextView)findViewById(R.id.versionTextView);
        mListView = (ListView) findViewById(R.id.listView);

        // The version name gets a "V" prefix, so a version name of 1.2 is shown as "V1.2".
        versionTextView.setText("V" + MainApplication.getInstance().getVersionName());

        // The list holds exactly one entry, so the adapter reports a count of 1 and position 0 is
        // the only row.
        List<HelpAndFeedbackInfo> hafInfos = new ArrayList<HelpAndFeedbackInfo>();
        hafInfos.add(new VersionUpdateInfo());

        mHelpAdapter = new HelpAndFeedbackAdapter(hafInfos);
        mListView.setAdapter(mHelpAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition delegates to the adapter's getItem. The adapter only stores
                // HelpAndFeedbackInfo objects, so this cast holds for every row.
                HelpAndFeedbackInfo info = (HelpAndFeedbackInfo)parent.getItemAtPosition(position);
                info.todo();
            }
        });

    }


    /**
     * Keeps its own copy of the entries, so later changes to the caller's list do not reach the
     * ListView.
     */
    class HelpAndFeedbackAdapter extends BaseAdapter {
        List<HelpAndFeedbackInfo> myDatas = new ArrayList<>();

        public HelpAndFeedbackAdapter() {

        }

        public HelpAndFeedbackAdapter(List<HelpAndFeedbackInfo> myDatas) {
            this.myDatas.addAll(myDatas);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return myDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return myDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the click listener relies on position rather than id to
            // find the entry.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HelpAndFeedbackInfo helpAndFeedbackInfo = myDatas.get(position);
            // A recycled convertView is cast back to HelpAndFeedbackView, which holds because this
            // adapter only ever creates that view type. Each call then refills it with the current
            // entry's title and content.
            HelpAndFeedbackView hafView = convertView == null ? HelpAndFeedbackView_.build(AboutBraviviaActivity.this) : (HelpAndFeedbackView)convertView;
            hafView.showViewContents(helpAndFeedbackInfo.getTitle(), helpAndFeedbackInfo.getContent());
            return hafView;
        }
    }

    /**
     * Tapping this entry sends a request built from the bravivia_shuo_url resource. The browser
     * opens only in the success callback, with the address from getTrueUrl() rather than the
     * resource string itself.
     */
    class BraviviaSayInfo extends HelpAndFeedbackInfo{

        private String tureUrl;
        public BraviviaSayInfo() {
            setTitle("\u3010\u4f8e\u4f67\u8bf4\u3011");
            setContent(getString(R.string.help_bravivia_say));
        }

        @Override
        public void todo() {
            super.todo();

            new MiicaacunRequest() {
                @Override
                public void onSuccessRootData(JSONObject rootData) {
                    super.onSuccessRootData(rootData);
                    Intent i = new Intent();
                    i.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(getTrueUrl());
                    i.setData(uri);
                    // The qualified this is needed because plain this here is the anonymous
                    // request, not the activity.
                    AboutBraviviaActivity.this.startActivity(i);
                }
            }.setGoback(getString(R.string.bravivia_shuo_url)).send();
        }
    }

    class RoadLineInfo extends HelpAndFeedbackInfo{
        public RoadLineInfo() {
            setTitle("【路线图】");
            setContent(getString(R.string.help_road_line));
        }

        /**
         * Uses the same request-then-open flow as BraviviaSayInfo, starting from the road_line_url
         * resource.
         */
        @Override
        public void todo() {
            super.todo();
            new MiicaacunRequest() {
                @Override
                public void onSuccessRootData(JSONObject rootData) {
                    super.onSuccessRootData(rootData);
                    Intent i = new Intent();
                    i.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(getTrueUrl());
                    i.setData(uri);
                    AboutBraviviaActivity.this.startActivity(i);
                }
            }.setGoback(getString(R.string.road_line_url)).send();
        }
    }

    class SysNoticeInfo extends HelpAndFeedbackInfo{
        public SysNoticeInfo() {
            setTitle("【系统通知】");
            setContent(getString(R.string.help_sys_notice));
        }

        @Override
        public void todo() {
            super.todo();
        }
    }

    class VersionUpdateInfo extends HelpAndFeedbackInfo{
        public VersionUpdateInfo() {
            setTitle("【版本更新】");
            // The version name fills the format argument of the help_version_update string
            // resource.
            setContent(getString(R.string.help_version_update, MainApplication.getInstance().getVersionName()));
        }

        @Override
        public void todo() {
            // Unlike the request-based entries, this opens a fixed address directly, with no
            // network step first.
            super.todo();
            Intent i = new Intent();
            i.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse("http://m.vcooline.com/55850/channel/333813#mp.weixin.qq.com");
            i.setData(uri);
            AboutBraviviaActivity.this.startActivity(i);
        }
    }

}
