/*
 * Routes success and error to whatever sink a subclass returns from getSink, so each subclass only
 * decides where outcomes go.
 */
package app.flutter;

public abstract class ResultForwarder extends BaseRequestParams  {

    /**
     * Called on every report; a null return makes error and success throw NullPointerException.
     */
    public abstract ResultSink getSink();

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        getSink().error(errorCode, errorMessage, errorDetails);
    }

    @Override
    public void success(Object result) {
        getSink().success(result);
    }

}
