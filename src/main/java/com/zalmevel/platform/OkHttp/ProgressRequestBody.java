package com.zalmevel.platform.OkHttp;

import com.zalmevel.platform.listener.DownLoadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file upload body that reports the percent written so far to the listener (from the given
 * starting percent), each time the percent grows.
 */
public class ProgressRequestBody extends RequestBody {
    private static final int BUFFER_SIZE = 8 * 1024;

    private final int progress;
    private final MediaType contentType;
    private final File file;
    private final DownLoadListener listener;

    public ProgressRequestBody(int progress, MediaType contentType, File file, DownLoadListener listener) {
        this.progress = progress;
        this.contentType = contentType;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        long written = 0;
        long lastPercent = progress;
        byte[] buffer = new byte[BUFFER_SIZE];
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                written += read;
                if (listener != null && total > 0) {
                    long percent = progress + (written * (100 - progress)) / total;
                    if (percent > lastPercent) {
                        lastPercent = percent;
                        listener.onDownLoading(percent);
                    }
                }
            }
        }
    }
}
