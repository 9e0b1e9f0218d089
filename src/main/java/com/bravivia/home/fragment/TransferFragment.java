/*
 * Hosts a web view whose page asks for native actions, and carries those actions out. The start
 * URL travels in the "url" argument and is read by setUrl. handleActions receives a JSON message
 * from the page, parses its "param" string into the params field and switches on "action".
 * Depending on the action, it opens a download link, shows a notice dialog, opens a report,
 * approval or web detail screen, or saves an image to storage. Unknown actions and a null message
 * do nothing.
 */
package com.bravivia.home.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.bravivia.home.R;
import com.bravivia.home.activity.DetailWebViewActivity;
import com.bravivia.home.activity.NewReportDetailActivity;
import com.bravivia.home.checkwork.newcheck.IdRequest;
import com.bravivia.home.checkwork.webview_detail.CheckDetailWebview;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.BraviviaWebView;
import com.bravivia.home.views.UpdateNotifyDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferFragment extends BaseHomePageWebViewFragment {
   private static final String TAG = TransferFragment.class.getSimpleName();
    /**
     * Holds the most recently created approval request.
     */
    private IdRequest baseRequest;
    private JSONObject params;
    public TransferFragment() {
    }
    /**
     * The URL goes into the arguments bundle, which Android keeps when it recreates the fragment
     * through the no-argument constructor.
     */
    public TransferFragment(String  url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }
    @Override
    protected void setUrl() {
        // mUrl stays null when the fragment was created without arguments.
        mUrl = getArguments() != null ? getArguments().getString("url") : null;
    }
    public BraviviaWebView getWebView(){
        return mWebView;
    }
    /**
     * 处理action
     * */
    @Override
    protected void handleActions(String url, JSONObject jsonObject) {
        Log.d(TAG,"shouldOverridLoding:"+url+"json:"+jsonObject);
        if(jsonObject != null){
            String action = jsonObject.optString("action");
            String param = jsonObject.optString("param");
            // A missing or malformed "param" falls back to an empty object, so every optString
            // lookup below yields an empty string instead of failing.
            try {
                params = new JSONObject(param);
            } catch (JSONException e) {
                e.printStackTrace();
                params = new JSONObject();
            }
            String type = params.optString("detail");
            switch (action) {
                case "toUpdate":
                    //android手机更新
                    Intent i = new Intent();
                    // Hands the download address to whichever app can view it.
                    i.setAction(Intent.ACTION_VIEW);    //与该Intent相匹配的Activity都应该是可以查看数据的
                    Uri uri = Uri.parse("https://app-download.example/marketing/and/client.apk");
                    i.setData(uri);
                    startActivity(i);
                    break;
                case "messageBoxNoTitle":
                    //套餐权限不足
                    new UpdateNotifyDialog(mActivity,R.style.base_dialog_theme).setDialogTitle("套餐权限不足")
                            .setDialogInfo(params.optString("msg"))
                            .show();
                    break;
                case "toNextWebPage":
                    //日报周报详情页跳转了
                    if (params.optString("detail").equals("report")){
                        Intent intent=new Intent(mActivity, NewReportDetailActivity.class);
                        intent.putExtra("id",params.optString("id"));
                       startActivity(intent);
                    }else if (type.equals("attendance")){//审批
                        baseRequest=new IdRequest(getContext()){
                            @Override
                            public void onError(String message, int code) {
                                super.onError(message, code);
                                Log.d("shouldOverridLoding","错误:"+message);
                                // Both callbacks return early once the fragment is no longer
                                // added, so no toast or screen is started without an activity.
                                if (!TransferFragment.this.isAdded()) return;
                                Toast.makeText(TransferFragment.this.getContext(),message, Toast.LENGTH_LONG).show();
                            }
                            @Override
                            public void onSuccess(String data) {
                                super.onSuccess(data);
                                Log.d("shouldOverridLoding","成功"+data);
                                if (!TransferFragment.this.isAdded()) return;
                                Intent i = new Intent();
                                i.setClass(TransferFragment.this.getContext(), CheckDetailWebview.class);
                                Bundle b = new Bundle();
                                // The id is read from the params field when the response arrives,
                                // not captured when the request was sent.
                                String url="file:///android_asset/www/attend/apply/detail-apply.html?id="+TransferFragment.this.params.optString("id");
                                b.putString("url", url);
                                i.putExtras(b);
                                TransferFragment.this.startActivity(i);
                            }
                        };
                        baseRequest.addParam("id",params.optString("id"));

                        Log.d("shouldOverridLoding","ID:"+params.optString("id"));
                        baseRequest.send();
                    }  else {
                        String tempurl=params.optString("url");
                        // A title equal to this literal opens the transfer menu with that title.
                        // Any other page opens in DetailWebViewActivity with an empty title and
                        // request code 0.
                        if(params.optString("title").equals("\u4f8e\u4f67\u8bf4")) {
                            mActivity.showTransferMenu(tempurl, "\u4f8e\u4f67\u8bf4", true);
                        }else{
                            DetailWebViewActivity.loadWebCreateForResult(mActivity,tempurl,"",0);
                        }

                    }
           break;
                case "tCodeDownload":
                    //二维码保存到相册
                    Util.copy(mActivity,"www/localPages/img/discover-image/bravivia-Tcode.jpg",Environment.getExternalStorageDirectory()+"/Pictures/Screenshots","braviviaTcode.jpg");
                    Toast.makeText(mActivity,"\u4f8e\u4f67\u4e8c\u7ef4\u7801\u5df2\u4fdd\u5b58\u5230\u76f8\u518c",Toast.LENGTH_SHORT).show();
                    break;
            }
        }


    }
    /**
     * Replaces the address that setUrl read from the arguments, then reloads the web view.
     */
    public void loadWithUrl(String url){
        mUrl = url;
        mWebView.reload();
    }

}
