// Stand-in for the ThinDownloadManager fork: downloads each request's URI with OkHttp on a background thread into
// "<destination>.part", renames it when complete, and reports to the listener on the main thread. A failed or
// cancelled download leaves no file; cancelAll() stops everything with no further callbacks.
package io.github.iamyours.downloader;

import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ThinDownloadManager {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<DownloadRequest> active = ConcurrentHashMap.newKeySet();
    private int nextId = 1;

    public int add(final DownloadRequest r) {
        active.add(r);
        executor.execute(new Runnable() {
            @Override public void run() { download(r); }
        });
        return nextId++;
    }

    public void cancelAll() {
        for (DownloadRequest r : active) r.cancel();
        active.clear();
    }

    private void download(final DownloadRequest r) {
        File dest = new File(r.destination.getPath());
        File part = new File(dest.getPath() + ".part");
        int code = -1;
        try {
            if (r.cancelled) return;
            dest.getParentFile().mkdirs();
            // The request's retry policy is never consulted, so a failure is reported after one
            // attempt; ThinDownloadManager retries as the policy allows.
            r.call = CLIENT.newCall(new Request.Builder().url(r.uri.toString()).build());
            try (Response resp = r.call.execute()) {
                code = resp.code();
                if (!resp.isSuccessful()) throw new IOException("HTTP " + code);
                final long total = resp.body().contentLength();
                long done = 0;
                int lastPercent = -1;
                byte[] buf = new byte[8192];
                try (InputStream in = resp.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    for (int n; (n = in.read(buf)) != -1; ) {
                        if (r.cancelled) throw new IOException("cancelled");
                        out.write(buf, 0, n);
                        done += n;
                        final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            final long d = done;
                            post(r, false, new Runnable() { @Override public void run() { r.listener.onProgress(r.tag, total, d, percent); } });
                        }
                    }
                }
            }
            if (r.cancelled || !part.renameTo(dest)) throw new IOException("cannot save " + dest);
            post(r, true, new Runnable() { @Override public void run() { r.listener.onDownloadComplete(r.tag); } });
        } catch (final Exception e) {
            part.delete();
            final int errorCode = code;
            post(r, true, new Runnable() { @Override public void run() { r.listener.onDownloadFailed(r.tag, errorCode, e.getMessage()); } });
        }
    }

    /** Runs a callback on the main thread unless the request was cancelled meanwhile; the last one ends it. */
    private void post(final DownloadRequest r, final boolean last, final Runnable callback) {
        main.post(new Runnable() {
            @Override public void run() {
                if (last) active.remove(r);
                if (r.cancelled || r.listener == null) return;
                callback.run();
            }
        });
    }
}
