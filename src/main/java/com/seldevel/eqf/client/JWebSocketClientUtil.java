/*
 * Keeps one app-wide WebSocket connection in a lazily created instance, driven by callbacks.
 * initSocketClient builds the client when the user is logged in and starts a non-blocking connect.
 * onOpen starts a 30-second heartbeat, sends the bind command and cancels pending retries; onClose
 * and onError queue a retry 2 seconds later on the same handler, so a failed connection keeps
 * retrying until it opens. Received text is rebroadcast inside the app. stopConnect drops only the
 * client, while onDestory also cancels both runnables, drops the handler and clears the instance.
 */
package com.seldevel.eqf.client;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.seldevel.eqf.app.MyApplication;
import com.seldevel.eqf.utils.APIUtils;
import com.seldevel.eqf.utils.LogMa;
import com.seldevel.eqf.utils.SharedValues;
import com.seldevel.eqf.utils.StringUtil;

import java.net.URI;

import org.java_websocket.enums.ReadyState;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class JWebSocketClientUtil {
    private static final long HEART_BEAT_RATE = 30 * 1000;//每隔30秒进行一次对长连接的心跳检测
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the instance, so
     * getInstance must first run on a thread with a Looper; every posted runnable runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * Sends the heart command only while open but reposts itself either way, so it runs every 30
     * seconds until stopHeartBeat removes it.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("JWebSocketClientService", "心跳包检测websocket连接状态");
            if (client.isOpen()) {
                client.send("{\"command\":\"heart\",\"data\":\"1\"}");
            }
            //每隔一定的时间，对长连接进行一次心跳检测
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };

    /**
     * Chooses by state. NOT_YET_CONNECTED means the client never started, so it calls connect.
     * CLOSED or CLOSING calls reconnect, which resets the same client. OPEN skips. A connect on a
     * client that has already started throws IllegalStateException, which is caught below.
     */
    private Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                LogMa.logd("开启重连");
                if (client != null) {
                    // 开启重连
                    if (client.getReadyState().equals(ReadyState.NOT_YET_CONNECTED)) {
                        client.connect();
                    } else if (client.getReadyState().equals(ReadyState.CLOSED) || client.getReadyState().equals(ReadyState.CLOSING)) {
                        client.reconnect();
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (WebsocketNotConnectedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Set by initSocketClient and cleared by stopConnect and onDestory; both runnables read it
     * when they run.
     */
    public JWebSocketClient client;

    public static JWebSocketClientUtil jWebSocketClientUtil;

    /**
     * Creates the instance on the first call; after onDestory clears it, the next call creates a
     * fresh one with a new handler.
     */
    public static JWebSocketClientUtil getInstance() {
        if (jWebSocketClientUtil == null) {
            jWebSocketClientUtil = new JWebSocketClientUtil();
        }
        return jWebSocketClientUtil;
    }


    /**
     * 初始化客户端
     */
    public void initSocketClient() {
        try {
            // A URL without a trailing slash stops setup here, with no client built and no retry
            // queued.
            if (!APIUtils.DOMAIN_WS_URL.endsWith("/")) {
                LogMa.e("JWebSocketClient", "你忘了给uri添加/了");
                return;
            }
            URI uri = URI.create(APIUtils.DOMAIN_WS_URL);
            // Nothing happens when logged out or when a client already exists. stopConnect clears
            // the client, so a later call here builds a new one.
            if (!SharedValues.isLogin() || client != null) {
                return;
            }
            if (client == null) {
                client = new JWebSocketClient(uri) {
                    @Override
                    public void onMessage(String message) {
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
                        LogMa.logd("websocket第三步");
                        LogMa.logd("websocket连接成功");
                        startHeartBeat();//开启心跳
                        bindUser();//websocket绑定用户
                        stopReconnect();//停止重连
                    }

                    // onClose stops the heartbeat, so that onOpen starts the only one; onClose and
                    // onError both queue a retry 2 seconds later.
                    @Override
                    public void onClose(int code, String reason, boolean remote) {
                        super.onClose(code, reason, remote);
                        LogMa.logd("websocket断开连接" + reason);
                        stopHeartBeat();//停止心跳
                        reconnectWeb();//重连
                    }

                    @Override
                    public void onError(Exception ex) {
                        super.onError(ex);
                        LogMa.logd("websocket报错");
                        reconnectWeb();//重连
                    }
                };
                // connect returns at once; the handshake runs on the library's own thread, and the
                // outcome arrives through onOpen, onClose or onError.
                client.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定用户
     */
    public void bindUser() {
        // Sends the bind JSON only when the socket is open and the user is logged in; otherwise
        // nothing is sent or queued.
        if (client != null && client.isOpen()) {
            if (SharedValues.isLogin()) {
                Log.e("JWebSocketClientService", getJson().toString());
                client.send(getJson().toString());
            }
        }
    }

    /**
     * 开启心跳
     */
    private void startHeartBeat() {
        if (mHandler != null) {
            mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
        }
    }

    /**
     * 停止心跳
     */
    private void stopHeartBeat() {
        if (mHandler != null) {
            mHandler.removeCallbacks(heartBeatRunnable);
        }
    }

    /**
     * json
     */
    private JSONObject getJson() {
        // Same bind command as the service: command bind with token, IMEI, terminal ID and
        // clienttype ANDROID. Any failure gives an empty object.
        try {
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
     * 发送消息
     */
    public void sendMessage(String message) {
        // Empty messages are refused. A non-empty message is sent only while the socket is open
        // and is otherwise dropped, with no queue.
        if (StringUtil.isEmpty(message)) {
            LogMa.logd("发送的消息不能为空");
            return;
        }

        if (client != null && client.isOpen()) {
            client.send(message);
        }
    }

    /**
     * 开启重连
     */
    private void reconnectWeb() {
        // postDelayed does not merge posts, so an error followed by a close queues two runs; the
        // state check in reconnectRunnable decides what each one does.
        if (mHandler != null) {
            mHandler.postDelayed(reconnectRunnable, 2000);
        }
    }


    /**
     * 停止重连
     */
    private void stopReconnect() {
        if (mHandler != null) {
            mHandler.removeCallbacks(reconnectRunnable);
        }
    }

    /**
     * 关闭连接
     */
    public void stopConnect() {
        // The heartbeat stops and the client is cleared, so the reconnect that its onClose
        // queues finds no client and does nothing.
        if (client != null) {
            stopHeartBeat();
            client.close();
            client = null;
        }
    }

    /**
     * Removes both queued runnables and nulls the handler before closing the client, so the
     * onClose triggered by that close finds no handler and queues nothing. After this the instance
     * can no longer post; getInstance returns a new one.
     */
    public void onDestory() {
        if (mHandler != null) {
            stopReconnect();
            stopHeartBeat();
            mHandler = null;
        }

        if (heartBeatRunnable != null) {
            heartBeatRunnable = null;
        }

        if (reconnectRunnable != null) {
            reconnectRunnable = null;
        }

        if (client != null) {
            client.close();
            client = null;
        }

        if (jWebSocketClientUtil != null) {
            jWebSocketClientUtil = null;
        }
    }
}
