/*
 * Parcelable triple of a path, a subscript and a Base64 string, so the three values can be passed
 * between Android components inside an Intent or Bundle.
 */
package com.bravivia.home.info;

import android.os.Parcel;
import android.os.Parcelable;

public class Base64CodePathInfo implements Parcelable{

	private String path;
	
	private String subscript; //下标位址
	
	private String base64Code;  //base64编码
	
	public Base64CodePathInfo(String path, String subscript, String code) {
		this.path = path;
		this.subscript = subscript;
		this.base64Code = code;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public void setSubscript(String subscript) {
		this.subscript = subscript;
	}
	
	public void setBase64Code(String code) {
		this.base64Code = code;
	}
	
	public String getPath() {
		return path;
	}
	
	public String getSubscript() {
		return subscript;
	}
	
	public String getBase64Code() {
		return base64Code;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is path, subscript, code; createFromParcel must read in the same order, or
		// the values land in the wrong fields.
		dest.writeString(path);
		dest.writeString(subscript);
		dest.writeString(base64Code);
	}
	
	public static final Parcelable.Creator<Base64CodePathInfo> CREATOR =  new Creator<Base64CodePathInfo>() {

		@Override
		public Base64CodePathInfo createFromParcel(Parcel source) {
			// Java evaluates constructor arguments left to right, so the three readString calls
			// return path, subscript and code in the order they were written.
			Base64CodePathInfo baseInfo = new Base64CodePathInfo(source.readString(), source.readString(), source.readString());
			return baseInfo;
		}

		@Override
		public Base64CodePathInfo[] newArray(int size) {
			return new Base64CodePathInfo[size];
		}
	};
}
