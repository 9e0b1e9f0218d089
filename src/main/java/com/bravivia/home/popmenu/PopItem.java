/*
 * Plain popup row with display text, an untyped payload, color and size fields and a cancel flag;
 * subclasses override itemClick.
 */
package com.bravivia.home.popmenu;

public class PopItem {
	
	private Boolean isCancel = false;
	
	public String content;
	public int contentColor;
	public int contentSize;
	public Object item;

	public PopItem(String content, Object item) {
		this.content = content;
		this.item = item;
	}
	
	public void itemClick() {
		// 子类实现相应的点击.
	}

	public PopItem setCancel() {
		isCancel = true;
		return this;
	}
	
	public Boolean isCancel() {
		return isCancel;
	}
}
