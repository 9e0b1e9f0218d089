package com.zaldara.epic.yixin.data.dto.request;

/**
 * Common part of every IM request: identifies the device that sends it.
 */
public class BaseRequest {
	/**
	 * The field name is the JSON key as it stands.
	 */
	public String DeviceID;
}
