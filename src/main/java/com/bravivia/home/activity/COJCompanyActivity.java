/*
 * Lets the user either create a company or join an existing one, with one of two fragments shown
 * in a frame under a two-tab header. The fragments hand their form fields back through
 * sendCreateRequest or sendJoinRequest. The activity adds the login name and password from the
 * "loginInfo" bundle extra, shows a blocking progress dialog and sends the request. Results come
 * back as EventBus events: a success event of either request type closes the dialog and opens
 * TestLoginActivity, and a RequestFailedInfo closes it and shows the error text. The "TYPE" extra
 * picks the tab shown first, and "NEEDBIND" is passed into the create fragment.
 */
package com.bravivia.home.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravivia.home.R;
import com.bravivia.home.fragment.CreateCompanyFragment;
import com.bravivia.home.fragment.JoinCompanyFragment;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.RegisterCreateCompanyRequest;
import com.bravivia.home.request.RegisterJoinCompanyRequest;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class COJCompanyActivity extends BaseToolBarActivity implements View.OnClickListener, JoinCompanyFragment.JoinCompany, CreateCompanyFragment.CreateCompany{

    private TextView mLeftText, mRightText;
    private ImageView mLeftFlag, mRightFlag;
    private RelativeLayout mLeftLayout, mRightLayout;
    private FrameLayout mFrameLayout;
    private CreateCompanyFragment mCreateCompanyFragment;
    private JoinCompanyFragment mJoinCompanyFragment;
    /**
     * Tab shown first, read from the TYPE extra, with FRAGMENT_TYPE_CREATE when the extra is
     * absent. A value other than 1 or 2 matches no case in loadFragment, so no fragment is placed
     * and neither tab is highlighted.
     */
    private int mDefaultType;
    /**
     * True only when the NEEDBIND extra equals "need"; it is handed to the create fragment's
     * constructor.
     */
    private boolean mIsNeedBindPhone;

    public static final int FRAGMENT_TYPE_JOIN = 1;
    public static final int FRAGMENT_TYPE_CREATE = 2;

    /**
     * Each holds the most recent request of its kind; a new request object is built for every
     * submission.
     */
    private RegisterJoinCompanyRequest mJoinCompanyRequest;
    private RegisterCreateCompanyRequest mCreateCompanyRequest;
    private ProgressDialog progDialog;

    @Override
    protected Toolbar onCreateToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated here; returning true only lets the options menu be
        // displayed.
        return true;
    }

    @Override
    protected void onCreateChild(Bundle savedInstanceState) {
        View mContentView = LayoutInflater.from(this).inflate(R.layout.activity_cojcomopany, null);
        setContentView(mContentView);
        Intent intent = getIntent();
        mDefaultType = getIntent().getIntExtra("TYPE", FRAGMENT_TYPE_CREATE);
        mIsNeedBindPhone = getIntent().getStringExtra("NEEDBIND").equals("need");
        // Must run after both extras are read, because initView builds the create fragment with
        // mIsNeedBindPhone and loads the tab chosen by mDefaultType.
        initView(mContentView);
    }

    @Override
    protected void afterViews() {
        // showProgressDialog also creates the dialog when it is null, so a request sent before
        // this point still gets one.
        progDialog = new ProgressDialog(this);
        initEvent();
    }

    @Override
    protected void onCreateTitleView(TextView tv) {
        tv.setText("关联企业");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens in onResume and removal in onDestroy, so request results are also
        // delivered while the screen is in the background. The isRegistered check stops a second register
        // call, which EventBus would reject, when onResume runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    // 创建企业请求成功
    @Subscribe
    public void onEventMainThread(RegisterCreateCompanyRequest mRequest) {
        dismissProgressDialog();
        // Either success opens TestLoginActivity without finishing this activity, so this screen
        // stays on the back stack.
        startActivity(new Intent(this, TestLoginActivity.class));
    }

    // 加入企业请求成功
    @Subscribe
    public void onEventMainThread(RegisterJoinCompanyRequest mRequest) {
        dismissProgressDialog();
        startActivity(new Intent(this, TestLoginActivity.class));
    }

    // 请求失败
    @Subscribe
    public void onEventMainThread(RequestFailedInfo failedInfo) {
        // The dialog is dismissed before the toast, so after a failed create or join the form can
        // be used for another try.
        dismissProgressDialog();
        Toast.makeText(this, failedInfo.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }

    private void initView(View view) {
        mLeftText = (TextView) view.findViewById(R.id.leftText);
        mLeftFlag = (ImageView) view.findViewById(R.id.leftFlag);
        mRightText= (TextView) view.findViewById(R.id.rightText);
        mRightFlag = (ImageView) view.findViewById(R.id.rightFlag);
        mLeftLayout = (RelativeLayout) view.findViewById(R.id.leftLayout);
        mRightLayout = (RelativeLayout) view.findViewById(R.id.rightLayout);
        mFrameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
        // Both fragments are built once here and reused; every tab switch puts one of these same
        // instances into the frame.
        mCreateCompanyFragment = new CreateCompanyFragment(mIsNeedBindPhone);
        mJoinCompanyFragment = new JoinCompanyFragment();
        loadFragment(mDefaultType);
    }

    private void initEvent() {
        mLeftLayout.setOnClickListener(this);
        mRightLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The left tab is create and the right tab is join; tapping the tab that is already shown
        // still runs a new replace transaction.
        switch (v.getId()) {
            case R.id.leftLayout:
                loadFragment(FRAGMENT_TYPE_CREATE);
                break;
            case R.id.rightLayout:
                loadFragment(FRAGMENT_TYPE_JOIN);
                break;
        }
    }

    /**
     * Highlights the matching tab, then swaps its fragment into the frame. For example, type 1
     * calls rightChoosed and shows the join fragment. The transaction is committed even when the
     * type matched no case.
     */
    private void loadFragment(int type) {
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (type) {
            case FRAGMENT_TYPE_CREATE:
                leftChoosed();
                fragmentTransaction.replace(R.id.frameLayout, mCreateCompanyFragment);
                break;
            case FRAGMENT_TYPE_JOIN:
                rightChoosed();
                fragmentTransaction.replace(R.id.frameLayout, mJoinCompanyFragment);
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * The chosen tab gets the blue text and a visible marker, and the other tab goes black with
     * its marker INVISIBLE. INVISIBLE keeps the marker's layout space, so the header does not
     * shift.
     */
    private void leftChoosed(){
        mLeftText.setTextColor(getResources().getColor(R.color.neo_bravivia_blue));
        mLeftFlag.setVisibility(View.VISIBLE);
        mRightText.setTextColor(Color.BLACK);
        mRightFlag.setVisibility(View.INVISIBLE);
    }

    private void rightChoosed(){
        mRightText.setTextColor(getResources().getColor(R.color.neo_bravivia_blue));
        mRightFlag.setVisibility(View.VISIBLE);
        mLeftText.setTextColor(Color.BLACK);
        mLeftFlag.setVisibility(View.INVISIBLE);
    }

    @Override
    public void sendJoinRequest(HashMap<String, String> paramsMap) {
        showProgressDialog("", "请稍侯…");
        mJoinCompanyRequest = new RegisterJoinCompanyRequest();
        mJoinCompanyRequest.addParam(paramsMap);
        Bundle mBundle = getIntent().getBundleExtra("loginInfo");
        mJoinCompanyRequest.addParam("loginName", mBundle.getString("loginName"));
        mJoinCompanyRequest.addParam("password", mBundle.getString("password"));
        mJoinCompanyRequest.send();
    }

    @Override
    public void sendCreateRequest(HashMap<String, String> paramsMap) {
        showProgressDialog("", "请稍侯…");
        mCreateCompanyRequest = new RegisterCreateCompanyRequest();
        mCreateCompanyRequest.addParam(paramsMap);
        Bundle mBundle = getIntent().getBundleExtra("loginInfo");
        mCreateCompanyRequest.addParam("loginName", mBundle.getString("loginName"));
        mCreateCompanyRequest.addParam("password", mBundle.getString("password"));
        mCreateCompanyRequest.send();
    }

    protected void showProgressDialog(String title, String message) {
        if (progDialog == null) {
            progDialog = new ProgressDialog(this);
        }
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        // Not cancelable, so the spinner stays up until one of the three event handlers dismisses
        // it.
        progDialog.setCancelable(false);
        // Both callers pass an empty title, so no title is set and the dialog shows only the
        // message.
        if (!TextUtils.isEmpty(title)) {
            progDialog.setTitle(title);
        }
        progDialog.setMessage(message);
        progDialog.show();
    }

    protected void dismissProgressDialog() {
        // The null check covers a result event arriving when no dialog has been created.
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

}
