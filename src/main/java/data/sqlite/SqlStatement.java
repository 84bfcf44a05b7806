/*
 * Pairs a SQL string with its bound arguments and prepares them for Android SQLite calls.
 * getArgumentArray passes each argument through normalizeArgument, which turns a list of integers
 * into a byte array, while getArgumentStrings and toString render the arguments through stringify.
 * inlineArguments writes Integer and Long values for plain '?' placeholders into the SQL and keeps
 * the other values bound. equals compares the SQL and the arguments, with byte arrays compared by
 * content.
 */
package data.sqlite;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import dblog.DbLog;

public class SqlStatement {
    public final String sql;
    public final List<Object> arguments;

    public SqlStatement(String sql, List<Object> list) {
        this.sql = sql;
        // A null list becomes an empty one so that later size checks work; a non-null list is kept
        // as given, so the caller's later changes to it show through.
        this.arguments = list == null ? new ArrayList<>() : list;
    }

    /**
     * Null passes through, and only List arguments are changed; other types are returned as they
     * are.
     */
    public static Object normalizeArgument(Object arg) {
        if (arg == null) {
            return null;
        } else {
            if (DbLog.verbose) {
                Log.d("Sqflite", "arg " + arg.getClass()
                        .getCanonicalName() + " " + stringify(arg));
            }
            if (arg instanceof List) {
                List<Integer> list = (List) arg;
                byte[] blob = new byte[list.size()];
                for (int i = 0; i < list.size(); ++i) {
                    // Each element is narrowed to a byte, so 255 becomes -1 and 256 becomes 0.
                    blob[i] = (byte) (int) list.get(i);
                }
                arg = blob;
            }
            if (DbLog.verbose) {
                Log.d("Sqflite", "arg " + arg.getClass()
                        .getCanonicalName() + " " + stringify(arg));
            }
            return arg;
        }
    }

    public static String stringify(Object value) {
        if (value == null) {
            return null;
        } else if (value instanceof byte[]) {
            List<Integer> list = new ArrayList<>();
            byte[] bytes = (byte[]) value;
            // Bytes print as signed integers: {1, -1} gives "[1, -1]".
            for (byte b : bytes) {
                list.add((int) b);
            }
            return list.toString();
        } else if (value instanceof Map<?, ?>) {
            return convertMap((Map) value).toString();
        } else {
            return value.toString();
        }
    }

    public static Map<String, Object> convertMap(Map<Object, Object> map) {
        Map<String, Object> dartMap = new HashMap<>();
        // Keys and non-map values become strings, with null staying null, and nested maps are
        // converted recursively; keys that share a string form collapse into one entry.
        for (Map.Entry<Object, Object> pair : map.entrySet()) {
            Object value = pair.getValue();
            if (value instanceof Map) {
                value = convertMap((Map<Object, Object>) value);
            } else {
                value = stringify(value);
            }
            dartMap.put(stringify(pair.getKey()), value);
        }
        return dartMap;
    }

    public String[] getArgumentStrings() {
        return this.toStringArray(this.arguments);
    }

    public final String[] toStringArray(List<Object> arguments) {
        return this.toStringList(arguments)
                .toArray(new String[0]);
    }

    public List<Object> getArguments() {
        return this.arguments;
    }

    public String getSql() {
        return this.sql;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof SqlStatement)) {
            return false;
        } else {
            SqlStatement ores = (SqlStatement) obj;
            if (this.sql != null) {
                if (!this.sql.equals(ores.sql)) {
                    return false;
                }
            } else if (ores.sql != null) {
                return false;
            }
            if (this.arguments.size() != ores.arguments.size()) {
                return false;
            }
            for (int i = 0; i < this.arguments.size(); ++i) {
                // Content comparison is used only when both sides are byte[]. Otherwise equals()
                // is used, where a null argument equals only another null.
                if (!(this.arguments.get(i) instanceof byte[]) || !(ores.arguments.get(i) instanceof byte[]))  {
                    if (!Objects.equals(this.arguments.get(i), ores.arguments.get(i))) {
                        return false;
                    }
                }else if (!Arrays.equals((byte[]) this.arguments.get(i), (byte[]) ores.arguments.get(i))) {
                    return false;
                }
            }
            return true;
        }
    }

    public Object[] getArgumentArray() {
        return this.toArgumentArray(this.arguments);
    }

    public final Object[] toArgumentArray(List<Object> arguments) {
        List<Object> objects = new ArrayList<>();
        if (arguments != null) {
            for (Object argument : arguments) {
                objects.add(normalizeArgument(argument));
            }
        }

        return objects.toArray(new Object[0]);
    }

    public final List<String> toStringList(List<Object> arguments) {
        List<String> objects = new ArrayList<>();
        if (arguments != null) {
            for (Object argument : arguments) {
                objects.add(stringify(argument));
            }
        }

        return objects;
    }

    /**
     * Based on the SQL alone, which equal statements always share, so equals and hashCode agree.
     */
    public int hashCode() {
        return this.sql != null ? this.sql.hashCode() : 0;
    }

    public SqlStatement inlineArguments() {
        if (this.arguments.size() == 0) {
            return this;
        } else {
            StringBuilder sb = new StringBuilder();
            List<Object> newArguments = new ArrayList<>();
            int dollarCount = 0;
            int i = 0;
            for (int j = sql.length(); i < j; ++i) {
                char c = sql.charAt(i);
                boolean nextIsNumber = false;
                if (c == '?') {
                    // Only unnumbered '?' placeholders are handled; a form such as ?1 leaves the
                    // whole statement unchanged.
                    if (i + 1 < j && Character.isDigit(sql.charAt(i + 1))) {
                        nextIsNumber = true;
                    }
                    if (nextIsNumber) {
                        return this;
                    }
                    ++dollarCount;
                    // More placeholders than arguments: the statement is returned as it is.
                    if (dollarCount > this.arguments.size()) {
                        return this;
                    }
                    Object argument = this.arguments.get(dollarCount - 1);
                    // Integer and Long values are written in place of the '?', which continue
                    // skips; other values stay bound and keep their '?'. For example, "id = ? AND
                    // name = ?" with [5, "a"] becomes "id = 5 AND name = ?" with ["a"].
                    if (!(argument instanceof Integer) && !(argument instanceof Long)) {
                        newArguments.add(argument);
                    } else {
                        sb.append(argument.toString());
                        continue;
                    }
                }
                sb.append(c);
            }
            // Fewer placeholders than arguments also leaves the statement as it was.
            if (dollarCount != this.arguments.size()) {
                return this;
            } else {
                return new SqlStatement(sb.toString(), newArguments);
            }
        }
    }

    public String toString() {
        // Any arguments follow the SQL after a space, in list form.
        return this.sql + (this.arguments != null && !this.arguments.isEmpty() ? " " + this.toStringList(this.arguments) : "");
    }
}
