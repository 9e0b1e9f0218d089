/*
 * Declares an AndroidAnnotations REST client that sends a GET or a POST to the configured root URL
 * itself, asks for JSON, and maps the reply into a ServiceResult with Jackson. Each request goes
 * through HttpBasicAuthenticatorInterceptor.
 */
package com.zaldara.epic.yixin.rest;

import com.zaldara.epic.yixin.data.rest.HttpBasicAuthenticatorInterceptor;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.androidannotations.api.rest.RestClientRootUrl;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

@Rest(converters = {MappingJackson2HttpMessageConverter.class}, interceptors = {HttpBasicAuthenticatorInterceptor.class})
public interface OperationRest extends RestClientErrorHandling, RestClientSupport, RestClientRootUrl {
	@Get("")
	@Accept("application/json")
	public ServiceResult<Object> get();

	// The Jackson converter serializes the request object as the POST body.
	@Post("")
	@Accept("application/json")
	public ServiceResult<Object> post(Object request);
}
