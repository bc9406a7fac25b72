// Stand-in for the WUP servers behind the WUP SDK: a small HTTP server on 127.0.0.1 that decodes
// each posted UniPacket and hands it to the servant registered under the packet's servant name.
package qrom.component.wup.stub;

import com.qq.jce.wup.UniPacket;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import qrom.component.wup.base.WupTransport;

/**
 * get() starts the server once, points the WUP setting (system property wup.server) at it and
 * registers the watchMarketLogic servant (watchMarket()). Other parts register theirs with
 * register(). POST / takes a request packet; GET /files/NAME serves what putFile stored.
 */
public final class WupStandInServer {

    /** One servant: answers function funcName of req by putting its outputs into rsp; the returned int goes under "". */
    public interface Servant {
        int handle(String funcName, UniPacket req, UniPacket rsp) throws Exception;
    }

    private static WupStandInServer sInstance;

    private final HttpServer mHttp;
    private final String mUrl;
    private final Map<String, Servant> mServants = new ConcurrentHashMap<>();
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
    private final List<UniPacket> mRequests = new CopyOnWriteArrayList<>();
    private final WatchMarketLogicServant mWatchMarket = new WatchMarketLogicServant();

    public static synchronized WupStandInServer get() {
        if (sInstance == null) {
            try {
                sInstance = new WupStandInServer();
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the WUP stand-in server", e);
            }
        }
        System.setProperty(WupTransport.SETTING, sInstance.mUrl);
        return sInstance;
    }

    private WupStandInServer() throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mHttp.createContext("/", this::serve);
        mHttp.start();
        mUrl = "http://127.0.0.1:" + mHttp.getAddress().getPort();
        register(WatchMarketLogicServant.NAME, mWatchMarket);
    }

    public String url() {
        return mUrl;
    }

    public void register(String servantName, Servant servant) {
        mServants.put(servantName, servant);
    }

    public WatchMarketLogicServant watchMarket() {
        return mWatchMarket;
    }

    /** Stores bytes to be served at the returned URL. */
    public String putFile(String name, byte[] bytes) {
        mFiles.put(name, bytes);
        return mUrl + "/files/" + name;
    }

    /** Every request packet received so far, decoded. */
    public List<UniPacket> requests() {
        return mRequests;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
                byte[] file = mFiles.get(path.substring("/files/".length()));
                reply(ex, file == null ? 404 : 200, file);
            } else if ("POST".equals(ex.getRequestMethod())) {
                UniPacket req = new UniPacket();
                try (InputStream is = ex.getRequestBody()) {
                    req.decode(is.readAllBytes());
                }
                mRequests.add(req);
                Servant servant = mServants.get(req.getServantName());
                if (servant == null) {
                    reply(ex, 404, null);
                    return;
                }
                UniPacket rsp = req.createResponse();
                int ret = servant.handle(req.getFuncName(), req, rsp);
                rsp.put("", ret);
                reply(ex, 200, rsp.encode());
            } else {
                reply(ex, 404, null);
            }
        } catch (Exception e) {
            reply(ex, 500, null);
        }
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }
}
