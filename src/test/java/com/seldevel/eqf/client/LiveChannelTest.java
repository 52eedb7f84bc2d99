/*
 * Robolectric tests of the app's WebSocket message channel against SignedInApp.wsServer, whose
 * recorded frames the tests inspect. A Peer client plays another user, and a local receiver
 * collects each callback broadcast's message extra, so traffic is checked in both directions.
 * Delayed heartbeats and reconnects fire only when idleFor advances the main-looper clock, while
 * Waits.await polls for socket-thread work. tearDown destroys the foreground client, closes the
 * service connection and clears frames so no test inherits sockets.
 */
package com.seldevel.eqf.client;

import static com.seldevel.eqf.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.seldevel.eqf.app.MyApplication;
import com.seldevel.eqf.host.HostApp;
import com.seldevel.eqf.host.SignedInApp;
import com.seldevel.eqf.utils.APIUtils;
import com.seldevel.eqf.utils.SharedValues;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = SignedInApp.class)
public class LiveChannelTest {
    /**
     * Compared as exact text, so field order and spacing in the app's bind frame matter.
     */
    private static final String BIND = "{\"command\":\"bind\",\"data\":{\"token\":\"" + SignedInApp.TOKEN
            + "\",\"imei\":\"\",\"terminalId\":\"\",\"clienttype\":\"ANDROID\"}}";
    /**
     * Expected heartbeat frame, also compared as exact text.
     */
    private static final String HEART = "{\"command\":\"heart\",\"data\":\"1\"}";
    /**
     * Message extras of callback broadcasts, in arrival order.
     */
    private final List<String> broadcasts = new CopyOnWriteArrayList<>();

    /**
     * Another user's client of the message server.
     */
    private static class Peer extends WebSocketClient {
        /**
         * Filled on the client's socket thread and polled from the test thread, hence the
         * copy-on-write list.
         */
        final List<String> received = new CopyOnWriteArrayList<>();

        Peer() throws Exception {
            super(URI.create("ws://127.0.0.1:" + SignedInApp.wsServer.getPort() + "/"));
            // Waits for the handshake so the bind below goes out on an open socket.
            connectBlocking();
            // Binds with its own token, distinct from the app's.
            send("{\"command\":\"bind\",\"data\":{\"token\":\"peer\"}}");
        }

        @Override
        public void onMessage(String message) {
            received.add(message);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }

    @Before
    public void setUp() throws Exception {
        // Records the "message" extra of each callback broadcast for the tests to poll.
        MyApplication.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("com.ccmapp.servicecallback.content"), Context.RECEIVER_NOT_EXPORTED);
        // Only a signed-in app connects at start, so only then is there a first bind frame to wait
        // for.
        if (SharedValues.isLogin()) {
            await(() -> SignedInApp.wsServer.frames.contains(BIND));
        }
    }

    @After
    public void tearDown() {
        // Guarded because the static instance may be unset.
        if (JWebSocketClientUtil.jWebSocketClientUtil != null) {
            JWebSocketClientUtil.jWebSocketClientUtil.onDestory();
        }
        // Also closes the background service's connection, so sockets from one test do not reach
        // the next.
        JWebSocketClientService.closeConnect();
        // Guarded for runs whose application holds no server.
        if (SignedInApp.wsServer != null) {
            SignedInApp.wsServer.frames.clear();
        }
    }

    @Test
    public void appStartBindsHeartbeatsAndCarriesMessages() throws Exception {
        Peer peer = new Peer();
        // Peer to app: the same text must come back as a callback broadcast.
        peer.send("{\"command\":\"chat\",\"data\":\"hello app\"}");
        await(() -> broadcasts.contains("{\"command\":\"chat\",\"data\":\"hello app\"}"));

        // App to peer through the foreground client.
        JWebSocketClientUtil.getInstance().sendMessage("{\"command\":\"chat\",\"data\":\"hello peer\"}");
        await(() -> peer.received.contains("{\"command\":\"chat\",\"data\":\"hello peer\"}"));

        // Records the frame count so the next heartbeat's index is known.
        int sent = SignedInApp.wsServer.frames.size();
        // An empty message adds no frame: after 30 seconds of looper time exactly one new frame
        // exists, and it is the heartbeat.
        JWebSocketClientUtil.getInstance().sendMessage("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        await(() -> SignedInApp.wsServer.frames.size() == sent + 1);
        assertEquals(HEART, SignedInApp.wsServer.frames.get(sent));
        // Another 30 seconds brings a second heartbeat, so the beat repeats rather than firing
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        await(() -> SignedInApp.wsServer.frames.size() == sent + 2);
        peer.closeBlocking();
    }

    @Test
    public void droppedConnectionReconnectsUntilDestroyed() throws Exception {
        // The server closes every connection, which the app sees as a dropped link.
        for (WebSocket connection : SignedInApp.wsServer.getConnections()) {
            connection.close();
        }
        await(() -> JWebSocketClientUtil.getInstance().client.isClosed());
        // Two seconds of looper time fire the scheduled reconnect, and the new socket sends a
        // second bind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two frames: the setUp bind plus the reconnect bind.
        await(() -> SignedInApp.wsServer.frames.size() == 2 && JWebSocketClientUtil.getInstance().client.isOpen());
        assertEquals(BIND, SignedInApp.wsServer.frames.get(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        await(() -> SignedInApp.wsServer.frames.size() >= 3);
        // The short wait lets any extra frame arrive, so the exact list below also rules out a
        // duplicate bind or reconnect.
        Thread.sleep(200);
        // Expected order: first bind, reconnect bind, then one heartbeat after 30 seconds.
        assertEquals(Arrays.asList(BIND, BIND, HEART), SignedInApp.wsServer.frames);

        JWebSocketClient client = JWebSocketClientUtil.getInstance().client;
        // After onDestory, a minute of looper time must bring no reconnect, leaving the server
        // with no connections.
        JWebSocketClientUtil.getInstance().onDestory();
        await(client::isClosed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Thread.sleep(200);
        assertEquals(0, SignedInApp.wsServer.getConnections().size());
    }

    @Test
    public void stoppedConnectionStaysClosedUntilStartedAgain() throws Exception {
        JWebSocketClient client = JWebSocketClientUtil.getInstance().client;
        // After stopConnect, a minute of looper time brings no reconnect; initSocketClient then
        // connects again and a second bind frame appears.
        JWebSocketClientUtil.getInstance().stopConnect();
        await(client::isClosed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Thread.sleep(200);
        assertEquals(0, SignedInApp.wsServer.getConnections().size());
        JWebSocketClientUtil.getInstance().initSocketClient();
        await(() -> Collections.frequency(SignedInApp.wsServer.frames, BIND) == 2);
    }

    @Test
    @Config(application = HostApp.class)
    public void signedOutAppConnectsNothing() {
        // A signed-out app never creates the client, so the field stays null.
        assertNull(JWebSocketClientUtil.getInstance().client);
    }

    /**
     * Runs a work item as JobIntentService does: on a worker thread that has no Looper.
     */
    private static void handleOnWorker(JWebSocketClientService service, Intent work) throws InterruptedException {
        // join makes the call synchronous, so assertions after it see its effects.
        Thread worker = new Thread(() -> service.onHandleWork(work));
        worker.start();
        worker.join();
    }

    @Test
    public void backgroundJobBindsCarriesMessagesAndCloses() throws Exception {
        // Closes the foreground client so the service's connection is the only app socket next to
        // the peer.
        JWebSocketClientUtil.getInstance().onDestory();
        SignedInApp.wsServer.frames.clear();
        Peer peer = new Peer();
        Intent work = new Intent();
        JWebSocketClientService.enqueueWork(MyApplication.context, work);
        // enqueueWork must leave a pending JobScheduler job, whose id is checked against a fixed
        // value.
        assertEquals(40961, MyApplication.context.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getId());

        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        // Exceptions on worker or socket threads would not fail the test by themselves, so they
        // are collected and checked empty at the end.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        // Robolectric creates the service, but onHandleWork is driven by hand, not by the
        // scheduled job.
        ServiceController<JWebSocketClientService> job = Robolectric.buildService(JWebSocketClientService.class).create();
        JWebSocketClientService service = job.get();
        handleOnWorker(service, work);
        await(() -> SignedInApp.wsServer.frames.contains(BIND));
        peer.send("{\"command\":\"chat\",\"data\":\"hello job\"}");
        await(() -> broadcasts.contains("{\"command\":\"chat\",\"data\":\"hello job\"}"));
        JWebSocketClientService.sendMessage("{\"command\":\"chat\",\"data\":\"from job\"}");
        await(() -> peer.received.contains("{\"command\":\"chat\",\"data\":\"from job\"}"));

        JWebSocketClient bound = JWebSocketClientService.client;
        // A second item while connected must reuse the open client: the same object, still open,
        // with only the peer and this client on the server.
        handleOnWorker(service, work); // a second item while connected
        Thread.sleep(300);
        assertTrue(bound == JWebSocketClientService.client && bound.isOpen());
        assertEquals(2, SignedInApp.wsServer.getConnections().size());

        // closeConnect must leave only the peer connected, and the later check shows the socket
        // stays closed.
        JWebSocketClientService.closeConnect();
        await(() -> SignedInApp.wsServer.getConnections().size() == 1);
        Thread.sleep(300);
        assertEquals(1, SignedInApp.wsServer.getConnections().size());
        SignedInApp.wsServer.frames.clear();
        // After closeConnect, a new work item must connect and bind again without throwing.
        handleOnWorker(service, work); // an item after closeConnect
        await(() -> SignedInApp.wsServer.frames.contains(BIND) && SignedInApp.wsServer.getConnections().size() == 2);
        assertEquals(Collections.emptyList(), thrown);
        job.destroy();
        // Destroying the job must leave no wake lock held.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        peer.closeBlocking();
    }

    @Test
    public void backgroundJobRetriesAnUnreachableServerEveryTwoSeconds() throws Exception {
        // A raw server socket on a free port accepts and drops every connection, counting
        // attempts, so the app never completes a handshake.
        ServerSocket server = new ServerSocket(0);
        AtomicInteger attempts = new AtomicInteger();
        new Thread(() -> {
            try {
                while (true) {
                    server.accept().close();
                    attempts.incrementAndGet();
                }
            } catch (IOException e) {
            }
        }).start();
        // Points the service's next connection at the dropping server.
        APIUtils.DOMAIN_WS_URL = "ws://127.0.0.1:" + server.getLocalPort() + "/";
        handleOnWorker(Robolectric.buildService(JWebSocketClientService.class).create().get(), new Intent());
        await(() -> attempts.get() == 1);
        // Half a second later there is still one attempt: the retry waits on the looper clock, not
        // on wall time.
        Thread.sleep(500);
        assertEquals(1, attempts.get());
        // Two seconds of looper time trigger exactly the next attempt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> attempts.get() == 2);
        // Closing the server makes accept throw, which ends the counting thread.
        server.close();
    }
}
