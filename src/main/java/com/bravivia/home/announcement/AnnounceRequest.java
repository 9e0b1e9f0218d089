/*
 * Pages through the announcement list by POST, 20 per page. refresh and search restart at page 1,
 * addMore advances one page, and send writes the current page and search text before delegating.
 */
package com.bravivia.home.announcement;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.request.BasicHttpRequest;

public class AnnounceRequest extends BasicHttpRequest {
	private int pageNo = 1;
	private String searchText = "";
	
	public AnnounceRequest() {
		super(HttpRequest.HttpMethod.POST, "/announcement/phone/home/list");
		addParam("pageCount", "20");
        addParam("readType","all");
	}
	public void refresh() {
		pageNo = 1;
		send();
	}
	
	public void search(String title) {
		searchText = title;
		refresh();
	}
	
	public Boolean isRefresh() {
		if(1 == pageNo) 
			return true;	

		return false;
	}
	
	public void addMore() {
		pageNo ++;
		send();
	}
	
	@Override
	public void onSuccess(String data) {
	}

	@Override
	public void onError(String message, int id) {
		// A failed later page steps pageNo back so a retry asks for the same page; page 1 never
		// drops below 1.
		if(pageNo > 1){
			pageNo--;
		}
	}

	@Override
	public void send() {
		addParam("pageNum", String.valueOf(pageNo));
		// Guards against search(null) so the parameter is sent as an empty string.
		searchText = searchText == null ? "" : searchText;
		addParam("searchText", searchText);
		super.send();
	}
}
