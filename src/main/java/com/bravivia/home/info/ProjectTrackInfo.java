/*
 * Holds one progress-track entry with its author, content, attachments and discussion list. It
 * owns a DiscussListRequest that fetches that entry's discussions. setTrackId stores the id and
 * also sets it as the request's data id, so it must be called before requestDiscuss. On success
 * the request's mDiscussInfoList is copied into discussInfos and onBaseCallback, if set, is
 * notified; on error the message and code are passed on.
 */
package com.bravivia.home.info;

import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.DiscussListRequest;

import java.util.ArrayList;
import java.util.List;

public class ProjectTrackInfo {
	
	/**
	 * The base onSuccess runs first, and only then is mDiscussInfoList copied into this entry and
	 * the callback told.
	 */
	private DiscussListRequest mDiscussListRequest = new DiscussListRequest() {
		
		@Override
		public void onSuccess(String result) {
			super.onSuccess(result);
			ProjectTrackInfo.this.setDiscussInfos(mDiscussInfoList);
			if (onBaseCallback != null) {
				onBaseCallback.onSuccess();
			}
		}
		
		@Override
		public void onError(String errorMessage, int errorCode) {
			super.onError(errorMessage, errorCode);
			if (onBaseCallback != null) {
				onBaseCallback.onError(errorMessage, errorCode);
			}
		}
	};
	
	private String userName;
	private String userCode;
	public String trackContent;
	public String trackId;

	private List<AttachmentInfo> pngInfos = new ArrayList<AttachmentInfo>();
	private List<AttachmentInfo> fileInfos = new ArrayList<AttachmentInfo>();
	private List<DiscussInfo> discussInfos = new ArrayList<DiscussInfo>();
	
	public ProjectTrackInfo() {
	    // Asks for up to 999 items per page, so a single refresh can bring in that many
	    // discussions.
	    mDiscussListRequest.setPageSize(999);
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public void setTrackContent(String trackContent) {
		this.trackContent = trackContent;
	}
	
	public void setTrackId(String trackId) {
		this.trackId = trackId;
		// Keeps the request's data id in step with this entry's id; requestDiscuss fetches
		// discussions for whatever id was set here last.
		mDiscussListRequest.setDataId(trackId);
	}
	
	public void addPngInfo(AttachmentInfo info) {
		pngInfos.add(info);
	}
	
	public void addFileInfo(AttachmentInfo info) {
		fileInfos.add(info);
	}
	
	public void addDiscussInfo(DiscussInfo discussInfo) {
		discussInfos.add(discussInfo);
	}

	public void setDiscussInfos(List<DiscussInfo> discussInfos) {
		// Clears and refills the existing list rather than replacing it, so a list obtained
		// earlier from getDiscussInfos shows the new contents.
		this.discussInfos.clear();
		this.discussInfos.addAll(discussInfos);
	}
	
	public String getUserName() {
		return this.userName;
	}
	
	public String getUserCode() {
		return this.userCode;
	}
	
	public String getTrackContent() {
		return this.trackContent;
	}
	
	public String getTrackId() {
		return this.trackId;
	}
	
	public List<AttachmentInfo> getPngInfos() {
		return this.pngInfos;
	}
	
	public List<AttachmentInfo> getFileInfos() {
		return this.fileInfos;
	}
	
	public List<DiscussInfo> getDiscussInfos() {
		return this.discussInfos;
	}
	
	/**
	 * 请求当前进度的评论信息
	 */
	public void requestDiscuss() {
	    // Starts the request through refresh; its results come back through the onSuccess and
	    // onError overrides above.
	    mDiscussListRequest.refresh();
	}

	/**
	 * 请求当前进度的评论信息的回调
	 * @param callback
	 */
	public void setDiscussResponseCallback(BasicHttpRequest.OnBaseResponseCallback callback) {
	    if (mDiscussListRequest != null) {
	        mDiscussListRequest.setOnBaseReponseCallback(callback);
	    }
	}
	
}
