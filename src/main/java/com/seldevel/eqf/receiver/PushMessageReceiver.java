/*
 * Receives JPush callbacks and turns them into screens or notifications. A custom message becomes
 * a local notification. Tapping it broadcasts the command from the extras' "action" key to
 * NotificationBroadcastReceiver. A tapped JPush notification either launches the app or sends the
 * same "action" command straight to processActionEvent. processActionEvent splits a
 * semicolon-separated command and starts the matching screen, mostly through the goWebView
 * overloads, which pack extras into an IWebViewActivity Intent. The static notifyID counter is
 * shared by all custom messages, so each notification and its PendingIntent gets its own ID.
 */
package com.seldevel.eqf.receiver;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.seldevel.eqf.R;
import com.seldevel.eqf.activity.MainTabActivity;
import com.seldevel.eqf.activity.contact.ChatActivty;
import com.seldevel.eqf.activity.contact.ChatListActivity;
import com.seldevel.eqf.activity.find_new.IWebViewActivity;
import com.seldevel.eqf.activity.login.DynamicActivity;
import com.seldevel.eqf.activity.login.WindowLoginActivity;
import com.seldevel.eqf.activity.mine.AboutActivity;
import com.seldevel.eqf.activity.mine.MyScoreActivity;
import com.seldevel.eqf.activity.mine.NewMessageActivity;
import com.seldevel.eqf.activity.news.SolarTermActivity;
import com.seldevel.eqf.activity.news.SpecialActivity;
import com.seldevel.eqf.activity.news.TopicActivity;
import com.seldevel.eqf.app.MyApplication;
import com.seldevel.eqf.bean.ShareInfo;
import com.seldevel.eqf.login.LoginActivity;
import com.seldevel.eqf.scan.android.CaptureActivity;
import com.seldevel.eqf.service.AudioService;
import com.seldevel.eqf.service.DownloadService;
import com.seldevel.eqf.utils.LogMa;
import com.seldevel.eqf.utils.SharedValues;
import com.seldevel.eqf.utils.ToastUtils;
import com.seldevel.eqf.utils.ViewGenerater;
import com.seldevel.eqf.widget.ShareDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 极光推送消息接收器
 *
 */

public class PushMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "PushMessageReceiver";
    /**
     * This counter is incremented before each use in processCustomMessage, so the first custom
     * message gets 101. The value serves both as the notification ID and as the PendingIntent
     * request code, which keeps earlier notifications from being replaced. Being static, it goes
     * back to 100 whenever the process restarts.
     */
    private static int notifyID = 100;//自定义消息的通知ID，每条一个

    /**
     * Each custom message is turned into a local notification by processCustomMessage. Logging
     * happens only when MyApplication.IS_DEBUG is set.
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        if(MyApplication.IS_DEBUG)
        Log.e(TAG, "[onMessage] " + customMessage);
        processCustomMessage(context, customMessage);
    }

    /**
     * Handles a tap on a notification shown by JPush. When isRun finds no task of this app, the
     * launcher intent is started with the raw extras JSON under "extras". Otherwise the extras are
     * parsed and dispatched at once through JPushIntent. Every exception is printed and swallowed,
     * including a NullPointerException from a null launch intent.
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        if(MyApplication.IS_DEBUG) Log.e(TAG, "[onNotifyMessageOpened] " + message);
        try {
            //如果程序不在前端运行，则启动程序
            if(!isRun(context)){
                // An intent from getLaunchIntentForPackage already carries FLAG_ACTIVITY_NEW_TASK,
                // which is why it can be started from the receiver's non-Activity context.
                Intent launchIntent = context.getPackageManager().
                        getLaunchIntentForPackage("com.seldevel.eqf");
                launchIntent.putExtra("extras", message.notificationExtras);
                context.startActivity(launchIntent);
            }else{
                JPushIntent(context,message.notificationExtras);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects content to be a JSON object with a string "action" key. Invalid JSON or a missing
     * key throws JSONException, which is printed, and then nothing opens. The from argument is
     * passed as null.
     */
    private void JPushIntent(Context context,String content){
        try {
            JSONObject object = new JSONObject(content);

            processActionEvent(context, object.getString("action"), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches a command of the form verb;arg1;arg2;... after splitting it on ';'. Field 0 picks
     * the branch and the later fields are positional arguments. Many branches forward the whole
     * original string as the "action" extra. Example: "opendetail;video;123" opens the detail page
     * for id 123 with type "video". A verb that matches no branch does nothing.
     */
    public static void processActionEvent(Context context, String actionEvent,final String from) {
        // Null, empty or whitespace-only commands are ignored.
        if (actionEvent == null || TextUtils.isEmpty(actionEvent.trim())) return;
        String[] actionEvents = actionEvent.split(";");
        // A detail page needs both a type and an id. With fewer than three fields, "opendetail"
        // falls through to the later verbs, matches none of them, and opens nothing.
        if (actionEvents.length > 2 && "opendetail".equals(actionEvents[0])) {
            String id = actionEvents[2];
            if ("audio".equals(actionEvents[1])) {//正文页，音频文章
                // The six-argument overload is used here, so the detail page gets right set to
                // "1", bottom set to "comment" and readAloud set to 1.
                goWebView(context, "detail", id, "audio", actionEvent, 1);
            } else if ("video".equals(actionEvents[1])) {//正文页，视频文章
                goWebView(context, "detail", id, "video", actionEvent, 1);
            } else if ("richtext".equals(actionEvents[1])) {//正文页，富文本文章
                goWebView(context, "detail", id, "richtext", actionEvent, 1);
            }  else if ("atlas".equals(actionEvents[1])) {//正文页，图集文章
                goWebView(context, "detail", id, "atlas", actionEvent, 1);
            }else if ("live".equals(actionEvents[1])) {//正文页，直播文章
                goWebView(context, "detail", id, "live", actionEvent, 1);
            } else if ("smallvideo".equals(actionEvents[1])) {//正文页，短视频文章

            }else {
                // An unknown detail type is only logged, and no page is opened.
                Log.e("processActionEvent", "opendetail这是一个新的action:" + actionEvents[1]);
            }
        } else if ("calllogin".equals(actionEvents[0])) {//唤起登录页
            Intent intent = new Intent(context, LoginActivity.class);
            // From an Activity, the login screen starts for a result with request code 401, so
            // that Activity's onActivityResult can react after login. Any other context has no
            // task to start into and needs FLAG_ACTIVITY_NEW_TASK.
            if(context instanceof Activity){
                ((Activity)context).startActivityForResult(intent, 401);
            }else {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } else if ("opencolumn".equals(actionEvents[0])) {//打开指定栏目
            // Only the main tab screen is started, and no field after the verb is read.
            context.startActivity(new Intent(context, MainTabActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if ("carousel".equals(actionEvents[0])) {//节气节点导航
            // Field 1 is required and field 2 is optional. For example, "carousel;x" calls
            // startSolarTermActivity with null as its third argument.
            if (actionEvents.length > 1) {
            SolarTermActivity.startSolarTermActivity(context,actionEvents[1], actionEvents.length > 2 ? actionEvents[2] : null);
            }
        } else if ("openprotogenesis".equals(actionEvents[0])) {//新栏目页，如专题页、扫码页等（新栏目页的类型具体待提供）
            // The "special" topic needs an id in field 2. With fewer fields, the remaining
            // sub-types are tried instead.
            if ("special".equals(actionEvents[1])&&actionEvents.length > 2) {
                Intent intent1 = new Intent(context, TopicActivity.class);
                intent1.putExtra("id", actionEvents[2]);
                intent1.putExtra("type", actionEvents[1]);
                intent1.putExtra("action", actionEvent);
                context.startActivity(intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }else if ("activityspecial".equals(actionEvents[1])) {//活动页
                if (actionEvents.length > 2) {
                    SpecialActivity.getInstance(context, actionEvents[1],actionEvents[2],actionEvent);
                }
            }else if ("column".equals(actionEvents[1])) {//栏目页,actionEvents[1]:type;actionEvents[2]:栏目ID
                Intent intent1 = new Intent(context, TopicActivity.class);
                intent1.putExtra("id", actionEvents[2]);
                intent1.putExtra("type", actionEvents[1]);
                // Field 3, when present, becomes the page title extra.
                if (actionEvents.length > 3) {
                    intent1.putExtra("title", actionEvents[3]);
                }
                intent1.putExtra("action", actionEvent);
                context.startActivity(intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else if ("score".equals(actionEvents[1])) {//积分中心
                // A user who is not logged in gets the login screen instead of the score center.
                if (SharedValues.isLogin()) {
                    context.startActivity(new Intent(context, MyScoreActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } else if ("scan".equals(actionEvents[1])) {//扫码
                AudioService.pausePlay(false);
                // From API 23 (M), camera permission is granted at run time. If the permission is
                // missing, it is only requested with request code 1001 and the scanner is not
                // opened in this call. The request is made only when the context is a
                // FragmentActivity.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        if (context instanceof FragmentActivity) {
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 1001);
                        }
                    } else {
                        context.startActivity(new Intent(context, CaptureActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } else {
                    context.startActivity(new Intent(context, CaptureActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        } else if ("openlocalbrowser".equals(actionEvents[0])) {//内部浏览器
            try {
                // Field 1 is percent-decoded as UTF-8 and used as the page url. "followList" gets
                // headTrans 2 and every other value gets 0. The four-argument goWebView then adds
                // right "1" for culturalTourism urls.
                if ("followList".equals(actionEvents[1])) {
                    goWebView(context, URLDecoder.decode(actionEvents[1], "UTF-8"), "", 2);
                }else{
                    goWebView(context, URLDecoder.decode(actionEvents[1], "UTF-8"),"", 0);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else if ("opennativebrowser".equals(actionEvents[0])) {//外部浏览器
            // A command without a URL field has nothing to show, so it returns early.
            if (actionEvents.length < 2) {
                return;
            }
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Decoding lets the command carry a URL whose ';' characters are percent-encoded,
                // so they do not break the split.
                String content_url = URLDecoder.decode(actionEvents[1], "UTF-8");
                intent.setData(Uri.parse(content_url));
                // ACTION_VIEW with this URI lets the system choose an external app that can handle
                // the URL.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if ("gotomessagecenter".equals(actionEvents[0])) {//消息中心
            context.startActivity(new Intent(context, NewMessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if ("openinternalbrowser".equals(actionEvents[0])) {//内部浏览器
            try {
                String url = URLDecoder.decode(actionEvents[1], "UTF-8");
                // The optional third field "needlogin" puts the page behind login. Without it, the
                // page opens directly.
                if(actionEvents.length > 2 && "needlogin".equals(actionEvents[2])){
                    if (SharedValues.isLogin()) {
                        AboutActivity.getInstance(context, url, "",actionEvent);
                    }else{
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }else{
                    AboutActivity.getInstance(context, url, "",actionEvent);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if ("opensharepanel".equals(actionEvents[0])) {//分享面板
            ToastUtils.showShort(context,"opensharepanel");
            // Share info is set only when five fields exist, and the fields go to the constructor
            // out of order after an empty first argument. Example: "opensharepanel;a;b;c;d" gives
            // ShareInfo("", "d", "b", "a", "c").
            final ShareDialog instance = ShareDialog.getInstance(context,3);
            if(actionEvents.length > 4){
                instance.setShareInfo(new ShareInfo("",actionEvents[4],actionEvents[2],actionEvents[1],actionEvents[3]));
            }
            // The dialog is shown only for a FragmentActivity context. commitAllowingStateLoss
            // avoids an IllegalStateException when the activity has already saved its state.
            if(context instanceof FragmentActivity){
                ((FragmentActivity)context).getSupportFragmentManager().beginTransaction().add(instance,"share_dialog").commitAllowingStateLoss();
            }
        }else if ("opensearch".equals(actionEvents[0])) {//打开搜索框
            // With a column id in field 2, the search page is scoped through
            // searchConstruction?columnId=. Otherwise the general search page opens. Both pages
            // use headTrans 2.
            if(actionEvents.length > 2){
                ViewGenerater.getInstance().goWebView(context,"searchConstruction?columnId="+actionEvents[2],"",2);
            }else{
                ViewGenerater.getInstance().goWebView(context,"search","",2);
            }
        }else if ("app-installapp".equals(actionEvents[0])) {//安装App,需要联网
            ToastUtils.showShort(context,"app-installapp");
            // Field 1 is handed to DownloadService as the "url" extra, along with the fixed extras
            // action 2, force false and size -1.
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("url", actionEvents[1]);
            intent.putExtra("action",2);
            intent.putExtra("force",false);
            intent.putExtra("size",-1);
            context.startService(intent);
        }else if ("app-wakeupapp".equals(actionEvents[0])) {//唤起App
            // Field 1 is a package name. If that app is missing or has no launcher activity, the
            // intent is null and nothing happens.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(actionEvents[1]);
            if (intent != null) {
                context.startActivity(intent);
            }
        }else if ("quicklogin".equalsIgnoreCase(actionEvents[0])) {//免密登录
            if(actionEvents.length > 1){
                WindowLoginActivity.getInstance(context,actionEvents[1]);
            }
        }else if ("openchatlist".equalsIgnoreCase(actionEvents[0])) {//聊天列表页
            if(actionEvents.length > 0){
                ChatListActivity.startActivity(context);
            }
        }else if ("callchat".equalsIgnoreCase(actionEvents[0])) {//聊天页
            // Chat requires login. When logged in, field 1 is passed to ChatActivty.startActivity,
            // and a command without it opens nothing.
            if(SharedValues.isLogin()) {
                if (actionEvents.length > 1) {
                    ChatActivty.startActivity(context,actionEvents[1]);
                }
            }else{
                LoginActivity.startActivity(context);
            }
        }else if ("opendynamic".equals(actionEvents[0])){//动态页
            // Only the "needlogin" form opens anything, so a bare "opendynamic" is ignored.
            if(actionEvents.length > 1 && "needlogin".equals(actionEvents[1])) {
                if (SharedValues.isLogin()) {
                    Intent intent = new Intent(context, DynamicActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    LoginActivity.startActivity(context);
                }

            }
        } else if("openhome".equals(actionEvents[0])){//公开主页,封装户主页
            // Field 1 becomes the userid query parameter of the personal-home page. The
            // 16-argument overload is used with title first and url second, headTrans 2, and empty
            // keyword and limit.
            goWebView(context,"", "personal-home?userid="+actionEvents[1], "", "", "",
                    "", "", "", 0, 0,
                    2, 0, "", "", "");
        } else if("openmedialist".equals(actionEvents[0])){//媒体列表
            // This fixed page takes no command arguments and opens like openhome with headTrans 2.
            goWebView(context,"", "mediala-cssification", "", "", "",
                    "", "", "", 0, 0,
                    2, 0, "", "", "");
        } else if("openfocus".equals(actionEvents[0])){//我的关注
            // This fixed page takes no command arguments and opens like openhome with headTrans 2.
            goWebView(context,"", "follow-list", "", "", "",
                    "", "", "", 0, 0,
                    2, 0, "", "", "");
        }
    }

    /**
     * 打开内部浏览器
     *
     * @param context   上下文
     * @param url       页面路径
     * @param id        详情页的ID
     * @param type      文章类型
     * @param action    记录指令系统的原始指令
     * @param readAloud 指定此页面的听读能力
     */
    public static void goWebView(Context context,String url,String id,String type,String action,int readAloud){
        // Used for article detail pages.
        Intent intent = new Intent(context, IWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        // head_trans 0 means an opaque header, as the 16-argument overload's documentation states.
        intent.putExtra("head_trans", 0);
        intent.putExtra("left", "");
        intent.putExtra("right", "1");
        intent.putExtra("readAloud", readAloud);
        intent.putExtra("bottom", "comment");
        intent.putExtra("action", action);
        // The page starts with FLAG_ACTIVITY_NEW_TASK whatever the context type is, so unlike the
        // 14- and 16-argument overloads no result ever comes back.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }
    /**
     * 打开内部浏览器，与上原则，所有加载html5的地方全部跳转
     *
     */
    public static void goWebView(Context context, String url, String title, int headTrans) {
        // Urls containing "culturalTourism" get the right menu "1" and all others get an empty
        // right. Both paths reach the 14-argument overload through the seven-argument one. A null
        // url throws NullPointerException here.
        if (url.contains("culturalTourism")) {
            goWebView(context, url, title, headTrans, "", "1", "");
        } else {
            goWebView(context, url, title, headTrans, "", "", "");
        }
    }

    /**
     * 打开内部浏览器，与上原则，所有加载html5的地方全部跳转
     *
     */
    public static void goWebView(Context context, String title, String url, String id, String categoryId, String type, String action, String left, String right, int isNeedCount, int readAloud, int headTrans, int refresh, String bottom) {
        // Sets the same extras as the 16-argument overload, without keyword and limit.
        Intent intent = new Intent(context, IWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("id", id);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("type", type);
        intent.putExtra("action", action);
        intent.putExtra("left", left);
        intent.putExtra("right", right);
        intent.putExtra("action", action);
        intent.putExtra("isNeedCount", isNeedCount);
        intent.putExtra("readAloud", readAloud);
        intent.putExtra("head_trans", headTrans);
        intent.putExtra("refresh", refresh);
        intent.putExtra("bottom", bottom);
        // From a FragmentActivity, the page starts for a result with request code 1011, so the
        // caller's onActivityResult runs when it closes. Any other context gets a new task
        // instead.
        if(context instanceof FragmentActivity){
            LogMa.logd("startActivityForResult");
            ((Activity)context).startActivityForResult(intent, 1011);
        }else{
            LogMa.logd("startActivity");
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * 打开内部浏览器，与上原则，所有加载html5的地方全部跳转
     *
     */
    public static void goWebView(Context context,String url,String title,int headTrans,String left,String right,String bottom){
        // This overload takes url before title, while the 14-argument one takes title first, so
        // the two are swapped here. id, categoryId, type and action are passed empty, and
        // isNeedCount, readAloud and refresh are passed as 0.
        goWebView(context, title, url,"","","","",left,right,0,0,headTrans,0,bottom);
    }

    /**
     * 打开内部浏览器，与上原则，所有加载html5的地方全部跳转
     *
     * @param context
     * @param title
     * @param url
     * @param id
     * @param categoryId 栏目ID
     * @param type
     * @param action 对应的指令操作
     * @param left 返回按钮类型
     * @param right 右边菜单类型
     * @param isNeedCount 是否需要第一次自动浏览+1 1为默认，0强制不需要，后期扩展值
     * @param readAloud 指定此页面的听读能力
     * @param headTrans 头部透明模式，0不透明
     * @param refresh 返回刷新支持：0不需要刷新
     * @param bottom 底部工具条类型
     * @param keyword 关键字
     * @param limit 文章个数
     */
    public static void goWebView(Context context, String title, String url, String id, String categoryId, String type, String action, String left, String right, int isNeedCount, int readAloud, int headTrans, int refresh, String bottom, String keyword, String limit) {
        Intent intent = new Intent(context, IWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("id", id);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("type", type);
        intent.putExtra("action", action);
        intent.putExtra("left", left);
        intent.putExtra("right", right);
        intent.putExtra("action", action);
        intent.putExtra("isNeedCount", isNeedCount);
        intent.putExtra("readAloud", readAloud);
        intent.putExtra("head_trans", headTrans);
        intent.putExtra("refresh", refresh);
        intent.putExtra("bottom", bottom);
        // keyword and limit are the only extras beyond the 14-argument overload, and
        // processActionEvent always passes them empty.
        intent.putExtra("keyword",keyword);
        intent.putExtra("limit",limit);
        // As in the 14-argument overload, a FragmentActivity context gets startActivityForResult
        // with request code 1011 and any other context gets a new task.
        if(context instanceof FragmentActivity){
            ((Activity)context).startActivityForResult(intent, 1011);
        }else{
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * 打开内部浏览器，与上原则，所有加载html5的地方全部跳转
     *
     * @param context
     * @param url     页面路径
     * @param id      详情页的ID
     * @param bottom  浮动元素
     * @param action  记录指令系统的原始指令
     */
    public static void goWebView(Context context, String url, String id, String type, String top, String bottom, String action) {
        // This overload has the same number of parameters as the
        // url/title/headTrans/left/right/bottom one. Java tells the two apart by the fourth
        // parameter, which is a String here and an int there. This version fixes head_trans to 2,
        // adds a "top" extra and always starts a new task.
        Intent intent = new Intent(context, IWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("top", top);
        intent.putExtra("head_trans", 2);
        intent.putExtra("bottom", bottom);
        intent.putExtra("action", action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        // Reads the extra JPush attaches to the tapped notification button. The three known
        // values, unknown values and null are all only logged, and no screen is opened.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extras 来分别处理相应的业务
        if (null == nActionExtra) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    //送达
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        // Arrival is only logged, and only in debug mode.
        if (MyApplication.IS_DEBUG) {
            LogMa.e(TAG, "[onNotifyMessageArrived] " + message);
        }
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        if (MyApplication.IS_DEBUG) {
            Log.e(TAG, "[onNotifyMessageDismiss] " + message);
        }
    }

    /**
     * The registration ID is only logged, and only in debug mode. Nothing here stores it.
     */
    @Override
    public void onRegister(Context context, String registrationId) {
        if (MyApplication.IS_DEBUG) {
            Log.e(TAG, "[onRegister] " + registrationId);
        }
    }

    /**
     * Connection state changes are only logged here, and only in debug mode.
     */
    @Override
    public void onConnected(Context context, boolean isConnected) {
        if (MyApplication.IS_DEBUG) {
            Log.e(TAG, "[onConnected] " + isConnected);
        }
    }

    /**
     * Command results are only logged here, and only in debug mode.
     */
    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        if (MyApplication.IS_DEBUG) {
            Log.e(TAG, "[onCommandResult] " + cmdMessage);
        }
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage){
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage){
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage){
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage){
    }

    /**
     * Pre-incrementing the shared counter gives every custom message a new notification ID. All of
     * them are posted on channel "jpush".
     */
    private void processCustomMessage(Context context, CustomMessage message) {
        initNotify(context, message.title, message.message, message.extra, ++notifyID, "jpush");
    }

    /**
     * Builds and posts a notification whose tap broadcasts "notification_clicked" to
     * NotificationBroadcastReceiver. The broadcast carries the extras' "action" command and from
     * set to "jpush". extras must be a JSON object containing "action". If it is not,
     * JSONException is caught and no notification appears, and every other failure is likewise
     * printed and swallowed.
     */
    private void initNotify(Context context,String title, String content, String extras, int notifyID,String channelId){
        JSONObject extrasJson = null;
        try{
            extrasJson = new JSONObject(extras);
            String actionExtras = extrasJson.getString("action");

            //    创建一个PendingIntent类的变量
            Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
            intent.setAction("notification_clicked");
            intent.putExtra("extras", actionExtras);
            intent.putExtra("from", "jpush");
            // notifyID is used as the request code. PendingIntent matching ignores extras, so a
            // shared request code would make later notifications reuse an earlier command.
            // FLAG_ONE_SHOT lets each intent fire only once.
            PendingIntent pi = PendingIntent.getBroadcast(context, notifyID, intent, PendingIntent.FLAG_ONE_SHOT);

            NotificationManager notificationManager = (NotificationManager) MyApplication
                    .getInstance()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder notification_builder;
            // From API 26 (O) every notification must belong to a channel. Creating a channel
            // whose id already exists does not reset the settings the user chose, so this runs for
            // every message.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "E企服", NotificationManager.IMPORTANCE_HIGH);

                if(notificationManager == null){
                    notificationManager = (NotificationManager) MyApplication
                            .getInstance()
                            .getSystemService(Context.NOTIFICATION_SERVICE);

                }
                notificationManager.createNotificationChannel(notificationChannel);
                notification_builder = new NotificationCompat.Builder(context,channelId);
            } else {
                notification_builder = new NotificationCompat.Builder(context);
                // Before O, sound, vibration and lights come from DEFAULT_ALL. From O onward they
                // follow the channel's IMPORTANCE_HIGH settings.
                notification_builder.setDefaults(Notification.DEFAULT_ALL);
            }
            // An empty title or body is left unset rather than shown blank.
            if(!TextUtils.isEmpty(title))notification_builder.setContentTitle(title);
            if(!TextUtils.isEmpty(content))notification_builder.setContentText(content);
            // A tap removes the notification as well as firing pi.
            notification_builder.setAutoCancel(true);
            notification_builder.setWhen(System.currentTimeMillis());
            notification_builder.setSmallIcon(R.mipmap.ic_launcher);
            notification_builder.setContentIntent(pi);
            Notification notification = notification_builder.build();
            if(notificationManager == null){
                notificationManager = (NotificationManager) MyApplication
                        .getInstance()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }
            //   使用notify方法，将设置好的通知应用到手机上
            notificationManager.notify(notifyID, notification);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:"+isOn+",source:"+source);
    }


    /**
     * Returns true when any of up to 100 running tasks has this package as its top or base
     * activity, whether or not that task is in front. From API 21, getRunningTasks returns only
     * the caller's own tasks. Because those are the tasks this check looks for, the method still
     * answers on newer releases.
     */
    public boolean isRun(Context context) {
        boolean isAppRunning = false;
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        String MY_PKG_NAME = MyApplication.context.getPackageName();
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(MY_PKG_NAME) || info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
                isAppRunning = true;
                Log.i("ActivityService isRun()", info.topActivity.getPackageName() + " info.baseActivity.getPackageName()=" + info.baseActivity.getPackageName());
                break;
            }
        }
        Log.i("ActivityService isRun()", "com.ad 程序  ...isAppRunning......" + isAppRunning);
        return isAppRunning;
    }
}
