/*
 * Matter entry for a report that adds a comment count, starting at 0, to MatterHomeInfo.
 */
package com.bravivia.home.info;

/**
 * 报表信息
 *
 */
public class ReportMatterInfo extends MatterHomeInfo {

	private static final long serialVersionUID = -5254603494664733477L;
	private int commentNum = 0;
	
	public void setCommentNum(int num) {
		this.commentNum = num;
	}
	
	public int getCommentNum() {
		return this.commentNum;
	}
}
