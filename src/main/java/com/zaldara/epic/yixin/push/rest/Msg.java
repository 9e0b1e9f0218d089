/*
 * Fetches messages from a push server with an HTTP GET to the root URL plus /1/msg/get, with k and
 * m passed as query variables, and returns the response body as text. The constructor adds a
 * String converter that uses the platform default charset to the RestTemplate. Request failures go
 * to an optional RestErrorHandler and are rethrown when none is set.
 */
package com.zaldara.epic.yixin.push.rest;

import java.nio.charset.Charset;
import java.util.HashMap;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * 
 * push消息接收者Rest接口. <br>
 * 
 */
public final class Msg implements IMsg {

	private RestTemplate restTemplate = new RestTemplate();

	// 错误处理.
	private RestErrorHandler restErrorHandler;

	// url.
	private String rootUrl;

	public Msg(String rootUrl) {
		super();
		this.rootUrl = rootUrl;
		this.restTemplate.getMessageConverters().add(
				new StringHttpMessageConverter(Charset.defaultCharset()));
	}

	public RestTemplate getRestTemplate() {
		return restTemplate;
	}

	/**
	 * A replacement template lacks the converter the constructor added unless it is configured
	 * with its own.
	 */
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
	public String msg(String k, int m) {
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("k", k);
		urlVariables.put("m", m);
		ResponseEntity<String> responseEntity = null;

		try {
			// Spring fills {k} and {m} from the map, so k=abc and m=5 give
			// rootUrl/1/msg/get?k=abc&m=5.
			responseEntity = restTemplate.exchange(rootUrl.concat("/1/msg/get?k={k}&m={m}"), HttpMethod.GET, null, String.class, urlVariables);
		} catch (RestClientException e) {
			if (restErrorHandler == null) {
				throw e;
			}
			// If the handler returns without throwing, responseEntity stays null and the method
			// returns null.
			restErrorHandler.onRestClientExceptionThrown(e);
		}
		
		return responseEntity == null ? null : responseEntity.getBody();
	}
}
