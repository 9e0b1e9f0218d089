/*
 * Shows the attendance "abnormal record" screen, where one of two list fragments fills a single
 * container and two text buttons act as tabs, each with an indicator image that is visible only
 * under the active tab. The toolbar title opens a popup menu of four attendance pages. Picking
 * another page starts that page's activity and finishes this one. The search action flips a
 * boolean and passes it to a listener registered through setCallBack. onCreateToolbar returns the
 * toolbar found in onCreateChild, and the title menu is built only in afterViews.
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.activity.BaseToolBarActivity;
import com.bravivia.home.checkwork.fragment.MyAbnormalRecordFragment1;
import com.bravivia.home.checkwork.fragment.MyApprovalRecordFragment1;
import com.bravivia.home.info.CrmFilterItemInfo;
import com.bravivia.home.popmenu.NeoPopItem;
import com.bravivia.home.popmenu.OnPopItemClickListener;
import com.bravivia.home.popmenu.TopScreenPopMenu;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AbnormalRecordingActivity1 extends BaseToolBarActivity implements BasicHttpRequest.OnBaseResponseCallback{

    /**
     * btn1 and btn2 are hidden in onCreateChild, so only btn3 and btn4 act as tabs, with ima3 and
     * ima4 as their indicators.
     */
    private TextView btn1,btn2,btn3,btn4;
    private ImageView ima3,ima4;
    private TabLayout allApplyLayout;
    private FragmentTransaction mFragmentTransaction;
    private  boolean isApprove;
    private List<Fragment> fragments;
    private int mPageType;
    /**
     * Set only through setCallBack. onSearchClick calls it with no null check, so a listener must
     * be registered before the search action fires.
     */
    private CallBackValue callback;
    /**
     * Flipped on every search click, and its new value is what the callback receives.
     */
    private boolean selected=false;
    private HashMap<String, ArrayList<CrmFilterItemInfo>> mFilterItemMap = new HashMap<>();
    private TopScreenPopMenu mTitleMenu;
    private  String[] mAllAbnormalTitles = {"我的申诉","我的异常"};
    private String page="0";
    private TextView mTitleView;
    private List<NeoPopItem<String>> mTitlePopItems = new ArrayList<>();
    String[] applyTitles ={"我的申诉","我的异常"};
    private Toolbar mToolbar;
    private ViewPager mViewPager;
    @Override
    protected void onBackClick() {
        FinishOrCloseMenu(true);

    }

    @Override
    public void onBackPressed() {
        FinishOrCloseMenu(true);
    }

    /**
     * Only true sets RESULT_OK and finishes. false does nothing, which is how onTilteClick calls
     * it.
     */
    private void FinishOrCloseMenu(boolean isNeedToFinish) {
        if(isNeedToFinish){
            setResult(RESULT_OK);
            finish();
        }
    }



    @Override
    protected Toolbar onCreateToolbar() {

        // This is null until onCreateChild assigns it from the layout.
        return mToolbar;
    }


    @Override
    protected void onCreateChild(Bundle savedInstanceState) {
        setContentView(R.layout.activity_abnoormal_record);
        Intent mintent=getIntent();
        if(mintent!=null)
            mintent.getStringExtra("page");



        fragments=new ArrayList<Fragment>();
        isApprove = getIntent().getBooleanExtra("type", isApprove);
        btn1 = (TextView) findViewById(R.id.all_apply_btn);
        btn2 = (TextView) findViewById(R.id.all_abnormal_btn);
        btn3 = (TextView) findViewById(R.id.my_apply_btn);
        btn4 = (TextView) findViewById(R.id.my_abnormal_btn);
        ima3=(ImageView)findViewById(R.id.abnormal3);
        ima4 = (ImageView) findViewById(R.id.abnormal4);
        mToolbar=(Toolbar)findViewById(R.id.check_statistics_toolbar);
        // Defaults to 1 when the "type" extra is absent. Only 1 adds the up/down arrow to the
        // title in onCreateTitleView.
        mPageType =getIntent().getIntExtra("type",1);

        // The approval-record list is the first tab shown, matching btn3 being selected just
        // below.
        MyApprovalRecordFragment1 fragment1 = new MyApprovalRecordFragment1();
        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace, like the later switches, so only one fragment occupies the container, also
        // when one was restored into it.
        mFragmentTransaction.replace(R.id.abnormal_fragment,fragment1);
        mFragmentTransaction.commit();
        // The selected states and indicator visibility set here mirror what the btn3 click handler
        // sets, so the screen opens in the same state as a tap on btn3.
        btn3.setSelected(true);
                ima3.setVisibility(View.VISIBLE);
                btn1.setVisibility(View.GONE);
                btn2.setVisibility(View.GONE);
                btn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap builds a fresh fragment and replace discards the current one,
                        // so tapping the tab that is already active still reloads its list.
                        MyApprovalRecordFragment1 fragment3 = new MyApprovalRecordFragment1();
                        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
                        mFragmentTransaction.replace(R.id.abnormal_fragment, fragment3);
                        mFragmentTransaction.commit();

                        btn3.setSelected(true);
                        btn4.setSelected(false);
                        ima3.setVisibility(View.VISIBLE);
                        ima4.setVisibility(View.INVISIBLE);

                    }
                });

                btn4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This mirrors the btn3 handler with the roles swapped: the
                        // abnormal-record list goes in, btn4 becomes selected and ima3 is hidden.
                        MyAbnormalRecordFragment1 fragment4 = new MyAbnormalRecordFragment1();
                        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
                        mFragmentTransaction.replace(R.id.abnormal_fragment, fragment4);
                        mFragmentTransaction.commit();

                        btn3.setSelected(false);
                        btn4.setSelected(true);
                        ima3.setVisibility(View.INVISIBLE);
                        ima4.setVisibility(View.VISIBLE);
                    }
                });





    }


    @Override
    protected void onSearchClick() {
        super.onSearchClick();
        // Toggles the flag: the first click turns false into true, and the second turns it back to
        // false.
        if(selected)
            selected=false;
        else
            selected=true;
        boolean mvalue=selected;
        Log.d("daasd","dasd"+mvalue);
        callback.getMessageValue(mvalue);

    }

    public void setCallBack(CallBackValue callback){
        this.callback=callback;
    }


    public interface CallBackValue{
        public void getMessageValue(boolean value);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Index 0 and index 1 require the menu built by super to hold at least two items. Both are
        // hidden here.
        MenuItem addItem=menu.getItem(1);
        MenuItem seaItem=menu.getItem(0);
        seaItem.setVisible(false);
        addItem.setVisible(false);
        return true;
    }

    @Override
    protected void afterViews() {
        initTitlePopItems();
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String message, int httpStatusCode) {

    }
    @Override
    protected void onCreateTitleView(TextView tv) {//标题

        // Builds a 10dp by 10dp arrow with 8dp padding and places it at the title's right edge.
        if (mPageType == 1) {
            Drawable right = Util.getDrawable(R.drawable.angle_up_down, this);
            int width = Util.dip2px(this, 10);
            int height = Util.dip2px(this, 10);
            right.setBounds(0, 0, width, height);
            tv.setCompoundDrawables(null, null, right, null);
            tv.setCompoundDrawablePadding(Util.dip2px(this,8));//设置间距
            // This starts unselected. onTilteClick flips it when the menu pops and the dismiss
            // listener flips it back, so the arrow state follows the menu.
            tv.setSelected(false);
        }
        // This is stored before super runs so that the menu handlers can toggle the same view
        // later.
        mTitleView = tv;
        super.onCreateTitleView(tv);
    }
    /**
     * 初始化标题选项
     */
    private void initTitlePopItems() {
        mTitlePopItems.add(new CrmContactPopItem("考勤主页","mine"));
        mTitlePopItems.add(new CrmContactPopItem("考勤记录","record"));
        mTitlePopItems.add(new CrmContactPopItem("申请记录","apply"));
        mTitlePopItems.add(new CrmContactPopItem("异常申述","abnormal"));

        // Index 3 is the "异常申述" entry, the page this activity shows, so it becomes the title and
        // the marked item.
        CrmContactPopItem temp = (CrmContactPopItem) mTitlePopItems.get(3);
        setTitleText(temp.name);
        temp.setSelect(true);
        mTitleMenu = new TopScreenPopMenu.Builder(this)
                .addItem(mTitlePopItems)
                .setOnPopItemClickListener(new OnPopItemClickListener() {
                    @Override
                    public void onItemClick(NeoPopItem<?> item) {
                        // The title changes before the branch, so for entries that start another
                        // activity the new text shows only until finish() takes effect.
                        setTitleText(item.content);
                        mTitleMenu.dismiss();
                        if(item instanceof CrmContactPopItem){
                            //根据所选标题跳转到对应页面
                            if(item.content.equals("考勤主页")){
                                // This returns to the previous screen without setResult, unlike
                                // the back handlers, which set RESULT_OK.
                                finish();
                            }else if(item.content.equals("考勤记录")){
                               Intent intent  = new Intent();
                                // Each of the two page switches starts the target activity first
                                // and then finishes this one, so the back stack does not keep this
                                // screen.
                                intent.setClass(AbnormalRecordingActivity1.this,CheckWorkRecordActivity1.class);
                                startActivity(intent);
                                finish();
                            }else if(item.content.equals("申请记录")){
                                Intent intent = new Intent();
                                intent.setClass(AbnormalRecordingActivity1.this,ApplyRecordActivity1.class);
                                startActivity(intent);
                                finish();
                            }else if(item.content.equals("异常申述")){

                            }

                        }
                    }
                })
                .setOnDismissPopListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Dismissal flips the selection back whatever closed the menu, so every
                        // pop is paired with a dismiss toggle.
                        mTitleView.setSelected(!mTitleView.isSelected());
                    }
                })
                .build();
    }
    @Override
    protected void onTilteClick() {

        // The list is empty until afterViews fills it, so this check also keeps mTitleMenu from
        // being used before it is built. Once built, it holds four entries.
        if (mTitlePopItems.size() > 1) {
            FinishOrCloseMenu(false);
            mTitleMenu.pop(mToolbar);
            mTitleView.setSelected(!mTitleView.isSelected());

        }
    }

    /**
     * Keeps the display text as name, which is used for the title, and the second argument as
     * code.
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
}
