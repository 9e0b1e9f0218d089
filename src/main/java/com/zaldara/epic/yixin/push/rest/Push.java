/*
 * Posts a message body to a push server at the root URL plus /1/admin/push/private, with the key
 * and expiry as query variables, and returns the response body as text. The constructor adds a
 * String converter using the platform default charset to its RestTemplate. Failures go to an
 * optional RestErrorHandler and are rethrown when no handler is set.
 */
package com.zaldara.epic.yixin.push.rest;

import java.nio.charset.Charset;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * 
 * push消息Rest推送. <br>
 * 
 */
public final class Push implements IPush {

	private RestTemplate restTemplate = new RestTemplate();

	// 错误处理.
	private RestErrorHandler restErrorHandler;

	// url.
	private String rootUrl;

	public Push(String rootUrl) {
		super();
		this.rootUrl = rootUrl;
		this.restTemplate.getMessageConverters().add(new StringHttpMessageConverter(Charset.defaultCharset()));
	}

	public RestTemplate getRestTemplate() {
		return restTemplate;
	}

	public void setRestTemplate(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
	}

	public RestErrorHandler getRestErrorHandler() {
		return restErrorHandler;
	}

	public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
		this.restErrorHandler = restErrorHandler;
	}

	@Override
	public String push(String key, long expire, String msg) {
		// The message string becomes the raw POST body, and no extra headers are set on it.
		HttpEntity<String> httpEntity = new HttpEntity<String>(msg);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("expire", expire);
		urlVariables.put("key", key);
		ResponseEntity<String> responseEntity = null;
		
		try{
			// Spring fills the placeholders from the map, so key=abc and expire=60 give
			// rootUrl/1/admin/push/private?key=abc&expire=60.
			responseEntity = restTemplate.exchange(rootUrl.concat("/1/admin/push/private?key={key}&expire={expire}"), HttpMethod.POST,
					httpEntity, String.class, urlVariables);
		} catch (RestClientException e) {
			if(restErrorHandler==null){
				throw e;
			}
			// If the handler does not throw, responseEntity stays null and the method returns
			// null.
			restErrorHandler.onRestClientExceptionThrown(e);
		}
		
		return responseEntity==null?null:responseEntity.getBody();
	}
}
