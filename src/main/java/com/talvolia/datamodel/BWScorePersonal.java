/*
 * Base class for one week's personal score report. Subclasses expose their scores through an
 * integer display index, with per-index value, text, name, colour and comment, and they report
 * which indices hold the main score and two sub-scores.
 */
package com.talvolia.datamodel;

import android.content.Context;

/**
 * Personal score report for one week.
 */
public abstract class BWScorePersonal {
	protected BWScoreReportType reportType = BWScoreReportType.DEFAULT;

	public BWScoreReportType getScoreType() {
		return this.reportType;
	}
		
	public abstract int getScoreColor(Context context, int index);

	public abstract String getScoreComment(Context context, int index);

	public abstract int getScoreCount();	

	public abstract int getScoreMainIndex();

	public abstract String getScoreName(Context context, int index);

	/**
	 * @return the scoreRawWeek
	 */
	public abstract String getScoreRawWeek();

	public abstract int getScoreSub1Index();

	public abstract int getScoreSub2Index();

	public abstract String getScoreText(Context context, int index);

	public abstract float getScoreValue(int index);
}
