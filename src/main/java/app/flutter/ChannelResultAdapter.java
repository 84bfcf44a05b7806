/*
 * Wraps a Flutter channel result, a SQL statement and a cache flag as request parameters. Callers
 * read the query and cache setting through the getters, and success or error goes straight to the
 * channel result.
 */
package app.flutter;

import io.flutter.plugin.common.MethodChannel;

import data.sqlite.SqlStatement;

public class ChannelResultAdapter extends BaseRequestParams {
    public final MethodChannel.Result result;
    public final SqlStatement query;
    public final Boolean useCache;

    public ChannelResultAdapter(MethodChannel.Result result, SqlStatement query, Boolean useCache) {
        this.result = result;
        this.query = query;
        this.useCache = useCache;
    }

    @Override
    public <T> T argument(String key) {
        // Every key yields null here, so this adapter carries no named arguments; only the
        // statement and cache flag are available.
        return null;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        result.error(errorCode, errorMessage, errorDetails);
    }

    @Override
    public Boolean getUseCache() {
        return useCache;
    }

    @Override
    public SqlStatement getQuery() {
        return query;
    }

    @Override
    public void success(Object result) {
        this.result.success(result);
    }
}
