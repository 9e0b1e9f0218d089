package com.zaldara.epic.yixin.data.dto.response;

/**
 * Answer to the IM login; only BaseResponse is read.
 */
public class LoginResponse extends Response {
}
