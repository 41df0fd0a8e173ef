// Stand-in for ThinDownloadManager's DefaultRetryPolicy (fork io.github.iamyours.downloader).
package io.github.iamyours.downloader;

public class DefaultRetryPolicy implements RetryPolicy {
}
