/*
 * An Industry that also holds child industries; because a group is itself an Industry, it can be
 * added to another group to form a tree.
 */
package com.bravivia.home.info;

import java.util.ArrayList;
import java.util.List;

public class IndustryGroup extends Industry {
	List<Industry> childs = new ArrayList<Industry>();
	
	public void addChildNode(Industry child) {
		this.childs.add(child);
	}
	
	public List<Industry> getAllChilds() {
		return this.childs;
	}
	
	/**
	 * Throws IndexOutOfBoundsException when index is outside 0 to size minus 1.
	 */
	public Industry getChildAt(int index) {
		return this.childs.get(index);
	}
}
