/*
 * Request parameters: named arguments, a SQL statement, a cache flag and a silent flag, plus the
 * outcome reporting inherited from ResultSink.
 */
package app.flutter;

import data.sqlite.SqlStatement;

public interface RequestParams extends ResultSink {

    <T> T argument(String key);

    Boolean getUseCache();

    SqlStatement getQuery();

    boolean isSilent();
}
