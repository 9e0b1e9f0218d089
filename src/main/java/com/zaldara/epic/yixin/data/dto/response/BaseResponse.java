package com.zaldara.epic.yixin.data.dto.response;

/**
 * Result part of every IM response: Ret 0 means success, otherwise ErrMsg tells why.
 */
public class BaseResponse {
	/**
	 * Field names are the JSON keys as they stand.
	 */
	public int Ret;
	public String ErrMsg;
}
