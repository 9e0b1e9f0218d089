/*
 * Opens server-hosted detail pages in the inherited web view and handles the page's native calls
 * for picking, deleting and uploading files and images and for browsing attachments. Most static
 * launchers turn a type code and record id into a string-resource URL, prefix the root host, and
 * pass url, dataType and dataId as extras. onCreate reads those extras, letting a serialized home
 * record override them, and builds an attachment-info request for the record. Picked files and
 * images build up in two lists; loadFiles serializes all of them into fJsonObject for the page's
 * callback, and upload sends every path, then reports file ids to the page and clears the lists
 * through clearCache.
 */
package com.bravivia.home.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bravivia.home.R;
import com.bravivia.home.info.AttachmentInfo;
import com.bravivia.home.info.Base64CodePathInfo;
import com.bravivia.home.info.MatterHomeInfo;
import com.bravivia.home.photoGrid.PhotoCheck_;
import com.bravivia.home.photoGrid.PhotoGridContentActivity;
import com.bravivia.home.request.AttachmentInfoRequest;
import com.bravivia.home.request.BaseResopnseData;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.NormalUploadFileReuqest;
import com.bravivia.home.utils.Bimp;
import com.bravivia.home.utils.Util;
import com.bravivia.home.webviewthing.WebUploadFileIfo;
import com.bravivia.home.webviewthing.item.BaseNativeItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailWebViewActivity extends TestWebViewActivity {
    /**
     * Images picked through the photo grid, kept across picks until clearCache; each gets a random
     * subscript in loadFiles that the page sends back as the delete id in deletePicture.
     */
    ArrayList<Base64CodePathInfo> base64InfoList = new ArrayList<Base64CodePathInfo>();
    /**
     * Files picked by path; each carries a script key made in loadFiles, which deleteFile matches
     * against the page's id.
     */
    ArrayList<WebUploadFileIfo> uploadFileIfoList = new ArrayList<WebUploadFileIfo>();
    /**
     * Created on the first upload call and reused afterwards, so its listener is registered only
     * once.
     */
    private NormalUploadFileReuqest uploadFileRequest;
    /**
     * Name of the page callback taken from the upload request's resultcb; the completion listener
     * calls it with the collected file ids.
     */
    private String uploadedFuction;
    private JSONObject uploadJson;
    private static String TAG = "DetailWebViewActivity";
    /**
     * Payload handed to the page after each pick, holding files, images and attchsinfo; created in
     * onCreate before any pick can reach loadFuction.
     */
    private JSONObject fJsonObject;
    /**
     * Server file ids, one per uploaded file; filled only when dataType is "01", and cleared
     * before each upload and after a successful one.
     */
    private List<String> uploadFileIdList = new ArrayList<String>();

    @Deprecated
    private MatterHomeInfo mMatterHomeInfo;

    //dataId/dataType用于上传文件/图片使用
    private String dataId;
    private String dataType;

    /**
     * Loads the attachment list for the current dataId; its picture and file infos decide where
     * attchmentObject navigates.
     */
    private AttachmentInfoRequest mAttchmentInfoRequest;
    /**
     * Set when the page asks for a progress attachment load and cleared once that request
     * succeeds; passed on to the attachment file list.
     */
    private String progressId;

    /**
     * The dataType parameter is not read; the record's own type picks the URL, and only "1", "2"
     * and "9" have one, so any other type starts nothing. Example: a record of type "2" with id
     * "A7" formats matter_detail_approve_url with "A7" and prefixes the root host. The record
     * itself is sent as an extra so onCreate takes its id and type from it.
     */
    public static void loadWeb(Context context, String dataType, MatterHomeInfo matterHome) {
        Intent intent = new Intent(context, DetailWebViewActivity.class);

        String tmp = null;
        if (matterHome.getDataType().equals("1")) {
            tmp = context.getString(R.string.base_matterdetail_url, matterHome.getDataId());
        } else if (matterHome.getDataType().equals("2")) {
            tmp = context.getString(R.string.matter_detail_approve_url, matterHome.getDataId());
        } else if (matterHome.getDataType().equals("9")) {
            tmp = context.getString(R.string.matter_detail_report_url, matterHome.getDataId());

        }
        // Null here means no branch matched the type code, so the activity is not started.
        if (tmp != null) {
            tmp = BasicHttpRequest.getRootHost() + tmp;

            intent.putExtra("url", tmp);
            intent.putExtra("matterHome", matterHome);

            context.startActivity(intent);
        }
    }

    /**
     * Same mapping as the record version plus the CRM codes "01", "02", "03" and the milestone
     * code "12"; type and id travel as plain extras instead of a record.
     */
    public static void loadWeb(Context context, String dataType, String dataId) {
        Intent intent = new Intent(context, DetailWebViewActivity.class);

        String tmpUrl = null;
        if (dataType.equals("1")) {
            tmpUrl = context.getString(R.string.base_matterdetail_url, dataId);
        } else if (dataType.equals("2")) {
            tmpUrl = context.getString(R.string.matter_detail_approve_url, dataId);
        } else if (dataType.equals("9")) {
            tmpUrl = context.getString(R.string.matter_detail_report_url, dataId);

        } else if (dataType.equals("02")) {
            tmpUrl = context.getString(R.string.applicaiton_crm_detailcontact_url, dataId);

        } else if (dataType.equals("01")) {
            tmpUrl = context.getString(R.string.applicaiton_crm_detailcustomer_url, dataId);

        } else if (dataType.equals("03")) {
            tmpUrl = context.getString(R.string.applicaiton_crm_detailopport_url, dataId);

        } else if (dataType.equals("12")) {

            tmpUrl = context.getString(R.string.application_milepostdetail_url, dataId);

        }
        if (tmpUrl != null) {
            tmpUrl = BasicHttpRequest.getRootHost() + tmpUrl;
            Log.d(TAG, "loadWeb:url" + tmpUrl);
            intent.putExtra("url", tmpUrl);
            intent.putExtra("dataType", dataType);
            intent.putExtra("dataId", dataId);

            context.startActivity(intent);
        }
    }

    /**
     * @param context
     * @param dataType 数据类型
     * @param dataId   数据Id
     * @param flag     回退标志？
     */
    public static void loadWebForResult(Context context, String dataType,
                                        String dataId, int flag) {
        // A null intent means an unknown type, so nothing is started. The context must be an
        // Activity because of the cast.
        Intent intent = getDetailWebActivityIntent(context, dataType, dataId);
        if (intent != null) {
            ((Activity) context).startActivityForResult(intent, flag);
        }
    }

    /**
     * @param context
     * @param dataType 数据类型
     * @param dataId   数据Id
     * @param flag     回退标志？
     * @param args     其他参数（可适用于增加后面其他的标志位参数）
     */
    public static void loadWebForResult(Context context, String dataType,
                                        String dataId, int flag, String... args) {
        // Extra args are appended straight onto the id before it is formatted into the URL, e.g.
        // id "88" with arg "&a=1" puts "88&a=1" in the URL; the dataId extra is then set back to
        // the plain "88", so onCreate and the attachment request see only the id.
        String otherDataId = dataId;
        for (int i = 0; i < args.length; i++) {
            otherDataId += args[i];
        }
        Intent intent = getDetailWebActivityIntent(context, dataType, otherDataId);
        if (intent != null) {
            intent.putExtra("dataId", dataId);
            ((Activity) context).startActivityForResult(intent, flag);
        }
    }

    /**
     * Builds but does not start an intent for a relative URL the caller has already filled in;
     * returns null when url is null.
     */
    public static Intent loadWebIntent(Context context, String url, String dataId, String dataType) {
        if (url != null) {
            Intent intent = new Intent(context, DetailWebViewActivity.class);
            url = BasicHttpRequest.getRootHost() + url;
            Log.d(TAG, "loadWeb:url" + url);
            intent.putExtra("url", url);
            intent.putExtra("dataType", dataType);
            intent.putExtra("dataId", dataId);

            return intent;
        }
        return null;
    }

    /**
     * 传入的 URL是已经拼凑好的
     *
     * @param context
     * @param url
     * @param flag
     */
    public static void loadWebCreateForResult(Context context, String url, String dataType, int flag) {
        // Prefixes the root host only when it is missing, so both absolute and relative URLs work.
        // No dataId extra is set, so onCreate sends no attachment request until setDatas or the
        // page supplies an id.
        if (!url.startsWith(BasicHttpRequest.getRootHost())) {
            url = BasicHttpRequest.getRootHost() + url;
        }
        Intent intent = new Intent(context, DetailWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("dataType", dataType);
        ((Activity) context).startActivityForResult(intent, flag);
    }


    /**
     * @param context
     * @param dataType 数据类型
     * @param dataId   数据Id
     * @return 获取跳转至一张网页的 Intent
     */
    public static Intent getDetailWebActivityIntent(Context context, String dataType, String dataId) {
        // The intent is created first and dropped again when no type matches.
        Intent intent = new Intent(context, DetailWebViewActivity.class);
        String tmpUrl = null;
        // CRM codes "01" to "04" also get an interfaceVersion parameter appended; codes "11" and
        // "20" to "23" use a plain resource plus "?id=". Example: type "22" with id "5" gives
        // proj_detail_mission followed by "?id=5", then the root host prefix.
        if (dataType.equals("1")) {
            tmpUrl = context.getString(R.string.base_matterdetail_url, dataId);
        } else if (dataType.equals("2")) {
            tmpUrl = context.getString(R.string.matter_detail_approve_url, dataId);
        } else if (dataType.equals("9")) {
            tmpUrl = context.getString(R.string.matter_detail_report_url, dataId);
        } else if (dataType.equals("02")) {
            tmpUrl = context.getString(R.string.applicaiton_crm_detailcontact_url, dataId);
            tmpUrl += "&interfaceVersion=20160401";
        } else if (dataType.equals("01")) {
            tmpUrl = context.getString(R.string.applicaiton_crm_detailcustomer_url, dataId);
            tmpUrl += "&interfaceVersion=20160401";
        } else if (dataType.equals("03")) {
            tmpUrl = context.getString(R.string.applicaiton_crm_detailopport_url, dataId);
            tmpUrl += "&interfaceVersion=20160401";
        } else if (dataType.equals("04")) {
            tmpUrl = context.getString(R.string.application_crm_detailorder_url, dataId);
            tmpUrl += "&interfaceVersion=20160401";
        } else if (dataType.equals("11")) {
            // 项目详情
            tmpUrl = context.getString(R.string.proj_detail_project) + "?id=" + dataId;
        } else if (dataType.equals("12")) {
            tmpUrl = context.getString(R.string.application_milepostdetail_url, dataId);

        } else if (dataType.equals("20")) {
            // 项目详情
            tmpUrl = context.getString(R.string.proj_detail_project) + "?id=" + dataId;
        } else if (dataType.equals("21")) {
            // 里程碑详情
            tmpUrl = context.getString(R.string.proj_detail_milestone) + "?id=" + dataId;
        } else if (dataType.equals("22")) {
            // 任务详情
            tmpUrl = context.getString(R.string.proj_detail_mission) + "?id=" + dataId;
        } else if (dataType.equals("23")) {
            // 汇报详情
            tmpUrl = context.getString(R.string.proj_detail_briefing) + "?id=" + dataId;
        }
        if (tmpUrl != null) {
            tmpUrl = BasicHttpRequest.getRootHost() + tmpUrl;
            Log.d(TAG, "loadWeb:url-" + tmpUrl);
            intent.putExtra("url", tmpUrl);
            intent.putExtra("dataType", dataType);
            intent.putExtra("dataId", dataId);
        }else{
           // Unknown type: return null so callers skip starting anything.
           intent = null;
        }

        return intent;
    }

    /**
     * 传入的 URL是已经拼凑好的
     *
     * @param flag
     * @param context
     * @param url
     */
    public static void loadWebForResult(int flag, Context context, String url) {
        // Same host prefixing as loadWebCreateForResult, but neither type nor id extras are set.
        if (!url.startsWith(BasicHttpRequest.getRootHost())) {
            url = BasicHttpRequest.getRootHost() + url;
        }
        Intent intent = new Intent(context, DetailWebViewActivity.class);
        intent.putExtra("url", url);
        ((Activity) context).startActivityForResult(intent, flag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must exist before any pick reaches loadFuction, which serializes it.
        fJsonObject = new JSONObject();

        mMatterHomeInfo = (MatterHomeInfo) this.getIntent().getSerializableExtra("matterHome");
        this.dataId = this.getIntent().getStringExtra("dataId");
        this.dataType = this.getIntent().getStringExtra("dataType");
        // In this class only the first loadWeb passes a record; when present, its id and type
        // replace the plain extras.
        if (mMatterHomeInfo != null) {
            this.dataId = mMatterHomeInfo.getDataId();
            this.dataType = mMatterHomeInfo.getDataType();
        }

        // Built after dataId is known, because the request is bound to it, and before
        // super.onCreate runs.
        mAttchmentInfoRequest = new AttachmentInfoRequest(dataId) {
            @Override
            public void onSuccess(final String result) {
                super.onSuccess(result);
                // When the request was sent for a progress id, the JSON that triggered it is
                // replayed now that the infos are loaded; its progressid key was already removed,
                // so the replay falls through to the dataid or open branches, and the progress
                // state is cleared.
                if (isProgress()) {
                    DetailWebViewActivity.this.attchmentObject(DetailWebViewActivity.this.tmpAttachmentJson);
                    setProgress(null);
                    DetailWebViewActivity.this.progressId = null;
                }
            }

            @Override
            public void onError(String errMsg, int errCode) {
                // TODO 错误处理
            }
        };

        super.onCreate(savedInstanceState);
        // A record without an id, as with URL-only launches, loads no attachments until setDatas
        // or a page dataid provides one.
        if (!TextUtils.isEmpty(dataId)) {
            mAttchmentInfoRequest.send();
        }
    }

    @Override
    public void loadPicture(Intent data) {
        // Copies and then clears the shared static cover list, so the same images are not added
        // again on the next pick.
        ArrayList<Base64CodePathInfo> codeList = new ArrayList<Base64CodePathInfo>();
        codeList.addAll(PhotoGridContentActivity.base64CoverList);
        PhotoGridContentActivity.base64CoverList.clear();
        loadFiles(null, codeList);
    }

    @Override
    public void loadFile(Intent data) {
        // Paths come from the "path" string-list extra.
        ArrayList<String> pathList = data.getStringArrayListExtra("path");
        loadFiles(pathList, null);
    }

    /**
     * Appends the new picks to the kept lists, then rebuilds the whole payload from every kept
     * file and image, so each call sends the page the full current set.
     */
    private void loadFiles(ArrayList<String> pathList, ArrayList<Base64CodePathInfo> codeInfoList) {
        ArrayList<WebUploadFileIfo> ifoList = new ArrayList<WebUploadFileIfo>();
        //文件
        if (pathList != null) {
            for (int i = 0; i < pathList.size(); i++) {
                // Key is a dash-free random UUID plus the index, e.g. 32 hex characters then "0"
                // for the first file; the page echoes it back as the delete id.
                String script = UUID.randomUUID().toString().replaceAll("-", "") + i;
                Log.d(TAG, "file script:" + script);
                ifoList.add(new WebUploadFileIfo(pathList.get(i), script));
            }
            uploadFileIfoList.addAll(ifoList);
        }
        try {
            JSONObject json = new JSONObject();
            JSONArray attchsArray = new JSONArray();
            for (WebUploadFileIfo info : uploadFileIfoList) {
                File mFile = new File(info.getPath());
                // Files missing from disk are left out of the payload but stay in the list that
                // upload sends.
                if (mFile.exists()) {
                    json.put(info.getScript(), mFile.getName());
                    int dotIndex = mFile.getName().lastIndexOf(".");
                    // The extension keeps its dot, e.g. "report.pdf" gives ".pdf", and a name
                    // without a dot gives an empty string; the single ext key is rewritten for
                    // each file, so the last existing file's extension is sent.
                    json.put("ext", dotIndex >= 0 ? mFile.getName().substring(dotIndex) : "");
                    //附加文件信息
                    JSONObject attch = new JSONObject();
                    // A fresh genId is drawn on every rebuild, so the same attachment gets a new
                    // genId on each pick.
                    String radId = UUID.randomUUID().toString().replaceAll("-", "");
                    Log.d(TAG, "file radId:" + radId);
                    attch.put("genId", radId);
                    attch.put("fileName", mFile.getName());
                    attchsArray.put(attch);
                }

            }
            fJsonObject.put("files", json);
            //图片
            if (codeInfoList != null) {
                for (int i = 0; i < codeInfoList.size(); i++) {
                    Base64CodePathInfo model = codeInfoList.get(i);
                    String script = UUID.randomUUID().toString().replaceAll("-", "") + i;
                    Log.d(TAG, "file script:" + script);
                    // Only the newly picked images get keys; images kept from earlier picks keep
                    // their subscripts.
                    model.setSubscript(script);
                }

                base64InfoList.addAll(codeInfoList);
            }
            JSONObject json1 = new JSONObject();
            for (Base64CodePathInfo info : base64InfoList) {
                json1.put(info.getSubscript(), info.getBase64Code());
                //附加文件信息
                JSONObject attch = new JSONObject();
                String radId = UUID.randomUUID().toString().replaceAll("-", "");
                Log.d(TAG, "file radId:" + radId);
                attch.put("genId", radId);
                // Only the file name of the image path is reported, not the full path.
                File attchFile = new File(info.getPath());
                String fileName = attchFile.getName();
                attch.put("fileName", fileName);
                attchsArray.put(attch);
            }
            fJsonObject.put("images", json1);
            //附加文件
            fJsonObject.put("attchsinfo", attchsArray);

            loadFuction();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void upload(JSONObject jsonObject) {
        Log.d(TAG, "upload running!~");
        // Callback and request are stored in fields so the listener, registered once, reads the
        // latest values on each upload.
        uploadedFuction = jsonObject.optString("resultcb");
        this.uploadJson = jsonObject;
        if (uploadFileRequest == null) {
            uploadFileRequest = new NormalUploadFileReuqest();
            uploadFileRequest.setOnFileResponseListener(new BaseResopnseData.OnFileResponseListener() {

                @Override
                public void onResponseError(String e, String result) {
                    Log.d(TAG, "onResponseError errMsg:" + e + result);
                    // Only the dialog is dismissed; the kept lists stay, so the same picks can be
                    // uploaded again.
                    if (progressDialog() != null) {
                        progressDialog().dismiss();
                    }
                }

                @Override
                public void onReponseComplete(String result) {
                    Log.d(TAG, "OnFileResponseListener onReponseComplete：" + result);
                    //上传附件到CRM
                    String tmpFileIdList = "";
                    for (String singFileId : uploadFileIdList) {
                        tmpFileIdList += singFileId + ",";
                    }
                    if ("01".equals(dataType)) {
                        if (!TextUtils.isEmpty(tmpFileIdList)) {
                            tmpFileIdList = "\"" + tmpFileIdList.substring(0, tmpFileIdList.length() - 1) + "\"";
                        } else {
                            tmpFileIdList = "\"" + tmpFileIdList + "\"";
                        }
                        tmpFileIdList = "\"" + uploadJson.optString("dataid") + "\"," + tmpFileIdList;

                    }

                    loadBaseFouction(uploadedFuction, tmpFileIdList);
                    // Picks are cleared only after a successful upload.
                    clearCache();
                }

                @Override
                public void onProgress(float progress, int index, String name) {
                }

                @Override
                public void onPreExecute() {

                }

                @Override
                public void onNoneData() {
                    Log.d(TAG, "onNone");
                }

                @Override
                public void onFileReponseFile(List<String> failedList) {
                    Log.d(TAG, "failedList:" + failedList);

                }

                @Override
                public void onAFileUploadResult(String result) {
                    Log.d(TAG, "onAFileUploadResult :" + result);
                    // Ids are collected only for type "01" and only once upload has set
                    // uploadJson.
                    if (uploadJson != null && "01".equals(dataType)) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String fileId = json.optString("fileId");
                            uploadFileIdList.add(fileId);
                        } catch (JSONException e) {
                            Log.d(TAG, "onAFileUploadResult exception:" + e.getMessage());
                            e.printStackTrace();
                        }

                    }
                }
            });
        }

        // Paths are rebuilt from the kept lists on every call, images before files.
        uploadFileRequest.clearPath();
        for (Base64CodePathInfo info : base64InfoList) {
            uploadFileRequest.addPath(info.getPath());
        }

        for (WebUploadFileIfo info : uploadFileIfoList) {
            uploadFileRequest.addPath(info.getPath());
        }
        //这下是应用的唯一标示；
        Log.d(TAG, "upload dataType :" + dataType);
        uploadFileRequest.addAppUn(dataType);
        Log.d(TAG, "upload is running!");
        dataId = jsonObject.optString("dataid");
        uploadFileRequest.addInfoId(dataId);


        // Cleared just before sending, so ids from an earlier attempt are not reported again.
        uploadFileIdList.clear();
        uploadFileRequest.upload();
    }




    /**
     * Also empties the shared Bimp map; called after a successful upload and on the back button.
     */
    public void clearCache() {
        Bimp.clearMap();
        base64InfoList.clear();
        uploadFileIfoList.clear();
        uploadFileIdList.clear();
    }

    @Override
    public void leftBtnClick(View view) {
        clearCache();
        super.leftBtnClick(view);
    }

    @Override
    public void deletePicture(JSONObject json) {
        String delecteId;
        // A missing or null id removes nothing.
        if (json.isNull("id")) {
            delecteId = null;
        } else {
            delecteId = json.optString("id");

        }
        Log.d(TAG, "deletepicture delete id:" + delecteId);

        if (delecteId != null) {
            // Removal runs on a copy because removing from the list while iterating it would throw
            // ConcurrentModificationException; the copy then replaces the list's contents.
            List<Base64CodePathInfo> tmp = new ArrayList<Base64CodePathInfo>();
            tmp.addAll(base64InfoList);
            for (Base64CodePathInfo info : base64InfoList) {

                if (delecteId.equals(info.getSubscript())) {
                    tmp.remove(info);
                }
            }
            base64InfoList.clear();
            base64InfoList.addAll(tmp);
        }
        Log.d(TAG, "deletepicture uploadFile size:" + base64InfoList.size());

    }

    @Override
    public void deleteFile(JSONObject json) {
        String delecteId;
        if (json.isNull("id")) {
            delecteId = null;
        } else {
            delecteId = json.optString("id");

        }
        Log.d(TAG, "deleteFile delete id:" + delecteId);

        // Same copy-then-replace approach as deletePicture, matched against the script key made in
        // loadFiles.
        if (delecteId != null) {
            List<WebUploadFileIfo> tmp = new ArrayList<WebUploadFileIfo>();
            tmp.addAll(uploadFileIfoList);

            for (WebUploadFileIfo info : uploadFileIfoList) {

                if (delecteId.equals(info.getScript())) {
                    tmp.remove(info);

                }
            }
            uploadFileIfoList.clear();
            uploadFileIfoList.addAll(tmp);

            Log.d(TAG, "deleteFile uploadFile size:" + uploadFileIfoList.size());
        }

    }

    private void loadFuction() {
        if (fJsonObject != null) {
            String s = fJsonObject.toString();

            // Removes every backslash from the JSON text, so escaped slashes in base64 data such
            // as "a\/b" reach the page as "a/b".
            s = s.replace("\\", "");

            Log.d(TAG, "loadFile args:" + s);
            // The callback name is the resultcb of the showimageselect header control.
            String fuction = ((JSONObject) getHeadCtroll().get("showimageselect")).optString("resultcb");
            loadBaseFouction(fuction, s);
        }
    }

    @Override
    protected void onDestroy() {
        // Empties the shared Bimp map also when the activity closes without the back button.
        Bimp.clearMap();
        super.onDestroy();
    }

    @Override
    public void todoNative(BaseNativeItem baseNativeItem) {
        // Native items get the current record's id and type as extras.
        baseNativeItem.setExtra("dataId", dataId);
        baseNativeItem.setExtra("dataType", dataType);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDatas(String dataId, String dataType) {
        // A non-empty id replaces the current one and reloads the attachment list; empty values
        // leave the current ones unchanged.
        if (!TextUtils.isEmpty(dataId)) {
            this.dataId = dataId;
            mAttchmentInfoRequest.setDataId(this.dataId).send();
        }
        if (!TextUtils.isEmpty(dataType)) {
            this.dataType = dataType;
        }
    }


    /**
     * Last JSON passed to attchmentObject, replayed by the request's onSuccess after a progress
     * load.
     */
    private JSONObject tmpAttachmentJson;
    @Override
    public void attchmentObject(JSONObject json) {
        tmpAttachmentJson = json;
        // Branches are checked in order: the list flag opens the browse list, a progress id starts
        // a progress load, a new dataid reloads attachments, and otherwise the loaded infos are
        // opened by extension.
        if (json.optBoolean("list", false)) {
            if (this.getSingelFile()) {
                Intent intent = new Intent(this, BrowseFileListActivity.class);
                intent.putExtra("fuck", "notneed");
                intent.putExtra("dataId", dataId);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, BrowseFileListActivity.class);
                intent.putExtra("dataId", dataId);
                startActivity(intent);
            }
        } else if(!json.isNull("progressid") && !TextUtils.isEmpty(json.optString("progressid"))){
            mAttchmentInfoRequest.setProgress(json.optString("progressid")).send();
            progressId = json.optString("progressid");
            // Removed so the replay after onSuccess falls through to a later branch.
            json.remove("progressid");
        }  else if (!json.isNull("dataid") && !TextUtils.isEmpty(json.optString("dataid"))) {
            this.dataId = json.optString("dataid");
            mAttchmentInfoRequest.setDataId(this.dataId).send();
            // The JSON is the stored object, so the key is removed there too.
            json.remove("dataid");
        } else {
            boolean single = json.optBoolean("workall");
            // Util.isPicture decides by the ext value: pictures open the photo viewer with the
            // attachment ids, anything else opens the file list for the record with the current
            // progressId.
            boolean isPicture = Util.isPicture(json.optString("ext"));
            List<String> ids;
            if (isPicture) {
                ids = new ArrayList<String>();
                if (mAttchmentInfoRequest.getPictureInfos().size() > 0) {
                    ArrayList<String> tmpIds = new ArrayList<String>();
                    for (AttachmentInfo info : mAttchmentInfoRequest.getPictureInfos()) {
                        tmpIds.add(info.getAttId());
                    }
                    PhotoCheck_.intent(this).names(tmpIds).start();
                } else {
                    //todo 没有附件
                }
            } else {
                if (mAttchmentInfoRequest.getFileInfos().size() > 0) {
                    Intent intent = new Intent(this, AttachmentFileListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", dataId);

                    intent.putExtra("bundle", bundle);
                    intent.putExtra("progressId", progressId);
                    startActivity(intent);
                } else {
                    //todo 没有附件
                }
            }


        }
    }

    /**
     * Current id, which setDatas, upload or a page dataid may have replaced since launch.
     */
    @Override
    public String dataId() {
        return this.dataId;
    }
}
