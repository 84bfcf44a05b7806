package quavovik;

import com.google.gson.TypeAdapterFactory;

import java.util.Date;

import com.google.gson.internal.bind.DefaultDateTypeAdapter;

/**
 * Support for SQL types, which might not be available at runtime; in that case
 * no support for these types is added.
 */
public final class SqlTypeSupport {
    /**
     * True only when java.sql.Date can be loaded. When false, every other field of this class is
     * null, so callers must check this flag first.
     */
    public static final boolean SQL_DATE_SUPPORTED;

    static {
        boolean sqlTypesSupported;
        try {
            // if java.sql.Date is not found, then all of java.sql is expected to not be present
            // and therefore no support for these types ought to be added
            Class.forName("java.sql.Date");
            sqlTypesSupported = true;
        }
        catch (ClassNotFoundException e) {
            sqlTypesSupported = false;
        }
        // The local variable lets the final field be assigned exactly once across both try and
        // catch.
        SQL_DATE_SUPPORTED = sqlTypesSupported;
    }

    public static final DefaultDateTypeAdapter.DateType<? extends Date> DATE_FACTORY;
    public static final DefaultDateTypeAdapter.DateType<? extends Date> TIMESTAMP_FACTORY;

    public static final TypeAdapterFactory DATE_ADAPTER_FACTORY;
    public static final TypeAdapterFactory TIME_ADAPTER_FACTORY;
    public static final TypeAdapterFactory TIMESTAMP_ADAPTER_FACTORY;

    static {
        // The SQL adapter classes are named only inside this branch, so nothing here needs them
        // when java.sql is absent.
        if (SQL_DATE_SUPPORTED) {
            DATE_FACTORY = new DefaultDateTypeAdapter.DateType<java.sql.Date>(java.sql.Date.class) {
                @Override
                public java.sql.Date deserialize(Date date) {
                    // Keeps the millisecond value and narrows the result to the SQL subtype.
                    return new java.sql.Date(date.getTime());
                }
            };
            TIMESTAMP_FACTORY = new DefaultDateTypeAdapter.DateType<java.sql.Timestamp>(java.sql.Timestamp.class) {
                @Override
                public java.sql.Timestamp deserialize(Date date) {
                    // Keeps the millisecond value and narrows the result to the SQL subtype.
                    return new java.sql.Timestamp(date.getTime());
                }
            };

            DATE_ADAPTER_FACTORY = SqlDateTypeAdapter.FACTORY;
            TIME_ADAPTER_FACTORY = SqlTimeTypeAdapter.FACTORY;
            TIMESTAMP_ADAPTER_FACTORY = SqlTimestampTypeAdapter.FACTORY;
        }
        else {
            DATE_FACTORY = null;
            TIMESTAMP_FACTORY = null;

            DATE_ADAPTER_FACTORY = null;
            TIME_ADAPTER_FACTORY = null;

            TIMESTAMP_ADAPTER_FACTORY = null;
        }
    }
}
