/*
 * Gson deserializer that reads a JSON zone id as a java.util.TimeZone, using the device's default
 * zone when the element has no string form.
 */
package com.talvolia.parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.TimeZone;


public class TimeZoneDeserializer implements JsonDeserializer<TimeZone> {

    /**
     * Gson adapter that turns a JSON zone id into a TimeZone.
     */
    @Override
    public final TimeZone deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        TimeZone timeZone;
        try {
            // An unknown id doesn't reach the catch, because TimeZone.getTimeZone returns GMT for
            // it.
            timeZone = TimeZone.getTimeZone(jsonElement.getAsString());
        } catch (Exception e) {
            timeZone = TimeZone.getDefault();
        }
        return timeZone;
    }
}
