package params;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reads a bundle's values without letting a bad parcel crash the caller: a read that throws gives
 * the default instead. A null bundle reads as empty.
 */
public class BundleParams {
    public final Bundle bundle;

    public BundleParams(Bundle bundle) {
        this.bundle = bundle;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return bundle != null ? bundle.getBoolean(key, defaultValue) : defaultValue;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        try {
            return bundle != null ? bundle.getInt(key, defaultValue) : defaultValue;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public ArrayList<String> getStringArrayList(String key) {
        try {
            return bundle != null ? bundle.getStringArrayList(key) : null;
        } catch (Throwable e) {
            return null;
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            return bundle != null ? bundle.getLong(key, defaultValue) : defaultValue;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public String getString(String key) {
        try {
            return bundle != null ? bundle.getString(key) : null;
        } catch (Throwable e) {
            return null;
        }
    }

    public Serializable getSerializable(String key) {
        try {
            return bundle != null ? bundle.getSerializable(key) : null;
        } catch (Throwable e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T getParcelable(String key) {
        try {
            return bundle != null ? (T) bundle.getParcelable(key) : null;
        } catch (Throwable e) {
            return null;
        }
    }
}
