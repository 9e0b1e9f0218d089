/*
 * Immutable record of a URL and the WebClientState stage it is tagged with. Both are fixed in the
 * constructor and only read through getters.
 */
package com.bravivia.home.webviewthing;

/*
 * WebViewClient过程中的变量
 */
public class WebViewClientInfo {
	
	public enum WebClientState {
		PageFinish, PageStarted, ShouldOverrideLoding,
	}
	
	private String url;
	private WebClientState state;
	
	public WebViewClientInfo(String url, WebClientState state){
		this.url = url;
		this.state = state;
	}

	public String getUrl() {
		return url;
	}

	public WebClientState getWebClientState() {
		return state;
	}

}
