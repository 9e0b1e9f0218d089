package com.bravivia.home.request;

import java.util.HashMap;

/**
 * A file to upload or an attachment already on the server: where it is, its name and ending, its
 * server id, and the form values sent with it.
 */
public class FileItem {

	/**
	 * The file at this path is read only when the upload runs.
	 */
	public String path;

	/**
	 * These values are sent only in per-file uploads. Continuous mode ignores them.
	 */
	public HashMap<String, String> param = new HashMap<String, String>();

	private String fileName;
	private String ext;
	private String fileId;

	public FileItem(String path, String fileName, String ext, String fileId) {
		this.path = path;
		this.fileName = fileName;
		this.ext = ext;
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public String getExt() {
		return ext;
	}

	public String getFileId() {
		return fileId;
	}
}
