// Stand-in for the China payment server that R.string.cnServer + R.string.cnGetTradeInfo name (the
// maker's server can't be had). A small HTTP server on 127.0.0.1:18080 (the JDK's
// com.sun.net.httpserver), started by the tests that need it. For a POSTed {"trades": id} at
// /getTradeInfo it answers {"errMsg":"unpaid"}, unless a test's own call markPaid(id, productID) was
// made; then {"productID": productID}. A test's answerNext(raw) makes the next reply that raw body.
// Nothing in the app calls start, stop, markPaid, answerNext or reset.
package cnpay;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class PayServerStandIn {
    public static final int PORT = 18080;
    public static final String PATH = "/getTradeInfo";

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Map<String, String> PAID = new HashMap<String, String>();
    private static HttpServer server;
    private static String nextAnswer;

    /** Starts the server unless it runs already. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String id = trades(new String(readAll(exchange.getRequestBody()), UTF8));
                String productID = paidProduct(id);
                String answer = takeNextAnswer();
                if (answer == null) {
                    answer = productID == null
                            ? "{\"errMsg\":\"unpaid\"}"
                            : "{\"productID\":\"" + escape(productID) + "\"}";
                }
                byte[] bytes = answer.getBytes(UTF8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Test control: the trade counts as paid for this product. */
    public static synchronized void markPaid(String tradeId, String productID) {
        PAID.put(tradeId, productID);
    }

    /** Test control: the next request is answered with this body as it is (say, one that is not JSON). */
    public static synchronized void answerNext(String raw) {
        nextAnswer = raw;
    }

    /** Test control: no trade is paid, no raw answer is waiting. */
    public static synchronized void reset() {
        PAID.clear();
        nextAnswer = null;
    }

    private static synchronized String takeNextAnswer() {
        String answer = nextAnswer;
        nextAnswer = null;
        return answer;
    }

    private static synchronized String paidProduct(String tradeId) {
        return tradeId == null ? null : PAID.get(tradeId);
    }

    /** The value of "trades" in a flat JSON object: a string's text, or the bare token (null for none). */
    static String trades(String body) {
        int key = body.indexOf("\"trades\"");
        if (key < 0) {
            return null;
        }
        int i = body.indexOf(':', key + 8) + 1;
        if (i <= 0) {
            return null;
        }
        while (i < body.length() && Character.isWhitespace(body.charAt(i))) {
            i++;
        }
        if (i < body.length() && body.charAt(i) == '"') {
            StringBuilder value = new StringBuilder();
            for (i++; i < body.length() && body.charAt(i) != '"'; i++) {
                char ch = body.charAt(i);
                if (ch == '\\' && i + 1 < body.length()) {
                    ch = body.charAt(++i);
                }
                value.append(ch);
            }
            return value.toString();
        }
        int end = i;
        while (end < body.length() && ",}".indexOf(body.charAt(end)) < 0) {
            end++;
        }
        String token = body.substring(i, end).trim();
        return token.isEmpty() || token.equals("null") ? null : token;
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
