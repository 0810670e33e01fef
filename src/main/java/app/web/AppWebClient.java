/*
 * Filters the WebView's requests down to http or https GETs for main-frame pages or images, and
 * maps each URL to a data file and a ".meta" file in the cache folder. Online, it starts a
 * PageDownloadTask thread and returns null, so the WebView still fetches the page normally.
 * Offline, it serves the data file through a decrypting cipher from MainActivity.createCipher.
 */
package app.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bangla.sathi.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

/** Keeps pages and images encrypted in the cache folder while online and answers from it offline. */
public final class AppWebClient extends WebViewClient {
    public final MainActivity activity;

    public AppWebClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        if (!"GET".equalsIgnoreCase(request.getMethod()) || !("http".equals(scheme) || "https".equals(scheme))) {
            return null;
        }
        String accept = request.getRequestHeaders().get("Accept");
        String path = String.valueOf(uri.getPath()).toLowerCase();
        // A request counts as an image by its Accept header or by a path ending such as ".jpeg".
        // matches needs the whole path to fit, and the query is not part of the path.
        boolean isImage = (accept != null && accept.contains("image/"))
                || path.matches(".*\\.(png|jpe?g|gif|webp|bmp|svg|ico)");
        // Non-image subresources such as "/script.js" are neither cached nor answered.
        if (!request.isForMainFrame() && !isImage) {
            return null;
        }
        try {
            String url = uri.toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(url.getBytes("UTF-8"));
            // %064x zero-pads to 64 hex digits, so a digest that starts with zero bytes still
            // yields a fixed-length name.
            String name = String.format("%064x", new BigInteger(1, digest));
            File file = new File(activity.getCacheDir(), name);
            File meta = new File(activity.getCacheDir(), name + ".meta");
            NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            // While online the cache is never read, even when a copy exists.
            if (network != null && network.isConnected()) {
                String cookies = CookieManager.getInstance().getCookie(url);
                new Thread(new PageDownloadTask(this, url, request, cookies, file, meta, isImage)).start();
                return null;
            }
            Cipher cipher = activity.createCipher(Cipher.DECRYPT_MODE);
            if (file.exists() && meta.exists() && cipher != null) {
                // The meta text is "mime|charset", for example "text/html|ISO-8859-1". Without a
                // "|", the second index throws and the catch leads to null.
                String[] mimeCharset = new String(Files.readAllBytes(meta.toPath()), "UTF-8").split("\\|");
                return new WebResourceResponse(mimeCharset[0], mimeCharset[1],
                        new CipherInputStream(new FileInputStream(file), cipher));
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
