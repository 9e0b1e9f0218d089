/*
 * Uploads a picture either as a file part or as a raw JPEG body. setState records the picture kind
 * and, only for headImage, points the URL at the head upload path; backgroundImage keeps the URL
 * unchanged. The setters return this for chaining, and both callbacks are empty.
 */
package com.bravivia.home.request;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * 当前类表注释说明：
 * 上传头像和背景图片的Request，注意传入的Path路径
 */
public class UploadPictureRequest extends BasicHttpRequest{

	public enum UploadPictureState{
		headImage,
		backgroundImage;
	}
	private UploadPictureState uploadState = UploadPictureState.headImage;
	
	public UploadPictureRequest setState (UploadPictureState state) {
		uploadState = state;
		if (UploadPictureState.headImage.equals(state))
			setUrl("/home/phone/personcenter/uploadhead");
		return this;
	}
	/**
	 * 上传图片的路径
	 * @param path
	 * @return
	 * UploadPictureRequest
	 */
	public UploadPictureRequest addUploadPath(String path) {
		File file = new File(path);
		if (file.exists()) 
			addFile(System.currentTimeMillis() + file.getName(), file);
		return this;
	}
	/**
	 * 增加图片数据流
	 * @param bitmap
	 * @return
	 * UploadPictureRequest
	 */
	public UploadPictureRequest addUploadBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
		  // Quality 100 is the top of the 0–100 JPEG scale, and the compressed bytes become the
		  // whole request body.
		  bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
		  HttpEntity bitmapEntity = new ByteArrayEntity(bao.toByteArray());
			setBodyHttpEntity(bitmapEntity);
		}
		return this;
	}
	
	@Override
	public void onSuccess(String str) {
		
	}

	@Override
	public void onError(String message, int errorCode) {
		
	}
	
}
