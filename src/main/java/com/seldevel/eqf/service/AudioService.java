/*
 * Plays one audio stream at a time through a single static MediaPlayer and mirrors its state to a
 * web page, an ongoing notification and a floating window. Callers begin with preparePlay. It
 * resumes the existing player when the url, audio id, news id and category all match the
 * remembered ones, and otherwise builds and prepares a new player. startPlay and startPlay1 replay
 * the remembered request, and each change rebuilds the notification. While playing, a main-looper
 * handler refreshes progress once a second, and notification and floating-window taps arrive
 * through PlayMusicReceiver. audioManager is assigned only in onCreate, so the service must be
 * created before any static play call.
 */
package com.seldevel.eqf.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.facebook.drawee.view.SimpleDraweeView;
import com.seldevel.eqf.R;
import com.seldevel.eqf.activity.WelcomeActivity;
import com.seldevel.eqf.activity.find_new.IWebViewActivity;
import com.seldevel.eqf.app.MyApplication;
import com.seldevel.eqf.login.LoginActivity;
import com.seldevel.eqf.utils.ScreenUtils;
import com.seldevel.eqf.utils.SharedValues;
import com.seldevel.eqf.utils.StringUtil;
import com.seldevel.eqf.utils.TimeUtils;
import com.seldevel.eqf.utils.ToastUtils;
import com.seldevel.eqf.utils.image.ImageLoader;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.ViewStateListener;

import io.dcloud.common.DHInterface.IWebview;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All playback state is static, so the static entry points and the receiver work on the same
 * player and identifiers whether or not they hold a service instance.
 */
public class AudioService extends Service {
    /**
     * Null until the first preparePlay; replaced by a fresh player for each request that does not
     * match the remembered one.
     */
    private static   MediaPlayer mMediaPlayer;
    /**
     * Kept beside the player rather than read from it: set true when playback starts, false on
     * pause, completion, error, failure and close; updateSeekBar uses it to decide whether to keep
     * ticking.
     */
    private static   boolean isPlaying;
    /**
     * audioId, audioUrl and newsId, with mCategoryId, are the remembered request; audioUrl is
     * cleared on close and on load failure so that the next identical request builds a new player.
     */
    public static   String audioId;
    public static   String audioUrl;
    private static   String newsId;
    String PALYER_TAG="com.audio.play";

    private static   String CHANNEL_ID =  "1";
    private static RemoteViews mRemoteViews;
    private static NotificationManager mNotificationManager;
    /**
     * The same id is used for every notify and for cancel, so each rebuild replaces the one posted
     * notification.
     */
    private static int notification_id=1;
    private static Notification notification;

    /**
     * Both action strings are matched in PlayMusicReceiver to tell the play/pause tap from the
     * close tap.
     */
    private static String PALY_AND_PAUSE="android.service.notification.playandpause";
    private static String CLOSE_AUDIO="android.service.notification.close";
    private static IWebview mIWebView;
    private static String audioTitle;
    private static SimpleDraweeView simpleDraweeView;

    private static ImageView playandpause;
    private static ImageView close;

    /**
     * Message 1 is the progress tick: it pushes the player's duration and position into
     * mRemoteViews, re-posts the notification, and schedules the next tick through updateSeekBar.
     */
    private static Handler handler =new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
                //获取当前音乐时长
               int duration= mMediaPlayer.getDuration();
                //获取当前播放进度
                int position=mMediaPlayer.getCurrentPosition();
                //更新SeekBar
                mRemoteViews.setProgressBar(R.id.playSeekBar,duration,position,false);
                if (mMediaPlayer!=null){
                    mRemoteViews.setTextViewText(R.id.playTime,TimeUtils.MMSStime(mMediaPlayer.getCurrentPosition()));
                    if (mMediaPlayer!=null){
                        mRemoteViews.setTextViewText(R.id.sumTime,TimeUtils.MMSStime(mMediaPlayer.getDuration()));
                    }
                }
                //刷新Notification
                mNotificationManager.notify(notification_id,notification);
                // Chains the next tick 1000 ms later only while isPlaying is set, so the ticks
                // stop by themselves after a pause.
                updateSeekBar();

            }

        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        tanchuang();
        audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(mAudioFocusChange,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
        audioManager.requestAudioFocus(mAudioFocusChange,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Does nothing unless a player exists and is actually playing; shouldUpdateState decides
     * whether the page is told state 2. The rebuilt notification starts no tick, because isPlaying
     * is already false.
     */
    public static void pausePlay(boolean shouldUpdateState){
        Log.e("AudioService", "pausePlay");
        if (mMediaPlayer!=null&&mMediaPlayer.isPlaying()){
            mMediaPlayer.pause();
            isPlaying=false;
            if (mIWebView!=null&&shouldUpdateState){
                updateState(mIWebView,2);
            }
            initNotification(true);
        }
    }
    /**
     * Replays the remembered request only when url, audio id, news id and web view are all set.
     * preparePlay resumes the existing player only if mCategoryId is also non-null and matches;
     * with a null category the stream is loaded again from scratch.
     */
    public static void startPlay(){
        Log.e("AudioService", "startPlay");
        if (audioUrl!=null&&audioId!=null&&newsId!=null&&mIWebView!=null){
            preparePlay(audioUrl,audioId,newsId,mCategoryId,audioTitle,mIWebView);
            updateState(mIWebView,1);
            initNotification(true);
            audioManager.requestAudioFocus(mAudioFocusChange,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * Checks only audioUrl, so the other remembered values may be null. Any null id makes
     * preparePlay's match fail, and a new player is built from the same url.
     */
    public static void startPlay1(){
        Log.e("AudioService", "startPlay");
        if (audioUrl!=null){
            preparePlay(audioUrl,audioId,newsId,mCategoryId,audioTitle,mIWebView);
            updateState(mIWebView,1);
            initNotification(true);
            audioManager.requestAudioFocus(mAudioFocusChange,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * 1 means playing and 2 means not playing, the same codes passed as isplay to updateState.
     */
    public static int getState(){
        return mMediaPlayer!=null&&mMediaPlayer.isPlaying() ? 1 : 2;
    }
    /**
     * Unlike the isPlaying field, this asks the player itself.
     */
    public static boolean isPlaying() {
        return mMediaPlayer!=null&&mMediaPlayer.isPlaying();
    }
    static AudioManager audioManager;
    /**
     * One listener instance is used for every focus request and for abandonAudioFocus.
     */
    private static AudioManager.OnAudioFocusChangeListener mAudioFocusChange =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange){
                        // Resumes only if the isPlaying flag is set when focus returns; the flag
                        // is cleared first because startPlay sets it again through preparePlay.
                        case AudioManager.AUDIOFOCUS_GAIN:
                            Log.d("AudioService", "AUDIOFOCUS_GAIN");
                            //获得音频焦点
                                    if (mMediaPlayer!= null && isPlaying) {
                                        isPlaying=false;
                                        startPlay();
                                    }
                            break;
                        // On permanent loss, pausePlay clears isPlaying and focus is given up. No
                        // further focus callbacks come until startPlay or preparePlay request
                        // focus again.
                        case AudioManager.AUDIOFOCUS_LOSS:
                            Log.d("AudioService", "AUDIOFOCUS_LOSS");
                            //失去音频焦点，释放仍保存音频焦点所需资源
                            if (mMediaPlayer!= null  && mMediaPlayer.isPlaying()){
                                isPlaying=true;
                            }
                            pausePlay(true);
                            audioManager.abandonAudioFocus(mAudioFocusChange);
                            break;
                        // A transient loss pauses but keeps the focus request, so a later gain can
                        // still be delivered.
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            pausePlay(true);
                            Log.d("AudioService", "AUDIOFOCUS_LOSS_TRANSIENT");
                            break;
                        // Ducking is only logged; playback keeps its volume.
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            Log.d("AudioService", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                            break;
                    }
                }
            };
    private static String mCategoryId;
    /**
     * Stores pWebView as the target for all later page updates, then either resumes or rebuilds.
     * Any path through this method ends by showing the floating window if SharedValues reports the
     * app went to the background and the window exists.
     */
    public static void preparePlay(final String url, String id, String news_id, String categoryId, String title, final IWebview pWebView){
        audioManager.requestAudioFocus(mAudioFocusChange,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            mIWebView =pWebView;
        // Resume needs all four remembered values to be non-null and equal; for example, the same
        // url, audio id and news id with a different category still builds a new player. When
        // audioId is empty, the hosting activity gets "play"; otherwise it gets "pause".
        if (audioUrl!=null&&audioUrl.equals(url)&&audioId!=null&&audioId.equals(id)&&newsId!=null&&newsId.equals(news_id)&&mCategoryId!=null&&mCategoryId.equals(categoryId)){
            mMediaPlayer.start();
            isPlaying=true;
            initNotification(true);
            if (StringUtil.isEmpty(audioId)){
                Activity activity=mIWebView.getActivity();
                if (activity instanceof IWebViewActivity){
                    ((IWebViewActivity)activity).updateReadAloudStatus("play");
                }
            }else {
                Activity activity=mIWebView.getActivity();
                if (activity instanceof IWebViewActivity){
                    ((IWebViewActivity)activity).updateReadAloudStatus("pause");
                }
            }
        }else {
            try {
                // The earlier player is released whatever its state; only a playing one is stopped
                // first.
                if (mMediaPlayer!= null){
                    if (mMediaPlayer.isPlaying()){
                        mMediaPlayer.stop();
                    }
                    mMediaPlayer.reset();
                    mMediaPlayer.release();
                    mMediaPlayer=null;
                }
                // The identifiers are stored before the data source is set, so a failed load still
                // records this request; only audioUrl is cleared in the catch.
                mMediaPlayer = new MediaPlayer();
                audioUrl =url;
                audioId =id;
                newsId=news_id;
                mCategoryId = categoryId;
                audioTitle=title;
                mMediaPlayer.setDataSource(url);
                // prepare is synchronous and blocks the calling thread until the stream is ready
                // or an IOException is thrown. No code in this method calls start on a new player;
                // start is called only in the prepared listener below.
                mMediaPlayer.prepare();
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mMediaPlayer.start();
                        isPlaying=true;
                        initNotification(true);
                        if (StringUtil.isEmpty(audioId)){
                            Activity activity=mIWebView.getActivity();
                            if (activity instanceof IWebViewActivity){
                                ((IWebViewActivity)activity).updateReadAloudStatus("play");
                            }
                        }else {
                            Activity activity=mIWebView.getActivity();
                            if (activity instanceof IWebViewActivity){
                                ((IWebViewActivity)activity).updateReadAloudStatus("pause");
                            }
                        }
                    }
                });

                // On completion the page gets state 2 and the notification is rebuilt without a
                // tick. With an empty audioId, the hosting activity is asked to playPrepare
                // instead of receiving a status.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        isPlaying=false;
                        // Uses the web view captured with this request.
                        updateState(pWebView,2);
                        initNotification(false);
                        if (StringUtil.isEmpty(audioId)){
                            Activity activity=mIWebView.getActivity();
                            if (activity instanceof IWebViewActivity){
                                ((IWebViewActivity)activity).playPrepare();
                            }
                        }else {
                            Activity activity=mIWebView.getActivity();
                            if (activity instanceof IWebViewActivity){
                                ((IWebViewActivity)activity).updateReadAloudStatus("pause");
                            }
                        }
                    }
                });

                // Returning true marks the error as handled, so MediaPlayer does not then call the
                // completion listener for it.
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int i, int i1) {
                        mp.pause();
                        isPlaying=false;
                        updateState(mIWebView,2);
                        initNotification(false);
                        Activity activity=mIWebView.getActivity();
                        if (activity instanceof IWebViewActivity){
                            ((IWebViewActivity)activity).updateReadAloudStatus("pause");
                        }
                        // 播放异常
                        return true;
                    }
                });



            } catch (IOException e) {
                e.printStackTrace();
                // Shown for a data source or prepare failure. The state is then reported as paused
                // (2) so the page and notification stop showing playback, and the url is cleared so
                // that asking for the same audio again loads it anew.
                ToastUtils.show(MyApplication.context,"音频文件获取失败",300);
                isPlaying=false;
                audioUrl=null;
                updateState(mIWebView,2);
                initNotification(false);
                Activity activity=mIWebView.getActivity();
                if (activity instanceof IWebViewActivity){
                    ((IWebViewActivity)activity).updateReadAloudStatus("pause");
                }
                // 播放异常
            }
        }
        if (SharedValues.getIsBack()&&FloatWindow.get()!=null){
            FloatWindow.get().show();
        }
    }

    private static boolean isShowing=true;

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("AudioService", "onDestroy");
    }

    /**
     * Rebuilds the whole notification on each call: a fresh RemoteViews, the channel on O and
     * above, and new pending intents. First it syncs the floating window's icons when tanchuang
     * has built them. With watch true, it starts the progress tick if playback is on.
     */
    private static void initNotification(boolean watch) {
        if (playandpause!=null){
            if (isPlaying){
                playandpause.setImageResource(R.mipmap.ic_audio_pause);
                ImageLoader.loadDrawable(simpleDraweeView, R.mipmap.icon_audio_palying);
            } else {
                playandpause.setImageResource(R.mipmap.ic_audio_play);
                ImageLoader.loadDrawable(simpleDraweeView, R.mipmap.icon_audio_pause);
            }
        }
         mNotificationManager = (NotificationManager) MyApplication.context.getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(MyApplication.context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The close action deletes CHANNEL_ID. The channel is recreated here the next time a
            // notification is built.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "E企服", NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(mChannel);
            builder.setChannelId(CHANNEL_ID);
        }
        mRemoteViews=new RemoteViews(MyApplication.context.getPackageName(),R.layout.layout_notification);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setOngoing(true);
        builder.setAutoCancel(true);
        builder.setProgress(100,20,false);
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setOnlyAlertOnce(true);
        // The title is the one stored by the last preparePlay that built a player.
        mRemoteViews.setTextViewText(R.id.currentmusic,audioTitle);
        if (isPlaying){
            mRemoteViews.setImageViewResource(R.id.playandpause,R.mipmap.audio_player_pause);
        }else{
            mRemoteViews.setImageViewResource(R.id.playandpause,R.mipmap.audio_player_playing);
        }
        builder.setContent(mRemoteViews);
        notification=builder.build();

        Intent intent1 = new Intent();
        intent1.setClass(MyApplication.context, PlayMusicReceiver.class);
        intent1.setAction(PALY_AND_PAUSE);
        // FLAG_CANCEL_CURRENT cancels the earlier PendingIntent for the same request code and
        // intent and issues a new one. The play/pause and close actions use different request
        // codes and actions.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApplication.context, 10, intent1, PendingIntent.FLAG_CANCEL_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.playandpause, pendingIntent);


        Intent intent2 = new Intent();
        intent2.setClass(MyApplication.context, PlayMusicReceiver.class);
        intent2.setAction(CLOSE_AUDIO);
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(MyApplication.context, 2, intent2, PendingIntent.FLAG_CANCEL_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.close, pendingIntent2);

        mNotificationManager.notify(notification_id, notification);
        if (watch){
            updateSeekBar();
        }

    }

    /**
     * Handles both notification buttons and the floating window's play/pause tap. Close pauses
     * without releasing the player and clears audioUrl, so the next request reloads the stream.
     * The notification is then removed: on O and above by deleting its channel, below that by
     * cancelling the id.
     */
    public static class PlayMusicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if (action.equals(PALY_AND_PAUSE)){
                showNotification();
            }else if (action.equals(CLOSE_AUDIO)){
                if (mMediaPlayer!=null){
                    mMediaPlayer.pause();
                    isPlaying=false;
                    audioUrl=null;
                    if (mIWebView!=null){
                        updateState(mIWebView,2);
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    if (mNotificationManager!=null&CHANNEL_ID!=null){
                        mNotificationManager.deleteNotificationChannel(CHANNEL_ID);
                    }
                }else {
                    mNotificationManager.cancel(notification_id);
                }
            }
        }
    }

    /**
     * Despite its name, this toggles playback from the isPlaying flag: it pauses a playing player,
     * or resumes through startPlay when a player exists. That resume needs all the remembered
     * identifiers to be set.
     */
    private static void showNotification(){
        if (isPlaying ){
            if (mMediaPlayer!=null&&mMediaPlayer.isPlaying()){
                pausePlay(true);
            }
        }else {
            if (mMediaPlayer!=null){
                startPlay();
            }
        }
    }
    /**
     * When audioId is empty, the status goes to the hosting IWebViewActivity as "play" or "pause".
     * Otherwise the page's judgePlay function gets a JSON object, for example isplay 1 with
     * audioId a1 and news_id n1 gives
     * javascript:judgePlay({"audioId":"a1","isplay":1,"news_id":"n1",...}). org.json leaves out
     * keys whose value is null.
     */
    public static void updateState(IWebview webview, int isplay) {
        try {
            if (StringUtil.isEmpty(audioId)){
                Activity activity=webview.getActivity();
                if (activity instanceof IWebViewActivity){
                    IWebViewActivity webViewActivity=(IWebViewActivity)activity;
                        if (isplay==1){
                            webViewActivity.updateReadAloudStatus("play");
                        }else {
                            webViewActivity.updateReadAloudStatus("pause");
                        }
                }

            }else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("audioId", audioId);
                jsonObject.put("isplay", isplay);
                jsonObject.put("news_id",newsId);
                jsonObject.put("categoryId", mCategoryId);
                webview.executeScript("javascript:judgePlay(" + jsonObject.toString() + ")");
            }
            //调用js函数
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts at most one delayed tick per call; each tick calls this again, so the chain lasts
     * exactly as long as isPlaying stays true.
     */
    private  static void updateSeekBar(){
        if (isPlaying){
            handler.sendEmptyMessageDelayed(1,1000);
        }
    }

    /**
     * Builds the floating player only when FloatWindow has none yet, and keeps its views in static
     * fields for initNotification to update. Its play/pause button reaches playback only through
     * the same broadcast the notification uses.
     */
    public void tanchuang(){
        if (FloatWindow.get()==null){
            View floatView= LayoutInflater.from(this).inflate(R.layout.layout_notification_seekbar,null);
             simpleDraweeView= floatView.findViewById(R.id.playing);
            playandpause = floatView.findViewById(R.id.playandpause);
            close= floatView.findViewById(R.id.close);
            RelativeLayout pop_windown_rl= floatView.findViewById(R.id.pop_windown_rl);
            LinearLayout ll= floatView.findViewById(R.id.notification);
            if (isPlaying) {
                playandpause.setImageResource(R.mipmap.ic_audio_play);
                ImageLoader.loadDrawable(simpleDraweeView, R.mipmap.icon_audio_palying);
            } else {
                playandpause.setImageResource(R.mipmap.ic_audio_pause);
                ImageLoader.loadDrawable(simpleDraweeView, R.mipmap.icon_audio_pause);
            }
            // The icons are swapped from the current flag before the broadcast, and the receiver
            // then toggles playback.
            playandpause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPlaying){
                        playandpause.setImageResource(R.mipmap.ic_audio_play);
                        ImageLoader.loadDrawable(simpleDraweeView, R.mipmap.icon_audio_palying);
                    }else {
                        playandpause.setImageResource(R.mipmap.ic_audio_pause);
                        ImageLoader.loadDrawable(simpleDraweeView, R.mipmap.icon_audio_pause);
                    }
                    Intent intent1 = new Intent();
                    intent1.setClass(MyApplication.context, PlayMusicReceiver.class);
                    intent1.setAction(PALY_AND_PAUSE);
                    sendBroadcast(intent1);
                }
            });
             // Only hides the window and records it as not shown; playback continues.
             close.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                    FloatWindow.get().hide();
                     SharedValues.setIsShow(false);
                 }
             });
            // The window is 190 by 90 dp, starts at the left edge, and is placed 220 dp (via
            // dip2px) above the bottom of the screen. It is also shown on the home screen and is
            // not shown over WelcomeActivity or LoginActivity.
            FloatWindow
                    .with(getApplicationContext())
                    .setView(floatView)
                    .setWidth(ScreenUtils.dip2px(getApplicationContext(),190))//设置悬浮控件宽高
                    .setHeight(ScreenUtils.dip2px(getApplicationContext(),90))
                    .setX(0 )                   //设置控件初始位置
                    .setY( ScreenUtils.getScreenHeight(getApplicationContext())-ScreenUtils.dip2px(getApplicationContext(),220))
                    .setDesktopShow(true)                        //桌面显示
                    .setMoveType(1)//设置拖动方式
                    .setFilter(false, WelcomeActivity.class, LoginActivity.class)//设置指定界面不展示浮窗
                    .setViewStateListener(mViewStateListener)    //监听悬浮控件状态改变
                    .build();
            // Tapping the body reveals the buttons and the shadow background; nothing in this
            // class hides them again.
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop_windown_rl.setBackground(getResources().getDrawable(R.mipmap.bg_audio_shawdow));
                    playandpause.setVisibility(View.VISIBLE);
                    close.setVisibility(View.VISIBLE);
                }
            });
        }
    }
    /**
     * Only onShow changes state, by recording the window as shown; the close button records it as
     * hidden, and the other callbacks only log.
     */
    public static ViewStateListener mViewStateListener = new ViewStateListener() {

        @Override
        public void onPositionUpdate(int x, int y) {
            Log.d("AudioService", "onPositionUpdate: x=" + x + " y=" + y);

        }

        @Override
        public void onShow() {
            Log.d("AudioService", "onShow");
            SharedValues.setIsShow(true);
        }

        @Override
        public void onHide() {
            Log.d("AudioService", "onHide");
        }

        @Override
        public void onDismiss() {
            Log.d("AudioService", "onDismiss");
        }

        @Override
        public void onMoveAnimStart() {
            Log.d("AudioService", "onMoveAnimStart");

        }

        @Override
        public void onMoveAnimEnd() {
            Log.d("AudioService", "onMoveAnimEnd");
        }

        @Override
        public void onBackToDesktop() {
            Log.d("AudioService", "onBackToDesktop");
        }
    };
    /**
     * Stops the service through the application context. onDestroy only logs, so the static
     * player, notification and remembered fields stay as they were.
     */
    public static void stopSelfs(){
        MyApplication.context.stopService(new Intent(MyApplication.context, AudioService.class));
    }

}
