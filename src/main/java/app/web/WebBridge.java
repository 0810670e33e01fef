/*
 * JavaScript interface object for a WebView page. The page calls its @JavascriptInterface methods
 * on a WebView background thread, and anything that touches views is posted to the activity's UI
 * thread as a task. It also stores small JSON blobs per key as files in the app's external files
 * directory, encrypted with AES/CBC under a key derived from the device's ANDROID_ID. saveData
 * writes "iv:ciphertext" in Base64, readData reverses it and returns "{}" for anything missing or
 * unreadable, and the dark-mode flag lives in the bs_prefs shared preferences.
 */
package app.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.bangla.sathi.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class WebBridge {
    /**
     * Public and non-final, so the helper tasks reach the activity through this field.
     */
    public MainActivity activity;

    public WebBridge(MainActivity activity) {
        this.activity = activity;
    }

    // AES key derived from the device's ANDROID_ID; a fixed key is used if that fails
    public final SecretKeySpec deriveKey() {
        try {
            // A null ANDROID_ID is replaced by a fixed string, so a key can still be built.
            String str = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (str == null) {
                str = "Default2026";
            }
            String raw = "BanglaSathi_Key_" + str;
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] bytes = sha.digest(raw.getBytes("UTF-8"));
            // The 32-byte SHA-256 digest is cut to 16 bytes, which gives an AES-128 key. The same
            // ID always yields the same key, so files saved earlier can be read back after a
            // restart.
            byte[] key = Arrays.copyOf(bytes, 16);
            return new SecretKeySpec(key, "AES");
        } catch (Exception exc) {
            return new SecretKeySpec("1234567890123456".getBytes(), "AES");
        }
    }

    /**
     * Maps key to a file under base and throws IOException when its canonical path leaves base,
     * for example with "../x". The separator is added to the prefix so that a sibling such as
     * "/files2/x" does not match a base of "/files". With a null base, both the file and the root
     * resolve against the current directory.
     */
    private static File resolveInside(File base, String name) throws IOException {
        File file = new File(base, name);
        String rootPath = (base != null ? base : new File("")).getCanonicalFile().getPath();
        String prefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
        if (!file.getCanonicalFile().getPath().startsWith(prefix)) {
            throw new IOException("Invalid data key: " + name);
        }
        return file;
    }

    @JavascriptInterface
    public void hideSkeleton() {
        // Calls from the page arrive off the UI thread, so the work is posted with runOnUiThread.
        activity.runOnUiThread(new SkeletonHideTask(2, this));
    }

    @JavascriptInterface
    public void setDarkMode(boolean isDark) {
        // DarkModeTask mode 0 saves the flag and recolours the views on the UI thread.
        activity.runOnUiThread(new DarkModeTask(this, isDark, 0));
    }

    @JavascriptInterface
    public boolean getDarkMode() {
        // The flag is read directly because shared preferences can be read from any thread; it is
        // false until setDarkMode has run once.
        SharedPreferences prefs = activity.getSharedPreferences("bs_prefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("is_dark_mode", false);
    }

    @JavascriptInterface
    public void setStatusBarColor(final String color) {
        activity.runOnUiThread(new StatusBarColorTask(this, color));
    }

    @JavascriptInterface
    public void saveData(String key, String json) {
        // A null key or null json saves nothing.
        if (key == null || json == null) return;
        try {
            String encrypted = null;
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec sKey = deriveKey();
                // A fresh random IV for each save, stored as "iv:ciphertext"
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                cipher.init(Cipher.ENCRYPT_MODE, sKey, new IvParameterSpec(iv));
                byte[] encByte = cipher.doFinal(json.getBytes("UTF-8"));
                // NO_WRAP keeps each Base64 part on a single line, and Base64 has no ":" in its
                // alphabet, so the one ":" separator can be found again on reading.
                encrypted = Base64.encodeToString(iv, Base64.NO_WRAP) + ":" + Base64.encodeToString(encByte, Base64.NO_WRAP);
            } catch (Exception exc) {
                exc.printStackTrace();
            }

            // If encryption failed, nothing is written and any older file for this key is kept.
            if (encrypted == null) return;

            File sd = activity.getExternalFilesDir(null);
            if (sd != null && !sd.exists()) sd.mkdirs();
            // A key that escapes the directory throws here, and the exception is only printed.
            File file = resolveInside(sd, key);
            // An existing file for the same key is overwritten.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(encrypted.getBytes("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String readData(String key) {
        // A null key, a key that was never saved, a key outside the directory or any read failure
        // all return "{}".
        if (key == null) return "{}";
        try {
            String dataStr;
            try {
                File sd = activity.getExternalFilesDir(null);
                File file = resolveInside(sd, key);
                if (!file.exists()) return "{}";
                byte[] buf;
                try (FileInputStream fis = new FileInputStream(file)) {
                    buf = new byte[fis.available()];
                    fis.read(buf);
                }
                dataStr = new String(buf, "UTF-8");
            } catch (Exception exc) {
                return "{}";
            }

            String dec = null;
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec sKey = deriveKey();
                // Files saved before the IV was stored hold only the ciphertext, enciphered with the key as IV
                int sep = dataStr.indexOf(':');
                // Example: for "abcd:efgh", sep is 4, the IV is decoded from "abcd" and the
                // ciphertext from "efgh". With no ":", sep is -1, the IV becomes the first 16 key
                // bytes, and substring(0) takes the whole string as ciphertext.
                IvParameterSpec ivSpec = new IvParameterSpec(sep < 0
                        ? Arrays.copyOf(sKey.getEncoded(), 16) : Base64.decode(dataStr.substring(0, sep), Base64.NO_WRAP));
                cipher.init(Cipher.DECRYPT_MODE, sKey, ivSpec);
                byte[] decByte = Base64.decode(dataStr.substring(sep + 1), Base64.NO_WRAP);
                // A different key, altered data or bad padding makes doFinal throw, which leaves
                // dec null and returns "{}".
                byte[] decrypted = cipher.doFinal(decByte);
                dec = new String(decrypted, "UTF-8");
            } catch (Exception exc) {
                // an undecryptable file yields an empty object
            }

            return dec != null ? dec : "{}";
        } catch (Exception e) {
            return "{}";
        }
    }
}
