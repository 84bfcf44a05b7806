/*
 * Base callback with empty methods; callers override only what they need.
 */
package app.data;

public class SyncCallback<T> {
    public void onSuccess(T data, Object token) {
    	
    }
    public void onError(T data, Object token, int code, String data1) {
    	
    }
}
