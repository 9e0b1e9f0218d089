/*
 * Runs the account registration screen, with fields for email or phone, a verification code, a
 * name, a password and its confirmation. Small wrapper classes hold each bound view and give typed
 * access to its value. The flow runs through EventBus events. The code button checks the login
 * name and sends a CheckRegisterNameRequest, and once that event arrives a verification code is
 * sent and the button disabled. The create button checks every field and sends a
 * RegisterCreateAccountRequest, and its event opens RegisterGuideActivity with the login details.
 * A RequestFailedInfo event closes the dialog and re-enables the button.
 */
package com.bravivia.home.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravivia.home.R;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.CheckRegisterNameRequest;
import com.bravivia.home.request.RegisterCreateAccountRequest;
import com.bravivia.home.request.RegisterVerificationCodeRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.RegisterEmailPhoneView;
import com.bravivia.home.views.RegisterIndifycView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RegisterActivityNeo extends BaseToolBarActivity implements View.OnClickListener {
    //mEmailPhoneEdit内容可能为email 手机号
    private EmailPhoneEdit mEmailPhoneEdit;
    private IndifycEdit mIndifyEdit;
    private BaseRegisterEdit mNameEdit;
    private BaseRegisterEdit mPasswordEdit;
    private BaseRegisterEdit mConfirmEdit;
    private Button mCreateAccountButton;
    private RegisterIndifycView mIndifycView;
    private TextView mToLogin;
    //注册规则链接View
    private TextView mRegisterRuleLink;
    private ProgressDialog progDialog;


    @Override
    protected Toolbar onCreateToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the toolbar shows no menu items.
        return true;
    }

    @Override
    protected void onCreateChild(Bundle savedInstanceState) {
        // The wrappers are created before they are bound. Every getValue call needs bindView to
        // have run first, or it dereferences a null view.
        setContentView(R.layout.activity_register_neo);
        mEmailPhoneEdit = new EmailPhoneEdit();
        mIndifyEdit = new IndifycEdit();
        mNameEdit = new BaseRegisterEdit();
        mPasswordEdit = new BaseRegisterEdit();
        mConfirmEdit = new BaseRegisterEdit();

        mEmailPhoneEdit.bindView((RegisterEmailPhoneView) findViewById(R.id.emailPhone));
        mIndifyEdit.bindView((RegisterIndifycView) findViewById(R.id.indifyView));
        mNameEdit.bindView((EditText) findViewById(R.id.nameInput));
        mPasswordEdit.bindView((EditText) findViewById(R.id.passwdInput));
        mConfirmEdit.bindView((EditText) findViewById(R.id.passwdConfirm));
        mCreateAccountButton = (Button) findViewById(R.id.createAccount);
        mIndifycView = (RegisterIndifycView)findViewById(R.id.indifyView);
        mToLogin = (TextView)findViewById(R.id.toLogin);
        mRegisterRuleLink = (TextView)findViewById(R.id.registerRuleUrl);
    }

    @Override
    protected void afterViews() {
        // Created here, but showProgressDialog also creates one if this has not run yet.
        progDialog = new ProgressDialog(this);
        mCreateAccountButton.setOnClickListener(this);
        mToLogin.setOnClickListener(this);
        mRegisterRuleLink.setOnClickListener(this);
    }

    @Override
    protected void onCreateTitleView(TextView tv) {
        tv.setText("注册");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enabled on each resume so the create button works again after returning from another
        // screen, such as the guide screen.
        mCreateAccountButton.setClickable(true);
        // The subscriber is registered on resume and unregistered on destroy, so replies that arrive
        // while the screen is stopped are still delivered. The isRegistered checks stop a second register or
        // unregister from throwing.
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

    @Subscribe
    public void onEventMainThread(RegisterVerificationCodeRequest mRequest) {
        // Only a true send state shows a toast; a false one is ignored here.
        if (mRequest.getSendState())
            Toast.makeText(this, "验证码发送成功", Toast.LENGTH_SHORT).show();
    }

    @Subscribe
    public void onEventMainThread(CheckRegisterNameRequest mRequest) {
        RegisterVerificationCodeRequest mVerificationCodeRequest = new RegisterVerificationCodeRequest();
        mEmailPhoneEdit.setError(null);
        // A new request is made for each name-check event, and the login name is read again at
        // that moment, not taken from when the check was sent.
        mVerificationCodeRequest.addLoginName(mEmailPhoneEdit.getValue());
        mIndifyEdit.setButtonDisable();
        mVerificationCodeRequest.send();
    }

    @Subscribe
    public void onEventMainThread(RegisterCreateAccountRequest mRequest) {
        // Closes the dialog and re-enables the button, then passes the login name and the
        // confirmation field as the password to the guide screen in a Bundle under "loginInfo".
        dismissProgressDialog();
        mCreateAccountButton.setClickable(true);
        Bundle loginInfo = new Bundle();
        loginInfo.putString("loginName", mEmailPhoneEdit.getValue());
        loginInfo.putString("password", mConfirmEdit.getValue());
        Intent intent = new Intent(this, RegisterGuideActivity.class);
        intent.putExtra("loginInfo", loginInfo);
        startActivity(intent);
    }

    @Subscribe
    public void onEventMainThread(RequestFailedInfo failedInfo) {
        dismissProgressDialog();
        // Any failed request reaches here, including the name check and code sending. Dismissing
        // is harmless when no dialog is showing, and the create button is re-enabled in every
        // case.
        mCreateAccountButton.setClickable(true);
        Toast.makeText(this,failedInfo.getErrorMessage(),Toast.LENGTH_SHORT).show();
    }

    protected void showProgressDialog(String title, String message) {
        if (progDialog == null)
            progDialog = new ProgressDialog(this);

        // The spinner cannot be cancelled by the user; only the success and failure event handlers
        // close it.
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        // The title is set only when non-empty, so the create flow, which passes "", never sets
        // one.
        if (!TextUtils.isEmpty(title)) {
            progDialog.setTitle(title);
        }
        progDialog.setMessage(message);
        progDialog.show();
    }

    /**
     * 关闭对话框
     */
    protected void dismissProgressDialog() {
        // The null check covers a call made before afterViews has created the dialog.
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }


    /**
     * Holds the bound view; T ties each subclass to the view type it reads from.
     */
    private class RegisterDoInfo<T extends View> {
        protected T mBelongEdit;

        //绑定界面上相对应的edit
        public void bindView(T editText) {
            mBelongEdit = editText;
        }
    }

    class EmailPhoneEdit extends RegisterDoInfo<RegisterEmailPhoneView> {

        public String getValue() {
            return mBelongEdit.getInput();
        }

        public void setError(String errorInfo) {
            mBelongEdit.setErrorText(errorInfo);
        }


    }

    class IndifycEdit extends RegisterDoInfo<RegisterIndifycView> implements View.OnClickListener {

        /**
         * One request object is reused for every tap, and the "loginName" param is added again
         * before each send.
         */
        private CheckRegisterNameRequest mCheckRegisterNameRequest = new CheckRegisterNameRequest();


        @Override
        public void bindView(final RegisterIndifycView editText) {
            super.bindView(editText);
            // If the bound view is null, no click listener is set and the code button does
            // nothing.
            if (null != mBelongEdit) {
                mBelongEdit.setOnIndifycButtonClickListenr(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Reads the email/phone wrapper, which is bound before this one in onCreateChild.
            String value = mEmailPhoneEdit.getValue();
            if (checkValue(value)) {
                mCheckRegisterNameRequest.addParam("loginName", value);
                mCheckRegisterNameRequest.send();
            }
        }

        public void setButtonDisable() {
            mBelongEdit.setButtonEnable(false, true);
        }


        public String getNotifyCode() {
            return mBelongEdit.getIndifyCode().toString();
        }

        /**
         * Returns true only for a non-empty email or phone number. For example, "abc" is non-empty
         * but neither, so it sets the "请输入正确的邮箱/手机号" error and returns false. A true result does
         * not clear an earlier error; the name-check event does that.
         */
        public boolean checkValue(String value) {
            boolean res = false;
            if (TextUtils.isEmpty(value))
                mEmailPhoneEdit.setError("邮箱/手机号不能为空");
            else if (Util.isEmail(value) || Util.isPhone(value))
                res = true;
            else mEmailPhoneEdit.setError("请输入正确的邮箱/手机号");

            return res;
        }

    }

    class BaseRegisterEdit extends RegisterDoInfo<EditText> {
        public String getValue() {
            return mBelongEdit.getText().toString();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.createAccount:
                // Three checks in order: a valid login name, then all fields filled, then both
                // passwords equal. Each failing check stops the request.
                if (mIndifyEdit.checkValue(mEmailPhoneEdit.getValue()))//检查邮箱/手机号
                {
                    if (shouldCreate()) {
                        // The passwords must match exactly; the confirmation field's value is the
                        // one sent.
                        if (mPasswordEdit.getValue().equals(mConfirmEdit.getValue())) {
                            showProgressDialog("", "请稍侯…");
                            mCreateAccountButton.setClickable(false);
                            RegisterCreateAccountRequest createRequest = new RegisterCreateAccountRequest();
                            createRequest.addParam("loginName", mEmailPhoneEdit.getValue());
                            createRequest.addParam("valiCode", mIndifyEdit.getNotifyCode());
                            createRequest.addParam("name", mNameEdit.getValue());
                            createRequest.addParam("password", mConfirmEdit.getValue());
                            createRequest.send();
                        } else {
                            Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "每一项均为必填", Toast.LENGTH_SHORT).show();
                    }
                }

                break;

            case R.id.toLogin:
                startActivity(new Intent(this, TestLoginActivity.class));
                break;
            // As the last case it needs no break.
            case R.id.registerRuleUrl : {
                startActivity(new Intent(this,RegisterRuleActivity.class));
            }
        }
    }


    /**
     * @return 是否开始申请 账户密码均填入
     */
    private boolean shouldCreate() {
        // True only when all five values are non-empty. An empty name makes isTextUnnull return
        // true, so this returns false and the "每一项均为必填" toast is shown.
        return (!isTextUnnull(mEmailPhoneEdit.getValue(),
                mIndifyEdit.getNotifyCode(),
                mNameEdit.getValue(),
                mPasswordEdit.getValue(),
                mConfirmEdit.getValue()
        ));
    }

    //校验是否为空
    private boolean isTextUnnull(String... text) {
        boolean hasNull = false;
        // The loop does not stop early; it returns true if any value is null or empty.
        for (String s : text) {
            if (TextUtils.isEmpty(s)) {
                hasNull = true;
            }
        }
        return hasNull;
    }
}
