/*
 * Deletes an uploaded file by POSTing its id. setFileId returns this for chaining, and both
 * callbacks are empty, so no result is passed on.
 */
package com.bravivia.home.request;

import com.lidroid.xutils.http.client.HttpRequest;

public class DeleteFileRequest extends BasicHttpRequest {

    public DeleteFileRequest() {
        super(HttpRequest.HttpMethod.POST, "/home/proupload/pc/component/upload/delete");
    }

    public DeleteFileRequest setFileId(String fileId) {
        addParam("id", fileId);
        return this;
    }

    @Override
    public void onSuccess(String response) {

    }

    @Override
    public void onError(String error, int errorCode) {

    }
}
