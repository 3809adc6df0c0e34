package listener;

/**
 * Progress of one image load: the bytes read so far of the total, as a percentage, and whether the
 * load has finished.
 */
public interface RequestListener {
    void onProgress(boolean isComplete, int percentage, long bytesRead, long totalBytes);
}
