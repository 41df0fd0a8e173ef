// Stand-in for the ThinDownloadManager fork's DownloadRequest: what to fetch, where to, and whom to tell.
package io.github.iamyours.downloader;

import android.net.Uri;
import okhttp3.Call;

public class DownloadRequest {
    final Uri uri;
    Uri destination;
    Object context, tag;
    DownloadStatusListener listener;
    RetryPolicy retryPolicy;
    volatile boolean cancelled;
    volatile Call call;

    public DownloadRequest(Uri uri) { this.uri = uri; }

    public DownloadRequest setRetryPolicy(RetryPolicy policy) { retryPolicy = policy; return this; }
    public DownloadRequest setDownloadContext(Object context) { this.context = context; return this; }
    public DownloadRequest setDestinationURI(Uri destination) { this.destination = destination; return this; }
    public DownloadRequest setDownloadListener(DownloadStatusListener l) { listener = l; return this; }
    public DownloadRequest setTag(Object tag) { this.tag = tag; return this; }
    public Object getTag() { return tag; }

    void cancel() {
        cancelled = true;
        Call c = call;
        if (c != null) c.cancel();
    }
}
