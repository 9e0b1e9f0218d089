package com.zaldara.epic.yixin.push.rest;

import org.springframework.web.client.RestClientException;

/**
 * Error handler interface called by rest services.<br>
 * 
 */
public interface RestErrorHandler {
	/**
	 * Once this returns, the calling REST method returns null and does not rethrow the exception.
	 */
	void onRestClientExceptionThrown(RestClientException e);
}
