/*
 * Shows only the personal attendance record in one fragment container: the second tab button is
 * removed, and both toolbar menu items are hidden. Tapping the title opens a four-entry menu that
 * keeps this screen, finishes it, or starts one of the matching "1" activities and finishes this
 * one. Each search tap inverts a shared selected flag and passes the new value to the
 * CallBackValue registered through setCallBack. isSelected and setSelected read and write that
 * same flag.
 */
package com.bravivia.home.checkwork;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.activity.BaseToolBarActivity;
import com.bravivia.home.checkwork.fragment.MyCheckWorkRecordFragment1;
import com.bravivia.home.popmenu.NeoPopItem;
import com.bravivia.home.popmenu.OnPopItemClickListener;
import com.bravivia.home.popmenu.TopScreenPopMenu;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CheckWorkRecordActivity1 extends BaseToolBarActivity
        implements BasicHttpRequest.OnBaseResponseCallback {

    String[] mTitles = new String[]{"我的考勤"};
    private int mPageType;
    private android.app.FragmentTransaction transaction;
    private FragmentManager manager;
    private TopScreenPopMenu mTitleMenu;
    private List<NeoPopItem<String>> mTitlePopItems = new ArrayList<>();
    private TextView mTitleView;
    private TabLayout mTabLayout;
    private TabLayout allApplyLayout;
    private Toolbar mToolbar;
    private JSONArray myJson;
    private List<Fragment> fragments;
    private TextView btn1;
    private TextView btn2;
    private ImageView ima1;
    private FragmentTransaction mFragmentTransaction;
    private PullToRefreshListView mPullListView;
    private ViewPager mViewPager;
    private CallBackValue callback;
    private String mvalue;
    /**
     * Starts false, so the first search tap sends true.
     */
    private boolean selected = false;
    private boolean isApprove;
    private List mList = new ArrayList<>();

    @Override
    public void onBackPressed() {
        FinishOrCloseMenu(true);
    }

    @Override
    protected void onBackClick() {
        FinishOrCloseMenu(true);
    }

    /**
     * Only a true argument has an effect: it sets RESULT_OK and finishes the screen.
     */
    private void FinishOrCloseMenu(boolean isNeedToFinish) {
        if (isNeedToFinish) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onSearchClick() {
        super.onSearchClick();
        // Inverts the flag on each tap, for example false to true on the first tap and back to
        // false on the second; a setSelected call from outside changes the value the next tap
        // starts from.
        if (selected) {
            selected = false;
        } else {
            selected = true;
        }
        boolean mvalue = selected;
        Log.d("daasd", "dasd" + mvalue);
        callback.getMessageValue(mvalue);
    }

    /**
     * Receives the toggled search state instead of a fixed number.
     */
    public interface CallBackValue {
        void getMessageValue(boolean isSearch);
    }

    public void setCallBack(CallBackValue callback) {
        this.callback = callback;
    }

    @Override
    protected Toolbar onCreateToolbar() {
        return mToolbar;
    }

    @Override
    protected void onCreateChild(Bundle savedInstanceState) {
        setContentView(R.layout.activity_check_work_record);
        fragments = new ArrayList<>();
        btn2 = (TextView) findViewById(R.id.all_abnormal_btn);
        btn1 = (TextView) findViewById(R.id.all_apply_btn);
        ima1 = (ImageView) findViewById(R.id.abnormal1);
        // The type extra defaults to 1, which enables the title arrow in onCreateTitleView.
        mPageType = getIntent().getIntExtra("type", 1);
        isApprove = getIntent().getBooleanExtra("type", isApprove);
        mToolbar = (Toolbar) findViewById(R.id.check_toolbar);
        mToolbar = (Toolbar) findViewById(R.id.check_toolbar);

        // A fragment is added only when the container is empty, so a fresh start gets one and a
        // restored fragment stays in place without a duplicate.
        if (getSupportFragmentManager().findFragmentById(R.id.check_fragment) == null) {
            MyCheckWorkRecordFragment1 fragment1 = new MyCheckWorkRecordFragment1();
            mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            mFragmentTransaction.add(R.id.check_fragment, fragment1);
            mFragmentTransaction.commit();
        }
        // With a single tab, it is highlighted at once and the second button is taken out of the
        // layout.
        btn1.setSelected(true);
        ima1.setVisibility(View.VISIBLE);
        btn2.setVisibility(View.GONE);

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab again replaces the container with a new fragment instance.
                MyCheckWorkRecordFragment1 fragment1 = new MyCheckWorkRecordFragment1();
                mFragmentTransaction = getSupportFragmentManager().beginTransaction();
                mFragmentTransaction.replace(R.id.check_fragment, fragment1);
                mFragmentTransaction.commit();
                btn1.setSelected(true);
                ima1.setVisibility(View.VISIBLE);

            }
        });
    }

    @Override
    protected void afterViews() {
        initTitlePopItems();
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String message, int flag) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Expects at least two items from the base class menu and hides both, so this screen shows
        // neither toolbar action.
        MenuItem mapItem = menu.getItem(1);
        MenuItem ItemSearch = menu.getItem(0);
        mapItem.setVisible(false);
        ItemSearch.setVisible(false);
        return true;
    }

    @Override
    protected void onCreateTitleView(TextView tv) {
        // For type 1, the title gets a 10 dp square arrow on its right with an 8 dp gap, and its
        // selected flag starts false.
        if (mPageType == 1) {
            Drawable drawable = Util.getDrawable(R.drawable.angle_up_down, this);
            int widthPixels = Util.dip2px(CheckWorkRecordActivity1.this, 10);
            int heightPixels = Util.dip2px(CheckWorkRecordActivity1.this, 10);
            drawable.setBounds(0, 0, widthPixels, heightPixels);
            tv.setCompoundDrawables(null, null, drawable, null);
            tv.setCompoundDrawablePadding(Util.dip2px(CheckWorkRecordActivity1.this, 8));
            tv.setSelected(false);
        }
        // Stored for the menu handlers that flip its selected state.
        mTitleView = tv;
        super.onCreateTitleView(tv);
    }

    /**
     * Called from afterViews; index 1 is this screen, so its text becomes the title and it is
     * preselected in the menu.
     */
    private void initTitlePopItems() {
        mTitlePopItems.add(new CrmContactPopItem("考勤主页", "mine"));
        mTitlePopItems.add(new CrmContactPopItem("考勤记录", "record"));
        mTitlePopItems.add(new CrmContactPopItem("申请记录", "apply"));
        mTitlePopItems.add(new CrmContactPopItem("异常申述", "abnormal"));
        CrmContactPopItem temp = (CrmContactPopItem) mTitlePopItems.get(1);
        setTitleText(temp.name);
        temp.setSelect(true);

        mTitleMenu = new TopScreenPopMenu.Builder(this)
                .addItem(mTitlePopItems)
                .setOnPopItemClickListener(new OnPopItemClickListener() {
                    @Override
                    public void onItemClick(NeoPopItem<?> item) {
                        setTitleText(item.content);
                        mTitleMenu.dismiss();
                        // Branches compare display text, so any label change must also be made in
                        // these comparisons.
                        if (item instanceof CrmContactPopItem) {
                            if (item.content.equals("考勤主页")) {
                                finish();
                            } else if (item.content.equals("考勤记录")) {
                                // already on this page
                            } else if (item.content.equals("申请记录")) {
                                // Both navigation entries open the "1" versions of the sibling
                                // screens and finish this one, so screens replace each other
                                // rather than stack.
                                Intent intent = new Intent();
                                intent.setClass(CheckWorkRecordActivity1.this, ApplyRecordActivity1.class);
                                startActivity(intent);
                                finish();
                            } else if (item.content.equals("异常申述")) {
                                Intent intent = new Intent();
                                intent.setClass(CheckWorkRecordActivity1.this, AbnormalRecordingActivity1.class);
                                startActivity(intent);
                                finish();

                            }
                        }
                    }
                })
                .setOnDismissPopListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Undoes the flip made in onTilteClick, so the title is selected only
                        // while the menu is showing.
                        mTitleView.setSelected(!mTitleView.isSelected());
                    }
                })
                .build();
    }

    private void initApply(String type) {

    }


    @Override
    protected void onTilteClick() {
        // The menu is shown only when it has more than one entry, which holds once
        // initTitlePopItems has added its four.
        if (mTitlePopItems.size() > 1) {
            FinishOrCloseMenu(false);
            mTitleMenu.pop(mToolbar);
            mTitleView.setSelected(!mTitleView.isSelected());
        }
    }

    /**
     * name is read back to set the initial title; code keeps the entry's key.
     */
    private class CrmContactPopItem extends NeoPopItem<String> {
        private String name;
        private String code;

        public CrmContactPopItem(String content, String item) {
            super(content, item);
            this.name = content;
            this.code = item;
        }
    }

    /**
     * Reports the flag last set by onSearchClick or setSelected.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
