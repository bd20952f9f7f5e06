package solmetor.dev.tuktukfuel.Util;

/**
 * Exception thrown when something went wrong with in-app billing. An IabException has an associated
 * IabResult (an error). To get the IAB result that caused this exception to be thrown, call
 * {@link #getResult()}.
 */
public class IabException extends Exception {
    /**
     * Set once by the constructor that every other constructor chains to.
     */
    IabResult mResult;

    /**
     * Creates an exception from the result
     *
     * @param r the result cause of the error.
     */
    public IabException(IabResult r) {
        // Chains with a null cause, so getCause() returns null.
        this(r, null);
    }

    /**
     * Creates an exception from the message and status code
     *
     * @param code    the response code
     * @param message the error message
     */
    public IabException(int code, String message) {
        this(new IabResult(code, message));
    }

    /**
     * Create an exception with the given iab result and exception.
     *
     * @param r     the result cause of the exception
     * @param cause the cause of the exception.
     */
    public IabException(IabResult r, Exception cause) {
        // r must not be null: getMessage is called on it before the field is set, so a null result
        // throws NullPointerException.
        super(r.getMessage(), cause);
        mResult = r;
    }

    /**
     * Creates an exception with the code, and message and the exception
     *
     * @param code    the response code
     * @param message the error message
     * @param cause   the cause of the exception.
     */
    public IabException(int code, String message, Exception cause) {
        this(new IabResult(code, message), cause);
    }

    /**
     * Returns the IAB result (error) that this exception signals.
     *
     * @return the result of the in-app billing.
     */
    public IabResult getResult() {
        return mResult;
    }
}
