/*
 * Workspace scoring system as parsed from text by fromString.
 */
package com.talvolia.datamodel;

/**
 * The scoring system of a workspace: the Mivaren scores or the LAFARGE (IVMS) scores.
 */
public enum ScoreType {
    SCORE_MIVAREN,
    SCORE_LAFARGE;

    /**
     * Null maps to null. Any other text except exactly "SCORE_LAFARGE" maps to SCORE_MIVAREN.
     */
    public static ScoreType fromString(String str) {
        if (str == null)
            return null;

        // The match is exact and case-sensitive, so "score_lafarge" or " SCORE_LAFARGE" yields
        // SCORE_MIVAREN.
        return SCORE_LAFARGE.toString().equals(str) ? SCORE_LAFARGE : SCORE_MIVAREN;
    }
}
