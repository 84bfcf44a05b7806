package app.flutter;

import data.sqlite.SqlStatement;

/**
 * The request parameters with the defaults a request without them gets: no cache flag (false), no
 * query, and not silent. Subclasses supply the arguments and the result sink.
 */
public abstract class BaseRequestParams implements RequestParams {

    @Override
    public Boolean getUseCache() {
        return Boolean.FALSE;
    }

    @Override
    public SqlStatement getQuery() {
        return null;
    }

    @Override
    public boolean isSilent() {
        return false;
    }
}
