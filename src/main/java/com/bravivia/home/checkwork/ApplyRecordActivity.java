/*
 * Shows an attendance screen of application records, where four tab buttons each swap a new list
 * fragment into R.id.apply_fragment and mark themselves with an indicator image. The launching
 * intent's "type" extra picks the first fragment and decides whether the title gets a drop-down
 * icon. The add button opens a bottom menu whose four entries open CheckDetailWebview on a bundled
 * create-apply page, each with its own index. Tapping the title pops a top menu of five attendance
 * screens; choosing another screen starts it and finishes this one. The title view's selected
 * state is toggled when the menu pops and again when it is dismissed, so the two stay paired.
 */
package com.bravivia.home.checkwork;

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

import com.bravivia.home.R;
import com.bravivia.home.activity.BaseToolBarActivity;
import com.bravivia.home.checkwork.fragment.AllApplyFragment;
import com.bravivia.home.checkwork.fragment.MyApprovalFragment;
import com.bravivia.home.checkwork.fragment.MyEstablishFragment;
import com.bravivia.home.checkwork.fragment.MySendlFragment;
import com.bravivia.home.checkwork.webview_detail.CheckDetailWebview;
import com.bravivia.home.popmenu.BottomPopMenu;
import com.bravivia.home.popmenu.NeoPopItem;
import com.bravivia.home.popmenu.OnPopItemClickListener;
import com.bravivia.home.popmenu.PopItem;
import com.bravivia.home.popmenu.TopScreenPopMenu;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements BasicHttpRequest.OnBaseResponseCallback with empty handlers, so success and error
 * reports leave the screen unchanged.
 */
public class ApplyRecordActivity extends BaseToolBarActivity implements
        BasicHttpRequest.OnBaseResponseCallback {

    public static boolean search = false;
    private Toolbar mToolbar;
    private TextView btn1, btn2, btn3, btn4;
    private ImageView ima1,ima2,ima3,ima4;
    /**
     * Reassigned with a fresh transaction before each fragment swap, because a FragmentTransaction
     * can be committed only once.
     */
    private FragmentTransaction mFragmentTransaction;
    private boolean selected = false;
    private ViewPager mViewPager;
    private List<Fragment> fragments;
    private TabLayout allApplyLayout;
    /**
     * Set from outside through setCallBack and null until then, yet onSearchClick dereferences it.
     */
    private CallBackValue callback;
    /**
     * Second item of the options menu, captured in onCreateOptionsMenu.
     */
    private MenuItem seaItem;

    /**
     * Entries for the add button's bottom menu; empty until initPopitem runs from afterViews.
     */
    private ArrayList<PopItem> popitems = new ArrayList<PopItem>();
    private String[] mRecordTitles = new String[] { "所有申请", "我创建的", "我审批的",
            "抄送我的" };
    private boolean isApprove;
    /**
     * Null until initTitlePopItems builds it; onTilteClick avoids the null case by checking the
     * item list size first.
     */
    private TopScreenPopMenu mTitleMenu;
    private TextView mTitleView;
    private List<NeoPopItem<String>> mTitlePopItems = new ArrayList<>();

    /**
     * Read from the same "type" extra as type but with default 1, so a missing extra gives type 0
     * yet mPageType 1.
     */
    private int mPageType;

    @Override
    public void onBackPressed() {
        // Both the hardware back key and the toolbar back button go through
        // FinishOrCloseMenu(true) without calling super, so leaving this way always reports
        // RESULT_OK to the caller.
        FinishOrCloseMenu(true);
    }

    @Override
    protected void onBackClick() {
        FinishOrCloseMenu(true);
    }
    /**
     * With true, RESULT_OK is set before finish so that result is the one delivered; with false
     * nothing happens, which is how onTilteClick calls it.
     */
    private void FinishOrCloseMenu(boolean isNeedToFinish) {
        if (isNeedToFinish)
        {
            setResult(RESULT_OK);
            finish();
        }
    }
    @Override
    protected void onAddClick() {
        super.onAddClick();

        if (popitems.size() > 0) {
            if (popitems.get(popitems.size() - 1).item.equals("cancel")) {
            }
        }

        // A new BottomPopMenu is built on every add click from the current popitems.
        BottomPopMenu menu = new BottomPopMenu(ApplyRecordActivity.this);
        menu.addItem(popitems);
        menu.setOnPopItemClickListener(new BottomPopMenu.OnPopItemClickListener() {
            @Override
            public void onItemClick(PopItem item) {
                // Each code maps to the index parameter of the same create-apply page: leave 0,
                // overtime 1, go_out 2, b_travel 3. The page is handed to CheckDetailWebview under
                // the "url" key, and a code matching none of these does nothing.
                if (item.item.equals("leave")) {
                    Intent intent = new Intent();
                    String url = "file:///android_asset/www/attend/apply/create-apply.html?index=0";
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    intent.putExtras(bundle);
                    intent.setClass(ApplyRecordActivity.this, CheckDetailWebview.class);

                    startActivity(intent);
                }else if (item.item.equals("overtime")) {
                    Intent intent = new Intent();
                    String url = "file:///android_asset/www/attend/apply/create-apply.html?index=1";
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    intent.putExtras(bundle);
                    intent.setClass(ApplyRecordActivity.this, CheckDetailWebview.class);

                    startActivity(intent);
                }else if (item.item.equals("go_out")) {
                    Intent intent = new Intent();
                    String url = "file:///android_asset/www/attend/apply/create-apply.html?index=2";
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    intent.putExtras(bundle);
                    intent.setClass(ApplyRecordActivity.this, CheckDetailWebview.class);

                    startActivity(intent);
                }else if (item.item.equals("b_travel")) {
                    Intent intent = new Intent();
                    String url = "file:///android_asset/www/attend/apply/create-apply.html?index=3";
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    intent.putExtras(bundle);
                    intent.setClass(ApplyRecordActivity.this, CheckDetailWebview.class);

                    startActivity(intent);
                }
            }
        });
        menu.pop();
    }

    @Override
    protected void onSearchClick() {
        super.onSearchClick();
        // Sends 1 to whoever registered through setCallBack; with nothing registered, callback is
        // null and this throws NullPointerException.
        callback.getMessageValue(1);
    }

    public void setCallBack(CallBackValue callback) {
        this.callback = callback;
    }

    private int pager = 0;
    /**
     * Initial tab choice from the intent extras: 1 shows MyEstablishFragment with btn2 marked, and
     * any other value, including 0 when the extra is absent, shows AllApplyFragment with btn1
     * marked.
     */
    private int type = 0;
    String[] applyTitles = {"所有申请","我创建的","我审批的","抄送我的"};

    @Override
    protected Toolbar onCreateToolbar() {
        return mToolbar;
    }

    @Override
    protected void onCreateChild(Bundle savedInstanceState) {
        // Views can only be found after setContentView, and the buttons and images must be found
        // before the initial tab is marked below.
        setContentView(R.layout.activity_apply_record_record);
        Intent intent = getIntent();
        fragments = new ArrayList<Fragment>();
        btn1 = (TextView) findViewById(R.id.all_apply_btn);
        btn2 = (TextView) findViewById(R.id.all_abnormal_btn);
        btn3 = (TextView) findViewById(R.id.my_apply_btn);
        btn4 = (TextView) findViewById(R.id.my_abnormal_btn);
        ima1 = (ImageView)findViewById(R.id.abnormal1);
        ima2 = (ImageView)findViewById(R.id.abnormal2);
        ima3 = (ImageView)findViewById(R.id.abnormal3);
        ima4 = (ImageView)findViewById(R.id.abnormal4);
        // getInt returns 0 for a missing key, so only extras that actually hold "type" change
        // type.
        if (intent.getExtras() != null) {
            type = intent.getExtras().getInt("type");
        }

        // Example: no extras gives type 0 and mPageType 1, so AllApplyFragment with a title
        // drop-down icon; type 2 gives AllApplyFragment with no icon; type 1 gives
        // MyEstablishFragment with the icon.
        mPageType = getIntent().getIntExtra("type", 1);
        if (type == 1) {

            MyEstablishFragment fragment = new MyEstablishFragment();
            mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            mFragmentTransaction.replace(R.id.apply_fragment, fragment);
            mFragmentTransaction.commit();
            btn2.setSelected(true);
            ima2.setVisibility(View.VISIBLE);
        } else {
            AllApplyFragment fragment = new AllApplyFragment();
            mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            // replace, like the other branch, so a fragment restored into the container is
            // removed rather than left under this one.
            mFragmentTransaction.replace(R.id.apply_fragment, fragment);
            mFragmentTransaction.commit();
            btn1.setSelected(true);
            ima1.setVisibility(View.VISIBLE);
        }

        mToolbar = (Toolbar) findViewById(R.id.apply_toolbar);

        // Each tab listener commits a replace with a new fragment instance, not added to the back
        // stack. It then marks only its own button selected and only its own image VISIBLE.
        // INVISIBLE rather than GONE keeps the space of the other indicators in the layout.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllApplyFragment fragment = new AllApplyFragment();
                mFragmentTransaction = getSupportFragmentManager().beginTransaction();
                mFragmentTransaction.replace(R.id.apply_fragment, fragment);
                mFragmentTransaction.commit();
                btn1.setSelected(true);
                btn2.setSelected(false);
                btn3.setSelected(false);
                btn4.setSelected(false);
                ima1.setVisibility(View.VISIBLE);
                ima2.setVisibility(View.INVISIBLE);
                ima3.setVisibility(View.INVISIBLE);
                ima4.setVisibility(View.INVISIBLE);
            }
        });

        // Pairs are btn1 AllApplyFragment, btn2 MyEstablishFragment, btn3 MyApprovalFragment, btn4
        // MySendlFragment; the initial branch uses the same pairs for btn1 and btn2.
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEstablishFragment fragment = new MyEstablishFragment();
                mFragmentTransaction = getSupportFragmentManager().beginTransaction();
                mFragmentTransaction.replace(R.id.apply_fragment, fragment);
                mFragmentTransaction.commit();
                btn1.setSelected(false);
                btn2.setSelected(true);
                btn3.setSelected(false);
                btn4.setSelected(false);
                ima1.setVisibility(View.INVISIBLE);
                ima2.setVisibility(View.VISIBLE);
                ima3.setVisibility(View.INVISIBLE);
                ima4.setVisibility(View.INVISIBLE);
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApprovalFragment fragment = new MyApprovalFragment();
                mFragmentTransaction = getSupportFragmentManager().beginTransaction();
                mFragmentTransaction.replace(R.id.apply_fragment, fragment);
                mFragmentTransaction.commit();
                btn1.setSelected(false);
                btn2.setSelected(false);
                btn3.setSelected(true);
                btn4.setSelected(false);
                ima1.setVisibility(View.INVISIBLE);
                ima2.setVisibility(View.INVISIBLE);
                ima3.setVisibility(View.VISIBLE);
                ima4.setVisibility(View.INVISIBLE);
            }
        });

        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySendlFragment fragment = new MySendlFragment();
                mFragmentTransaction = getSupportFragmentManager().beginTransaction();
                mFragmentTransaction.replace(R.id.apply_fragment, fragment);
                mFragmentTransaction.commit();
                btn1.setSelected(false);
                btn2.setSelected(false);
                btn3.setSelected(false);
                btn4.setSelected(true);
                ima1.setVisibility(View.INVISIBLE);
                ima2.setVisibility(View.INVISIBLE);
                ima3.setVisibility(View.INVISIBLE);
                ima4.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds a fresh list on each call, so a repeated call replaces entries rather than
     * duplicating them. List order is the bottom menu order, and the second PopItem argument is
     * the code onAddClick matches.
     */
    protected void initPopitem() {
        popitems = new ArrayList<PopItem>();
        PopItem popitem = new PopItem("请假申请", "leave");
        popitems.add(popitem);
        popitem = new PopItem("加班申请", "overtime");
        popitems.add(popitem);
        popitem = new PopItem("外出申请", "go_out");
        popitems.add(popitem);
        popitem = new PopItem("出差申请", "b_travel");
        popitems.add(popitem);
    }

    @Override
    protected void afterViews() {
        // initTitlePopItems appends to mTitlePopItems without clearing it, so a second call would
        // add five more entries.
        initPopitem();
        initTitlePopItems();
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String errorMsg, int errorCode) {

    }

    @Override
    protected void onCreateTitleView(TextView tv) {
        // The drop-down icon is attached only when mPageType is 1. Its 10dp square bounds must be
        // set by hand, because setCompoundDrawables draws with the bounds already on the drawable.
        if (mPageType == 1){
            Drawable right = Util.getDrawable(R.drawable.angle_up_down,this);
            int rightw= Util.dip2px(this,10);
            int righth= Util.dip2px(this,10);
            right.setBounds(0, 0, rightw, righth);
            tv.setCompoundDrawables(null, null,right, null);
            tv.setCompoundDrawablePadding(Util.dip2px(this,8));
            // Starts unselected, so the first pop from onTilteClick turns it selected.
            tv.setSelected(false);
        }
        // Kept for the dismiss listener and onTilteClick, which both toggle its selected state.
        mTitleView = tv;
        super.onCreateTitleView(tv);
    }

    private void initTitlePopItems() {
        mTitlePopItems.add(new CrmContactPopItem("考勤主页", "mine"));
        mTitlePopItems.add(new CrmContactPopItem("考勤记录", "record"));
        mTitlePopItems.add(new CrmContactPopItem("申请记录", "apply"));
        mTitlePopItems.add(new CrmContactPopItem("异常申述", "abnormal"));
        mTitlePopItems.add(new CrmContactPopItem("考勤统计", "statistics"));

        // Index 2, the application-records entry, stands for this screen: its stored name becomes
        // the title and it is marked selected. The cast holds because all five entries are
        // CrmContactPopItem.
        CrmContactPopItem temp = (CrmContactPopItem) mTitlePopItems.get(2);
        setTitleText(temp.name);
        temp.setSelect(true);

        mTitleMenu = new TopScreenPopMenu.Builder(this)
                .addItem(mTitlePopItems).setOnPopItemClickListener(new OnPopItemClickListener() {
                    @Override
                    public void onItemClick(NeoPopItem<?> item) {

                        // The title text changes before any navigation, and dismiss runs the
                        // dismiss listener, which toggles mTitleView back.
                        setTitleText(item.content);
                        mTitleMenu.dismiss();

                        // Branches compare item.content against the strings used as each item's
                        // first constructor argument. The home entry only finishes, and the
                        // records entry does nothing since this is that screen. The other three
                        // start their activity and then finish this one.
                        if (item instanceof CrmContactPopItem) {

                            if (item.content.equals("考勤主页")) {
                                finish();
                            } else if (item.content.equals("考勤记录")) {
                                Intent intent =new Intent();
                                intent.setClass(ApplyRecordActivity.this,CheckWorkRecordActivity.class);
                                startActivity(intent);
                               finish();
                            } else if (item.content.equals("申请记录")) {

                            } else if (item.content.equals("异常申述")) {
                                Intent intent =new Intent();
                                intent.setClass(ApplyRecordActivity.this,AbnormalRecordingActivity.class);
                                startActivity(intent);
                                finish();
                            } else if (item.content.equals("考勤统计")) {
                                Intent intent =new Intent();
                                intent.setClass(ApplyRecordActivity.this,CheckWorkStatisticsActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        }
                    }
                }).setOnDismissPopListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Toggles rather than setting false, undoing the toggle that onTilteClick
                        // makes after each pop, whether the menu closes by a selection or some
                        // other way.
                        mTitleView.setSelected(!mTitleView.isSelected());
                    }
                }).build();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The menu built by super must have at least two items, since getItem(1) throws
        // IndexOutOfBoundsException otherwise.
        seaItem = menu.getItem(1);
        return true;
    }

    @Override
    protected void onTilteClick() {
        // More than one entry means initTitlePopItems has run, so mTitleMenu is non-null; before
        // afterViews the list is empty and the click is ignored.
        if (mTitlePopItems.size() > 1) {
            // Passing false makes this call do nothing.
            FinishOrCloseMenu(false);
            mTitleMenu.pop(this.mToolbar);

            // title 右边的icon变化
            if (mTitleView.isSelected())
                mTitleView.setSelected(false);
            else
                mTitleView.setSelected(true);
        }
    }

    /**
     * Lets a listener registered through setCallBack receive a code from this activity; the only
     * code sent here is 1, on search click.
     */
    public interface CallBackValue {
        public void getMessageValue(int what);
    }
    /**
     * Keeps its first constructor argument in name, which is read for the initial title, and its
     * second in code, alongside what it passes to NeoPopItem.
     */
    private class CrmContactPopItem extends NeoPopItem<String> {

        private String name, code;

        public CrmContactPopItem(String title, String name) {
            super(title, name);
            this.name = title;
            this.code = name;
        }
    }
}
