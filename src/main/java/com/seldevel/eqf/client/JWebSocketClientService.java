/*
 * Runs a WebSocket connection from a JobIntentService. enqueueWork schedules onHandleWork, which
 * builds or reuses the shared static client, starts a connecting thread, posts a heartbeat and
 * takes a wake lock. Every connect or reconnect runs on a new thread with blocking calls, and once
 * the socket is open it sends a bind command built from the stored token, IMEI and terminal ID.
 * Incoming text is rebroadcast inside the app's own package. The client and handler are static and
 * shared by all callers; closeConnect clears both, and the next onHandleWork or initSocketClient
 * rebuilds them.
 */
package com.seldevel.eqf.client;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.seldevel.eqf.app.MyApplication;
import com.seldevel.eqf.utils.APIUtils;
import com.seldevel.eqf.utils.LogMa;
import com.seldevel.eqf.utils.SharedValues;

import java.net.URI;

import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class JWebSocketClientService extends JobIntentService {
    /**
     * Shared by every static method and the service; null means it is not built yet or was torn
     * down by closeConnect.
     */
    public static JWebSocketClient client;

    private static final long HEART_BEAT_RATE = 30 * 1000;//心跳检测的延迟时间，30秒

    /**
     * The no-argument Handler binds to the Looper of the thread that loads this class;
     * onHandleWork replaces it with a main-looper handler once closeConnect has nulled it.
     */
    private static Handler mHandler = new Handler();
    /**
     * Only writes a log line and does not repost itself, so each onHandleWork gives one run 30
     * seconds later.
     */
    private static Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("JWebSocketClientService", "心跳包检测websocket连接状态");
        }
    };
    /**
     * onClose posts this 2 seconds after a close, so an unreachable server is retried at that
     * pace; closeConnect removes it.
     */
    private static Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            reconnectWs();
        }
    };

    private URI uri;

    /**
     * 唯一的作业ID 这可以是我们想要的任何东西，JobScheduler会在内部使用它。
     */
    private static final int jobId = 40961;

    /**
     * Queues the Intent for onHandleWork on a background thread under the fixed jobId; the
     * Intent's content is never read.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, JWebSocketClientService.class, jobId, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        //初始化WebSocket客户端
        initSocketClient();
        // closeConnect sets mHandler to null, so it is recreated here, on the main looper (this
        // runs on a worker thread with none), before the heartbeat is posted.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        //開啟心跳檢測
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
        // Taken after the connect thread has started; later work on the same service instance
        // keeps the first lock.
        acquireWakeLock();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 获取电源锁，保持该服务在屏幕熄灭时仍然获取CPU时，保持运行
     */
    PowerManager.WakeLock wakeLock;//锁屏唤醒

    /**
     * PARTIAL_WAKE_LOCK keeps the CPU running with the screen off. Only one lock is created per
     * service instance, and it is acquired without a timeout and released in onDestroy.
     */
    private void acquireWakeLock() {
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "JWebSocketClientService");
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != wakeLock) {
            wakeLock.release();
        }
    }


    /**
     * 初始化客户端
     */
    private static void initSocketClient() {
        // Read on every call but used only when a new client is built; an existing client keeps
        // its original URI.
        URI uri = URI.create(APIUtils.DOMAIN_WS_URL);
        if (client == null) {
            client = new JWebSocketClient(uri) {
                @Override
                public void onMessage(String message) {
                    // Each text frame becomes a broadcast limited to this app's package, carrying
                    // the text in the message extra.
                    LogMa.logd("收到的消息：" + message);
                    Intent intent = new Intent();
                    intent.setAction("com.ccmapp.servicecallback.content");
                    intent.setPackage(MyApplication.context.getPackageName());
                    intent.putExtra("message", message);
                    MyApplication.context.sendBroadcast(intent);
                }

                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    super.onOpen(handshakedata);
                    LogMa.logd("websocket连接成功");
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    super.onClose(code, reason, remote);
                    LogMa.logd("websocket断开连接");
                    // Reconnects 2 seconds later, only while mHandler is non-null; closeConnect sets it
                    // to null.
                    if (mHandler != null) {
                        mHandler.postDelayed(reconnectRunnable, 2000);
                    }

                }

                @Override
                public void onError(Exception ex) {
                    super.onError(ex);
                }
            };
        }
        // Called even for an existing client; if that client is already connected, connectBlocking
        // throws IllegalStateException, which connect catches.
        connect();
    }

    /**
     * 连接websocket
     */
    private static void connect() {
        // A new thread is used because connectBlocking waits until the handshake finishes or
        // fails. On success the bind JSON is the first frame sent; on failure isOpen is false and
        // nothing is sent.
        new Thread() {
            @Override
            public void run() {
                try {
                    if (client != null) {
                        client.connectBlocking();
                    } else {
                        // Reached only if the client was cleared in the meantime; initSocketClient
                        // builds a new one and starts another connect thread.
                        initSocketClient();
                    }
                    if (client != null && client.isOpen()) {
                        client.send(getJson().toString());
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    // The client is already connected or connecting: it is left as it is.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 发送消息
     */
    private static void sendMsg() {
        // Sends the bind JSON only while the socket is open; otherwise it does nothing.
        if (null != client && client.isOpen()) {
            client.send(getJson().toString());
        }
    }

    /**
     * 关闭连接
     */
    public static void closeConnect() {
        // Clears both statics, so the next initSocketClient builds a new client and the next
        // onHandleWork builds a new handler. mHandler is cleared before the client is closed, so
        // the onClose from that close does not reconnect.
        try {
            if (mHandler != null) {
                mHandler.removeCallbacks(heartBeatRunnable);
                mHandler.removeCallbacks(reconnectRunnable);
                mHandler = null;
            }
            if (null != client) {
                client.close();
                client = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * json
     */
    private static JSONObject getJson() {
        try {
            // Produces
            // {"command":"bind","data":{"token":…,"imei":…,"terminalId":…,"clienttype":"ANDROID"}}.
            // If building it throws, an empty object is returned, so callers send "{}".
            JSONObject json = new JSONObject();
            json.put("command", "bind");

            JSONObject data = new JSONObject();
            data.put("token", SharedValues.getToken());
            data.put("imei", SharedValues.getIMEI());
            data.put("terminalId", SharedValues.getTerminalId());
            data.put("clienttype", "ANDROID");

            json.put("data", data);

            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Only the open branch sends message. With no client or a closed one, message is dropped and a
     * connect or reconnect starts instead, which sends the bind JSON once open. While the client
     * is connecting, nothing happens.
     */
    public static void sendMessage(String message) {
        LogMa.e("JWebSocketClientService", message);
        if (client == null) {
            initSocketClient();
        } else if (client.isClosed()) {
            reconnectWs();
        } else if (client.isOpen()) {
            client.send(message);
        }
    }

    private static void reconnectWs() {
        new Thread() {
            @Override
            public void run() {
                try {
                    //重连
                    if (client != null) {
                        // reconnectBlocking reuses the same client object and waits for the new
                        // handshake; the bind JSON is then resent, so each new connection is bound
                        // again.
                        client.reconnectBlocking();
                    } else {
                        initSocketClient();
                    }
                    if (client != null && client.isOpen()) {
                        client.send(getJson().toString());
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (WebsocketNotConnectedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
