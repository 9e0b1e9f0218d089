package com.bravivia.home.request;

/**
 * 项目附件信息的请求类
 */
public class ProjectAttachmentRequest extends AttachmentInfoRequest {
	/**
	 * This class keeps its own page counter.
	 */
	private int pageNo = 1;

	public ProjectAttachmentRequest(String projectId) {
		super(projectId);
		setUrl("/home/phone/project/files");
		setPageSize(20);
		keepsPages = true;
	}

	public void setNavi(String naviId) {
		addParam("nav", naviId);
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
		// Both result lists are cleared so page 1 replaces earlier results.
		pictrueInfos.clear();
		fileInfos.clear();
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
		// The page rollback happens before the parent's error handling.
		super.onError(errorMsg, errorCode);
	}

	@Override
	public AttachmentInfoRequest setDataId(String projectId) {
		addParam("dataId",projectId);
		return this;
	}
}
