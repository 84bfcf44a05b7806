/*
 * Converts java.sql.Time values to and from JSON strings in the 12-hour "hh:mm:ss a" pattern with
 * an AM/PM marker, mapping JSON null to null. Each Gson that uses FACTORY gets a new adapter, and
 * only for the exact Time class.
 */
package quavovik;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

/**
 * Adapts a {@link java.sql.Time} to and from strings in the "hh:mm:ss a" format.
 */
public final class SqlTimeTypeAdapter extends TypeAdapter<Time> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
        @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // Returns null for every other type, subclasses included, so Gson moves on to its next
            // factory.
            return typeToken.getRawType() == Time.class ? (TypeAdapter<T>) new SqlTimeTypeAdapter() : null;
        }
    };

    /**
     * Shared by read and write but not safe for concurrent use, so both hold this adapter's lock
     * around it.
     */
    private final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

    @Override public Time read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String s = in.nextString();
        try {
            synchronized (this) {
                // Only the time fields come from the string; the date part takes the parser's
                // defaults before the milliseconds become the Time.
                return new Time(format.parse(s).getTime());
            }
        } catch (ParseException e) {
            // Text that doesn't match the pattern is reported together with its JSON path.
            throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Time; at path "
                    + in.getPath(), e);
        }
    }

    @Override public void write(JsonWriter out, Time value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }

        String timeFormatAsString;

        synchronized (this) {
            timeFormatAsString = format.format(value);
        }

        out.value(timeFormatAsString);
    }
}
