/*
 * Implements OperationRest with a RestTemplate. Both calls send to rootUrl unchanged, set an
 * Accept header of application/json, and read the body as ServiceResult_Object through a Jackson
 * converter. The constructor registers the HttpBasicAuthenticatorInterceptor on the template.
 * Errors go to an optional RestErrorHandler and are rethrown otherwise. When a handler deals with
 * an error, the call returns null.
 */
package com.zaldara.epic.yixin.rest;

import com.zaldara.epic.yixin.data.rest.HttpBasicAuthenticatorInterceptor;
import com.zaldara.epic.yixin.rest.com.yxst.epic.yixin.rest.ServiceResult_Object;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public final class OperationRest_ implements OperationRest {
	private RestTemplate restTemplate = new RestTemplate();
	/**
	 * Stays empty until setRootUrl is called, so any request made before that uses an empty URL.
	 */
	private String rootUrl = "";
	private RestErrorHandler restErrorHandler;

	public OperationRest_() {
		List<HttpMessageConverter<?>> converters = restTemplate.getMessageConverters();
		converters.add(new MappingJackson2HttpMessageConverter());
		List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();
		restTemplate.setInterceptors(interceptors);
		ClientHttpRequestInterceptor interceptor0 = new HttpBasicAuthenticatorInterceptor();
		interceptors.add(interceptor0);
	}

	@Override
	public RestTemplate getRestTemplate() {
		return restTemplate;
	}

	@Override
	public void setRestTemplate(RestTemplate restTemplate) {
		// A replacement template lacks the Jackson converter and the interceptor set up in the
		// constructor unless it configures its own.
		this.restTemplate = restTemplate;
	}

	@Override
	public String getRootUrl() {
		return rootUrl;
	}

	@Override
	public void setRootUrl(String rootUrl) {
		this.rootUrl = rootUrl;
	}

	@Override
	public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
		this.restErrorHandler = restErrorHandler;
	}

	@Override
	public ServiceResult<Object> get() {
		ServiceResult<Object> httpResult = null;
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
		HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
		try {
			// ServiceResult_Object gives Jackson a concrete class to bind to, since the generic
			// ServiceResult<Object> has no runtime class of its own. The cast then restores the
			// declared type.
			httpResult = (ServiceResult<Object>) restTemplate.exchange(rootUrl.concat(""), org.springframework.http.HttpMethod.GET, httpEntity, ServiceResult_Object.class).getBody();
		} catch (RestClientException e) {
			if (restErrorHandler != null) {
				// If the handler returns without throwing, httpResult stays null and the caller
				// receives null.
				restErrorHandler.onRestClientExceptionThrown(e);
			} else {
				throw (e);
			}
		}
		return httpResult;
	}

	@Override
	public ServiceResult<Object> post(Object request) {
		ServiceResult<Object> httpResult = null;
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
		// The Jackson converter writes the request object as the body, and it is sent alongside
		// the Accept header.
		HttpEntity<?> httpEntity = new HttpEntity<Object>(request,httpHeaders);
		try {
			httpResult = (ServiceResult<Object>) restTemplate.exchange(rootUrl.concat(""), org.springframework.http.HttpMethod.POST, httpEntity, ServiceResult_Object.class).getBody();
		} catch (RestClientException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
			} else {
				throw (e);
			}
		}
		return httpResult;
	}
}
