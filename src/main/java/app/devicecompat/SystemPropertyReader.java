/*
 * Reads Android system properties by name. Below Android O, values come from the build.prop file
 * that loadBuildProp loads into the shared props. From O on, each lookup goes to SystemProperties
 * through reflection and, if that throws, to the getprop command. Below O, callers must run
 * loadBuildProp before any lookup or they get the default.
 */
package app.devicecompat;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

import app.collect.CursorUtils;
import app.provider.ProcessRunner;
import app.provider.ReflectInvoker;

public class SystemPropertyReader {
    /**
     * Filled only by loadBuildProp and read only below Android O; a repeated load overwrites
     * matching keys.
     */
    public static Properties props = new Properties();

    /**
     * Returns null for an unset property.
     */
    public static String getProperty(String name) {
        return getPropertyOrDefault(name, null);
    }

    public static String getPropertyOrDefault(String name, String defaultValue) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return props.getProperty(name, defaultValue);
        }
        // build.prop is not loaded from O on; use SystemProperties, falling back to the getprop command
        try {
            return getPropViaReflection(name, defaultValue);
        } catch (Throwable unused) {
            return getPropViaShell(name, defaultValue);
        }
    }

    /**
     * Reads only the first line of the command output; null or empty output, or an IOException,
     * gives defaultValue. The finally block closes the reader and destroys any started process.
     */
    public static String getPropViaShell(String name, String defaultValue) {
        BufferedReader reader = null;
        Process process = null;
        try {
            process = ProcessRunner.exec(Runtime.getRuntime(), "getprop " + name);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String output = reader.readLine();
            return !TextUtils.isEmpty(output) ? output : defaultValue;
        } catch (IOException e) {
            e.printStackTrace();
            return defaultValue;
        } finally {
            CursorUtils.close(reader);
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Calls SystemProperties.get(String, String) by reflection; an empty value, as the getprop
     * command gives, is unset. Any failure is logged and rethrown
     * so that getPropertyOrDefault can fall back to the shell.
     */
    public static String getPropViaReflection(String name, String defaultValue) throws Throwable {
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            String value = (String) ReflectInvoker.invoke(SystemProperties.getMethod("get", String.class, String.class), SystemProperties, name, defaultValue);
            return !TextUtils.isEmpty(value) ? value : defaultValue;
        } catch (Throwable t) {
            t.printStackTrace();
            throw t;
        }
    }

    /**
     * Does nothing from Android O on, where getPropertyOrDefault no longer reads props.
     */
    public static void loadBuildProp() throws IOException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            props.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
        }
    }
}
