/*
 * Holds a listener interface that receives a result object tagged with an integer id.
 */
package app.jsbridge;

public interface ResultSource {
    interface ResultListener {
        void onResult(Object result, int id);
    }
}
