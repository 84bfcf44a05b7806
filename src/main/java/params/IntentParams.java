package params;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reads an intent's data and extras without letting a bad parcel crash the caller: a read that
 * throws (for example on a class that cannot be unparcelled) gives the default instead. A null
 * intent reads as empty.
 */
public class IntentParams {
    public final Intent intent;

    public IntentParams(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    /**
     * True when there is an intent and its extras can be read.
     */
    public boolean isValid() {
        if (intent == null) {
            return false;
        }
        try {
            intent.getExtras();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The extras, or an empty bundle when there are none or they cannot be read.
     */
    public Bundle parse() {
        Bundle b = getExtras();
        return b != null ? b : new Bundle();
    }

    public byte[] getByteArray(String key) {
        try {
            return intent != null ? intent.getByteArrayExtra(key) : null;
        } catch (Throwable e) {
            return null;
        }
    }

    public Uri getData() {
        try {
            return intent != null ? intent.getData() : null;
        } catch (Throwable e) {
            return null;
        }
    }

    public Bundle getExtras() {
        try {
            return intent != null ? intent.getExtras() : null;
        } catch (Throwable e) {
            return null;
        }
    }

    public boolean hasExtra(String key) {
        try {
            return intent != null && intent.hasExtra(key);
        } catch (Throwable e) {
            return false;
        }
    }

    public Object get(String key) {
        Bundle b = getExtras();
        try {
            return b != null ? b.get(key) : null;
        } catch (Throwable e) {
            return null;
        }
    }

    public Object getExtra(String key) {
        return get(key);
    }

    public String getString(String key) {
        try {
            return intent != null ? intent.getStringExtra(key) : null;
        } catch (Throwable e) {
            return null;
        }
    }

    public String getString(String key, String defaultValue) {
        String v = getString(key);
        return v != null ? v : defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return intent != null ? intent.getBooleanExtra(key, defaultValue) : defaultValue;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public int getInt(String key, int defaultValue) {
        try {
            return intent != null ? intent.getIntExtra(key, defaultValue) : defaultValue;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            return intent != null ? intent.getLongExtra(key, defaultValue) : defaultValue;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T getParcelable(String key) {
        try {
            return intent != null ? (T) intent.getParcelableExtra(key) : null;
        } catch (Throwable e) {
            return null;
        }
    }

    public Serializable getSerializable(String key) {
        try {
            return intent != null ? intent.getSerializableExtra(key) : null;
        } catch (Throwable e) {
            return null;
        }
    }

    public ArrayList<String> getStringArrayList(String key) {
        try {
            return intent != null ? intent.getStringArrayListExtra(key) : null;
        } catch (Throwable e) {
            return null;
        }
    }
}
