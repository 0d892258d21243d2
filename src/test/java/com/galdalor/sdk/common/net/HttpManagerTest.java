/*
 * Tests HttpManager's shared request path against a local HTTP server and in-memory answers. Each
 * StringCallback outcome is recorded in a one-element array, which the test polls with waitUntil.
 */
package com.galdalor.sdk.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galdalor.sdk.common.net.callback.StringCallback;
import com.galdalor.sdk.common.ui.dialog.LoadingDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import support.LoggedIn;
import support.SdkTestBase;

/** What every job's requests go through: the loading dialog, answers that do not decrypt, GET requests. */
public class HttpManagerTest extends SdkTestBase {

    /** Keeps the outcome as "onSuccess|result" or "onFailed|code". */
    private static StringCallback into(String[] got) {
        // The array is the only way back from the callback thread; a non-null slot means an
        // outcome has arrived.
        return new StringCallback() {
            @Override
            public void onSuccess(String result) {
                got[0] = "onSuccess|" + result;
            }

            @Override
            public void onFailed(int code, String message) {
                got[0] = "onFailed|" + code;
            }
        };
    }

    @Test
    public void requestWithoutCallbackClosesItsLoadingDialog() throws Exception {
        startGame();
        // A null callback must still let the loading dialog close once the request ends.
        HttpManager.getInstance().postAsync(2110, new HashMap<>(), "", null);
        LoggedIn.settle();
        assertFalse(LoadingDialog.instance.dialog.isShowing());
    }

    @Test
    public void answerThatDoesNotDecryptReachesOnFailed() throws Exception {
        String[] got = new String[1];
        // An HTML error page is not an encrypted answer, so readResponse is expected to report
        // onFailed with code 1.
        HttpManager.getInstance().readResponse("UTF-8", into(got),
                new ByteArrayInputStream("<html>502 Bad Gateway</html>".getBytes(StandardCharsets.UTF_8)), HttpManager.METHOD_POST);
        waitUntil(() -> got[0] != null);
        assertEquals("onFailed|1", got[0]);
    }

    @Test
    public void getSendsEncodedValuesAndReportsAFailedStatus() throws Exception {
        String[] query = new String[1];
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            query[0] = x.getRequestURI().getRawQuery();
            // A length of -1 sends the 404 with no body.
            x.sendResponseHeaders(404, -1);
            x.close();
        });
        server.start();
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("q", "a b&c=d");
            String[] got = new String[1];
            HttpManager.getInstance().getAsync("http://127.0.0.1:" + server.getAddress().getPort() + "/page", params, into(got));
            waitUntil(() -> got[0] != null);
            // The space, ampersand and equals sign in the value must be percent-encoded so the
            // server sees a single q parameter, and the 404 status must reach onFailed as its
            // code.
            assertEquals("q=a%20b%26c%3Dd", query[0]);
            assertEquals("onFailed|404", got[0]);
        } finally {
            server.stop(0);
        }
    }
}
