/*
 * Opens a web page for entering a record, lets the page attach local files and base64 pictures,
 * and then uploads them. Picked files and pictures pile up in two lists. After each pick,
 * loadFiles rebuilds one JSON object from both lists and hands it to the page's callback. The page
 * can delete entries by their generated key and later call upload, which sends every listed path
 * with the record's dataid; once every file is sent, it calls the page's result callback. For data
 * type "01", the id returned for each file is gathered and passed back along with the dataid.
 */
package com.bravivia.home.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bravivia.home.info.Base64CodePathInfo;
import com.bravivia.home.photoGrid.PhotoGridContentActivity;
import com.bravivia.home.request.BaseResopnseData;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.NormalUploadFileReuqest;
import com.bravivia.home.utils.Bimp;
import com.bravivia.home.webviewthing.WebUploadFileIfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带文件上传功能的webview界面
 */
public class NewmatterWebViewActivity extends TestWebViewActivity {

    private static String TAG = NewmatterWebViewActivity.class.getSimpleName();
    private JSONObject fJsonObject;
    private String dataId;
    private String dataType;

    /**
     * Pictures the page is showing. Each entry gets its key (subscript) in loadFiles, and
     * deletePicture removes entries by that key.
     */
    ArrayList<Base64CodePathInfo> base64InfoList = new ArrayList<Base64CodePathInfo>();
    /**
     * Files the page is showing, keyed by their script string. upload sends the paths in this list
     * and in the picture list.
     */
    ArrayList<WebUploadFileIfo> uploadFileIfoList = new ArrayList<WebUploadFileIfo>();

    /**
     * Created on the first upload and reused for later ones, so its listener is set only once.
     */
    private NormalUploadFileReuqest uploadFileRequest;
    /**
     * Set by each upload call and read by the listener when results arrive, so it reflects the
     * latest request.
     */
    private String uploadedFuction;
    private JSONObject uploadJson;
    /**
     * File ids returned by the server during one upload. Cleared before each upload starts, and
     * filled only when the data type is "01".
     */
    private List<String> uploadFileIdList = new ArrayList<String>();
    /**
     * 启动NewmatterWebViewActivity
     * @param context android.content上下文
     * @param url webview加载路径
     * @param dataType 数据类型
     */
    public static void loadWeb(Context context, String url, String dataType){
        // The root host is prefixed only when missing, so "/news/1" becomes root host + "/news/1"
        // while a full URL on that host is kept as is. The two methods below use the same rule.
        String loadurl = url.startsWith(BasicHttpRequest.getRootHost()) ? url : BasicHttpRequest.getRootHost() + url;
        Intent intent = new Intent(context,NewmatterWebViewActivity.class);
        intent.putExtra("url",loadurl);
        intent.putExtra("dataType", dataType);
        context.startActivity(intent);
    }

    /**
     * 以startActivityForResult方式启动NewmatterWebViewActivity
     * @param context android.content上下文
     * @param url webview加载路径
     * @param dataType 数据类型
     * @param requestCode 调用startActivityForResult返回的requestCode
     */
    public static void loadWebForResult(Context context, String url, String dataType, int requestCode){
        String loadurl = url.startsWith(BasicHttpRequest.getRootHost()) ? url : BasicHttpRequest.getRootHost() + url;
        Intent intent = new Intent(context,NewmatterWebViewActivity.class);
        intent.putExtra("url",loadurl);
        intent.putExtra("dataType", dataType);
        ((Activity)context).startActivityForResult(intent, requestCode);
    }


    /**
     * 创建一个NewmatterWebViewActivity类型的intent
     * @param context android.content上下文
     * @param url webview加载路径
     * @param dataType 数据类型
     * @return 返回创建的intent
     */
    public static Intent loadWebIntent(Context context, String url, String dataType) {
        String loadurl = url.startsWith(BasicHttpRequest.getRootHost()) ? url : BasicHttpRequest.getRootHost() + url;
        Intent intent = new Intent(context,NewmatterWebViewActivity.class);
        intent.putExtra("url",loadurl);
        intent.putExtra("dataType", dataType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are set before the parent's onCreate runs. dataType starts as the intent
        // extra and may later be replaced by setDatas.
        fJsonObject = new JSONObject();
        dataType = getIntent().getStringExtra("dataType");
        super.onCreate(savedInstanceState);
    }


    /**
     * 照片选取后的处理
     */
    @Override
    public void loadPicture(Intent data) {
        ArrayList<Base64CodePathInfo> codeList = new ArrayList<Base64CodePathInfo>();
        // The picker leaves its choices in a static list. Copying and then clearing it means the
        // same pictures are not added again on the next pick.
        codeList.addAll(PhotoGridContentActivity.base64CoverList);
        PhotoGridContentActivity.base64CoverList.clear();
        loadFiles(null,codeList);
    }

    /**
     * 文件选取后的处理
     */
    @Override
    public void loadFile(Intent data) {
        // Paths come from the "path" string-list extra. If the extra is absent, filePaths is null
        // and only the existing lists are rebuilt.
        ArrayList<String> paths = data.getStringArrayListExtra("path");
        loadFiles(paths,null);

    }

    /**
     * 通知界面显示
     * @param filePaths 文件地址列表
     * @param codeList 照片base64code列表
     */
    private void loadFiles(ArrayList<String> filePaths,ArrayList<Base64CodePathInfo> codeList) {
        //处理文件信息列表
        ArrayList<WebUploadFileIfo> tmpInfoList = new ArrayList<WebUploadFileIfo>();
        if(filePaths != null){

            // Each new file's key is a UUID with dashes removed plus its index, e.g. index 2 gives
            // 32 hex characters followed by "2", so keys differ even within one batch.
            for (int i = 0; i < filePaths.size(); i++) {
                String string = UUID.randomUUID().toString().replaceAll("-","");
                string += i;
                Log.d(TAG,"file script:" + string);
                String script = string;
                tmpInfoList.add(new WebUploadFileIfo(filePaths.get(i), script));
            }
            uploadFileIfoList.addAll(tmpInfoList);
        }
        //生成约定格式json

        try {
            JSONObject json = new JSONObject();
            JSONArray attchsArray = new JSONArray();
            // The JSON is rebuilt from the whole accumulated list on each call, not just the new
            // paths. Files no longer on disk are left out of both "files" and "attchsinfo".
            for (WebUploadFileIfo info : uploadFileIfoList) {
                File file = new File(info.getPath());
                if(file.exists()){
                    json.put(info.getScript(), file.getName());
                    // "ext" is a single key, so after the loop it holds the extension of the last
                    // existing file, e.g. ".pdf" for "a.pdf", or "" when the name has no dot.
                    int dotIndex = file.getName().lastIndexOf(".");
                    json.put("ext", dotIndex >= 0 ? file.getName().substring(dotIndex) : "");
                    JSONObject attch = new JSONObject();
                    // genId is drawn afresh on each call, so the same file gets a different id
                    // every time the JSON is rebuilt.
                    String id = UUID.randomUUID().toString().replaceAll("-","");
                    Log.d(TAG,"file radId:" + id);
                    attch.put("genId", id);
                    attch.put("fileName", file.getName());
                    attchsArray.put(attch);
                }
            }
            fJsonObject.put("files",json);

            //处理图片信息列表
            if(codeList != null){
                for (int i = 0; i < codeList.size(); i++) {
                    Base64CodePathInfo code = codeList.get(i);
                    String string = UUID.randomUUID().toString().replaceAll("-","");
                    string += i;
                    Log.d(TAG,"file script:" + string);
                    // Pictures get keys in the same UUID-plus-index form as files; these keys are
                    // what deletePicture matches on.
                    code.setSubscript(string);
                }
                base64InfoList.addAll(codeList);
            }

            //生成约定格式json
            JSONObject json1 = new JSONObject();
            // "images" maps each picture key to its base64 data. Every picture also adds an
            // attachment entry after the file entries in attchsinfo.
            for (Base64CodePathInfo info : base64InfoList) {
                json1.put(info.getSubscript(), info.getBase64Code());
                JSONObject attch = new JSONObject();
                String id = UUID.randomUUID().toString().replaceAll("-","");
                Log.d(TAG,"file radId:" + id);
                attch.put("genId", id);
                File file = new File(info.getPath());
                String fileName = file.getName();
                attch.put("fileName", fileName);
                attchsArray.put(attch);
            }
            fJsonObject.put("images", json1);
            fJsonObject.put("attchsinfo", attchsArray);

            //通知界面显示
            loadFuction();
        } catch (JSONException e) {
            // When any put throws, the page callback above is skipped and the error is only
            // printed.
            e.printStackTrace();
        }

    }

    @Override
    public void upload(JSONObject upload) {
        Log.d(TAG,"upload running!~");
        // resultcb names the page function to call once every file has been sent.
        uploadedFuction = upload.optString("resultcb");
        uploadJson = upload;
        if(uploadFileRequest == null){
            uploadFileRequest  = new NormalUploadFileReuqest();
            uploadFileRequest.setOnFileResponseListener(new BaseResopnseData.OnFileResponseListener() {

                @Override
                public void onResponseError(String errMsg,String errCode) {
                    // On error only the progress dialog is closed; the page callback is not
                    // called.
                    Log.d(TAG, "onResponseError errMsg:" + errMsg + errCode);
                    if(progressDialog() != null)
                        progressDialog().dismiss();
                }

                @Override
                public void onReponseComplete(String result) {
                    Log.d(TAG,"OnFileResponseListener onReponseComplete：" + result);
                    // Ids are joined with trailing commas, e.g. "a,b,". For type "01" the last
                    // comma is dropped and the list is quoted, then the dataid is put in front:
                    // "7" and ids a,b give "\"7\",\"a,b\"". With no ids this gives "\"7\",\"\"".
                    // For other types the id list stays empty, so the callback gets "".
                    String arg = "";
                    for (String fileId : uploadFileIdList) {
                        arg += fileId + ",";
                    }
                    if("01".equals(dataType)){
                        if(!TextUtils.isEmpty(arg))
                            arg = "\"" + arg.substring(0, arg.length() - 1) + "\"";
                        else
                            arg = "\"" + arg + "\"";
                        arg = "\"" + uploadJson.optString("dataid") + "\"," + arg;
                    }
                    loadBaseFouction(uploadedFuction, arg);
                }

                @Override
                public void onPreExecute() {
                }

                @Override
                public void onNoneData() {
                    Log.d(TAG, "onNone");
                }

                @Override
                public void onFileReponseFile(List<String> filePaths) {
                    Log.d(TAG,"failedList:" + filePaths);

                }

                @Override
                public void onProgress(float persentage, int totalSize, String fileName) {
                }

                @Override
                public void onAFileUploadResult(String result) {
                    Log.d(TAG,"onAFileUploadResult :" + result);
                    // Each per-file response is read as JSON with a "fileId". A response that
                    // fails to parse is logged and adds no id.
                    if(uploadJson != null && "01".equals(dataType)){
                        try {
                            JSONObject json = new JSONObject(result);
                            uploadFileIdList.add(json.optString("fileId"));
                        } catch (JSONException e) {
                            Log.d(TAG,"onAFileUploadResult exception:" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }


            });
        }
        // Old paths are cleared so each upload sends exactly the current lists, pictures first and
        // then files.
        uploadFileRequest.clearPath();

        for (Base64CodePathInfo base64Info : base64InfoList) {
            uploadFileRequest.addPath(base64Info.getPath());
        }

        for (WebUploadFileIfo uploadFileIfo : uploadFileIfoList) {
            uploadFileRequest.addPath(uploadFileIfo.getPath());
        }

        Log.d(TAG,"upload dataType :" + getIntent().getStringExtra("dataType"));
        // The app type comes from the intent extra, not from the dataType field that setDatas can
        // change.
        uploadFileRequest.addAppUn(getIntent().getStringExtra("dataType"));

        Log.d(TAG,"upload is running!");
        uploadFileRequest.addInfoId(upload.optString("dataid"));
        // Cleared right before sending, so ids from an earlier upload do not mix into this one's
        // callback.
        uploadFileIdList.clear();
        uploadFileRequest.upload();
    }

    @Override
    public void deletePicture(JSONObject json) {
        String subScript;
        // isNull is true both for a missing "id" and for a JSON null; in either case nothing is
        // removed.
        if(json.isNull("id")){
            subScript = null;
        }else{
            subScript = json.optString("id");
        }
        Log.d(TAG,"deletepicture delete id:" + subScript);

        if(subScript != null){
            // Removal is done on a copy while looping over the original, so the list being
            // iterated is never changed. Every entry with the matching key is removed.
            List<Base64CodePathInfo> tmpInfoList = new ArrayList<Base64CodePathInfo>();
            tmpInfoList.addAll(base64InfoList);

            for (Base64CodePathInfo base64Info : base64InfoList) {
                if(subScript.equals(base64Info.getSubscript()))
                    tmpInfoList.remove(base64Info);
            }

            base64InfoList.clear();
            base64InfoList.addAll(tmpInfoList);
        }
        Log.d(TAG,"deletepicture uploadFile size:" + base64InfoList.size());
    }

    @Override
    public void deleteFile(JSONObject json) {
        String subScript;
        // Same rules as deletePicture, applied to the file list and its script keys.
        if(json.isNull("id")){
            subScript = null;
        }else{
            subScript = json.optString("id");
        }
        Log.d(TAG,"deleteFile delete id:" + subScript);

        if(subScript != null){
            List<WebUploadFileIfo> tmpInfoList = new ArrayList<WebUploadFileIfo>();
            tmpInfoList.addAll(uploadFileIfoList);

            for (WebUploadFileIfo fileInfo : uploadFileIfoList) {
                if(subScript.equals(fileInfo.getScript()))
                    tmpInfoList.remove(fileInfo);
            }

            uploadFileIfoList.clear();
            uploadFileIfoList.addAll(tmpInfoList);
            Log.d(TAG,"deleteFile uploadFile size:" + uploadFileIfoList.size());
        }
    }


    private void loadFuction() {
        if(fJsonObject != null){
            // All backslashes are stripped from the JSON text before it is passed as the callback
            // argument.
            String arg = fJsonObject.toString().replace("\\","");
            Log.d(TAG,"loadFile args:" + arg);
            // The callback name is the resultcb of the "showimageselect" entry in the header
            // control map.
            String fouction = ((JSONObject) getHeadCtroll().get("showimageselect"))
                    .optString("resultcb");
            loadBaseFouction(fouction, arg);
        }
    }


    @Override
    protected void onDestroy() {
        // onDestroy only clears the Bimp map, while onBackPressed also empties both lists before
        // leaving.
        Bimp.clearMap();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        base64InfoList.clear();
        uploadFileIfoList.clear();
        Bimp.clearMap();
        super.onBackPressed();
    }

    @Override
    public void setDatas(String dataId, String dataType) {
        // Null or empty values are ignored, keeping whatever value was there before.
        if(!TextUtils.isEmpty(dataId))
            this.dataId = dataId;
        if(!TextUtils.isEmpty(dataType))
            this.dataType = dataType;
    }

    @Override
    public String dataId() {
        return dataId;
    }

}
