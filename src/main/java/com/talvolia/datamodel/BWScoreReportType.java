/*
 * Tags a score report with the scoring system that produced it.
 */
package com.talvolia.datamodel;

/**
 * Which scoring system a report comes from: DEFAULT (0–100) or LAFARGE (IVMS, 0–9).
 */
public enum BWScoreReportType {
    DEFAULT,
    LAFARGE
}
