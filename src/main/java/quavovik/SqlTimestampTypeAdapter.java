/*
 * Reads and writes java.sql.Timestamp by passing through the adapter Gson has for java.util.Date,
 * so timestamps share whatever date format that Gson is set up with. FACTORY looks that adapter up
 * each time it creates one.
 */
package quavovik;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

/**
 * Adapts a {@link java.sql.Timestamp} by delegating to the {@link java.util.Date} adapter.
 */
public class SqlTimestampTypeAdapter extends TypeAdapter<Timestamp> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
        @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            if (typeToken.getRawType() == Timestamp.class) {
                // Fetched from the same Gson at creation, so that Gson's configuration decides the
                // JSON form.
                TypeAdapter<Date> dateAdapter = gson.getAdapter(Date.class);
                return (TypeAdapter<T>) new SqlTimestampTypeAdapter(dateAdapter);
            }
            else {
                return null;
            }
        }
    };

    private final TypeAdapter<Date> dateAdapter;

    public SqlTimestampTypeAdapter(TypeAdapter<Date> t) {
        this.dateAdapter = t;
    }

    @Override
    public Timestamp read(JsonReader in) throws IOException {
        // A null from the date adapter stays null. Otherwise its milliseconds become the
        // Timestamp, so finer nanosecond parts are not restored.
        Date date = dateAdapter.read(in);
        if (date != null) {
            return new Timestamp(date.getTime());
        }
        else {
            return null;
        }
    }

    @Override
    public void write(JsonWriter out, Timestamp tstamp) throws IOException {
        // A Timestamp is a java.util.Date, so it is written as one.
        dateAdapter.write(out, tstamp);
    }
}
