package com.zaldara.epic.yixin.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of the operation service: the payload under {@code data}; other fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceResult<T> {

	/**
	 * Null when the reply has no data field.
	 */
	public T data;
}
