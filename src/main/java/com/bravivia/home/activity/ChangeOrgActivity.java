/*
 * Lists the organizations stored in the local database and lets the user switch the current login
 * to another one. Tapping the radio of a different org sends a ChangeOrgRequest. On success the
 * returned login's org code, name and user code are copied into lastLogin and saved. Then a
 * messaging login and an AuthRequest are started. The flag fields record how far the switch has
 * got, and changeSuccess closes the screen once both loginOK and authOK are set. finish is
 * overridden so that leaving the screen by any route reopens MainActivityNeo_.
 */
package com.bravivia.home.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.bravivia.home.db.DbManager;
import com.bravivia.home.db.Login;
import com.bravivia.home.db.Org;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.AuthRequest;
import com.bravivia.home.request.BaseMiliaoLoginRequest;
import com.bravivia.home.request.ChangeOrgRequest;
import com.bravivia.home.request.GetAlluserhttp;
import com.bravivia.home.utils.Util;
import com.zaldara.epic.yixin.data.dto.response.LoginResponse;

import java.util.ArrayList;
import java.util.List;

public class ChangeOrgActivity extends BaseActionBarActivity{

    private ChangeOrgAdapter mChangeAdapter;
    /**
     * Set only inside changeSuccess; finish reads it to decide whether MainActivityNeo_ gets the
     * toggle extra.
     */
    Boolean isSuccess = false;
    Login lastLogin;
    /**
     * Progress of one switch. loginOK is set when the org change succeeds, authOK when the auth
     * listener fires, and miliaoOK when the messaging login settles. changeSuccess checks only
     * loginOK and authOK.
     */
    private Boolean loginOK=false, authOK=false,miliaoOK=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBtnText("切换企业");
        Log.d("jionkn", "tongguo");
        // This Login object is edited in place after a switch, and every row reads it to decide
        // which radio is checked.
        lastLogin = MainApplication.getInstance().lastLogin();
        setContentView(R.layout.activity_change_org);

        ListView listView = (ListView) findViewById(R.id.listView);
        mChangeAdapter = new ChangeOrgAdapter();
        listView.setAdapter(mChangeAdapter);

        List<Org> list = DbManager.getInstance().getAllOrgs(this);

        // With no stored orgs the adapter keeps its empty list and the screen shows no rows.
        if (list != null) {
            mChangeAdapter.refresh(list);
        }
    }

    /**
     * Called from several callbacks, and does nothing until loginOK and authOK are both true. It
     * then clears all notifications, resets Util.isAdmin and closes the screen.
     */
    private void changeSuccess(){
        if(loginOK&&authOK){
            isSuccess = true;
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
            Util.isAdmin=false;
            Log.d("jionkn","dasdasdasdasd");
            ChangeOrgActivity.this.finish();
        }
    }
    @Override
    public void finish() {
        GetAlluserhttp mGetAlluserhttp = new GetAlluserhttp(this);
        mGetAlluserhttp.send();
        Log.d("jionkn","测试dasdd");
        Intent intent = new Intent(this, MainActivityNeo_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("refresh", true);
        if(!isSuccess){
            intent.putExtra("toggle", true);
        }
        startActivity(intent);

        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    class ChangeOrgAdapter extends BaseAdapter {

        List<Org> list = new ArrayList<Org>();

        /**
         * Replaces the contents without notifying the list; the no-argument refresh below does the
         * notify. onCreate calls this before the first layout pass, so the rows still appear.
         */
        private void refresh(List<Org> tlist) {
            list.clear();
            list.addAll(tlist);
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final Org org = list.get(position);

            // A recycled row is fully rebound below, click listener included, so a reused view
            // never keeps another org's handler.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.view_change_org_item, null);
            }

            TextView orgName = (TextView) convertView.findViewById(R.id.orgName);
            ImageView mImageView = (ImageView)convertView.findViewById(R.id.selected);

            orgName.setText(org.getName());
            final RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.radio);
            // The checked state is recomputed on each bind from lastLogin, so only the current
            // org's row shows as selected.
            radioButton.setChecked(lastLogin.getOrgCode().equals(org.getCode()));
            radioButton.setText(org.getName());
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        RadioButton cb = (RadioButton)v;
                        // Tapping the current org does nothing. For any other org the radio is
                        // unchecked at once and only turns checked after a successful switch. For
                        // example, with current org A, tapping B leaves B unchecked until
                        // lastLogin's code becomes B and the list is refreshed.
                        if(!lastLogin.getOrgCode().equals(org.getCode())){
                            cb.setChecked(false);
                            ChangeOrgRequest request = new ChangeOrgRequest(org.getCode()) {

                                @Override
                                public void onError(String msg, int code) {
                                    Util.showToast(msg, ChangeOrgActivity.this);
                                }

                                @Override
                                public void onSuccess(String response) {

                                    super.onSuccess(response);

                                    BaseMiliaoLoginRequest _miliaoLoginRequest = new BaseMiliaoLoginRequest(ChangeOrgActivity.this) {
                                        @Override
                                        public void onSuccess(LoginResponse loginResponse) {
                                            super.onSuccess(loginResponse);
                                            MainApplication.getInstance().putLoginResponse(loginResponse);
                                            miliaoOK=true;
                                            changeSuccess();
                                        }

                                        @Override
                                        public void onFailed(RequestFailedInfo faiedInfo) {
                                            // In a debuggable build a failed messaging login still
                                            // lets the switch complete; otherwise only miliaoOK is
                                            // set. The stored login response is cleared in both
                                            // cases.
                                            if(MainApplication.getInstance().isDebuggable(ChangeOrgActivity.this)){
                                                miliaoOK=true;
                                                changeSuccess();
                                            }else{
                                                miliaoOK=true;
                                            }
                                            MainApplication.getInstance().putLoginResponse(null);
                                        }
                                    };

                                    // Only the org code, name and user code are taken from the
                                    // returned login. The stored password is kept and reused for
                                    // the messaging login below.
                                    Login tmpLogin = getLoginInfo();

                                    lastLogin.setOrgCode(tmpLogin.getOrgCode());
                                    lastLogin.setName(tmpLogin.getName());
                                    lastLogin.setUserCode(tmpLogin.getUserCode());
                                    DbManager.getInstance().insertNewLogin(ChangeOrgActivity.this, lastLogin);
                                    MainApplication.getInstance().getBraviviaDaoMaster();

                                    _miliaoLoginRequest.addParam(lastLogin.getUserCode(),
                                            lastLogin.getPassword(),
                                            "");

                                    // loginOK is set before either follow-up request is sent, so
                                    // from here the switch waits only on the auth listener.
                                    loginOK=true;
                                    _miliaoLoginRequest.send();
                                    AuthRequest _authReq = new AuthRequest(ChangeOrgActivity.this) {

                                        @Override
                                        public void onError(String msg, int errorCode) {
                                            // Only error codes other than 200 count as failure.
                                            // They clear authOK and show a toast, and the screen
                                            // stays open.
                                            if(errorCode!=200){
                                                authOK=false;
                                                Util.showToast("切换失败:获取权限失败",ChangeOrgActivity.this);
                                            }
                                        }
                                    };

                                    _authReq.setIsLogin(true);
                                    _authReq.setOnAuthListener(new AuthRequest.OnAuthListener() {

                                        @Override
                                        public void authChanged(Boolean isAdmin) {
                                            authOK=true;
                                            changeSuccess();
                                        }

                                    });

                                    _authReq.send();

                                    // Rebinds the rows right after the requests are sent.
                                    // lastLogin already holds the new org code, so the new org's
                                    // radio shows checked before the follow-up requests return.
                                    mChangeAdapter.refresh();
                                }

                            };

                            request.send();
                        }
                }
            });


            return convertView;
        }
    }

}
