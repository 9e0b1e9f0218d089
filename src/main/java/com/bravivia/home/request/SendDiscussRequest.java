/*
 * Posts a discussion entry through fluent setters and reports the outcome on EventBus. Success
 * posts this request object; failure posts a RequestFailedInfo carrying the message and code.
 */
package com.bravivia.home.request;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.utils.Util;

import org.greenrobot.eventbus.EventBus;

public class SendDiscussRequest extends BasicHttpRequest {

    public SendDiscussRequest() {
        super(HttpRequest.HttpMethod.POST, "/home/phone/discussion/adddiscuss");
    }
    
    public SendDiscussRequest setDataId(String dataId) {
        // Targeting a data item sends an empty discussionId, and setDiscussId does the reverse, so
        // a caller sets one of the two ids.
        addParam("dataId", dataId);
        addParam("discussionId", "");
        
        return this;
    }
    
    public SendDiscussRequest setDiscussId(String discussId) {
        addParam("discussionId", discussId);
        addParam("dataId", "");
        
        return this;
    }
    
    public SendDiscussRequest setDataType(String dataType) {
        addParam("dataType", dataType);
        return this;
    }
    
    public SendDiscussRequest setContent(String content) {
        addParam("content", content);
        // The raw text is sent as "content", and the form produced by Util.getDiscussHTML is sent
        // as "contentHtml".
        String biaoqingContent = Util.getDiscussHTML(content);
        addParam("contentHtml", biaoqingContent);
        return this;
    }

    @Override
    public void onError(String message, int errorCode) {
        EventBus.getDefault().post(new RequestFailedInfo(message, errorCode));
    }

    @Override
    public void onSuccess(String data) {
        EventBus.getDefault().post(this);
    }

}
