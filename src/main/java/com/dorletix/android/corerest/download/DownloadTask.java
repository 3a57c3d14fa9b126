package com.dorletix.android.corerest.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into dir/fileName on a background thread; resumeFrom asks for the rest with an
 * HTTP Range. The listener is called on the main thread. state: 1 downloading, 3 failed,
 * 4 finished (the values AppUpdater saves).
 */
public class DownloadTask {

    public interface Listener {
        void onStart(int status);

        /** percent, 0-100 */
        void onProgress(int progress);

        /** msg is null on success; otherwise msg.obj holds the exception */
        void onFinish(Message msg);
    }

    public int state;
    private final File file;
    private final String url;
    private Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DownloadTask(int id, String dir, String fileName, String url, Context context) {
        this.file = new File(dir, fileName);
        this.url = url;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        resumeFrom(0);
    }

    /** bytes already in the file */
    public int getCurrentPosition() {
        return (int) file.length();
    }

    public void resumeFrom(final int pos) {
        state = 1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(1);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = null;
                try {
                    download(pos);
                } catch (IOException e) {
                    msg = Message.obtain();
                    msg.obj = e;
                }
                state = msg == null ? 4 : 3;
                final Message result = msg;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish(result);
                    }
                });
            }
        }).start();
    }

    private void download(int pos) throws IOException {
        file.getParentFile().mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (pos > 0) {
            conn.setRequestProperty("Range", "bytes=" + pos + "-");
        }
        if (conn.getResponseCode() / 100 != 2) {
            throw new IOException("HTTP " + conn.getResponseCode());
        }
        // 206: the server sends the rest; 200: it starts again from the beginning
        long done = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL ? pos : 0;
        long total = done + conn.getContentLength();
        InputStream in = conn.getInputStream();
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        try {
            out.setLength(done);
            out.seek(done);
            byte[] buf = new byte[8192];
            int n;
            int last = -1;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != last) {
                    last = progress;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(progress);
                        }
                    });
                }
            }
        } finally {
            out.close();
            in.close();
            conn.disconnect();
        }
    }
}
