/*
 * Holds one detection result (type, score, suggestion, source and processed bitmaps), ordered by
 * score.
 */
package com.sysazo.hotscalp.util;

import android.graphics.Bitmap;

public class ReportData implements Comparable<ReportData> {
    public int detecttype;
    public int score;
    public String strSuggestion;
    public Bitmap bmpSrc;
    public Bitmap bmpProcessed;

    public ReportData() {
        detecttype = 0;
        score = 0;
        strSuggestion = null;
        bmpSrc = null;
        bmpProcessed = null;
    }


    public int getScore() {
        return score;
    }

    public int getType() { return detecttype; }

    @Override
    public int compareTo(ReportData another) {
        int compareQuantity = another.getScore();
        int ret = this.getScore() - compareQuantity;
        if (ret == 0)
            ret = this.getType() - another.getType();

        return ret; //正序
    }
}
