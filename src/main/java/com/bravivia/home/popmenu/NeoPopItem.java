/*
 * Generic popup row holding its display text, a payload of type T and a selected flag that
 * TopScreenPopMenu reads and sets; subclasses override itemClick to act on a tap.
 */
package com.bravivia.home.popmenu;

public class NeoPopItem<T> {
	
	private Boolean isCancel = false;
	private Boolean isSelected = false;
	
	public String content;
	public T item;
	
	public NeoPopItem(String content, T item) {
		this.content = content;
		this.item = item;
	}
	
	public void itemClick() {
		// 子类实现相应的点击.
	}

	public void setCancel() {
		isCancel = true;
	}
	
	public Boolean isCancel() {
		return isCancel;
	}

	public NeoPopItem<T> setSelect(Boolean select) {
		isSelected = select;
		return this;
	}

	public Boolean isSelected() {
		return isSelected;
	}
}
