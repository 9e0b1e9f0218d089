package com.bravivia.home.info;

/**
 * An attachment shown by AttachmentView: the file id, its extension and its title.
 */
public class AttachmentItem {
	private String fileId;
	private String ext;
	private String title;

	/**
	 * All three values are fixed here, since the class has no setters.
	 */
	public AttachmentItem(String fileId, String ext, String title) {
		this.fileId = fileId;
		this.ext = ext;
		this.title = title;
	}

	public String getFileId() {
		return fileId;
	}

	public String getExt() {
		return ext;
	}

	public String getTitle() {
		return title;
	}
}
