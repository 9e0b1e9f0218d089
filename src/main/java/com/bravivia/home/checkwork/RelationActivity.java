/*
 * Lets the user pick a related object from three tabs, each backed by a fragment, and returns the
 * picked name and code to the caller. onCreate builds one argument Bundle per fragment and hands
 * the fragments and tab titles to a pager adapter bound to the TabLayout. The fragments report a
 * selection through SendMessageName and SendMessageCode, which only store the values in usernaem
 * and usercode. The right title button sends those stored values back as the activity result and
 * closes the screen.
 */
package com.bravivia.home.checkwork;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.bravivia.home.R;
import com.bravivia.home.activity.BaseActionBarActivity;
import com.bravivia.home.adapter.MyAppFragmentPagerAdapter;
import com.bravivia.home.checkwork.fragment.RelationlFragment;
import com.bravivia.home.checkwork.fragment.RelationlFragment2;
import com.bravivia.home.checkwork.fragment.RelationlFragment3;

import java.util.ArrayList;
import java.util.List;

public class RelationActivity extends BaseActionBarActivity
        implements RelationlFragment.MyCallBackValue{

    private TabLayout allApplyLayout;
    private ViewPager mViewPager;
    private List<Fragment> fragments;
    /**
     * Tab titles, matched by index to the fragments list built in onCreate, so the two must keep
     * the same order.
     */
    String[] applyTitles=new String[]{"客户","商机","订单"};

    /**
     * Stays null until the matching callback fires; if the user confirms first, null is returned.
     */
    public String usernaem;
    public String usercode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relation);
        allApplyLayout = (TabLayout)findViewById(R.id.add_out_work_tablayout);
        mViewPager = (ViewPager)findViewById(R.id.abnormal_view_pager);

        setTitleBtnText("关联对象");
        setRightBtnText("确定");
        // The launching intent's extras are copied into every fragment's Bundle after "state" is
        // set, so an extra named "state" would replace "apply", "establi" or "send".
        Bundle bundle = getIntent().getExtras();
        Bundle mdataframe=new Bundle();
        mdataframe.putString("state","apply");
        Bundle mdataframe1=new Bundle();
        mdataframe1.putString("state","establi");
        Bundle mdataframe2=new Bundle();
        mdataframe2.putString("state","send");
        if (bundle != null) {
            mdataframe.putAll(bundle);
            mdataframe1.putAll(bundle);
            mdataframe2.putAll(bundle);

        }
        fragments=new ArrayList<>();
        fragments.add(Fragment.instantiate(this, RelationlFragment.class.getName(), mdataframe));
        fragments.add(Fragment.instantiate(this, RelationlFragment2.class.getName(),mdataframe1));
        fragments.add(Fragment.instantiate(this, RelationlFragment3.class.getName(),mdataframe2));
        MyAppFragmentPagerAdapter allAdapter = new MyAppFragmentPagerAdapter(getSupportFragmentManager(), fragments,applyTitles);
        mViewPager.setAdapter(allAdapter);
        allApplyLayout.setupWithViewPager(mViewPager);//Tablayut和viewpager 联动
        allApplyLayout.setTabsFromPagerAdapter(allAdapter);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setRightBtnColor(int icon) {
        // The icon argument is ignored and the button is always blue.
        super.setRightBtnColor(Color.BLUE);
    }
    @Override
    public void rightBtnClick(View view) {
        super.rightBtnClick(view);

        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putString("name",usernaem);
        bundle.putString("code",usercode);
        intent.putExtras(bundle);
        // The caller receives result code 102 with the "name" and "code" extras.
        setResult(102, intent);
        Log.d("AddOutWorkActivity", "测试code" + usernaem+"---"+usercode);
        finish();

    }

    @Override
    public void SendMessageName(String str) {
        // Only stored here; nothing is returned until rightBtnClick runs.
        this.usernaem=str;
    }

    public void SendMessageCode(String str) {
        this.usercode=str;
    }
}
