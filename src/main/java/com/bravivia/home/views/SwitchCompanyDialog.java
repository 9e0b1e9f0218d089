/*
 * Shows a dialog listing every stored organisation and switches the signed-in account to the
 * tapped one. The constructor loads the last login and the org list, and the inner adapter draws
 * the rows, marking the current org. A tap on another org sends a change request. On success it
 * rewrites and saves the shared login record, then starts a messaging login and an auth request at
 * the same time. Both of those report back through changeSuccess, which waits for its two flags
 * before restarting the app on the switch screen.
 */
package com.bravivia.home.views;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.bravivia.home.activity.TestSwitchOrgActivity;
import com.bravivia.home.db.DbManager;
import com.bravivia.home.db.Login;
import com.bravivia.home.db.Org;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.AuthRequest;
import com.bravivia.home.request.BaseMiliaoLoginRequest;
import com.bravivia.home.request.ChangeOrgRequest;
import com.bravivia.home.utils.Util;
import com.zaldara.epic.yixin.data.dto.response.LoginResponse;

import java.util.ArrayList;
import java.util.List;

public class SwitchCompanyDialog extends Dialog {
    private Context mContext;
    private Activity mActivity;
    private ChangeOrgAdapter mChangeAdapter;
    /**
     * Shared with the adapter: getView compares against its org code, and a successful switch
     * overwrites its fields in place.
     */
    Login lastLogin;
    /**
     * Completion flags set from request callbacks; changeSuccess checks only loginOK and authOK,
     * while miliaoOK is recorded by the messaging-login callbacks.
     */
    private Boolean loginOK = false;
    private Boolean authOK = false;
    private Boolean miliaoOK = false;
    
    public SwitchCompanyDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        // The context must be an Activity, because the dialog later starts an activity from it and
        // finishes it; any other context fails this cast.
        mActivity = (Activity) context;
        
        setContentView(R.layout.activity_change_org);
        // Read before the adapter is attached so that getView already has an org code to compare
        // each row against.
        lastLogin = MainApplication.getInstance().lastLogin();
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setDivider(null);
        mChangeAdapter = new ChangeOrgAdapter();
        listView.setAdapter(mChangeAdapter);

        List<Org> orgList = DbManager.getInstance().getAllOrgs(context);
        // A null result leaves the adapter with its empty list, so the dialog shows no rows.
        if (orgList != null) {
            mChangeAdapter.refresh(orgList);
        }
    }

    /**
     * Called from both the messaging-login and auth callbacks, so the one that finishes second
     * gets past this check. Once both flags are true, each call clears all notifications, resets
     * the admin flag, closes the dialog and replaces the current activity.
     */
    private void changeSuccess() {
        if (!loginOK || !authOK) {
            return;
        }
        
        NotificationManager nm = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);    
        nm.cancelAll();
        Util.isAdmin = false;

        dismiss();
        mActivity.startActivity(new Intent(mActivity, TestSwitchOrgActivity.class));
        mActivity.finish();
    }
    
    class ChangeOrgAdapter extends BaseAdapter {
        List<Org> orgList = new ArrayList<Org>();

        /**
         * Copies the rows without notifying the list; the constructor calls it before the list is
         * first drawn.
         */
        private void refresh(List<Org> orgs) {
            orgList.clear();
            orgList.addAll(orgs);
        }
        
        /**
         * Only redraws. It is used after a switch so the check mark follows the updated lastLogin.
         */
        public void refresh() {
            notifyDataSetChanged();
        }
        
        @Override
        public int getCount() {
            return orgList.size();
        }

        @Override
        public Object getItem(int position) {
            return orgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are told apart by position alone.
            return 0;
        }

        @Override
        public View 	getView(int position, View convertView,    
            ViewGroup 	parent)     
        {
                final Org orgInfo = orgList.get(position);
                
                if (convertView == null) {
                    // Recycled rows are reused as they are, so every view state below is set
                    // explicitly on both branches.
                    convertView = getLayoutInflater().inflate(R.layout.view_change_org_item, null);
                }

                RelativeLayout root = (RelativeLayout) convertView.findViewById(R.id.root);
                TextView rogName = (TextView) convertView.findViewById(R.id.orgName);
                ImageView selected = (ImageView) convertView.findViewById(R.id.selected);
                View divider = convertView.findViewById(R.id.divider);

                rogName.setText(orgInfo.getName());
                // The current org gets the check mark and blue text. A recycled row must be reset
                // to hidden and default colour, or it would keep the mark from its earlier item.
                if (lastLogin.getOrgCode().equals(orgInfo.getCode())) {
                    selected.setVisibility(View.VISIBLE);
                    rogName.setTextColor(ContextCompat.getColor(SwitchCompanyDialog.this.mContext, R.color.neo_bravivia_blue));
                } else {
                    selected.setVisibility(View.GONE);
                    rogName.setTextColor(ContextCompat.getColor(SwitchCompanyDialog.this.mContext, R.color.neo_text_color));
                }

                // The last row has no divider under it. For example, with 3 orgs only position 2
                // hides it.
                if (position == orgList.size() - 1) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }

                // A new listener is attached on each bind, so it always captures the org for the
                // row's current position.
                root.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {

                        // Tapping the org that is already active does nothing and sends no
                        // request.
                        if (lastLogin.getOrgCode().equals(orgInfo.getCode())) {
                            return;
                        }

                        new ChangeOrgRequest(orgInfo.getCode()) {

                            @Override
                            public void onError(String message, int errorCode) {
                                Util.showToast(message, mContext);
                            }

                            @Override
                            public void onSuccess(String result) {
                                super.onSuccess(result);
                                
                                // If the messaging login fails, the stored response is cleared. A
                                // debuggable build still continues to changeSuccess, while a
                                // release build only sets the flag.
                                BaseMiliaoLoginRequest miliaoRequest = new BaseMiliaoLoginRequest(mContext) {
                                    @Override
                                    public void onSuccess(LoginResponse response) {
                                        super.onSuccess(response);
                                        MainApplication.getInstance().putLoginResponse(response);
                                        miliaoOK = true;
                                        changeSuccess();
                                    }

                                    @Override
                                    public void onFailed(RequestFailedInfo faiedInfo) {
                                        if (MainApplication.getInstance().isDebuggable(mContext)) {
                                            miliaoOK = true;
                                            changeSuccess();
                                        } else {
                                            miliaoOK = true;
                                        }
                                        MainApplication.getInstance().putLoginResponse(null);
                                    }
                                };

                                // The fields are copied into the existing lastLogin rather than
                                // replacing it, so the adapter and the saved record see the new
                                // org. The password is kept, and the messaging login uses it next.
                                Login tmpLogin = getLoginInfo();
                                lastLogin.setAccountId(tmpLogin.getAccountId());
                                lastLogin.setOrgCode(tmpLogin.getOrgCode());
                                lastLogin.setName(tmpLogin.getName());
                                lastLogin.setUserCode(tmpLogin.getUserCode());

                                DbManager.getInstance().insertNewLogin(mContext, lastLogin);
                                miliaoRequest.addParam(lastLogin.getUserCode(), lastLogin.getPassword(), "");
                                // Set before either follow-up request is sent, so from here on
                                // only authOK holds changeSuccess back.
                                loginOK = true;
                                miliaoRequest.send();

                                AuthRequest request2 = new AuthRequest(mContext) {
                                    @Override
                                    public void onError(String message, int code) {
                                        // Any error code other than 200 marks the auth step as
                                        // failed and shows a "switch failed: could not get
                                        // permissions" toast; the dialog stays open.
                                        if (code != 200) {
                                            authOK = false;
                                            Util.showToast("切换失败:获取权限失败", mContext);
                                        }
                                    }
                                };
                                request2.setIsLogin(true);
                                request2.setOnAuthListener(new AuthRequest.OnAuthListener() {
                                    @Override
                                    public void authChanged(Boolean isAuthChanged) {
                                        // authOK is set no matter what value isAuthChanged has.
                                        authOK = true;
                                        changeSuccess();
                                    }
                                });
                                request2.send();

                                // Redraws right away: the check mark moves to the new org even
                                // while the follow-up requests are still pending.
                                mChangeAdapter.refresh();
                            }
                            
                        }.send();
                    }});
                return (convertView);
        } 
    }
    
}
