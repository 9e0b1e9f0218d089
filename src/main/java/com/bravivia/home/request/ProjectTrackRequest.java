package com.bravivia.home.request;

import android.content.Context;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.bravivia.home.db.Login;
import com.bravivia.home.info.AttachmentInfo;
import com.bravivia.home.info.CurrentUser;
import com.bravivia.home.info.ProjectTrackInfo;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged project progress entries with their attachments; each entry then loads its own discussion.
 */
public class ProjectTrackRequest extends BasicHttpRequest {
	private int pageNo = 1;
	public List<ProjectTrackInfo> mProjectTracks = new ArrayList<>();
	private Context mContext;
	public CurrentUser mCurrentUser ;

	public ProjectTrackRequest(Context context) {
		super(HttpRequest.HttpMethod.POST, "/home/phone/project/progress");
		// Page size 20 is set at construction; setPageSize can replace it.
		setPageSize(20);
		mContext = context;
		// lastLogin is used without a null check, so a login record must exist before this is
		// built.
		Login login = MainApplication.getInstance().lastLogin();
		mCurrentUser = new CurrentUser();
		mCurrentUser.name = login.getName();
		mCurrentUser.email = login.geteMail();
		mCurrentUser.code = login.getUserCode();
	}

	public void setProjectId(String projectId) {
		addParam("dataId", projectId);
	}

	public void setPageSize(int pageSize) {
		addParam("pageSize", String.valueOf(pageSize));
	}

	public void addMore() {
		pageNo++;
		send();
	}

	public void refresh() {
		pageNo = 1;
		mProjectTracks.clear();
		send();
	}

	@Override
	public void send() {
		addParam("pageNo", String.valueOf(pageNo));
		super.send();
	}

	@Override
	public void onError(String errorMsg, int errorCode) {
		//添加页数失败，减少页数
		if (pageNo > 1) {
			pageNo--;
		}
		// Forwarded after the page rollback; a missing callback is allowed.
		if (onBaseCallback != null) {
			onBaseCallback.onError(errorMsg, errorCode);
		}
	}

	@Override
	public void onSuccess(String resultString) {
		try {
			JSONArray jsonArray = new JSONArray(resultString);
			// An empty page means no more data and undoes the increment made by addMore.
			if (jsonArray.length() == 0) {
				onError("没有更多数据", 6544);
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					ProjectTrackInfo trackInfo = new ProjectTrackInfo();
					trackInfo.setTrackContent(jsonObject.optString("content"));
					trackInfo.setTrackId(jsonObject.optString("id"));
					trackInfo.setUserCode(jsonObject.optString("userCode"));
					trackInfo.setUserName(jsonObject.optString("userName"));
					JSONArray attachmentsArray = jsonObject.optJSONArray("documents");
					// Pictures get a download URL built from the root host and the file id; other
					// files are kept without one.
					if (attachmentsArray != null && attachmentsArray.length() > 0) {
						for (int aIndex = 0; aIndex < attachmentsArray.length(); aIndex++) {
							JSONObject attJson = attachmentsArray.optJSONObject(aIndex);
							AttachmentInfo attacmentInfo = new AttachmentInfo();
							attacmentInfo.setAttExt(attJson.optString("ext"));
							attacmentInfo.setAttId(attJson.optString("fileId"));
							attacmentInfo.setAttName(attJson.optString("title"));
							//区分图片和文件，分类显示
							if (Util.isPicture(attacmentInfo.getAttExt())) {
								String url = mContext.getString(R.string.little_file_download, BasicHttpRequest.getRootHost(), attacmentInfo.getAttId());
								attacmentInfo.setAttachmentUrl(url);
								trackInfo.addPngInfo(attacmentInfo);
							} else {
								trackInfo.addFileInfo(attacmentInfo);
							}
						}
					}
					// Each entry is added before its discussion request starts.
					mProjectTracks.add(trackInfo);
					//请求走起
					trackInfo.setDiscussResponseCallback(onBaseCallback);
					trackInfo.requestDiscuss();
					// Called once per entry, not once per page.
					if (onBaseCallback != null) {
						onBaseCallback.onSuccess();
					}
				}
			}

		} catch (JSONException e) {
			// Parse failures are only logged here.
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccessRootData(JSONObject rootData) {
		// canAddProgress decides whether the current user may change data; both flags default to
		// false.
		super.onSuccessRootData(rootData);
		mCurrentUser.setAdmin(rootData.optBoolean("isadmin", false));
		mCurrentUser.setCouldChangeData(rootData.optBoolean("canAddProgress", false));
	}
}
