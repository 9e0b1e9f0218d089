package com.zaldara.epic.yixin.data.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Base of the IM responses. Fields the app does not read are ignored when parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Response {
	/**
	 * Subclasses share this, so fields added by the server do not fail parsing.
	 */
	public BaseResponse BaseResponse;
}
