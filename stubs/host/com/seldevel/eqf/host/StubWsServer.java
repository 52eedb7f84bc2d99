/*
 * Stand-in for the app's message server (not to be had here), on Java-WebSocket's server. It keeps
 * each client's binding from its bind frame, leaves heartbeats unanswered and passes every other
 * frame on to the other bound clients.
 */
package com.seldevel.eqf.host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class StubWsServer extends WebSocketServer {
    /**
     * Every frame received, in order.
     */
    public final List<String> frames = new CopyOnWriteArrayList<>();
    private final Map<WebSocket, String> bound = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    private StubWsServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    /**
     * Port 0 takes a free one; getPort() tells which.
     */
    public static StubWsServer start(int port) throws InterruptedException {
        StubWsServer server = new StubWsServer(port);
        server.start();
        server.started.await();
        return server;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        System.out.println("[message server] received " + message);
        frames.add(message);
        JsonObject frame = new JsonParser().parse(message).getAsJsonObject();
        String command = frame.get("command").getAsString();
        if ("bind".equals(command)) {
            bound.put(conn, frame.getAsJsonObject("data").get("token").getAsString());
        } else if (!"heart".equals(command)) {
            for (WebSocket other : bound.keySet()) {
                if (other != conn) {
                    other.send(message);
                }
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        bound.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("[message server] " + ex);
    }
}
