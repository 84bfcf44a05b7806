/*
 * Converts java.sql.Date values to and from JSON strings in the "MMM d, yyyy" pattern for Gson,
 * mapping JSON null to null in both directions. FACTORY hands out a fresh adapter only for the
 * exact Date class.
 */
package quavovik;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

/**
 * Adapts a {@link java.sql.Date} to and from strings in the "MMM d, yyyy" format.
 */
public final class SqlDateTypeAdapter extends TypeAdapter<Date> {
    /**
     * SimpleDateFormat keeps mutable state while parsing and formatting, so each use below holds
     * this adapter's lock. Month names follow the default locale at construction.
     */
    private final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
        @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // Matches the raw type exactly, so subclasses are not handled; returning null lets
            // Gson try its other factories.
            return typeToken.getRawType() == Date.class ? (TypeAdapter<T>) new SqlDateTypeAdapter() : null;
        }
    };

    @Override public Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String s = in.nextString();
        try {
            synchronized (this) {
                // Parsing gives a java.util.Date, whose millisecond value becomes the SQL date.
                return new Date(format.parse(s).getTime());
            }
        } catch (ParseException e) {
            // A string that doesn't fit the pattern becomes a JsonSyntaxException naming the text
            // and its JSON path.
            throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Date; at path "
                    + in.getPath(), e);
        }
    }

    @Override public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        String dateFormatAsString;
        synchronized (this) {
            dateFormatAsString = format.format(value);
        }
        out.value(dateFormatAsString);
    }
}
