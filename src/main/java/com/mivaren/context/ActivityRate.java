package com.mivaren.context;

/**
 * Location sampling rate of the engine. The engine gets and gives it as the ordinal.
 */
public enum ActivityRate { LOW, MEDIUM, HIGH }
