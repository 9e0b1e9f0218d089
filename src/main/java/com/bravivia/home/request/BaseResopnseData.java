package com.bravivia.home.request;

import java.util.List;

/**
 * Holds the listener that HttpFileUpload reports an upload's course to.
 */
public class BaseResopnseData {

	/**
	 * Callbacks of an upload, all on the main thread: onPreExecute first; onNoneData when there is
	 * nothing to send; onProgress and onAFileUploadResult after each file; onFileReponseFile with
	 * the paths that failed; then onReponseComplete or onResponseError(message, numeric code).
	 */
	public interface OnFileResponseListener {
		/**
		 * errCode is the numeric code as text: the HTTP status, the envelope's ret, or "-1" when
		 * the connection failed.
		 */
		void onResponseError(String errMsg, String errCode);

		void onReponseComplete(String result);

		/**
		 * percent runs from 0 to 1, and count is the number of files handled so far.
		 */
		void onProgress(float percent, int count, String path);

		void onPreExecute();

		void onNoneData();

		void onFileReponseFile(List<String> filePaths);

		void onAFileUploadResult(String result);
	}
}
