package com.zaldara.epic.yixin.data.rest;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

import java.io.IOException;

/**
 * Interceptor of the operation client. The code names no basic-auth account, so the request is
 * sent on as it is.
 */
public class HttpBasicAuthenticatorInterceptor implements ClientHttpRequestInterceptor {

	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
			throws IOException {
		// The request and body go on unchanged. Without this call the chain would stop and nothing
		// would be sent.
		return execution.execute(request, body);
	}
}
