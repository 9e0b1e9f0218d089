package com.bravivia.home.request;

/**
 * Implemented by callers that want to be told upload progress while data is sent.
 */
public interface ProgressOutStreamListener {

	//上报上传进度
	public void transfer(Double progress);
}
