/*
 * Turns the SQL statement held by request parameters into a map with the keys "sql" and
 * "arguments".
 */
package app.flutter;

import data.sqlite.SqlStatement;

import java.util.HashMap;
import java.util.Map;

public class SqlArgumentsMapper {

    public static Map<String, Object> toSqlMap(RequestParams result) {
        SqlStatement statement = result.getQuery();
        // Stays null when the request has no statement, so callers get null rather than an empty
        // map.
        Map<String, Object> sqlArguments = null;
        if (statement != null) {
            sqlArguments = new HashMap<>();
            sqlArguments.put("sql", statement.getSql());
            sqlArguments.put("arguments", statement.getArguments());
        }
        return sqlArguments;
    }
}
