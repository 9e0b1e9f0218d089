package com.zaldara.epic.yixin.data.rest;

import com.zaldara.epic.yixin.data.dto.request.CreateQunRequest;
import com.zaldara.epic.yixin.data.dto.request.LoginRequest;
import com.zaldara.epic.yixin.data.dto.response.CreateQunResponse;
import com.zaldara.epic.yixin.data.dto.response.LoginResponse;

import java.util.Collections;
import java.util.List;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Implementation of IMInterface in the form AndroidAnnotations generates for @Rest interfaces.
 */
public final class IMInterface_ implements IMInterface {
	private RestTemplate restTemplate = new RestTemplate();
	/** No IM server is configured, so the root URL is empty. */
	private String rootUrl = "";
	private RestErrorHandler restErrorHandler;

	public IMInterface_() {
		List<HttpMessageConverter<?>> converters = restTemplate.getMessageConverters();
		// The JSON converter is added to RestTemplate's defaults so request objects are written as
		// JSON bodies.
		converters.add(new MappingJackson2HttpMessageConverter());
	}

	@Override
	public RestTemplate getRestTemplate() {
		return restTemplate;
	}

	@Override
	public void setRestTemplate(RestTemplate restTemplate) {
		// A template set here is used as given; the converter added by the constructor is not
		// added to it.
		this.restTemplate = restTemplate;
	}

	@Override
	public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
		this.restErrorHandler = restErrorHandler;
	}

	@Override
	public LoginResponse login(LoginRequest request) {
		return post("/login", request, LoginResponse.class);
	}

	@Override
	public CreateQunResponse createQun(CreateQunRequest request) {
		return post("/createqun", request, CreateQunResponse.class);
	}

	/** Posts request as JSON; on a REST error the handler gets it and null is returned. */
	private <T> T post(String path, Object request, Class<T> responseClass) {
		HttpHeaders httpHeaders = new HttpHeaders();
		// Sets the Accept header that IMInterface declares with @Accept.
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
		HttpEntity<Object> httpEntity = new HttpEntity<Object>(request, httpHeaders);
		try {
			// RestTemplate raises RestClientException for HTTP error statuses as well as for I/O
			// failures.
			return restTemplate.exchange(rootUrl.concat(path), HttpMethod.POST, httpEntity, responseClass).getBody();
		} catch (RestClientException e) {
			if (restErrorHandler != null) {
				restErrorHandler.onRestClientExceptionThrown(e);
				// Callers get null here, so they must check the response before reading
				// BaseResponse.
				return null;
			} else {
				// Without a handler the exception reaches the caller unchanged.
				throw (e);
			}
		}
	}
}
