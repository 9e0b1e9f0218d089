package com.zaldara.epic.yixin.data.dto.request;

/**
 * IM login: the account's user code and password, plus the push token (may be empty).
 */
public class LoginRequest {
	public BaseRequest BaseRequest;
	/**
	 * Field names are the JSON keys, including their capitals.
	 */
	public String UserName;
	public String Password;
	public String ApnsToken;
}
