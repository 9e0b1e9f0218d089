/*
 * Hosts an attendance record screen whose single fragment container switches between a personal
 * list and a full list through two tab buttons. Each tab tap replaces the container with a new
 * fragment, moves the highlight and indicator image, and shows the toolbar search item only for
 * the full list. Tapping the title opens a five-entry menu that either keeps this screen, finishes
 * it, or starts a sibling attendance screen and finishes this one. A search tap is forwarded to
 * whichever CallBackValue a fragment registered through setCallBack.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.activity.BaseToolBarActivity;
import com.bravivia.home.checkwork.fragment.AllCheckWorkRecordFragment;
import com.bravivia.home.checkwork.fragment.MyCheckWorkRecordFragment;
import com.bravivia.home.popmenu.NeoPopItem;
import com.bravivia.home.popmenu.OnPopItemClickListener;
import com.bravivia.home.popmenu.TopScreenPopMenu;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CheckWorkRecordActivity extends BaseToolBarActivity
        implements BasicHttpRequest.OnBaseResponseCallback, MyCheckWorkRecordFragment.SetSearch {
    String[] mTitles = new String[]{"我的考勤", "全部考勤"};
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
    private MenuItem myser;
    private TextView btn1;
    private TextView btn2;
    private ImageView ima1;
    private ImageView ima2;
    private FragmentTransaction mFragmentTransaction;
    private PullToRefreshListView mPullListView;
    private ViewPager mViewPager;
    private CallBackValue callback;
    private String mvalue;
    private boolean selected = false;
    private boolean isApprove;
    private List mList = new ArrayList<>();
    private boolean search = true;

    @Override
    public void onBackPressed() {
        FinishOrCloseMenu(true);
    }

    @Override
    protected void onBackClick() {
        FinishOrCloseMenu(true);
    }

    /**
     * Only a true argument has an effect: it reports RESULT_OK to the caller and closes the
     * screen.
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
        // Always sends the fixed value 1; the receiver is the listener last passed to setCallBack.
        callback.getMessageValue(1);
    }

    @Override
    public void SendSeach(boolean search) {

    }

    /**
     * Lets a hosted fragment react to the toolbar search tap.
     */
    public interface CallBackValue {
        void getMessageValue(int isSearch);
    }

    public void setCallBack(CallBackValue callback) {
        this.callback = callback;
    }

    @Override
    protected Toolbar onCreateToolbar() {
        // Returns the toolbar looked up in onCreateChild, so its value depends on onCreateChild
        // having run first.
        return mToolbar;
    }

    @Override
    protected void onCreateChild(Bundle savedInstanceState) {
        setContentView(R.layout.activity_check_work_record);
        fragments = new ArrayList<>();
        btn1 = (TextView) findViewById(R.id.all_apply_btn);
        btn2 = (TextView) findViewById(R.id.all_abnormal_btn);
        ima1 = (ImageView) findViewById(R.id.abnormal1);
        ima2 = (ImageView) findViewById(R.id.abnormal2);

        // The type extra defaults to 1, the value onCreateTitleView checks before adding the title
        // arrow.
        mPageType = getIntent().getIntExtra("type", 1);
        mToolbar = (Toolbar) findViewById(R.id.check_toolbar);

        MyCheckWorkRecordFragment fragment1 = new MyCheckWorkRecordFragment();
        // Only a fresh start adds the first fragment; after recreation the fragment manager
        // restores whatever was showing, and adding again would put a second fragment in the same
        // container.
        if (savedInstanceState == null) {
            mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            mFragmentTransaction.add(R.id.check_fragment, fragment1);
            mFragmentTransaction.commit();
        }
        // The highlight is derived from the fragment actually in the container, so a restored full
        // list keeps its tab marked; on a fresh start the check is false and the personal tab is
        // marked.
        if (getSupportFragmentManager().findFragmentById(R.id.check_fragment) instanceof AllCheckWorkRecordFragment) {
            btn2.setSelected(true);
            ima1.setVisibility(View.INVISIBLE);
            ima2.setVisibility(View.VISIBLE);
        } else {
            btn1.setSelected(true);
            ima1.setVisibility(View.VISIBLE);
        }

        // Each tap builds a new fragment instance and replaces the container contents; it also
        // hides the search item, which relies on onCreateOptionsMenu having already set myser.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCheckWorkRecordFragment fragment1 = new MyCheckWorkRecordFragment();
                mFragmentTransaction = getSupportFragmentManager().beginTransaction();
                mFragmentTransaction.replace(R.id.check_fragment, fragment1);
                mFragmentTransaction.commit();
                btn1.setSelected(true);
                btn2.setSelected(false);
                ima1.setVisibility(View.VISIBLE);
                ima2.setVisibility(View.INVISIBLE);
                myser.setVisible(false);

            }
        });

        // Mirrors the first tab for the full list and makes the search item visible.
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllCheckWorkRecordFragment fragment2 = new AllCheckWorkRecordFragment();
                mFragmentTransaction = getSupportFragmentManager().beginTransaction();
                mFragmentTransaction.replace(R.id.check_fragment, fragment2);
                mFragmentTransaction.commit();
                btn1.setSelected(false);
                btn2.setSelected(true);
                ima1.setVisibility(View.INVISIBLE);
                ima2.setVisibility(View.VISIBLE);
                myser.setVisible(true);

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
        // Expects the menu built by the base class to hold at least two items: index 0 is kept as
        // myser for the tab listeners, and index 1 is always hidden.
        MenuItem mapItem = menu.getItem(1);
        myser = menu.getItem(0);
        // The search item starts hidden when the personal tab is highlighted, matching what the
        // tab listeners do.
        if (btn1.isSelected()) {
            myser.setVisible(false);
        }
        mapItem.setVisible(false);
        return true;
    }

    @Override
    protected void onCreateTitleView(TextView tv) {
        // For type 1, a 10 dp by 10 dp arrow is attached to the right of the title with an 8 dp
        // gap, and the title's selected flag starts false before the menu toggles it.
        if (mPageType == 1) {
            Drawable drawable = Util.getDrawable(R.drawable.angle_up_down, this);
            int widthPixels = Util.dip2px(CheckWorkRecordActivity.this, 10);
            int heightPixels = Util.dip2px(CheckWorkRecordActivity.this, 10);
            drawable.setBounds(0, 0, widthPixels, heightPixels);
            tv.setCompoundDrawables(null, null, drawable, null);
            tv.setCompoundDrawablePadding(Util.dip2px(CheckWorkRecordActivity.this, 8));
            tv.setSelected(false);
        }
        // Kept so the menu's open and dismiss handlers can flip its selected state.
        mTitleView = tv;
        super.onCreateTitleView(tv);
    }

    /**
     * Runs from afterViews, so mTitleMenu only exists after that call; entry 1 is this screen, so
     * its text becomes the title and it is marked selected in the menu.
     */
    private void initTitlePopItems() {
        mTitlePopItems.add(new CrmContactPopItem("考勤主页", "mine"));
        mTitlePopItems.add(new CrmContactPopItem("考勤记录", "record"));
        mTitlePopItems.add(new CrmContactPopItem("申请记录", "apply"));
        mTitlePopItems.add(new CrmContactPopItem("异常申述", "abnormal"));
        mTitlePopItems.add(new CrmContactPopItem("考勤统计", "statistics"));
        CrmContactPopItem temp = (CrmContactPopItem) mTitlePopItems.get(1);
        setTitleText(temp.name);
        temp.setSelect(true);

        mTitleMenu = new TopScreenPopMenu.Builder(this)
                .addItem(mTitlePopItems)
                .setOnPopItemClickListener(new OnPopItemClickListener() {
                    @Override
                    public void onItemClick(NeoPopItem<?> item) {
                        // The title takes the tapped entry's text before any navigation.
                        setTitleText(item.content);
                        mTitleMenu.dismiss();
                        if (item instanceof CrmContactPopItem) {
                            // Entries are matched by their display text, so changing a label here
                            // requires changing the matching branch as well.
                            if (item.content.equals("考勤主页")) {
                                finish();
                            } else if (item.content.equals("考勤记录")) {
                                // already on this page
                            } else if (item.content.equals("申请记录")) {
                                // Every other entry starts its own activity and finishes this one,
                                // so these screens replace each other instead of stacking on the
                                // back stack.
                                Intent intent = new Intent();
                                intent.setClass(CheckWorkRecordActivity.this, ApplyRecordActivity.class);
                                startActivity(intent);
                                finish();
                            } else if (item.content.equals("异常申述")) {
                                Intent intent = new Intent();
                                intent.setClass(CheckWorkRecordActivity.this, AbnormalRecordingActivity.class);
                                startActivity(intent);
                                finish();

                            } else if (item.content.equals("考勤统计")) {
                                Intent intent = new Intent();
                                intent.setClass(CheckWorkRecordActivity.this, CheckWorkStatisticsActivity.class);
                                startActivity(intent);
                                finish();

                            }
                        }
                    }
                })
                .setOnDismissPopListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Flips the title on every dismissal, pairing with the flip in
                        // onTilteClick so the title is selected exactly while the menu is open.
                        mTitleView.setSelected(!mTitleView.isSelected());
                    }
                })
                .build();
    }

    @Override
    protected void onTilteClick() {
        // The menu is shown only when it has more than one entry; with five entries this always
        // holds once initTitlePopItems has run.
        if (mTitlePopItems.size() > 1) {
            FinishOrCloseMenu(false);
            mTitleMenu.pop(mToolbar);
            mTitleView.setSelected(!mTitleView.isSelected());
        }
    }

    /**
     * Keeps the display text and code next to the values handed to NeoPopItem; name is read back
     * to set the initial title.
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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
