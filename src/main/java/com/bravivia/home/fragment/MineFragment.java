/*
 * Hosts a web page of personal options and turns its action requests into native screens and
 * dialogs. handleActions reads the "action" field of the JSON passed in by the base class.
 * Depending on that field it opens the attention, tag, finished work, calendar, personal matters
 * or settings screen, asks before logging out, or shows the cache size and clears two cache
 * folders once the user confirms. setUrl points the base class at the local mine page.
 */
package com.bravivia.home.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.Toast;

import com.bravivia.home.MainApplication;
import com.bravivia.home.activity.MainActivityNeo;
import com.bravivia.home.activity.MinePersonDetailActivity;
import com.bravivia.home.activity.MyAttentionActivity;
import com.bravivia.home.activity.MyFinishWorkActivity;
import com.bravivia.home.activity.MySecretMatterActivity;
import com.bravivia.home.activity.MyTagActivity;
import com.bravivia.home.calendar.DitectionCalendar;
import com.bravivia.home.utils.CacheUtil;
import com.bravivia.home.utils.Util;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class MineFragment extends BaseHomePageWebViewFragment {

    private static final String TAG = MineFragment.class.getSimpleName();
    /**
     * Request code for the settings screen. It is passed to the host activity's
     * startActivityForResult, so the activity, not this fragment, receives the result.
     */
    public static final int PERSONAL_REFRESH = 10;

    @Override
    protected void handleActions(String condtion, JSONObject json) {
        // The condition string is only logged; dispatch depends on the JSON alone, and a null JSON
        // does nothing.
        Log.d(TAG, "shouldOverridLoding:" + condtion +"json:"+json);
        if(json != null){
            String action = json.optString("action");
            // An action that matches no case is ignored.
            switch (action) {
                case "toObserveWork":
                    Intent intent_tobiz = new Intent(getContext(), MyAttentionActivity.class);
                    getContext().startActivity(intent_tobiz);;
                    break;
                case "toTag":
                    getContext().startActivity(new Intent(getContext(),MyTagActivity.class));
                    break;
                case "toFinishWork":
                    Intent intent_todo = new Intent(getContext(), MyFinishWorkActivity.class);
                    getContext().startActivity(intent_todo);
                    ;
                    break;
                case "toSchedule":
                    Intent intent_schedule = new Intent(mActivity, DitectionCalendar.class);
                    mActivity.startActivity(intent_schedule);
                    break;
                case "doExit":
                    String contnet_title = "温馨提示";
                    String contnet__title__content = "您确定退出当前账号？\n退出后您将不会收到新的推送消息";
                    // Cancel only dismisses the dialog; confirm calls outLogin without dismissing
                    // it here.
                    DialogFragment dialog = new NeoBraviviaDialogFragment.Builder()
                            .setTitle(contnet_title)
                            .setContent(contnet__title__content)
                            .setLeftButton("取消", 0, new NeoBraviviaDialogFragment.OnButtonClickListener() {
                                @Override
                                public void onClick(DialogInterface diaog, int id) {
                                    diaog.dismiss();
                                }
                            })
                            .setRightButton("确定", 0, new NeoBraviviaDialogFragment.OnButtonClickListener() {
                                @Override
                                public void onClick(DialogInterface diaog, int id) {
                                    MainApplication.getInstance().outLogin();
                                }
                            })
                            .builde();
                    //只有在MainActivityNeo中才显示对话框
                    if(getContext() instanceof MainActivityNeo){
                        // The dialog is shown only when the context is MainActivityNeo, because
                        // its fragment manager is used; in any other context the action does
                        // nothing.
                        dialog.show(((MainActivityNeo)getContext()).getSupportFragmentManager(), NeoBraviviaDialogFragment.class.getName());
                    }
                    break;
                case "toPersonalMatters":
                    Intent goToPersonalMatters = new Intent();
                    goToPersonalMatters.setClass(mActivity, MySecretMatterActivity.class);
                    goToPersonalMatters.putExtra("title", "个人事项");
                    mActivity.startActivity(goToPersonalMatters);
                    break;
                case "toSetting":
                    Intent personal_detail = new Intent(mActivity, MinePersonDetailActivity.class);
                    // Needs a current login, because lastLogin() is dereferenced directly.
                    personal_detail.putExtra("userCode", MainApplication.getInstance().lastLogin().getUserCode());
                    mActivity.startActivityForResult(personal_detail, PERSONAL_REFRESH);
                    break;
                case "doClearCaches":
                    File downloadFile = new File(CacheUtil.getDownloadPath());
                    File imageCacheFile = new File(CacheUtil.getImageCacheDirPath());
                    // The size shown is taken once, before the dialog opens, as the sum of both
                    // folders.
                    long cacheSize = Util.getFolderSize(downloadFile)+Util.getFolderSize(imageCacheFile);
                    String cacheSizeStr = Util.FormetFileSize(cacheSize);
                    new AlertDialog.Builder(mActivity)
                            .setTitle("清除缓存")
                            .setMessage("当前共有缓存："+cacheSizeStr+"是否确认清除？")
                            .setPositiveButton("确认",new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,int which) {
                                            //清除文件缓存
                                            if(downloadFile.exists()){
                                                // Each folder is deleted only if it exists; an
                                                // IOException is printed and the success toast is
                                                // still shown.
                                                try {
                                                    Util.deleteFolderFile(downloadFile,true);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if(imageCacheFile.exists()){
                                                try {
                                                    Util.deleteFolderFile(imageCacheFile,true);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            Toast.makeText(mActivity,"清除缓存成功",Toast.LENGTH_SHORT).show();
                                        }
                                    }
                            )
                            .setNegativeButton("取消",null)
                            .show();
                    break;
            }
        }
    }

    @Override
    protected void setUrl(){
        // Path is built under the local page root returned by the application.
        mUrl = MainApplication.getInstance().getLocalHtmlPageRoot() + "/www/localPages/mine.html";
    }
}
