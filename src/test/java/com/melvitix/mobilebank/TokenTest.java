/*
 * Exercises the soft-token bridge calls against a local HttpServer that MainActivity.bankIp points
 * at. Every path answers SERVER_MS as the server time, except version.xml, which gets 404. Queries
 * sent to ClientErrorLog.do are decoded into reports. Each test uses a unique key, so the token
 * files <key>.txt and <key>.txt.bind under dir cannot clash between runs; stop() deletes them
 * along with any folders start() created. Answers go to callback slot 5, which call() and setup()
 * pass and arg() unwraps.
 */
package com.melvitix.mobilebank;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TokenTest {
    // server time 1700000010 s starts a 30 s OTP window
    private static final long SERVER_MS = 1700000010000L;
    /**
     * Filled on the server thread and drained with timed polls on the test thread, hence a
     * blocking queue.
     */
    private final BlockingQueue<String> reports = new LinkedBlockingQueue<String>();
    private HttpServer server;
    private MainScreen screen;
    /**
     * nanoTime makes the key differ per run, so files left by an earlier run are not read as a
     * bound token.
     */
    private final String key = "t" + System.nanoTime(), dir = "/data/data/com.melvitix.mobilebank/";
    private File made; // the outermost folder of dir that this test made

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, read back below for bankIp.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("ClientErrorLog.do")) reports.add(URLDecoder.decode(ex.getRequestURI().getRawQuery(), "UTF-8"));
            byte[] body = String.valueOf(SERVER_MS).getBytes();
            // Only version.xml answers 404, so the start-up version check gets no version file.
            ex.sendResponseHeaders(path.endsWith("version.xml") ? 404 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        MainActivity.bankIp = "http://127.0.0.1:" + server.getAddress().getPort();
        // Walks up from dir to the first existing folder, leaving made at the outermost missing
        // one; example: if /data exists but /data/data does not, made is /data/data. If dir
        // already exists, made stays null.
        for (File f = new File(dir); !f.exists(); f = f.getParentFile()) made = f;
        new File(dir).mkdirs(); // the app's data folder, absent on the host
        // Built after bankIp and the folder are set, as the activity's start-up requests use
        // bankIp.
        screen = new MainScreen();
    }

    @After
    public void stop() {
        screen.close();
        server.stop(0);
        // bankIp is static, so it is cleared to keep later tests from reaching this stopped
        // server.
        MainActivity.bankIp = "";
        new File(dir + key + ".txt").delete();
        new File(dir + key + ".txt.bind").delete();
        // The loop has no body: the condition deletes dir and its parents up to made, stopping
        // when made is null or a folder is not empty.
        for (File f = new File(dir); made != null && f.delete() && !f.equals(made); f = f.getParentFile()) { }
    }

    private String call(String method) {
        screen.page.NativeCall(method, "5");
        return screen.last();
    }

    /**
     * SetUser asks the page for csii__data[0]; answering through Native_setupIToken with k gives
     * the callback result.
     */
    private String setup(String k) {
        screen.page.NativeCall("SetUser", "5", "0");
        assertEquals("javascript:androidGetValue(\"CSII.Native_setupIToken(csii__data[0])\")", screen.last());
        screen.page.Native_setupIToken(k);
        return screen.last();
    }

    private static String arg(String url) {
        // Example: javascript:csii__callback[5]('1') gives 1; with several quoted arguments the
        // inner quotes stay, as GetTokenImages shows.
        return url.substring(url.indexOf("('") + 2, url.lastIndexOf("')"));
    }

    @Test
    public void bindShowAndUnbind() throws Exception {
        assertEquals("javascript:csii__callback[5]('1')", setup(key));
        assertEquals("javascript:csii__callback[5]('0')", call("IsBinded"));
        // The binding request carries the serial after its first colon, compared with
        // GetTokenInfo's sn below.
        String request = arg(call("CreateBindingRequest"));
        screen.page.NativeCall("Bind", "5", "0");
        assertEquals("javascript:androidGetValue(\"CSII.Native_otpBind(csii__data[0])\")", screen.last());
        screen.page.Native_otpBind(request);
        assertEquals("javascript:csii__callback[5]('1')", screen.last());
        assertEquals("javascript:csii__callback[5]('1')", call("IsBinded"));

        String info = call("GetTokenInfo");
        // GetTokenInfo answers a bare JSON object, not a quoted string, so the text between the
        // parentheses is parsed.
        JSONObject json = new JSONObject(info.substring(info.indexOf('(') + 1, info.lastIndexOf(')')));
        assertEquals(request.split(":")[1], json.getString("sn"));
        String otp = arg(call("ShowToken"));
        assertTrue(otp.matches("[0-9]{6}"));
        // Each digit is its own quoted argument: 123456 becomes 1','2','3','4','5','6 after arg().
        assertEquals(otp.replaceAll("(.)(?!$)", "$1','"), arg(call("GetTokenImages")));

        assertTrue(arg(call("CreateUnbindingRequest")).startsWith("UNBIND:" + json.getString("sn")));
        screen.page.NativeCall("Unbind", "5", "0");
        assertEquals("javascript:csii__callback[5]('1')", screen.last());
        assertEquals("javascript:csii__callback[5]('0')", call("IsBinded"));

        // RefreshToken is another two-step call, asking the page for timestamp, image and error
        // message.
        screen.page.NativeCall("RefreshToken");
        assertEquals("javascript:androidGetValue(\"CSII.NativeCall_Android_Login_RefreshToken("
                + "csii__timestamp,csii__tokenimage,csii__errmsg)\")", screen.last());
    }

    @Test
    public void timerFollowsServerTimeUntilReleased() throws Exception {
        setup(key);
        call("SetTokenTimerHandler");
        // The timer sets the seconds on its own thread after fetching server time, so this waits
        // up to about 5 s while the value is still '0'.
        for (int i = 0; i < 50 && "0".equals(screen.page.getOTPSecond()); i++) Thread.sleep(100);
        int left = Integer.parseInt(screen.page.getOTPSecond());
        // SERVER_MS in seconds, 1700000010, is 30 × 56666667, so it lands at the start of a window
        // and nearly all 30 s remain.
        assertTrue("seconds left " + left, left >= 28 && left <= 30);

        screen.page.NativeCall("ReleaseTokenTimerHandler");
        screen.idle();
        Thread.sleep(100);
        // After release, -1 is written by hand; a timer still running would overwrite it within
        // the 1.5 s sleep, so reading -1 shows it has stopped.
        screen.activity.otpSecond = -1;
        Thread.sleep(1500);
        assertEquals("-1", screen.page.getOTPSecond());
    }

    @Test
    public void refusalsAreReported() throws Exception {
        assertEquals("javascript:csii__callback[5]('1')", setup(key));
        // A malformed binding code answers '0' and sends a report that the server queues; poll
        // waits up to 10 s for it.
        screen.page.Native_otpBind("000000x");
        assertEquals("javascript:csii__callback[5]('0')", screen.last());
        assertTrue(reports.poll(10, TimeUnit.SECONDS).startsWith("Message=OTP-bindwrongbindingcode;"));

        // Unbind with no bound token fails and reports as well.
        screen.page.NativeCall("Unbind", "5", "0");
        assertEquals("javascript:csii__callback[5]('0')", screen.last());
        assertTrue(reports.poll(10, TimeUnit.SECONDS).startsWith("Message=OTP-unbindtokenisnotbound;"));

        // a key leading out of the app's data folder is refused
        assertEquals("javascript:csii__callback[5]('0')", setup("../" + key));
    }
}
