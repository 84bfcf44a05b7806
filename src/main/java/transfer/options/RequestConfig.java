/*
 * Holds one request's cache, retry and debug flags, extra string parameters and an upgrade
 * callback. The constructor sets them once and the getters read them back, though the fields stay
 * public and writable.
 */
package transfer.options;

import java.util.HashMap;
import java.util.Map;

import app.callback2.UpgradeCallback;

public class RequestConfig {
    public boolean useCache;
    public boolean allowRetry;
    public boolean debugMode;
    public Map<String, String> params = new HashMap<String, String>();
    public UpgradeCallback callback;

    public RequestConfig(boolean usecache, boolean allowretry, boolean debugmode, Map<String, String> extraParams, UpgradeCallback callback){
        useCache = usecache;
        allowRetry = allowretry;
        debugMode = debugmode;
        // A null extraParams leaves params empty; otherwise the entries are copied into this
        // object's own map, so later edits to the caller's map do not show here.
        if(extraParams != null) {
        	params.putAll(extraParams);
        }
        this.callback = callback;
    }
    
    /**
     * Returns the live map rather than a copy, so callers who change it change this config.
     */
    public Map<String, String> getParams() {
        return params;
    }
    
    public UpgradeCallback getCallback() {
        return callback;
    }

    public boolean isUseCache() {
        return useCache;
    }

	public boolean isDebugMode() {
		return debugMode;
	}

	public boolean isAllowRetry() {
		return allowRetry;
	}
}
