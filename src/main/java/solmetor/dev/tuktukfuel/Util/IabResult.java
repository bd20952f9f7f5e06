/*
 * Built by IabHelper for every listener call. The constructor appends the code to the message, so
 * new IabResult(-1005, "User canceled") reads "User canceled (response: -1005)"; isFailure is the
 * negation of isSuccess.
 */
package solmetor.dev.tuktukfuel.Util;

/**
 * Outcome of an in-app billing operation: a response code, 0 (BILLING_RESPONSE_RESULT_OK) meaning
 * success, and a message. IabHelper's own failures carry negative codes.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message + " (response: " + response + ")";
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
