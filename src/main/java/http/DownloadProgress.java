package http;

/**
 * How far a file download has got.
 */
public class DownloadProgress {

    /**
     * Fraction downloaded, from 0 to 1. Stays 0 when the server sends no length.
     */
    public float progress;

    public DownloadProgress(float progress) {
        this.progress = progress;
    }
}
