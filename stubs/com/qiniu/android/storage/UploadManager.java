// Stand-in for the Qiniu upload SDK (com.qiniu.android.storage.UploadManager). Qiniu's cloud can't
// be had: put sends the file, as Qiniu's form upload does (multipart/form-data fields "token", "key"
// and "file"), to the app's backend stand-in at <server>/upload, the server being the system
// property cosbox.server (default http://127.0.0.1:18080). The answer goes to the handler on the
// main thread. The upload options are not used by any caller and are ignored.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadManager {
    private static final String BOUNDARY = "----cosboxUploadBoundary";
    private static final String CRLF = "\r\n";

    public void put(final String filePath, final String key, final String token, final UpCompletionHandler handler,
            Object options) {
        // The whole file always goes in one multipart request, whatever its size; Qiniu's SDK
        // switches to chunked, resumable upload for files above its size threshold.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                try {
                    // No connect or read timeout is set, so HttpURLConnection can wait without
                    // limit, whereas Qiniu's SDK applies connect and response timeouts of its own.
                    HttpURLConnection conn = (HttpURLConnection) new URL(
                            System.getProperty("cosbox.server", "http://127.0.0.1:18080") + "/upload").openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    OutputStream out = conn.getOutputStream();
                    writeField(out, "token", token);
                    writeField(out, "key", key);
                    File file = new File(filePath);
                    out.write(("--" + BOUNDARY + CRLF + "Content-Disposition: form-data; name=\"file\"; filename=\""
                            + file.getName() + "\"" + CRLF + "Content-Type: application/octet-stream" + CRLF + CRLF)
                            .getBytes("UTF-8"));
                    InputStream in = new FileInputStream(file);
                    copy(in, out);
                    in.close();
                    out.write((CRLF + "--" + BOUNDARY + "--" + CRLF).getBytes("UTF-8"));
                    out.close();
                    int status = conn.getResponseCode();
                    InputStream body = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    String text = "";
                    if (body != null) {
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        copy(body, buf);
                        body.close();
                        text = buf.toString("UTF-8");
                    }
                    try {
                        response = new JSONObject(text);
                    } catch (JSONException e) {
                        response = null;
                    }
                    info = new ResponseInfo(status, status == 200 ? null : text);
                } catch (IOException e) {
                    info = new ResponseInfo(-1, e.toString());
                }
                final ResponseInfo result = info;
                final JSONObject json = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, result, json);
                    }
                });
            }
        }).start();
    }

    private static void writeField(OutputStream out, String name, String value) throws IOException {
        out.write(("--" + BOUNDARY + CRLF + "Content-Disposition: form-data; name=\"" + name + "\"" + CRLF + CRLF
                + (value == null ? "" : value) + CRLF).getBytes("UTF-8"));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
