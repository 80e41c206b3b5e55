/*
 * Holds one team's group scores, a main score and four sub-scores, along with its rank, group size
 * and organisation, and turns them into display strings using Android string resources. The report
 * type fixed at construction decides the number format. LAFARGE shows two decimals and returns
 * null for sub-scores 3 and 4, while every other type rounds to a whole number. Score labels are
 * obtained from BWScoreReport by passing it the report type and, for the main and fourth labels,
 * the two eco flags. COMPARATOR orders groups by team name.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.hach.fleet.R;

import java.util.Comparator;

/**
 * Group classification report.
 */
public class BWScoreGroup {	
	/**
	 * Compares team names ignoring case. The short constructor sets the name to the empty string,
	 * so such groups sort ahead of any named group until setTeamName is called.
	 */
	public static final Comparator<BWScoreGroup> COMPARATOR = new Comparator<BWScoreGroup>() {  public int compare(BWScoreGroup o1, BWScoreGroup o2) {  return o1.getTeamName().compareToIgnoreCase(o2.getTeamName());  }  };
	
	/**
	 * Both constructors overwrite this value. Every switch below depends on it, and a null here
	 * would make those switches throw.
	 */
	private BWScoreReportType reportType = BWScoreReportType.DEFAULT;
	/**
	 * These two flags are only forwarded to BWScoreReport when building the main and fourth score
	 * labels; this class never reads them otherwise.
	 */
	private boolean scoreEcoAsPrimary;
	private boolean scoreEcoGHGAsEco;
	private String teamName;
	/**
	 * Scores are stored as float, so the full constructor can keep fractional LAFARGE values, but
	 * the int setters below can only store whole numbers.
	 */
	private float scoreMain;
	private float scoreSub1;
	private float scoreSub2;
	private float scoreSub3;
	private float scoreSub4;
	private int groupRank;
	private int groupSize;
	private int orgId;
	private String orgName;

	public int getGroupRank() {
		return this.groupRank;
	}

	public int getGroupSize() {
		return this.groupSize;
	}

	public String getGroupTitle(Context context) {
		// Only the default branch exists, so every report type gives the localized team word, a
		// space and the name. For example, "Team" and "North" give "Team North".
		switch (this.reportType) {
			default:
				return context.getString(R.string.team) + " " + this.teamName;
		}
	}

	public int getOrgId() {
		return this.orgId;
	}

	public String getOrgName() {
		return this.orgName;
	}

	public String getRankText(Context context) {			
		String rankTxt = context.getString(R.string.Rank);
		String totalTxt = context.getString(R.string.total);
		String drivers = context.getString(R.string.drivers);

		// Every report type takes this branch. For example, rank 3 of 12 gives "<Rank>:
		// #3(<total>: 12 <drivers>)", with no space before the bracket.
		switch (this.reportType) {
			default:
				StringBuilder builder = new StringBuilder();
				builder.append(rankTxt);
				builder.append(": #");
				builder.append(this.groupRank);
				builder.append("(");
				builder.append(totalTxt);
				builder.append(": ");
				builder.append(this.groupSize);
				builder.append(" ");
				builder.append(drivers);
				builder.append(")");
				return builder.toString(); 
		}
	}

	public float getScoreMain() {
		return this.scoreMain;
	}

	public String getScoreMainName(Context context) {
		return BWScoreReport.getScoreMainName(context, this.reportType, this.scoreEcoAsPrimary, this.scoreEcoGHGAsEco);
	}

	public String getScoreMainText() {
		switch (this.reportType) {
			// Two decimals are used here, formatted with the default locale, so 3.456 becomes
			// "3.46" and the decimal separator can change with the locale.
			case LAFARGE:
				return String.format("%1.2f", this.scoreMain);
			default:
				// Math.round on a float rounds half up to an int, so 72.5 shows as "73" and 72.4
				// shows as "72".
				return String.valueOf(Math.round(this.scoreMain));
		}
	}

	public float getScoreSub1() {
		return this.scoreSub1;
	}

	public String getScoreSub1Name(Context context) {
		return BWScoreReport.getScoreSub1Name(context, this.reportType);
	}

	public String getScoreSub1Text() {
		switch (this.reportType) {
			case LAFARGE:
				return String.format("%1.2f", this.scoreSub1);
			default:
				return String.valueOf(Math.round(this.scoreSub1));
		}
	}

	public float getScoreSub2() {
		return this.scoreSub2;
	}

	public String getScoreSub2Name(Context context) {
		return BWScoreReport.getScoreSub2Name(context, this.reportType);
	}

	public String getScoreSub2Text() {
		switch (this.reportType) {
			case LAFARGE:
				return String.format("%1.2f", this.scoreSub2);
			default:
				return String.valueOf(Math.round(this.scoreSub2));
		}
	}

	public float getScoreSub3() {
		return this.scoreSub3;
	}

	public String getScoreSub3Name(Context context) {
		return BWScoreReport.getScoreSub3Name(context, this.reportType);
	}

	public String getScoreSub3Text() {
		switch (this.reportType) {
			// For LAFARGE there is no text for this score, so callers must handle a null return.
			case LAFARGE:
				return null;
			default:
				return String.valueOf(Math.round(this.scoreSub3));
		}
	}

	public float getScoreSub4() {
		return this.scoreSub4;
	}

	public String getScoreSub4Name(Context context) {
		return BWScoreReport.getScoreSub4Name(context, this.reportType, this.scoreEcoAsPrimary, this.scoreEcoGHGAsEco);
	}

	public String getScoreSub4Text() {
		switch (this.reportType) {
			// As with sub-score 3, LAFARGE gives null here rather than a string.
			case LAFARGE:
				return null;
			default:
				return String.valueOf(Math.round(this.scoreSub4));
		}
	}

	public String getTeamName() {
		return this.teamName;
	}

	public void setGroupRank(int groupRank) {
		this.groupRank = groupRank;
	}

	public void setGroupSize(int groupSize) {
		this.groupSize = groupSize;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	
	/**
	 * The int argument is widened to float, so a value set this way never has a fraction.
	 */
	public void setScoreMain(int scoreMain) {
		this.scoreMain = scoreMain;
	}
	
	public void setScoreSub1(int scoreSub1) {
		this.scoreSub1 = scoreSub1;
	}
	
	public void setScoreSub2(int scoreSub2) {
		this.scoreSub2 = scoreSub2;
	}
	
	public void setScoreSub3(int scoreSub3) {
		this.scoreSub3 = scoreSub3;
	}
	
	public void setScoreSub4(int scoreSub4) {
		this.scoreSub4 = scoreSub4;
	}
	
	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	/**
	 * Text fields start empty and numbers start at zero, so the name getters return "" rather than
	 * null and the score texts show "0" until setters are called.
	 */
	public BWScoreGroup(BWScoreReportType reportType, boolean scoreEcoAsPrimary, boolean scoreEcoGHGAsEco) {
		this.reportType = reportType;
		this.scoreEcoAsPrimary = scoreEcoAsPrimary;
		this.scoreEcoGHGAsEco = scoreEcoGHGAsEco;

		this.teamName = "";
		this.scoreMain = 0f;
		this.scoreSub1 = 0f;
		this.scoreSub2 = 0f;
		this.scoreSub3 = 0f;
		this.scoreSub4 = 0f;
		this.groupRank = 0;
		this.groupSize = 0;
		this.orgId = 0;
		this.orgName = "";
	}

	/**
	 * Creates a group with all values given.
	 */
	public BWScoreGroup(BWScoreReportType reportType, boolean scoreEcoAsPrimary, boolean scoreEcoGHGAsEco, String teamName, float scoreMain, float scoreSub1, float scoreSub2, float scoreSub3, float scoreSub4, int groupRank, int groupSize, int orgId, String orgName) {			
		this.reportType = reportType;
		this.scoreEcoAsPrimary = scoreEcoAsPrimary;
		this.scoreEcoGHGAsEco = scoreEcoGHGAsEco;
		this.teamName = teamName;
		this.scoreMain = scoreMain;
		this.scoreSub1 = scoreSub1;
		this.scoreSub2 = scoreSub2;
		this.scoreSub3 = scoreSub3;
		this.scoreSub4 = scoreSub4;
		this.groupRank = groupRank;
		this.groupSize = groupSize;
		this.orgId = orgId;
		this.orgName = orgName;
	}
}
