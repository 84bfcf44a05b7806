package cmd;

/**
 * Reports the outcome of a request as either a response string or an error code.
 */
public interface StringCallback {
    void onSuccess(String response);


    void onError(int errCode);
}
