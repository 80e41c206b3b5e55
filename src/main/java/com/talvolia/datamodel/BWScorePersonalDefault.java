/*
 * Holds one week's eleven integer driver scores and maps display indices to them. Every
 * index-based method goes through getTypeForIndex. Index 0 is the main score (safety, or eco when
 * scoreEcoAsPrimary is set, which swaps it with index 4). Handling and focus follow at 1 and 2 as
 * the sub-scores, then speed, the remaining eco or safety score, acceleration, brake, cornering,
 * jerk, swerve and phone. Colour and comment share the same value bands, and a zero score is shown
 * as a dash.
 */
package com.talvolia.datamodel;

import androidx.core.content.ContextCompat;

import android.content.Context;

import com.hach.fleet.R;

/**
 * Default personal scoring report.
 */
public class BWScorePersonalDefault extends BWScorePersonal {	
	/**
	 * When true, eco and safety swap between index 0 (the main score) and index 4.
	 */
	private final boolean scoreEcoAsPrimary;
	/**
	 * This only changes the label shown for the eco score, not its value or position.
	 */
	private final boolean scoreEcoGHGAsEco;
	private final String scoreRawWeek;
	private final int safety;
	private final int focus;
	private final int handling;
	private final int eco;
	private final int acceleration;
	private final int brake;
	private final int cornering;
	private final int jerk;
	private final int swerve;
	private final int phone;
	private final int speed;

	/**
	 * @return the acceleration
	 */
	public int getAcceleration() {
		return this.acceleration;
	}

	/**
	 * @return the brake
	 */
	public int getBrake() {
		return this.brake;
	}

	/**
	 * @return the cornering
	 */
	public int getCornering() {
		return this.cornering;
	}

	/**
	 * @return the eco
	 */
	public int getEco() {
		return this.eco;
	}

	/**
	 * @return the focus
	 */
	public int getFocus() {
		return this.focus;
	}

	/**
	 * @return the handling
	 */
	public int getHandling() {
		return this.handling;
	}

	/**
	 * @return the jerk
	 */
	public int getJerk() {
		return this.jerk;
	}

	/**
	 * @return the phone
	 */
	public int getPhone() {
		return this.phone;
	}

	/**
	 * @return the safety
	 */
	public int getSafety() {
		return this.safety;
	}

	public int getScoreColor(Context context, int index) {
		float scoreValue = getScoreValue(index);
		// Bands from high to low are: at least 80, 70, 60, 50 or 40, then anything above 0. Zero
		// or negative values get score_color_0. For example, 65 gives score_color_4 and 40 gives
		// score_color_2.
		return ContextCompat.getColor(context, scoreValue >= 80.0F ? R.color.score_color_6 : scoreValue >= 70.0F ? R.color.score_color_5 : scoreValue >= 60.0F ? R.color.score_color_4 : scoreValue >= 50.0F ? R.color.score_color_3 : scoreValue >= 40.0F ? R.color.score_color_2 : scoreValue > 0 ? R.color.score_color_1 : R.color.score_color_0);
	}

	public String getScoreComment(Context context, int index) {
		float scoreValue = getScoreValue(index);
		// Uses the same thresholds as getScoreColor, so colour and comment always match. For
		// example, 65 gives score_text_4.
		return context.getString(scoreValue >= 80.0F ? R.string.score_text_6 : scoreValue >= 70.0F ? R.string.score_text_5 : scoreValue >= 60.0F ? R.string.score_text_4 : scoreValue >= 50.0F ? R.string.score_text_3 : scoreValue >= 40.0F ? R.string.score_text_2 : scoreValue > 0 ? R.string.score_text_1 : R.string.score_text_0);
	}

	public int getScoreCount() {
		// Returns 11, the number of enum constants, which matches the indices 0 to 10 that
		// getTypeForIndex maps.
		return ScoreTypeDefault.values().length;
	}

	public int getScoreMainIndex() {
		// Index 0 resolves to safety, or to eco when scoreEcoAsPrimary is set.
		return 0;
	}

	public String getScoreName(Context context, int index) {
		ScoreTypeDefault scoreType = getTypeForIndex(index);
		int nameId = 0;
		switch (scoreType) {
			case ACC:
				nameId = R.string.Acceleration;
				break;
			case BRAKE:
				nameId = R.string.Brake;
				break;
			case CORN:
				nameId = R.string.Cornering;
				break;
			case ECO:
				// The eco label switches to the GHG wording when scoreEcoGHGAsEco is set,
				// whichever index eco occupies.
				nameId = this.scoreEcoGHGAsEco ? R.string.Eco_GHG : R.string.Eco;
				break;
			case FOCUS:
				nameId = R.string.Focus;
				break;
			case HANDLING:
				nameId = R.string.Handling;
				break;
			case JERK:
				nameId = R.string.Jerk;
				break;
			case PHONE:
				nameId = R.string.PhoneHandling;
				break;
			case SAFETY:
				nameId = R.string.Safety;
				break;
			case SPEED:
				nameId = R.string.Speed;
				break;
			case SWERVE:
				nameId = R.string.Swerve;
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
		// Index 1 always resolves to handling.
		return 1;
	}

	@Override
	public int getScoreSub2Index() {
		// Index 2 always resolves to focus.
		return 2;
	}

	public String getScoreText(Context context, int index) {
		ScoreTypeDefault scoreType = getTypeForIndex(index);
		// A score of exactly zero is shown as "-". For example, brake 0 gives "-" and brake 57
		// gives "57"; negative values are still printed as numbers.
		String dash = "-";
		switch (scoreType) {
			case ACC:
				return this.acceleration != 0 ? String.valueOf(this.acceleration) : dash;
			case BRAKE:
				return this.brake != 0 ? String.valueOf(this.brake) : dash;
			case CORN:
				return this.cornering != 0 ? String.valueOf(this.cornering) : dash;
			case ECO:
				return this.eco != 0 ? String.valueOf(this.eco) : dash;
			case FOCUS:
				return this.focus != 0 ? String.valueOf(this.focus) : dash;
			case HANDLING:
				return this.handling != 0 ? String.valueOf(this.handling) : dash;
			case JERK:
				return this.jerk != 0 ? String.valueOf(this.jerk) : dash;
			case PHONE:
				return this.phone != 0 ? String.valueOf(this.phone) : dash;
			case SAFETY:
				return this.safety != 0 ? String.valueOf(this.safety) : dash;
			case SPEED:
				return this.speed != 0 ? String.valueOf(this.speed) : dash;
			case SWERVE:
				return this.swerve != 0 ? String.valueOf(this.swerve) : dash;
		}
		return "";
	}

	public float getScoreValue(int index) {
		ScoreTypeDefault scoreType = getTypeForIndex(index);
		switch (scoreType) {
			case ACC:
				return this.acceleration;
			case BRAKE:
				return this.brake;
			case CORN:
				return this.cornering;
			case ECO:
				return this.eco;
			case FOCUS:
				return this.focus;
			case HANDLING:
				return this.handling;
			case JERK:
				return this.jerk;
			case PHONE:
				return this.phone;
			case SAFETY:
				return this.safety;
			case SPEED:
				return this.speed;
			case SWERVE:
				return this.swerve;
		}
		return 0;
	}

	private ScoreTypeDefault getTypeForIndex(int index) {
		// Display order differs from enum declaration order, so the ordinal must never be used as
		// the index. Indices 0 and 4 depend on scoreEcoAsPrimary.
		switch (index) {
			case 10:
				return ScoreTypeDefault.PHONE;
			case 4:
				return this.scoreEcoAsPrimary ? ScoreTypeDefault.SAFETY : ScoreTypeDefault.ECO;
			case 0:
				return this.scoreEcoAsPrimary ? ScoreTypeDefault.ECO : ScoreTypeDefault.SAFETY;
			case 5:
				return ScoreTypeDefault.ACC;
			case 1:
				return ScoreTypeDefault.HANDLING;
			case 8:
				return ScoreTypeDefault.JERK;
			case 3:
				return ScoreTypeDefault.SPEED;
			case 6:
				return ScoreTypeDefault.BRAKE;
			case 2:
				return ScoreTypeDefault.FOCUS;
			case 9:
				return ScoreTypeDefault.SWERVE;
			case 7:
				return ScoreTypeDefault.CORN;
		}
		// This is only reached for indices outside 0 to 10, and since the enum has 11 constants,
		// indexing the values array then throws ArrayIndexOutOfBoundsException.
		return ScoreTypeDefault.values()[index];
	}

	/**
	 * @return the speed
	 */
	public int getSpeed() {
		return this.speed;
	}

	/**
	 * @return the swerve
	 */
	public int getSwerve() {
		return this.swerve;
	}

	/**
	 * The argument order (safety, focus, handling, eco, ...) matches neither the display order nor
	 * the enum order, so callers must pass values by position carefully.
	 */
	public BWScorePersonalDefault(BWScoreReportType reportType, boolean scoreEcoAsPrimary, boolean scoreEcoGHGAsEco, String scoreRawWeek, int safety, int focus, int handling, int eco, int acceleration, int brake, int cornering, int jerk, int swerve, int phone, int speed) {			
		this.reportType = reportType;
		this.scoreEcoAsPrimary = scoreEcoAsPrimary;
		this.scoreEcoGHGAsEco = scoreEcoGHGAsEco;
		this.scoreRawWeek = scoreRawWeek;
		this.safety = safety;
		this.focus = focus;
		this.handling = handling;
		this.eco = eco;
		this.acceleration = acceleration;
		this.brake = brake;
		this.cornering = cornering;
		this.jerk = jerk;
		this.swerve = swerve;
		this.phone = phone;
		this.speed = speed;
	}

	/**
	 * The declaration order is not the display order; getTypeForIndex maps between the two.
	 */
	public enum ScoreTypeDefault { 
		SAFETY, HANDLING, FOCUS, ECO, 
		ACC, BRAKE, CORN, JERK, SWERVE, PHONE, SPEED;
	}
}
