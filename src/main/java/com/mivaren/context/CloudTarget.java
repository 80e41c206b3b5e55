/*
 * Two cloud targets whose toString returns the label given at construction.
 */
package com.mivaren.context;

public enum CloudTarget
{
    PRD("PRD"),
    STG("STG");

    private String target;

    @Override
    public String toString() { return this.target; }

    private CloudTarget(String target) { this.target = target; }
}
