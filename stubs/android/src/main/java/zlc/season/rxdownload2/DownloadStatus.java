// Stand-in for RxDownload2's DownloadStatus: bytes written so far and the total (-1 when unknown).
package zlc.season.rxdownload2;

public class DownloadStatus {
    private final long downloadSize, totalSize;

    public DownloadStatus(long downloadSize, long totalSize) { this.downloadSize = downloadSize; this.totalSize = totalSize; }

    public long getDownloadSize() { return downloadSize; }
    public long getTotalSize() { return totalSize; }
}
