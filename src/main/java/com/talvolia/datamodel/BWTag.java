/*
 * Holds one tag's id, text value and display colors. The private constructor sets default colors,
 * which the Tag-based constructor keeps and the four-argument constructor overrides.
 */
package com.talvolia.datamodel;

import com.mivaren.context.Tag;

public class BWTag {

    private int colorText, colorBackground;
    private int id;
    private String value;

    /**
     * Both public constructors apply these defaults first through this().
     */
    private BWTag() {
        colorText = 0xFF414041;
        colorBackground = 0xFFF5F5F5;
    }

    public int getColorBackground() {
        return colorBackground;
    }

    public int getColorText() {
        return colorText;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public BWTag(int id, String value, int colorText, int colorBackground) {
        this();
        this.id = id;
        this.value = value;
        this.colorText = colorText;
        this.colorBackground = colorBackground;
    }

    public BWTag(Tag tag) {
        this();
        id = tag.Id();
        value = tag.Value();
    }
}
