/*
 * Request wrapper pairing a BaseRequest with an optional message id.
 */
package com.zaldara.epic.yixin.rest;

import com.zaldara.epic.yixin.data.dto.request.BaseRequest;

public class ServiceRequest {
	public BaseRequest baseRequest;
	public Long mid;//message id:消息id,可以为空.
}
