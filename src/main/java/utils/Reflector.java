package utils;

import android.os.Build;

import java.lang.reflect.Field;

public final class Reflector {
    private Reflector() {
    }

    /**
     * The named static field of android.os.Build as text, read on first use; null when the field
     * is missing or unreadable.
     */
    public static ReflectedValue<String> field(final String name) {
        return new ReflectedValue<String>() {
            @Override
            public String read() {
                try {
                    Field f = Build.class.getField(name);
                    Object v = f.get(null);
                    return v != null ? String.valueOf(v) : null;
                } catch (ReflectiveOperationException | RuntimeException e) {
                    return null;
                }
            }
        };
    }
}
