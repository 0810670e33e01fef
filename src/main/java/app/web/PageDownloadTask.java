/*
 * Runnable that downloads a URL with the intercepted request's headers and cookie, and caches the
 * body in encrypted form next to a small meta file. The body is streamed through the cipher from
 * MainActivity.createCipher into a .tmp file, which is then renamed onto targetFile, and after
 * that the meta file receives "mime|charset". Only a 200 response is stored; any other status or a
 * null cipher writes nothing, and every exception is swallowed. It does blocking network and file
 * I/O, so it has to run off the UI thread.
 */
package app.web;

import android.webkit.WebResourceRequest;

import com.bangla.sathi.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

public final class PageDownloadTask implements Runnable {
    public final AppWebClient owner;
    public final String url;
    public final WebResourceRequest request;
    public final String cookie;
    public final File targetFile;
    public final File metaFile;
    public final boolean isImage;

    public PageDownloadTask(AppWebClient client, String url, WebResourceRequest req, String cookies,
                            File targetFile, File metaFile, boolean isImg) {
        this.owner = client;
        this.url = url;
        this.request = req;
        this.cookie = cookies;
        this.targetFile = targetFile;
        this.metaFile = metaFile;
        this.isImage = isImg;
    }

    @Override
    public final void run() {
        MainActivity activity = owner.activity;
        Map<String, String> headers = request.getRequestHeaders();
        try {
            File tmp = new File(targetFile.getAbsolutePath() + ".tmp");
            HttpURLConnection conn =
                    (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            // Every request header is copied except Accept-Encoding, which is left for the
            // connection itself to negotiate, so the body read below arrives already decoded.
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (!e.getKey().equalsIgnoreCase("Accept-Encoding")) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            // A null cookie means no Cookie header is sent.
            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }
            // Connecting and each read give up after 10 seconds, which ends in the swallowed
            // exception.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() == 200) {
                String ct = conn.getContentType();
                // These defaults apply only when the server sends no Content-Type: image/jpeg for
                // images, text/html otherwise, and UTF-8 as the charset.
                String mime = isImage ? "image/jpeg" : "text/html";
                String enc = "UTF-8";
                if (ct != null) {
                    // Example: "text/html; Charset=ISO-8859-1" gives mime "text/html" and enc
                    // "ISO-8859-1". The prefix test runs on a lower-cased copy, but the value
                    // keeps its original case, and a later charset parameter overrides an earlier
                    // one.
                    String[] parts = ct.split(";");
                    mime = parts[0].trim();
                    for (int i = 1; i < parts.length; ++i) {
                        String part = parts[i].trim().toLowerCase();
                        if (part.startsWith("charset=")) {
                            enc = parts[i].trim().substring(8);
                        }
                    }
                }
                // Cache the body encrypted, then store "mime|charset" in the meta file
                Cipher cipher = activity.createCipher(Cipher.ENCRYPT_MODE);
                if (cipher != null) {
                    try (InputStream is = conn.getInputStream();
                         CipherOutputStream cos =
                                 new CipherOutputStream(
                                         new FileOutputStream(tmp), cipher)) {
                        byte[] buf = new byte[8192];
                        for (int i; (i = is.read(buf)) != -1; ) {
                            cos.write(buf, 0, i);
                        }
                        cos.flush();
                    }
                    // The rename happens only after try-with-resources has closed the cipher
                    // stream, so targetFile is replaced by a fully written body.
                    tmp.renameTo(targetFile);
                    // The meta file is written after the rename, so its mime and charset describe
                    // the body that was just moved into place.
                    try (FileOutputStream mos = new FileOutputStream(metaFile)) {
                        mos.write((mime + "|" + enc).getBytes("UTF-8"));
                        mos.flush();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }
}
