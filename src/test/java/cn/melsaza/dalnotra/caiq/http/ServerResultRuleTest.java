/*
 * Starts a local HTTPS server on a free port for each test, points the app's OMS base URL at it,
 * and runs GuideModel.requestUpgrade through its real request chain against a body that each test
 * sets. The one handler answers every path with status 200 and the current body, so only the
 * response text differs between tests. Three outcomes are checked. A retCode of "00000000" yields
 * the parsed payload. Any other retCode ends in an ApiException that carries the server's code and
 * message. A body that is not JSON ends in an ApiException with code "1001".
 */
package cn.melsaza.dalnotra.caiq.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.UpgradeData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.mvp.model.GuideModel;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import io.reactivex.observers.TestObserver;

/** The rule every server call rests on, through the models' own chain (RemoteDataSource, converter, funcs). */
@RunWith(RobolectricTestRunner.class)
public class ServerResultRuleTest {

    private HttpsServer server;
    /**
     * Read by the handler when each request arrives, so a test must set it before calling
     * upgrade().
     */
    private String body;
    /**
     * AppConstant.OMS_BASE_URL is a shared static, so its earlier value is kept here for
     * stopServer to put back.
     */
    private String omsBaseUrl;

    @Before
    public void startServer() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/server/localhost.p12")) {
            ks.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only key managers are given because this side presents the certificate; null trust
        // managers and random source take the JSSE defaults.
        ssl.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system choose a free port, so parallel runs don't collide; the chosen
        // port is read back after start.
        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            // A positive length sets Content-Length; with an empty body the length would be 0,
            // which this server API treats as chunked.
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        });
        server.start();
        omsBaseUrl = AppConstant.OMS_BASE_URL;
        // Swapped only after start() so getAddress() reports the bound port.
        AppConstant.OMS_BASE_URL = "https://localhost:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        AppConstant.OMS_BASE_URL = omsBaseUrl;
        server.stop(0);
    }

    private TestObserver<UpgradeData> upgrade() throws InterruptedException {
        TestObserver<UpgradeData> observer = new GuideModel().requestUpgrade().test();
        long deadline = System.currentTimeMillis() + 10_000;
        // Polls until the observer has a value or an error, or 10 seconds pass; on timeout the
        // caller's get(0) fails with an index error, not a hang.
        while (observer.valueCount() == 0 && observer.errorCount() == 0 && System.currentTimeMillis() < deadline) {
            // Runs what is queued on Robolectric's main looper, without which anything delivered
            // on the main thread would never arrive.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        return observer;
    }

    @Test
    public void successCodeGivesThePayload() throws Exception {
        // retMsg here is an object, so it becomes the UpgradeData whose first listInfo entry has
        // versionSeq "7".
        body = "{\"retCode\":\"00000000\",\"retMsg\":{\"listInfo\":[{\"versionSeq\":\"7\"}]}}";
        UpgradeData data = upgrade().values().get(0);
        assertEquals("7", data.getListInfo().get(0).getVersionSeq());
    }

    @Test
    public void otherCodeEndsInApiExceptionWithTheServersMessage() throws Exception {
        // retMsg is a plain string in this case and ends up as the exception's message next to the
        // code.
        body = "{\"retCode\":\"E0000009\",\"retMsg\":\"设备未授权\"}";
        Throwable e = upgrade().errors().get(0);
        assertTrue(e instanceof ApiException);
        assertEquals("E0000009", ((ApiException) e).getErrorCode());
        assertEquals("设备未授权", ((ApiException) e).getErrorMsg());
    }

    @Test
    public void bodyThatIsNotJsonEndsInTheParseErrorCode() throws Exception {
        body = "<html>busy</html>";
        Throwable e = upgrade().errors().get(0);
        // The cast assumes an ApiException; any other error type fails here with a
        // ClassCastException.
        assertEquals("1001", ((ApiException) e).getErrorCode());
    }
}
