/*
 * Holds one detection result (type, score, level, name and two bitmaps); instances sort by score,
 * then by type.
 */
package com.sysazo.hotskin.util;

import android.graphics.Bitmap;

public class ReportData implements Comparable<ReportData>{
	
	public int detecttype = DetectTypeEnum.TYPE_SKIN_COLOR;
	public int score = 0;
	public int level = 0;
	public String TypeName = null;
	public Bitmap bmpSrc = null;
	public Bitmap bmpProcessed = null;
	
	public ReportData() {
		score = 0;
		level = 0;
		bmpSrc = null;
		bmpProcessed = null;
	}
	
	public int getScore() {
		return score;
	}
	
	public int getType() {
		return detecttype;
	}
	
	public String getTypeName() {
		return TypeName;
	}
	
	/**
	 * Ascending by score: scores 40 and 55 give -15, so 40 sorts first; with equal scores of 50,
	 * types 3 and 1 give 2, so type 1 sorts first.
	 */
	public int compareTo(ReportData other) {
		int scoreL= getScore();
		int scoreR = other.getScore();
		if(scoreL-scoreR==0){
			int typeL=getType();
			int typeR =other.getType();
			return typeL-typeR;
		}
		
		return scoreL-scoreR;
	}

}
