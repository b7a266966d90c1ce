/*
 * Opens the mini app through MiniAppRun before each test, calls three bridges from its page, and
 * polls for the success or failure answer. The socket test runs a minimal WebSocket server on a
 * thread. It completes the handshake, waits until the page has subscribed, then sends one text
 * frame. The other two tests only check that the failure answer carries the expected marker.
 */
package com.taobao.windmill.api.alibaba;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taobao.windmill.bundle.MiniAppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.intf.Gateway;

/**
 * The mini app's web-socket bridge (a socket opened by the page hears the server's messages), user bridge (no
 * sign-in service answers the mini app here, so a sign-in ends failed) and account-binding bridge (its service can't
 * start here: code 1101).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAndSocketBridgesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MiniAppRun run;

    @Before
    public void open() throws Exception {
        run = new MiniAppRun(folder.getRoot());
        run.open();
    }

    @After
    public void tearDown() {
        // MiniAppRun's constructor sets this global property, so it is cleared for later tests.
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    /**
     * Polls up to 100 times, each MiniAppRun.idle(1) sleeping 20 ms then running the main looper,
     * about two seconds of sleep in all. Returns the success answer, else the failure, else null.
     */
    private static String await(String[] answer) throws Exception {
        for (int i = 0; i < 100 && answer[0] == null && answer[1] == null; i++) {
            MiniAppRun.idle(1);
        }
        return answer[0] != null ? answer[0] : answer[1];
    }

    @Test
    public void aSocketOpenedByThePageHearsTheServer() throws Exception {
        final ServerSocket server = new ServerSocket(0);
        final CountDownLatch listening = new CountDownLatch(1);
        Thread peer = new Thread(() -> {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                String key = null;
                // Reads request headers up to the blank line that ends them, matching the key
                // header case-insensitively.
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                        key = line.substring("sec-websocket-key:".length()).trim();
                    }
                }
                // The accept value is the Base64 of the SHA-1 of the client key joined with the
                // protocol's fixed GUID; the client refuses the upgrade if it does not match.
                String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                        .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                // Holds the frame until onMessage has been called, so the message is not sent
                // before anything listens for it.
                listening.await(10, TimeUnit.SECONDS);
                byte[] text = "hello page".getBytes(StandardCharsets.UTF_8);
                // 0x81 marks a final text frame. A single length byte is valid only for payloads
                // under 126 bytes, and "hello page" is 10.
                out.write(0x81);
                out.write(text.length);
                out.write(text);
                out.flush();
                // Keeps the connection open long enough for the client to read the frame before
                // the socket closes.
                Thread.sleep(3000);
            } catch (Exception ignored) {
            }
        });
        peer.start();
        // instanceId 1 names this socket, so the later onMessage call with the same id attaches to
        // it.
        String[] opened = run.call("WebSocketBridge", "webSocket", "{\"url\":\"ws://localhost:" + server.getLocalPort() + "/chat\",\"instanceId\":1}");
        assertTrue(await(opened), opened[0] != null);
        String[] heard = run.call("WebSocketBridge", "onMessage", "{\"instanceId\":1}");
        listening.countDown();
        assertTrue(String.valueOf(await(heard)), String.valueOf(heard[0]).contains("hello page"));
        server.close();
    }

    @Test
    public void signInEndsFailedWithNoSignInService() throws Exception {
        String[] answer = run.call("AlibabaUserBridge", "login", "{}");
        // Only a failure containing FAILED is expected, and the next line checks that no success
        // answer came.
        assertTrue(String.valueOf(await(answer)), String.valueOf(answer[1]).contains("FAILED"));
        assertNull(answer[0]);
    }

    @Test
    public void accountBindingAnswersThatItsServiceCannotStart() throws Exception {
        String[] answer = run.call("UccBridge", "uccBind", "{\"site\":\"partner\"}");
        assertTrue(String.valueOf(await(answer)), String.valueOf(answer[1]).contains("1101"));
    }
}
