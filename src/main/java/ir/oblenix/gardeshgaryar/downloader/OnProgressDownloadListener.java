/*
 * Reports a download's progress by id, downloaded amount and content length.
 */
package ir.oblenix.gardeshgaryar.downloader;

public interface OnProgressDownloadListener {
    void onProgressDownload(int downloadId, int downloadedLentgh, int contentLength);
}
