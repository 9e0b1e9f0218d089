/*
 * Holds the error message and error code of a failed request. Both are fixed in the constructor
 * and read through getters.
 */
package com.bravivia.home.info;

/**
 * 请求失败的错误码和错误信息
 */
public class RequestFailedInfo {
    
    private String errorMessage;
    private int errorCode;
    
    public RequestFailedInfo(String errorMessage, int errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }
    
    public String getErrorMessage() {
        return this.errorMessage;
    }
    
    public int getErrorCode() {
        return this.errorCode;
    }

}
