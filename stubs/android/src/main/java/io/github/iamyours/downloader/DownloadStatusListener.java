// Stand-in for the ThinDownloadManager fork's DownloadStatusListener: callbacks get the request's tag.
package io.github.iamyours.downloader;

public interface DownloadStatusListener {
    void onDownloadComplete(Object tag);

    void onDownloadFailed(Object tag, int errorCode, String errorMessage);

    void onProgress(Object tag, long totalBytes, long downloadedBytes, int progress);
}
