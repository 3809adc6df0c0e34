package analytics;

/**
 * Hears the analytics client's failures: an error code from the server, or a thrown error.
 */
public interface OnErrorListener {

    void onErrorCode(int code);

    void onError(Throwable th);
}
