package com.bravivia.home.webviewthing;

import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityWebViewClient extends WebViewClient{
	
	IHandleMainActivityAction mHandler;
	private OnPageFinishedListener mListener;

	/**
	 * Counts forced reloads of create-apply.html. It only ever goes from 0 to 1 and is never reset
	 * for this client instance.
	 */
	private int refreshCount = 0;
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		if(url.contains("native://action.call/?")) {
			String strAction = url.substring(url.indexOf("native://action.call/?") + "native://action.call/?".length());
			String[] params;
			try {
				if(strAction.contains("&")) {
					params = strAction.split("&");
				}else {
					params = new String[1];
					params[0] = strAction;
				}
				JSONObject args = new JSONObject();
				for(int i = 0; i < params.length; i++) {
					// Each piece is decoded only after splitting on "&", so an encoded %26 cannot
					// create a new pair. Pieces with no "=" are ignored, empty values are dropped,
					// and for duplicate keys the last value wins.
					params[i] = URLDecoder.decode(params[i]);
					if (params[i].indexOf("=") < 0) {
						continue;
					}
					String key = params[i].substring(0, params[i].indexOf("="));
					String value = params[i].substring(params[i].indexOf("=") + 1);
					if (value != null && value.length() > 0) {
						args.put(key, value); 
					}
				}
				
				// mHandler must be set first, or a native URL causes a NullPointerException here.
				// The catch for UnsupportedEncodingException is needed because handleAction
				// declares it.
				mHandler.handleAction(strAction, args);
				Log.d("456464654","fiashfiuasfuigai:"+strAction+"___________"+args);
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			view.loadUrl(url);
		}
		// Returning true for every URL means the WebView never navigates by itself.
		return true;
	}
	
	public void setActionHandler(IHandleMainActivityAction handler) {
		mHandler = handler;
	}
	
	public interface IHandleMainActivityAction {
		public void handleAction(String action, JSONObject params) throws UnsupportedEncodingException;
	}
	
	@Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        // Keeps the default behavior, which cancels the load on an SSL error.
        super.onReceivedSslError(view, handler, error);
    }
	
	@Override
    public void onPageFinished(WebView view, String url) {
    	super.onPageFinished(view, url);
    	// The listener runs for every finished page, including the forced reload below, so it
    	// fires twice for create-apply.html.
    	if(mListener != null) mListener.doWhenPageFinished();

    	// create-apply.html is reloaded once after its first load
    	if(url.contains("create-apply.html")){

    		Log.i("CHeckDetailWeb","加载到傻逼create-apply.html");
    		// The reloaded page also reaches this method, but refreshCount is then 1, so the
    		// reload cannot loop. Later visits to create-apply.html through this client are not
    		// reloaded either.
    		if(refreshCount == 0){

	    		Log.i("CHeckDetailWeb","refreshCount==0，重新加载一次");
	    		refreshCount++;

	    		view.reload();
    		}

    	}
    }
   
    public void SetPageFinishedListener(OnPageFinishedListener mListener) {
		this.mListener = mListener;
	}
   
    public interface OnPageFinishedListener{
    	public void doWhenPageFinished();
    	
    }
}
