/*
 * Hosts the attendance application-record screen. Three tab buttons each swap a fresh fragment
 * into the apply_fragment container and show an indicator image under the chosen tab. The add
 * action pops a bottom menu of four application types; each opens CheckDetailWebview on a local
 * create-apply page, and the chosen item sets the page's index parameter. The title acts as a
 * dropdown of four attendance pages: picking another page starts that activity and finishes this
 * one. afterViews builds both menu lists, and onCreateTitleView keeps the title view that the
 * title click and the dropdown's dismiss listener later toggle.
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
import com.bravivia.home.checkwork.fragment.MyApprovalFragment1;
import com.bravivia.home.checkwork.fragment.MyEstablishFragment1;
import com.bravivia.home.checkwork.fragment.MySendlFragment1;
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

public class ApplyRecordActivity1 extends BaseToolBarActivity implements BasicHttpRequest.OnBaseResponseCallback {
    private ViewPager mViewPager;
    private Toolbar mToolbar;
    private TabLayout allApplyLayout;
    private List<Fragment> fragments;
    private FragmentTransaction mFragmentTransaction;
    private TextView btn1, btn2, btn3, btn4;
    private ImageView ima1, ima2, ima3;
    private boolean isApprove;
    /**
     * Read from the "type" int extra, defaulting to 1. Only the value 1 gives the title its
     * dropdown arrow.
     */
    private int mPageType;
    private boolean selected = false;
    private ArrayList<PopItem> popitems = new ArrayList<PopItem>();//BottomMenu数据
    private TopScreenPopMenu mTitleMenu;
    private TextView mTitleView;
    private String[] mRecordTitles = {"我创建的","我审批的","抄送我的"};
    private List<NeoPopItem<String>> mTitlePopItems = new ArrayList<NeoPopItem<String>>();
    private int pager=0;
    String[] applyTitles = {"我创建的","我审批的","抄送我的"};
    /**
     * Routes the system back key through FinishOrCloseMenu(true), so the caller receives RESULT_OK
     * before the activity finishes. The toolbar back arrow below does the same.
     */
    @Override
    public void onBackPressed() {
        FinishOrCloseMenu(true);
    }

    @Override
    protected void onBackClick() {
        FinishOrCloseMenu(true);
    }
    /**
     * Only a true argument does anything. The result must be set before finish() so it reaches the
     * caller; false returns without effect.
     */
    private void FinishOrCloseMenu(boolean isNeedToFinish) {
       if (isNeedToFinish) {
            setResult(RESULT_OK);
           finish();
       }
    }
    @Override
    protected void onAddClick() {
        super.onAddClick();
        if (popitems.size()>0){
            if (popitems.get(popitems.size() -1).item.equals("cancel")){
            }
        }
        // Each click builds a new menu from popitems, which afterViews fills. Until afterViews has
        // run, the list is empty and the menu holds no items.
        BottomPopMenu menu = new BottomPopMenu(this);

        menu.addItem(popitems);
        menu.setOnPopItemClickListener(new BottomPopMenu.OnPopItemClickListener() {
            @Override
            public void onItemClick(final PopItem item) {
                // Each item code maps to an index in the create-apply page's query string: leave
                // is 0, overtime 1, go_out 2 and b_travel 3. Any other code starts nothing. The
                // URL travels to CheckDetailWebview in the "url" extra.
                if (item.item.equals("leave")){
                    Intent intent = new Intent();
                    String url = "file:///android_asset/www/attend/apply/create-apply.html?index=0";
                    Bundle mBundle = new Bundle();
                    mBundle.putString("url",url);
                    intent.putExtras(mBundle);
                    intent.setClass(ApplyRecordActivity1.this, CheckDetailWebview.class);
                    startActivity(intent);
                }else if (item.item.equals("overtime")){
                    Intent intent = new Intent();
                    String url = "file:///android_asset/www/attend/apply/create-apply.html?index=1";
                    Bundle mBundle = new Bundle();
                    mBundle.putString("url",url);
                    intent.putExtras(mBundle);
                    intent.setClass(ApplyRecordActivity1.this, CheckDetailWebview.class);
                    startActivity(intent);
                }else if (item.item.equals("go_out")){
                    Intent intent = new Intent();
                    String url = "file:///android_asset/www/attend/apply/create-apply.html?index=2";
                    Bundle mBundle = new Bundle();
                    mBundle.putString("url",url);
                    intent.putExtras(mBundle);
                    intent.setClass(ApplyRecordActivity1.this, CheckDetailWebview.class);
                    startActivity(intent);
                }else if (item.item.equals("b_travel")){
                    Intent intent = new Intent();
                    String url = "file:///android_asset/www/attend/apply/create-apply.html?index=3";
                    Bundle mBundle = new Bundle();
                    mBundle.putString("url",url);
                    intent.putExtras(mBundle);
                    intent.setClass(ApplyRecordActivity1.this, CheckDetailWebview.class);
                    startActivity(intent);
                }
            }
        });
        menu.pop();
    }

    /**
     * Flips the selected flag and sends index 0 to the registered listener. Only setCallBack
     * assigns callback, so it must be called first, or this throws NullPointerException.
     */
    @Override
    protected void onSearchClick() {
        super.onSearchClick();
        if (selected == true){
            selected = false;
        }else {
            selected = true;
        }

        int mvalue = 0;
        callback.getMessageValue(mvalue);
    }
    //接口回调
    private CallBackValue callback;
    //接口
    public interface CallBackValue{
        void getMessageValue(int index);
    }
    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setCallBack(CallBackValue callback){
            this.callback = callback;
    }
    /**
     * Returns the toolbar found in onCreateChild. Before that lookup it is still null.
     */
    @Override
    protected Toolbar onCreateToolbar() {
        return mToolbar;
    }

    @Override
    protected void onCreateChild(Bundle savedInstanceState) {

        setContentView(R.layout.activity_apply_record_record);
        fragments = new ArrayList<>();
        // Both extras use the same key, "type". isApprove keeps its false default unless a boolean
        // is stored there, and mPageType falls back to 1 when no int is stored.
        isApprove = getIntent().getBooleanExtra("type",isApprove);
        mPageType = getIntent().getIntExtra("type",1);
        btn1 = (TextView) this.findViewById(R.id.all_abnormal_btn);
        btn2 = (TextView) this.findViewById(R.id.my_apply_btn);
        btn3 = (TextView) this.findViewById(R.id.my_abnormal_btn);

        btn4 = (TextView) this.findViewById(R.id.all_apply_btn);

        ima1 = (ImageView) this.findViewById(R.id.abnormal2);
        ima2 = (ImageView) this.findViewById(R.id.abnormal3);
        ima3 = (ImageView) this.findViewById(R.id.abnormal4);

        mToolbar = (Toolbar) this.findViewById(R.id.apply_toolbar);
        // findFragmentById is non-null only when the fragment manager has restored a fragment
        // after recreation. Adding one only on a fresh start keeps a second fragment from stacking
        // in the container.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.apply_fragment);
        if (current == null) {
            MyEstablishFragment1 fragment1 = new MyEstablishFragment1();
            mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            mFragmentTransaction.add(R.id.apply_fragment, fragment1);
            mFragmentTransaction.commit();
        }
        // Mark the tab whose fragment holds the container (the first tab on a fresh start): its
        // button is selected and its indicator image is visible.
        btn1.setSelected(current == null || current instanceof MyEstablishFragment1);
        btn2.setSelected(current instanceof MyApprovalFragment1);
        btn3.setSelected(current instanceof MySendlFragment1);
        if (btn1.isSelected()) ima1.setVisibility(View.VISIBLE);
        if (btn2.isSelected()) ima2.setVisibility(View.VISIBLE);
        if (btn3.isSelected()) ima3.setVisibility(View.VISIBLE);
        // The fourth button is hidden, so only three tabs are offered.
        btn4.setVisibility(View.GONE);
        mPageType = getIntent().getIntExtra("type",1);
        mToolbar = (Toolbar) this.findViewById(R.id.apply_toolbar);
        // Each tab click commits a new fragment instance with replace, even when that tab is
        // already shown. The old fragment is removed and the chosen one starts fresh. The selected
        // states and indicator images are then set so exactly one tab is marked.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEstablishFragment1 fragment1 = new MyEstablishFragment1();
                mFragmentTransaction = getSupportFragmentManager().beginTransaction();
                mFragmentTransaction.replace(R.id.apply_fragment, fragment1);
                mFragmentTransaction.commit();
                btn1.setSelected(true);
                btn2.setSelected(false);
                btn3.setSelected(false);
                ima1.setVisibility(View.VISIBLE);
                ima2.setVisibility(View.INVISIBLE);
                ima3.setVisibility(View.INVISIBLE);
                ima3.setVisibility(View.INVISIBLE);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApprovalFragment1 fragment2 = new MyApprovalFragment1();
                mFragmentTransaction = getSupportFragmentManager().beginTransaction();
                mFragmentTransaction.replace(R.id.apply_fragment, fragment2);
                mFragmentTransaction.commit();
                btn1.setSelected(false);
                btn2.setSelected(true);
                btn3.setSelected(false);
                ima1.setVisibility(View.INVISIBLE);
                ima2.setVisibility(View.VISIBLE);
                ima3.setVisibility(View.INVISIBLE);
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySendlFragment1 fragment3 = new MySendlFragment1();
                mFragmentTransaction = getSupportFragmentManager().beginTransaction();
                mFragmentTransaction.replace(R.id.apply_fragment, fragment3);
                mFragmentTransaction.commit();
                btn1.setSelected(false);
                btn2.setSelected(false);
                btn3.setSelected(true);
                ima1.setVisibility(View.INVISIBLE);
                ima2.setVisibility(View.INVISIBLE);
                ima3.setVisibility(View.VISIBLE);
            }
        });

    }
    /**
     * Rebuilds the list on every call, so repeated calls do not duplicate entries. The codes given
     * here are the ones onAddClick compares against item.item.
     */
    protected void initPopitem(){
        popitems = new ArrayList<>();
        PopItem item = new PopItem("请假申请","leave");
        popitems.add(item);
        PopItem item1 = new PopItem("加班申请","overtime");
        popitems.add(item1);
        PopItem item2 = new PopItem("外出申请","go_out");
        popitems.add(item2);
        PopItem item3 = new PopItem("出差申请","b_travel");
        popitems.add(item3);
    }

    /**
     * onTilteClick pops mTitleMenu, which exists only after this has run.
     */
    @Override
    protected void afterViews() {
        initTitlePopItems();
        initPopitem();
    }


    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String message, int code) {

    }

    /**
     * When mPageType is 1, a 10dp by 10dp up/down arrow becomes the title's right compound
     * drawable with 8dp padding. setBounds is required because setCompoundDrawables draws with the
     * bounds already set on the drawable. The view is kept in mTitleView in every case, for the
     * selection toggles in onTilteClick and the dismiss listener.
     */
    @Override
    protected void onCreateTitleView(TextView tv) {
        if (mPageType == 1) {
            final Drawable drawable = Util.getDrawable(R.drawable.angle_up_down, this);
            int w = Util.dip2px(this, 10);
            int h = Util.dip2px(this, 10);
            drawable.setBounds(0, 0, w, h);
            tv.setCompoundDrawables(null, null, drawable, null);
            tv.setCompoundDrawablePadding(Util.dip2px(this, 8));
            tv.setSelected(false);
        }
        mTitleView = tv;
        super.onCreateTitleView(tv);
    }

    /**
     * Keeps its own copies of the label and code, so the initial title can be read back from name.
     */
    private class CrmContactPopItem extends NeoPopItem<String> {
        private String name;
        private String code;
        public CrmContactPopItem(String content, String item) {
            super(content, item);
            name = content;
            code = item;
        }
    }
    /**
     * Index 2 is this page's entry, so it is marked selected and its label becomes the title.
     * Items are appended, so a second call would duplicate all four entries.
     */
    private void initTitlePopItems() {
        mTitlePopItems.add(new CrmContactPopItem("考勤主页","mine"));
        mTitlePopItems.add(new CrmContactPopItem("考勤记录","record"));
        mTitlePopItems.add(new CrmContactPopItem("申请记录","apply"));
        mTitlePopItems.add(new CrmContactPopItem("异常申述","abnormal"));

        final CrmContactPopItem temp = (CrmContactPopItem) mTitlePopItems.get(2);
        setTitleText(temp.name);
        temp.setSelect(true);
        mTitleMenu = new TopScreenPopMenu.Builder(this).addItem(mTitlePopItems).setOnPopItemClickListener(
                new OnPopItemClickListener() {
                    @Override
                    public void onItemClick(NeoPopItem<?> item) {
                        // The title takes the chosen label before any navigation, and picking the
                        // current page changes nothing else. Matching uses the displayed label, so
                        // these strings must stay identical to the ones added above.
                        setTitleText(item.content);
                        mTitleMenu.dismiss();
                        if (item instanceof CrmContactPopItem) {
                            if (item.content.equals("考勤主页")) {
                                // The attendance home entry only finishes and starts nothing new.
                                finish();
                            } else if (item.content.equals("考勤记录")) {
                                Intent mIntent = new Intent();
                                mIntent.setClass(ApplyRecordActivity1.this, CheckWorkRecordActivity1.class);
                                startActivity(mIntent);
                                // Finishing right after starting the new page keeps this one out
                                // of the back stack, so switching pages does not pile up
                                // activities.
                                finish();
                            } else if (item.content.equals("申请记录")) {
                                // already on this page
                            } else if (item.content.equals("异常申述")) {
                                Intent mIntent = new Intent();
                                mIntent.setClass(ApplyRecordActivity1.this, AbnormalRecordingActivity1.class);
                                startActivity(mIntent);
                                finish();
                            }
                        }
                    }
                }
        ).setOnDismissPopListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Popping and dismissing each flip the title's selected state, so an
                // open-then-close cycle leaves it as it was.
                mTitleView.setSelected(!mTitleView.isSelected());
            }
        }).build();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Hides the first item of the menu filled by the superclass. Returning true keeps the rest
        // of the menu shown.
        MenuItem seaItem = menu.getItem(0);
        seaItem.setVisible(false);
        return true;

    }

    /**
     * Pops the dropdown under the toolbar only when there is more than one title entry. The flip
     * of the title's selected state here pairs with the flip in the dismiss listener.
     * FinishOrCloseMenu(false) has no effect.
     */
    @Override
    protected void onTilteClick() {
        if (mTitlePopItems.size() > 1) {
            FinishOrCloseMenu(false);
            mTitleMenu.pop(mToolbar);
            mTitleView.setSelected(!mTitleView.isSelected());
        }
    }

}
