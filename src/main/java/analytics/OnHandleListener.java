package analytics;

/**
 * Hears each activation request of the analytics client: sent, then succeeded or failed.
 */
public interface OnHandleListener {

    void onRequestSend();

    void onRequestSuccess();

    void onRequestFail();
}
