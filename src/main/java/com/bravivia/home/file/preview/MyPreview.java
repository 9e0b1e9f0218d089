package com.bravivia.home.file.preview;

import java.io.Serializable;

/**
 * What the document preview screen shows: the file's name, its view URL, its size as text
 * (fileSize in bytes), whether it can be previewed, where to download it and its type.
 * Serializable because it travels as an intent extra.
 */
public class MyPreview implements Serializable {

	/**
	 * Fixed version id. Changing it or the field types stops an extra written with the old form
	 * from being read back.
	 */
	private static final long serialVersionUID = 1L;

	private String docName;
	private String url;
	private String size;
	private boolean isPreview;
	private String downloadUrl;
	private String type;
	/**
	 * Public and assigned directly, unlike the other fields. This class does not keep it in step
	 * with the size text.
	 */
	public int fileSize;

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public boolean isPreview() {
		return isPreview;
	}

	public void setIsPreview(boolean isPreview) {
		this.isPreview = isPreview;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
