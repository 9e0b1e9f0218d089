/*
 * Points a POST at the same announcement list path but adds no parameters. pageNo never changes,
 * so isRefresh always returns true, and both callbacks ignore their results.
 */
package com.bravivia.home.announcement;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.request.BasicHttpRequest;

public class MyAnnounceRequest extends BasicHttpRequest {
	private int pageNo = 1;
	private String searchText = "";
	
	public MyAnnounceRequest() {
		super(HttpRequest.HttpMethod.POST, "/announcement/phone/home/list");
	}
	
	public Boolean isRefresh() {
		if(1 == pageNo) 
			return true;	

		return false;
	}
	
	@Override
	public void onSuccess(String data) {
	}

	@Override
	public void onError(String message, int id) {
	}

	@Override
	public void send() {
		
		super.send();
	}
}
