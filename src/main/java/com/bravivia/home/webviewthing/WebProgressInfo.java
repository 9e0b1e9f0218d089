/*
 * Carries one WebView loading progress value in a public, mutable field.
 */
package com.bravivia.home.webviewthing;

/*
 * WebView加载过程中的进度变量
 */
public class WebProgressInfo {
	
	public int progress;
	
	public WebProgressInfo(int progress){
		this.progress = progress;
	}

}
