package com.zaldara.epic.yixin.data.rest;

import com.zaldara.epic.yixin.data.dto.request.CreateQunRequest;
import com.zaldara.epic.yixin.data.dto.request.LoginRequest;
import com.zaldara.epic.yixin.data.dto.response.CreateQunResponse;
import com.zaldara.epic.yixin.data.dto.response.LoginResponse;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

/**
 * REST interface of the IM ("密聊") server: requests and answers are JSON bodies.
 */
@Rest(converters = {MappingJackson2HttpMessageConverter.class})
public interface IMInterface extends RestClientErrorHandling, RestClientSupport {

	// Calls block on the network, so they must run off the main thread.
	@Post("/login")
	@Accept("application/json")
	public LoginResponse login(LoginRequest request);

	// Paths are appended to the client's root URL.
	@Post("/createqun")
	@Accept("application/json")
	public CreateQunResponse createQun(CreateQunRequest request);
}
