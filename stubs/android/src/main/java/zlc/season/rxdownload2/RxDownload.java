// Stand-in for RxDownload2: download(url) fetches the url with OkHttp into <savePath>/<last path segment>
// (through a ".download" temp file) and completes once the file is written; getRealFiles gives the saved file.
package zlc.season.rxdownload2;

import android.content.Context;
import android.net.Uri;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RxDownload {
    private static RxDownload instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    /**
     * Defaults to the JVM temp directory; RxDownload2 saves to the public Downloads directory by
     * default.
     */
    private String savePath = System.getProperty("java.io.tmpdir");

    /** One shared instance; the context is not needed. */
    public static synchronized RxDownload getInstance(Context context) {
        if (instance == null) instance = new RxDownload();
        return instance;
    }

    public RxDownload defaultSavePath(String path) { savePath = path; return this; }
    /**
     * Thread, retry and concurrency limits are accepted and ignored, so each download is one plain
     * request with no retry; RxDownload2 applies these settings.
     */
    public RxDownload maxThread(int n) { return this; }
    public RxDownload maxRetryCount(int n) { return this; }
    public RxDownload maxDownloadNumber(int n) { return this; }

    /** The saved file of url, or null when it has not been fully downloaded. */
    public File[] getRealFiles(String url) {
        File f = file(url);
        return f.exists() ? new File[]{f} : null;
    }

    public Observable<DownloadStatus> download(final String url) {
        return Observable.create(new ObservableOnSubscribe<DownloadStatus>() {
            @Override public void subscribe(ObservableEmitter<DownloadStatus> emitter) {
                final Call call = client.newCall(new Request.Builder().url(url).build());
                final File dest = file(url), temp = new File(dest.getPath() + ".download");
                calls.put(url, call);
                emitter.setCancellable(new Cancellable() {
                    @Override public void cancel() { call.cancel(); calls.remove(url, call); }
                });
                try (Response resp = call.execute()) {
                    if (!resp.isSuccessful()) throw new IOException("HTTP " + resp.code());
                    long total = resp.body().contentLength(), done = 0;
                    dest.getParentFile().mkdirs();
                    try (InputStream in = resp.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            emitter.onNext(new DownloadStatus(done += n, total));
                        }
                    }
                    if (!temp.renameTo(dest)) throw new IOException("cannot save " + dest);
                    emitter.onComplete();
                } catch (IOException e) {
                    temp.delete();
                    emitter.tryOnError(e);
                } finally {
                    calls.remove(url, call);
                }
            }
        });
    }

    /** Stops the transfer of url and, if deleteFile, removes its files, when subscribed. */
    public Observable<?> deleteServiceDownload(final String url, final boolean deleteFile) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override public void subscribe(ObservableEmitter<Object> emitter) {
                Call call = url == null ? null : calls.remove(url);
                if (call != null) call.cancel();
                if (deleteFile && url != null) {
                    File f = file(url);
                    f.delete();
                    new File(f.getPath() + ".download").delete();
                }
                emitter.onComplete();
            }
        });
    }

    private File file(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return new File(savePath, name == null ? String.valueOf(url.hashCode()) : name);
    }
}
