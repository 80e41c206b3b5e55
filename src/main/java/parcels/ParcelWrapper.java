/*
 * Writes the wrapped value as one JSON string through a shared Gson, and each subclass's CREATOR
 * parses it back with read into its own model class. TimeZone fields go out as their id strings
 * and come back through TimeZoneDeserializer.
 */
package parcels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.talvolia.parcelable.TimeZoneDeserializer;

import java.util.TimeZone;

/**
 * Carries a data model object through a Bundle or an Intent as its JSON text. Time zones travel as
 * their ids.
 */
public abstract class ParcelWrapper<T> implements Parcelable {

    static final Gson gson = new GsonBuilder()
            .registerTypeHierarchyAdapter(TimeZone.class, (JsonSerializer<TimeZone>) (zone, type, context) -> new JsonPrimitive(zone.getID()))
            .registerTypeHierarchyAdapter(TimeZone.class, new TimeZoneDeserializer())
            .create();

    public final T value;

    protected ParcelWrapper(T value) {
        this.value = value;
    }

    /**
     * Reads back a value written by writeToParcel.
     */
    protected static <T> T read(Parcel in, Class<T> type) {
        // Must read exactly the one string writeToParcel wrote, at the same position, or the parse
        // fails or sees the wrong data.
        return gson.fromJson(in.readString(), type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gson.toJson(value));
    }
}
