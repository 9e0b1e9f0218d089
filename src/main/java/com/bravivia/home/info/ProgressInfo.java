/*
 * Holds a single int progress value that is fixed in the constructor.
 */
package com.bravivia.home.info;

/**
 * 进度信息
 */
public class ProgressInfo {
	private int progress;
	
	public ProgressInfo(int progress) {
		this.progress = progress;
	}
	public int progress() {
		return this.progress;
	}
}
