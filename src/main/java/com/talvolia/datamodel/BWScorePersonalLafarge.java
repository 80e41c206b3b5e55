/*
 * Holds one week's float results for the LAFARGE report type, where the enum declaration order is
 * the display index. Index 0 is distance, 1 is total (the main score), 2 is braking and 3 is
 * acceleration (the sub-scores), 4 is time of speed and 5 is fatigue. Smaller values map to the
 * resources that the default report uses for its highest scores. Distance is kept out of the
 * banding: it gets the lowest colour and an empty comment, and its text comes from UnitFormatter
 * rather than two-decimal formatting.
 */
package com.talvolia.datamodel;

import androidx.core.content.ContextCompat;

import android.content.Context;

import com.hach.fleet.R;

import app.fleet2.UnitFormatter;

/**
 * Personal report where lower values are better.
 */
public class BWScorePersonalLafarge extends BWScorePersonal {
	private String scoreRawWeek;
	private String tripCategoryId;

	private float totalDistanceMeters;
	private float total;
	private float braking;
	private float acceleration;
	private float timeOfSpeed;
	private float fatigue;

	public int getScoreColor(Context context, int index) {
		// The distance check must come first, because a value in meters would otherwise almost
		// always fall into the worst band. An index outside 0 to 5 throws
		// ArrayIndexOutOfBoundsException here.
		if (ScoreTypeLafarge.values()[index] == ScoreTypeLafarge.DISTANCE)
			return ContextCompat.getColor(context, R.color.score_color_0);

		float scoreValue = getScoreValue(index);
		// There are three colour bands. For example, 1.5 gives score_color_6, 4 gives
		// score_color_4 and 7 gives score_color_1.
		return ContextCompat.getColor(context, scoreValue <= 2 ? R.color.score_color_6 : scoreValue <= 5 ? R.color.score_color_4 : R.color.score_color_1);
	}

	public String getScoreComment(Context context, int index) {
		if (ScoreTypeLafarge.values()[index] == ScoreTypeLafarge.DISTANCE)
			return "";

		float scoreValue = getScoreValue(index);		
		// There are four comment bands against three colour bands. For example, 7 gives
		// score_text_2 while its colour is already score_color_1.
		return context.getString(scoreValue <= 2 ? R.string.score_text_4 : scoreValue <= 5 ? R.string.score_text_3 : scoreValue <= 9 ? R.string.score_text_2 : R.string.score_text_1);
	}

	public int getScoreCount() {
		return ScoreTypeLafarge.values().length;
	}

	public int getScoreMainIndex() {
		// Gives 1, the position of TOTAL in the enum.
		return ScoreTypeLafarge.TOTAL.ordinal();
	}

	public String getScoreName(Context context, int index) {
		ScoreTypeLafarge scoreType = ScoreTypeLafarge.values()[index];
		int nameId = 0;
		switch (scoreType) {
		case ACC:
			nameId = R.string.HarshAccelerations;
			break;
		case BRAKE:
			nameId = R.string.HarshBrakes;
			break;
		case DISTANCE:
			nameId = R.string.TotalDistance;
			break;
		case FATIGUE:
			nameId = R.string.Fatigue;
			break;
		case SPEED:
			nameId = R.string.TimeOfSpeed;
			break;
		case TOTAL:
			nameId = R.string.Total;
			break;
		}
		return context.getString(nameId);
	}

	/**
	 * @return the scoreRawWeek
	 */
	public String getScoreRawWeek() {
		return this.scoreRawWeek;
	}

	@Override
	public int getScoreSub1Index() {
		return ScoreTypeLafarge.BRAKE.ordinal();
	}

	@Override
	public int getScoreSub2Index() {
		return ScoreTypeLafarge.ACC.ordinal();
	}

	public String getScoreText(Context context, int index) {
		ScoreTypeLafarge scoreType = ScoreTypeLafarge.values()[index];
		switch (scoreType) {
		case ACC:
			// Two decimals using the default locale, so 0.5 becomes "0.50".
			return String.format("%1.2f", this.acceleration);
		case BRAKE:
			return String.format("%1.2f",this.braking);
		case DISTANCE:
			return UnitFormatter.formatDistanceWhole(context, this.totalDistanceMeters);
		case FATIGUE:
			return String.format("%1.2f",this.fatigue);
		case SPEED:
			return String.format("%1.2f",this.timeOfSpeed);
		case TOTAL:
			return String.format("%1.2f",this.total);
		}
		return "";
	}

	public float getScoreValue(int index) {
		ScoreTypeLafarge scoreType = ScoreTypeLafarge.values()[index];
		switch (scoreType) {
		case ACC:
			return this.acceleration;
		case BRAKE:
			return this.braking;
		case DISTANCE:
			return this.totalDistanceMeters;
		case FATIGUE:
			return this.fatigue;
		case SPEED:
			return this.timeOfSpeed;
		case TOTAL:
			return this.total;
		}
		return 0;
	}

	public BWScorePersonalLafarge(BWScoreReportType reportType, String scoreRawWeek, String tripCategoryId, float totalDistanceMeters, float total, float braking, float acceleration, float timeOfSpeed, float fatigue) {
		this.reportType = reportType;
		this.scoreRawWeek = scoreRawWeek;		
		this.tripCategoryId = tripCategoryId;
		this.totalDistanceMeters = totalDistanceMeters;
		this.total = total;
		this.braking = braking;
		this.acceleration = acceleration;
		this.timeOfSpeed = timeOfSpeed;
		this.fatigue = fatigue;
	}

	/**
	 * The declaration order is the display index for every index-based method here, so reordering
	 * the constants moves scores between positions, including the main and sub-score indices.
	 */
	public enum ScoreTypeLafarge { 
		DISTANCE, TOTAL, 
		BRAKE, ACC, 
		SPEED, FATIGUE;
	}
}
