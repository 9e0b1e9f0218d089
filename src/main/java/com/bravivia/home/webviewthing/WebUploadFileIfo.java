/*
 * Mutable holder pairing a file path with a subscript string. getScript returns the subscript, and
 * either value can be replaced after construction.
 */
package com.bravivia.home.webviewthing;

/*
 * web文件上传, 文件路径重命名对象
 */
public class WebUploadFileIfo {
	
	private String path; // 文件路径
	private String subscript;// web的文件索引
	
	public WebUploadFileIfo(String path, String subscript) {
		this.path = path;
		this.subscript = subscript;
	}
	
	public void setPath(String path){
		this.path = path;
	}
	
	public void setSubscript(String subscript){
		this.subscript = subscript;
	}

	public String getPath() {
		return path;
	}

	public String getScript() {
		return subscript;
	}

}
