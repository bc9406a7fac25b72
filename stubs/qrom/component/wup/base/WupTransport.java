// Stand-in for the WUP SDK's network layer: posts an encoded UniPacket to the WUP server and returns
// the encoded reply.
package qrom.component.wup.base;

import android.content.Context;

import com.tencent.tws.framework.global.GlobalObj;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The server address is a setting: the Java system property {@code wup.server} (for example
 * {@code http://127.0.0.1:8080}), else the string {@code wup.server} in the preferences file
 * {@code wup} of the app; with neither, requests fail.
 */
public final class WupTransport {
    public static final String SETTING = "wup.server";
    public static final String PREFS = "wup";

    private static final AtomicInteger SEQ = new AtomicInteger();
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "wup-worker");
        t.setDaemon(true);
        return t;
    });

    private WupTransport() {
    }

    public static int nextRequestId() {
        return SEQ.incrementAndGet();
    }

    /** Runs a request off the caller's thread. */
    public static void execute(Runnable r) {
        WORKERS.execute(r);
    }

    /** The server's URL, or null when none is set. */
    public static String serverUrl() {
        String url = System.getProperty(SETTING);
        Context ctx = GlobalObj.g_appContext;
        if ((url == null || url.isEmpty()) && ctx != null) {
            url = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(SETTING, null);
        }
        return url == null || url.isEmpty() ? null : url;
    }

    /** Posts body to the server and returns the reply body; throws on no server, network error or HTTP error. */
    public static byte[] post(byte[] body) throws IOException {
        String url = serverUrl();
        if (url == null) {
            throw new IOException("no WUP server set (" + SETTING + ")");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/multipart-formdata");
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body);
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("WUP server answered HTTP " + code);
            }
            try (InputStream is = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = is.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            conn.disconnect();
        }
    }
}
