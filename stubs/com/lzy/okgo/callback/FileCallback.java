// Stand-in for OkGo 3.x FileCallback: saves the response body as destFileDir/destFileName (the
// folder is created if needed; a null name takes the url's last path segment) and reports
// downloadProgress on the main thread, at most every 300 ms and once at the end.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * OkGo names the file from the Content-Disposition header before trying the url, and falls back to
 * a generated name and a default folder. This stub takes the name only from the url's last path
 * segment and needs destFileDir to be set.
 */
public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;
    private final Handler main = new Handler(Looper.getMainLooper());

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        String name = destFileName;
        if (name == null) {
            List<String> segments = response.request().url().pathSegments();
            name = segments.get(segments.size() - 1);
        }
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new java.io.IOException("cannot create " + dir);
        }
        File file = new File(dir, name);
        ResponseBody body = response.body();
        long total = body.contentLength();
        long current = 0;
        long lastReport = 0;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                long now = SystemClock.elapsedRealtime();
                if (now - lastReport >= 300) {
                    lastReport = now;
                    report(total > 0 ? (float) current / total : 0f);
                }
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        report(1f);
        return file;
    }

    private void report(float fraction) {
        final Progress progress = new Progress();
        progress.fraction = fraction;
        main.post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }
}
