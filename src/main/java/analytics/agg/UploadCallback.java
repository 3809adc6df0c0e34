/*
 * A callback that reports upload progress as an integer code, or a failure as a Throwable.
 */
package analytics.agg;

/**
 * 描述：上报回调
 */
public interface UploadCallback {
    void onProgress(int code);

    void onError(Throwable t);
}
