// Stand-in for ThinDownloadManager's RetryPolicy (fork io.github.iamyours.downloader); retries are not made.
package io.github.iamyours.downloader;

public interface RetryPolicy {
}
