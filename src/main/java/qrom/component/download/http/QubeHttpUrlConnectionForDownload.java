package qrom.component.download.http;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens the connection for one download URL. The caller sets method, headers and timeouts.
 */
public class QubeHttpUrlConnectionForDownload {

    private final String mUrl;

    public QubeHttpUrlConnectionForDownload(String url) {
        mUrl = url;
    }

    /**
     * Returns null for a URL that is not http or https.
     */
    public HttpURLConnection openRequestConnect(Context context) throws IOException {
        BaseApnInfo.update(context);
        URLConnection conn = new URL(mUrl).openConnection();
        return conn instanceof HttpURLConnection ? (HttpURLConnection) conn : null;
    }
}
