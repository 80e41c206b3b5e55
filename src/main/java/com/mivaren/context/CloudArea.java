/*
 * Two cloud areas, each printing as its stored label.
 */
package com.mivaren.context;

public enum CloudArea
{
    US("US"),
    EU("EU");

    private String area;

    /**
     * Exact, case-sensitive match on "EU"; any other non-null text, "eu" included, maps to US.
     */
    public static CloudArea fromString(String str)
    {
        if (str == null)
            return null;

        if (EU.toString().equals(str))
            return EU;
        else
            return US;
    }

    @Override
    public String toString() { return this.area; }

    private CloudArea(String area) { this.area = area; }
}
