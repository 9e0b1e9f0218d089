/*
 * Shows a pull-to-refresh list of CRM contacts with a search header, loaded through a
 * MyCrmContactRrquest whose results come back as EventBus events. onCreate configures the request
 * from the intent's "extras", builds the list and sends the first request. Pulling down calls
 * refresh(true) and pulling up calls refresh(false). The two subscribers copy the request's
 * current contact list into the adapter and end the pull indicator, on success and on failure
 * alike. They are registered in onResume and unregistered in onStop. Tapping a row opens a detail
 * web page, and tapping a phone field offers to dial or send a text.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.info.BaseCrmContactInfo;
import com.bravivia.home.info.CrmExtrasInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.popmenu.BottomPopMenu;
import com.bravivia.home.popmenu.PopItem;
import com.bravivia.home.request.MyCrmContactRrquest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;
import com.bravivia.home.views.TopSearchView;
import com.bravivia.home.views.TopSearchView_;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseAppCrmContactActivity extends BaseActionBarActivity {

    PullToRefreshListView mPullListView;
    MyCrmContactRrquest mContactRequest;
    private BaseCrmContactAdapter mContactAdapter;

    private CrmExtrasInfo extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title extra may be absent, so null becomes an empty title rather than reaching
        // setTitleBtnText.
        String title = getIntent().getStringExtra("title");
        if(title == null) title = "";
        setTitleBtnText(title);

        // Subclasses can swap the adapter through this overridable factory; it must exist before
        // setAdapter is called below.
        mContactAdapter = getCrmContactAdapter();

        mContactRequest = new MyCrmContactRrquest();

        // A missing extra becomes a default CrmExtrasInfo, so the calls below and the search
        // intent never see null.
        extras = (CrmExtrasInfo) getIntent().getSerializableExtra("extras");
        if(extras == null) extras = new CrmExtrasInfo();
        // The request type is copied only when one is set; otherwise the request keeps whatever
        // type it already has.
        mContactRequest.setVisiable(extras.isVisable());
        if (extras.getRequestType() != null) {
            mContactRequest.setType(extras.getRequestType());
        }
        /**
         * 自己的联系人需要可以直接新建
         */
        if (!extras.isVisable()) {
            setRightBtnText("新建");
        }

        setContentView(R.layout.activity_base_appcrm_contact);
        mPullListView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH enables pull-down and pull-up, which map to the two callbacks of the listener set
        // below.
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        ListView listView = mPullListView.getRefreshableView();
        listView.setDivider(Util.getDrawable(R.drawable.divider_main, this));
        listView.setDividerHeight(1);
        listView.setHeaderDividersEnabled(false);
        // The search view is added as a list header, so it takes a list position ahead of the
        // adapter rows.
        listView.addHeaderView(TopSearchView_.build(this).
                setOnTopSearchListener(new TopSearchView.OnTopSearchListener() {
            @Override
            public void onSearchButtonClick(View v) {
                Intent searchIntent = new Intent(BaseAppCrmContactActivity.this,
                    MyCrmContactSearchActivity.class);
                // The search screen receives the same extras, so it searches with the same
                // visibility and request type.
                searchIntent.putExtra("extras", extras);
                searchIntent.putExtra("title", "联系人搜索");
                startActivity(searchIntent);
            }
        }));
        listView.setAdapter(mContactAdapter);

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mContactRequest.refresh(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mContactRequest.refresh(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first two list positions are treated as non-contact rows and ignored, and
                // later positions are shifted back by two; a tap at position 3 opens adapter item
                // 1.
                if (position >= 2) {
                    BaseCrmContactInfo info = (BaseCrmContactInfo) mContactAdapter.getItem(position - 2);
                    DetailWebViewActivity.loadWebForResult(BaseAppCrmContactActivity.this,
                    		"02",info.getCid(), 0);
                }
            }
        });

        // The response reaches the subscribers below through EventBus, not through a return value.
        mContactRequest.send();
    }

    @Override
    public void rightBtnClick(View v) {
        // A result code of 2457 from this page makes onActivityResult reload the list.
        DetailWebViewActivity.loadWebCreateForResult(this,
        		getString(R.string.applicaiton_crm_createcontact_url), "02", 0);
    }

    @Subscribe
    public void onEventMainThread(MyCrmContactRrquest contactRequest) {
        mContactAdapter.refresh(contactRequest.getContactInfoList());
        mPullListView.onRefreshComplete();
    }

    // Empty hook for subclasses.
    public void refreshList(List<BaseCrmContactInfo> contactInfoList){

    }

    @Subscribe
    public void onEventMainThread(RequestFailedInfo failedInfo) {
        Util.showToast("失败:" + failedInfo.getErrorMessage(), this);
        mContactAdapter.refresh(mContactRequest.getContactInfoList());
        mPullListView.onRefreshComplete();
    }

    /**
     * Called once in onCreate; overriding it lets a subclass supply its own BaseCrmContactAdapter
     * subclass.
     */
    public BaseCrmContactAdapter getCrmContactAdapter() {
        return new BaseCrmContactAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the screen, and EventBus throws if a subscriber
        // registers twice, so registration is guarded.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Events posted while the activity is stopped are not delivered to it.
        if(EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2457 reloads, the same way a pull-down does; any other result, cancel
        // included, leaves the list as it is.
        if (resultCode == 2457) {
            mContactRequest.refresh(true);
        }
    }

    class BaseCrmContactAdapter extends BaseAdapter {

        /**
         * The adapter keeps its own list, filled by copying in refresh, so later changes to the
         * caller's list do not show until refresh is called again.
         */
        private List<BaseCrmContactInfo> adapterContactInfoList = new ArrayList<BaseCrmContactInfo>();

        public void refresh(List<BaseCrmContactInfo> contactInfoList) {
            adapterContactInfoList.clear();
            // contactInfoList must not be null, because addAll throws on null.
            adapterContactInfoList.addAll(contactInfoList);
            refresh();
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return adapterContactInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return adapterContactInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler works from positions only.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.view_base_crmcontact_item, null);
            }

            BaseCrmContactInfo contactInfo = adapterContactInfoList.get(position);

            TextView itemTextView = (TextView) ViewHolder.get(convertView,R.id.itemTextView);
            View phoneTextView = ViewHolder.get(convertView,R.id.phoneTextView);
            TextView relationTextView = (TextView) ViewHolder.get(convertView,R.id.relationTextView);
            TextView positionTextView = (TextView) ViewHolder.get(convertView,R.id.positionTextView);

            // A number must start with a digit and then hold only digits, hyphens or commas:
            // "010-123,4" matches, while "+86 10" or an empty string does not.
            Pattern pattern = Pattern.compile("^\\d[-,\\d]*$");
            Matcher matcher = pattern.matcher(contactInfo.getPhoneNumber());

            if(!matcher.matches()){
                // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or
                // not a number is valid.
                phoneTextView.setVisibility(View.INVISIBLE);
            }else{
                phoneTextView.setVisibility(View.VISIBLE);
            }

            if(!TextUtils.isEmpty(contactInfo.getRelationCustomer())){
                // Names longer than 25 characters show their first 24 plus "..."; a 30-character
                // name shows 24 characters, and a 25-character one shows in full.
                relationTextView.setText(contactInfo.getRelationCustomer().length()>25
                        ? contactInfo.getRelationCustomer().substring(0,24)+"..."
                        : contactInfo.getRelationCustomer());
            }else{
                relationTextView.setText("未设置所属客户");
            }

            // Position and name (two lines down) use a limit of 10: a 12-character value shows 9
            // characters plus "...", a 10-character value shows whole; both must be non-null.
            positionTextView.setText(contactInfo.getPosition().length()>10?(contactInfo.getPosition().substring(0,9)+"..."):contactInfo.getPosition());
            // The number travels in the view's tag, so a single shared listener can serve every
            // row.
            phoneTextView.setTag(contactInfo.getPhoneNumber());
            phoneTextView.setOnClickListener(mAdapterClickListener);
            itemTextView.setText(contactInfo.getName().length()>10?(contactInfo.getName().substring(0,9)+"..."):contactInfo.getName());
            return convertView;
        }

        private View.OnClickListener mAdapterClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phoneNumber = (String) v.getTag();
                // The check is repeated here, so a tag that does not match does nothing even if
                // the view was left visible.
                String regEx="^\\d[-,\\d]*$";
                Pattern pattern = Pattern.compile(regEx);
                Matcher matcher = pattern.matcher(phoneNumber);
                if(!matcher.matches()){
                    return;
                }

                switch (v.getId()) {
                    case R.id.phoneTextView:
                        // Each PopItem's item value ("call" or "message") is the key matched in
                        // the click callback below.
                        BottomPopMenu popMenu = new BottomPopMenu(
                                BaseAppCrmContactActivity.this).addItem(
                                new PopItem("拨打电话", "call")).addItem(
                                new PopItem("发送短信", "message")).setOnPopItemClickListener(new BottomPopMenu.OnPopItemClickListener() {
                            @Override
                            public void onItemClick(PopItem item) {


                                String tag = (String) item.item;
                                if("call".equals(tag)){
                                    // ACTION_DIAL opens the dialer with the number filled in; the
                                    // user still has to place the call.
                                    Intent callIntent = new Intent(Intent.ACTION_DIAL,
                                            Uri.parse("tel:" + phoneNumber ));
                                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    BaseAppCrmContactActivity.this.startActivity(callIntent);
                                }else if("message".equals(tag)){
                                    // An smsto URI with ACTION_VIEW opens a messaging app
                                    // addressed to the number.
                                    Uri smsToUri = Uri.parse("smsto:"+phoneNumber);
                                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
                                    BaseAppCrmContactActivity.this.startActivity(intent);
                                }
                            }
                        });
                        popMenu.pop();
                        break;

                    default:
                        break;
                }

            }
        };
    }

}
