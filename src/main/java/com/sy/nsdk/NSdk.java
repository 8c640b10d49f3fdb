/*
 * Acts as the single entry point a game calls to reach a channel SDK. init loads the channel
 * config, creates the platform plugin through the plugin manager and posts InitTask on the UI
 * thread; the initialized flag only becomes true later, in onInitCallback. Login, account switch,
 * pay and exit each store the game's listener in a field and post a task, and the matching
 * on...Callback method hands the result to that stored listener. A successful login is first
 * signed and checked on a LoginRequestThread. login, accountSwitch and pay return early until
 * initialized is set, and Activity lifecycle events reach ActivityLifecycleDispatcher only after
 * it.
 */
package com.sy.nsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.sy.nsdk.component.AppProxy;
import com.sy.nsdk.component.ExtComponent;
import com.sy.nsdk.component.PlatformComponent;
import com.sy.nsdk.bean.NSAppInfo;
import com.sy.nsdk.bean.NSLoginResult;
import com.sy.nsdk.bean.NSPayInfo;
import com.sy.nsdk.bean.NSRoleInfo;
import com.sy.nsdk.bean.NSUpdateInfo;
import com.sy.nsdk.exception.NSdkException;
import com.sy.nsdk.log.DeviceInfo;
import com.sy.nsdk.log.DigestUtil;
import com.sy.nsdk.log.NsdkLogger;
import com.sy.nsdk.log.RequestCallback;
import com.sy.nsdk.log.YsdkLauncher;
import com.sy.nsdk.update.DialogHelper;
import com.sy.nsdk.update.UpdateDownloader;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NSDK统一管理
 */
public final class NSdk {
    /**
     * 单例
     */
    private static NSdk instance = null;

    /**
     * 初始化成功标记
     */
    private boolean initialized = false;
    /**
     * 登录过程中
     */
    boolean loginInProgress = false;

    /**
     * 管理ActivityLifecycle回调
     */
    private ActivityLifecycleDispatcher lifecycleHelper = null;

    /**
     * 平台SDK
     */
    PlatformComponent platformPlugin = null;

    /**
     * 平台渠道SDK
     */
    private ExtComponent extComponent = null;
    /**
     * 配置文件
     */
    ChannelConfig channelConfig = null;

    /**
     * 初始化回调接口
     */
    private NSdkListener<String> initListener = null;

    /**
     * 登陆回调接口
     */
    NSdkListener<NSLoginResult> loginListener = null;

    /**
     * 支付回调接口
     */
    private NSdkListener<String> payListener = null;

    /**
     * 账号切换
     */
    private NSdkListener<String> accountSwitchListener = null;


    /**
     * 上下文
     */
    private Context context;
    /**
     * 退出回调
     */
    private NSdkListener<Void> exitListener = null;

    /**
     * 日志输出
     */
    NsdkLogger logger = null;
    /**
     * 插件管理器
     */
    private PluginManager pluginManager = null;

    /**
     * App代理
     */
    AppProxy appProxy = null;

    /**
     * 应用的相关更新信息
     */
    NSUpdateInfo updateInfo;

    /**
     * 私有化构造器
     */
    private NSdk() {
        // Fetches the shared singletons once, so every later call on this instance works with the
        // same logger, config, plugin manager and dispatcher.
        logger = NsdkLogger.getInstance();
        channelConfig = ChannelConfig.getInstance();
        pluginManager = PluginManager.getInstance();
        lifecycleHelper = ActivityLifecycleDispatcher.getInstance();
    }

    /**
     * SDK初始化<br>
     */
    public void init(Activity ctx, NSAppInfo appInfo, NSdkListener<String> listener) throws NSdkException {
        this.context = ctx;
        logger.info("接入NSDK初始化接口|init");
        if (ctx == null) {
            throw new NSdkException("传入activity 参数为空");
        }
        if (appInfo == null) {
            throw new NSdkException("配置信息为空");
        }
        if (listener == null) {
            throw new NSdkException("回调侦听器为空");
        }
        // The listener is stored before the repeated-init check, so the early success report goes
        // to the newest listener rather than to the first one.
        this.initListener = listener;
        // A repeated init after a success reports code 10 at once and does nothing more.
        if (initialized) {//已初始化过
            this.initListener.callback(NSdkStatusCode.INIT_SUCCESS, "初始化成功");
            return;
        }
        //保存游戏初始化信息
        SdkConfig.appInfo = appInfo;
        //初始化sdkTag
        SdkConfig.sdkTag = DeviceInfo.getIpAddress(ctx);
        // Any exception from config loading, plugin creation or dispatcher setup lands in the
        // catch, which reports INIT_FAILURE straight to the listener. On success nothing is
        // reported here; the outcome arrives through onInitCallback.
        try {// 加载配置信息
            channelConfig.init(ctx);
            //创建平台插件
            if (platformPlugin == null) {
                // The plugin is built only once, from the lowercased name of ChannelType.sdk, so a
                // retried init after a failure reuses an already created plugin.
                platformPlugin = (PlatformComponent) pluginManager
                        .createPlugin(ChannelType.sdk.toString()
                                .toLowerCase(Locale.getDefault()));
            }
            //初始化插件
            lifecycleHelper.initPlugin();
            //处理初始化
            ctx.runOnUiThread(new InitTask(NSdk.this, ctx));
        } catch (Exception e) {
            // Leaving the flag false keeps init retryable and keeps login, pay and the lifecycle
            // forwarding disabled.
            initialized = false;
            logger.infoWithThrowable("加载配置文件异常：", e);
            listener.callback(NSdkStatusCode.INIT_FAILURE, "初始化失败");
        }
    }


    /**
     * 版本检查<br>
     *
     * @param activity 上下文
     */
    public void checkUpdate(final Activity activity) {
        // Relies on SdkConfig.appInfo set by init; login only reaches here after initialization.
        // The response is handled inside UpdateCheckTask.
        RequestCallback task = new UpdateCheckTask(this, activity,
                SdkConfig.getUpdateUrl(), activity);

        JSONObject object = new JSONObject();
        try {
            // Joins appId, channel, sub channel, package, version code, version name, IMEI and
            // appKey with '|' before signing. The appKey goes only into the signed text, never
            // into the JSON body.
            StringBuilder sbMessage = new StringBuilder(512);
            sbMessage.append(SdkConfig.appInfo.appId).append("|");
            sbMessage.append(channelConfig.channelId).append("|");
            sbMessage.append(channelConfig.subChannelId).append("|");
            sbMessage.append(activity.getPackageName()).append("|");
            sbMessage.append(DeviceInfo.getVersionCode(activity)).append("|");
            sbMessage.append(DeviceInfo.getVersionName(activity)).append("|");
            sbMessage.append(DeviceInfo.getImei(activity)).append("|");
            sbMessage.append(SdkConfig.appInfo.appKey);

            String md5Code = DigestUtil.sign(sbMessage.toString().getBytes());
            object.put("gameId", SdkConfig.appInfo.appId);
            object.put("channelId", channelConfig.channelId);
            object.put("subChannel", channelConfig.subChannelId);
            object.put("packageName", activity.getPackageName());
            object.put("versionCode", DeviceInfo.getVersionCode(activity));
            object.put("versionName", DeviceInfo.getVersionName(activity));
            object.put("imei", DeviceInfo.getImei(activity));
            object.put("sign", md5Code);
        } catch (JSONException e) {
            NsdkLogger.getInstance().warnWithThrowable(
                    "checkUpdate-->转换签名Json异常：", e);
            // On a JSON failure no request is sent and the caller is not told.
            return;
        }
        task.execute(object.toString());
    }

    /**
     * 用户登录<br>
     *
     * @param listener 回调<br>
     */
    public void login(Activity activity, NSdkListener<NSLoginResult> listener)
            throws NSdkException {
        logger.info("接入NSDK登录接口|login");
        // Returns before any argument check, so with no successful init the listener is never
        // called and nothing is thrown.
        if (!initialized) {
            logger.info("接入NSDK登录接口-未初始化。");
            return;
        }
        if (activity == null) {
            throw new NSdkException("传入activity 参数为空");
        }
        if (listener == null) {
            throw new NSdkException("回调侦听器不能为空");
        }
        // Every login attempt also starts an update check when a network is present; without one a
        // retry dialog is shown but the login still goes on.
        if (DeviceInfo.isNetworkAvailable(activity)) {
            checkUpdate(activity);
        } else {
            // 未连接网络则进行强制提示 网络丢失
            DialogHelper.getInstance().showNetworkRetryDialog(activity);
        }
        // The listener is replaced even while a login is already running, so that login's result
        // is delivered to the newest listener.
        this.loginListener = listener;
        // loginInProgress stops a second LoginTask from starting until onLoginCallback,
        // onAccountSwitchCallBack, onStart or onResume clears it. The delayed LoginDelayTask below
        // is posted on every call whether or not a task started, and the argument-less Handler
        // binds to the calling thread's Looper.
        if (platformPlugin != null && !loginInProgress) {//有平台插件且不在登录过程中
            loginInProgress = true;
            activity.runOnUiThread(new LoginTask(NSdk.this, activity));
        }
        //延迟1秒执行
        new Handler().postDelayed(new LoginDelayTask(this), 1000);
    }

    /**
     * 切换账号<br>
     * 在游戏内部切换账号接口
     */
    public void accountSwitch(Activity activity) {
        logger.info("接入NSDK切换账号接口|accountSwitch");
        // Unlike login, this checks neither the activity nor a listener. It shares loginInProgress
        // with login, so a switch cannot start while a login is pending, and the reverse also
        // holds.
        if (!initialized) {
            logger.info("接入NSDK登录接口-未初始化。");
            return;
        }

        if (platformPlugin != null && !loginInProgress) {//有平台插件且不在登录过程中
            loginInProgress = true;
            activity.runOnUiThread(new AccountSwitchTask(this, activity));
        }
        //延迟1秒执行
        new Handler().postDelayed(new AccountSwitchDelayTask(this), 1000);

    }

    /**
     * 账号切换监听
     *
     * @param listener 监听器
     */
    public void setAccountSwitchListener(NSdkListener<String> listener) {
        // Passing null makes onAccountSwitchCallBack drop results, since it delivers only to a
        // non-null listener.
        logger.info("设置NSDK切换账号监听|setAccountSwitchListener");
        this.accountSwitchListener = listener;
    }

    /**
     * 平台<br>
     *
     * @param activity 上下文
     */
    public void platform(Activity activity) {
        // The platform and toolbar calls check only for a plugin, not for a finished init.
        if (platformPlugin != null) {
            platformPlugin.platform(activity);
        }
    }

    /**
     * 显示平台浮标
     */
    public void showToolBar(Activity activity) {
        logger.info("显示浮标");
        if (platformPlugin != null) {
             platformPlugin.showToolBar(activity);
        }
    }


    /**
     * 浮标隐藏
     */
    public void hideToolBar(Activity activity) {
        logger.info("隐藏浮标");
        if (platformPlugin != null) {
             platformPlugin.hideToolBar(activity);
        }
    }

    /**
     * 游戏支付<br>
     */
    public void pay(Activity activity, NSPayInfo payInfo, NSdkListener<String> listener)
            throws NSdkException {
        logger.info("开始支付|pay");
        // Returns silently before validation when init has not succeeded, so the pay listener is
        // not called.
        if (!initialized) {
            logger.info("开始支付-未初始化。");
            return;
        }
        if (activity == null) {
            throw new NSdkException("传入activity 参数为空");
        }
        if (payInfo == null) {
            throw new NSdkException("支付信息不能为空");
        }

        // Fields are checked in order and only the first bad one is shown as a Toast; the call
        // then returns without calling the listener.
        if (TextUtils.isEmpty(payInfo.gameName)) {
            Toast.makeText(activity, "gameName不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(payInfo.productId)) {
            Toast.makeText(activity, "productId不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(payInfo.productName)) {
            Toast.makeText(activity, "productName不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(payInfo.productDesc)) {
            Toast.makeText(activity, "productDesc不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(payInfo.uid)) {
            Toast.makeText(activity, "uid不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(payInfo.roleId)) {
            Toast.makeText(activity, "roleId不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(payInfo.roleName)) {
            Toast.makeText(activity, "roleName不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // price, ratio, buyNum, coinNum and serverId must be strictly positive, while roleLevel
        // below passes at zero and fails only when negative.
        if (payInfo.price <= 0) {
            Toast.makeText(activity, "price传值不能为0", Toast.LENGTH_SHORT).show();
            return;
        }
        if (payInfo.ratio <= 0) {
            Toast.makeText(activity, "ratio传值不能为0", Toast.LENGTH_SHORT).show();
            return;
        }
        if (payInfo.buyNum <= 0) {
            Toast.makeText(activity, "buyNum传值不能为0", Toast.LENGTH_SHORT).show();
            return;
        }
        if (payInfo.coinNum <= 0) {
            Toast.makeText(activity, "coinNum传值不能为0", Toast.LENGTH_SHORT).show();
            return;
        }
        if (payInfo.serverId <= 0) {
            Toast.makeText(activity, "serverId传值不能为0", Toast.LENGTH_SHORT).show();
            return;
        }
        if (payInfo.roleLevel < 0) {
            Toast.makeText(activity, "roleLevel传值不能为0", Toast.LENGTH_SHORT).show();
            return;
        }

        // Checked after the field checks, so a bad field with a null listener shows a Toast
        // instead of throwing.
        if (listener == null) {
            throw new NSdkException("支付回调侦听为空");
        }

        // Each pay replaces the stored listener, so onPayCallback reports to the most recent
        // caller. Without a plugin the listener is stored but nothing else happens.
        this.payListener = listener;
        if (platformPlugin != null) {//有第三方的SDK的支付
            activity.runOnUiThread(new PaymentTask(NSdk.this, activity, payInfo));
        }
    }

    /**
     * 游戏注销<br>
     */
    @Deprecated
    public void logout(Activity activity) {
        logger.info("准备退出|logout");
        if (platformPlugin != null) {
            platformPlugin.logout(activity);
        }
    }

    /**
     * 退出应用<br>
     */
    public void exit(Activity activity, NSdkListener<Void> listener)
            throws NSdkException {
        logger.info("准备退出|exit");
        // exit does not require a finished init; it only needs an activity and a listener.
        if (activity == null) {//当前上下文为空
            throw new NSdkException("当前上下文不能为空");
        }
        if (listener == null) {
            throw new NSdkException("退出回调侦听器不能为空");
        }
        this.exitListener = listener;
        // The result comes back through onExitCallBack to the listener just stored.
        activity.runOnUiThread(new ExitTask(NSdk.this, activity));
    }

    /**
     * 获取渠道组合串<br>
     *
     * @return "渠道号@子渠道号@应用Id"的组合串<br>
     */
    public String getChannel() {
        // Builds channelId@subChannelId@appId; for example channel 1001, sub channel 2 and app id
        // 77 give "1001@2@77".
        if (channelConfig != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(channelConfig.channelId).append("@");
            builder.append(channelConfig.subChannelId).append("@");
            // initialized is tested first, so platformPlugin is only dereferenced after a
            // successful init. The ext component's current app id wins when present; otherwise
            // configMap's "appid" is used, and a missing entry is appended as the text "null".
            if (initialized && platformPlugin.getNSExtComponent() != null && platformPlugin.getNSExtComponent().getCurrentAppId() != null) {
                //切换配置后的配置
                return builder.append(platformPlugin.getNSExtComponent().getCurrentAppId()).toString();
            } else {//配置中的配置
                return builder.append(channelConfig.configMap.get("appid")).toString();
            }

        }
        return "";
    }

    /**
     * 获取渠道Id<br>
     *
     * @return 渠道Id
     */
    public String getChannelId() {
        if (channelConfig != null) {
            return channelConfig.channelId;
        }
        return "";
    }

    /**
     * 获取子渠道<br>
     *
     * @return 子渠道Id
     */

    public String getSubChannelId() {
        if (channelConfig != null) {
            return channelConfig.subChannelId;
        }
        return "";
    }

    public String getAppId() {
        if (channelConfig != null) {
            // Same choice as in getChannel, but the bare id is returned, which can be null when
            // configMap has no "appid".
            if (initialized && platformPlugin.getNSExtComponent() != null && platformPlugin.getNSExtComponent().getCurrentAppId() != null) {
                //切换配置后的配置
                return   platformPlugin.getNSExtComponent().getCurrentAppId();
            } else {//配置中的配置
                return channelConfig.configMap.get("appid");
            }

        }
        return "";
    }

    /**
     * 提交角色信息<br>
     * 参数:role,角色.<br>
     */
    public void submitGameInfo(Activity activity, NSRoleInfo role) {
        // role must be non-null, since it is serialized for the log before any check.
        logger.info("提交游戏信息:" + role.toJson() + "|submitGameInfo");
        // 参数校验

        if (TextUtils.isEmpty(role.uid)) {
            Toast.makeText(activity, "uid传值不能为空", Toast.LENGTH_SHORT).show();
            return;
        }


        // Drops everything up to and including the first underscore, changing the caller's object:
        // "12_345" becomes "345", "a_b_c" becomes "b_c", and "345" is kept as is.
        int flag = role.uid.indexOf("_");
        if (flag >= 0) {
            role.uid = role.uid.substring(flag + 1);
        }
        // Needs platformPlugin to exist, which only init provides; there is no initialized check
        // here.
        extComponent = platformPlugin.getNSExtComponent();
        if (extComponent != null) {
            extComponent.submitLoginGameRole(activity, role);
        }
    }


    /**
     * 获取NSDK的版本号
     *
     * @return String NSDK的版本号
     */
    public String getSdkVersion() {
        return SdkConfig.sdkVersion;
    }

    /**
     * 获取扩展信息
     *
     * @return String 扩展信息
     */
    public String getExt(Activity activity) {

        // Five values joined by '|': the sdkTag init derived from the IP address, IMEI, MAC
        // address, model and OS version.
        StringBuilder ext = new StringBuilder();
        ext.append(SdkConfig.sdkTag).append("|");
        // 获取imei
        ext.append(DeviceInfo.getImei(activity)).append("|");
        // 获取mac地址
        ext.append(DeviceInfo.getMacAddress(activity)).append("|");
        // 获取手机型号
        ext.append(DeviceInfo.getModel()).append("|");
        // 获取手机系统版本号
        ext.append(DeviceInfo.getOsVersion());

        return ext.toString();
    }

    /**
     * NSDK初始化回调分发
     *
     * @param code     回调码
     * @param response 回调内容
     * @param state    回调状态
     */
    public void onInitCallback(int code, String response, SDKState state) {
        logger.info("[init] state:" + state + ", code:" + code
                + ", response:" + response);
        // Only a success sets the flag; a failure code leaves it as it was. initListener must
        // already be set, which init does before posting InitTask.
        if (code == NSdkStatusCode.INIT_SUCCESS) {//初始化成功
            initialized = true;
        }
        initListener.callback(code, response);
    }


    /**
     * SDK登录后回调分发
     *
     * @param code   回调码
     * @param result 回调内容
     * @param state  回调状态
     */
    public void onLoginCallback(int code, NSLoginResult result,
                                SDKState state) {
        // result may be null and the log guards for that, but state must be non-null.
        logger.info(String.format("[login] state:%s, code:%s, uid:%s, msg:%s",
                state.toString(), code,
                result == null ? null : result.uid, result == null ? null : result.msg));
        // Cleared before delivery so the listener can start a new login right away.
        loginInProgress = false;

        if (loginListener != null) {
            // A channel success is not passed to the game directly; it first goes through signed
            // server verification in doNsdkLogin. Other codes pass through unchanged, and with no
            // listener the result is dropped.
            if (code == NSdkStatusCode.LOGIN_SUCCESS) {// sdk callback
                doNsdkLogin(code, result, state);// 登录post 验证
            } else {
                loginListener.callback(code, result);
            }
        }
    }

    /**
     * Nsdk 登陆验证
     *
     * @param code   回调码
     * @param result 回调内容
     * @param state  回调状态
     */
    private void doNsdkLogin(int code, NSLoginResult result,
                             SDKState state) {
        // A null result on a success code is turned into LOGIN_FAILURE for the game.
        if (result == null) {
            logger.warn("doNsdkLogin failed:NSLoginResult can not be null ");
            loginListener.callback(NSdkStatusCode.LOGIN_FAILURE, new NSLoginResult(null, null, "登陆失败", false));
            return;
        }

        logger.info("Nsdk logined callback thread is :"
                + Thread.currentThread().getName());

        // The handler binds to this callback thread's Looper and is handed to LoginRequestThread,
        // so this path must run on a thread that has a Looper.
        Handler handler = new Handler();

        JSONObject object = new JSONObject();
        try {
            // Signs uid|sid|appId|channel|appKey, where channel is the composite from getChannel;
            // for example "u|s|g|1001@2@77|k".
            StringBuilder sbSign = new StringBuilder(512);
            sbSign.append(result.uid).append("|");
            sbSign.append(result.sid).append("|");
            sbSign.append(SdkConfig.appInfo.appId).append("|");
            sbSign.append(getChannel()).append("|");
            sbSign.append(SdkConfig.appInfo.appKey);
            String sign = DigestUtil.sign(sbSign.toString().getBytes());
            object.put("gameId", SdkConfig.appInfo.appId);
            object.put("userId", result.uid);
            object.put("channel", getChannel());
            object.put("sid", result.sid);
            object.put("sign", sign);
        } catch (JSONException e) {
            NsdkLogger.getInstance().warnWithThrowable(
                    "doNsdkLogin-->转换签名Json异常：", e);
            logger.info("Nsdk logined callback :error");
            loginListener.callback(NSdkStatusCode.LOGIN_FAILURE, new NSLoginResult(null, null, "登陆失败", false));
            return;
        }

        // The final login result for the game is delivered from this thread's work, not from this
        // method.
        LoginRequestThread lrt = new LoginRequestThread(this, object,
                handler);
        lrt.start();// 登录请求线程
    }

    /**
     * SDK核心库支付回调分发
     *
     * @param code     回调码
     * @param response 回调内容
     */
    public void onPayCallback(int code, String response) {
        // No state is reset here; the pay listener stays stored for later results.
        logger.info("[pay] code is " + code + " and the message is "
                + response);
        if (payListener != null) {
            payListener.callback(code, response);
        }
    }

    /**
     * SDK核心库切换账号回调分发
     *
     * @param code     回调码
     * @param response 回调内容
     */
    public void onAccountSwitchCallBack(int code, String response) {
        logger.info("[AccountSwitch] code is " + code + " and the message is "
                + response);
        // Ends the shared login/switch guard so the next login or switch can start.
        loginInProgress = false;
        if (accountSwitchListener != null) {
            accountSwitchListener.callback(code, response);
        }
    }



    /**
     * The response is Void, so the log always shows null for the message.
     */
    public void onExitCallBack(int code, Void response) {
        logger.info("[exit] code is " + code + " and the message is "
                + response);
        if (exitListener != null) {
            exitListener.callback(code, response);
        }
    }

    /*****************************
     * 下面的方法用于捕捉Activity 的回调事件
     ***************************/

    public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                 Intent data) {
        logger.info("=====onActivityResult=====");
        // Plugins receive lifecycle events only after onInitCallback has reported success; earlier
        // events are dropped.
        if (initialized) {
            lifecycleHelper.onActivityResult(activity, requestCode,
                    resultCode, data);
        }

    }

    @Deprecated
    public void onBackPressed(Activity activity) {
        logger.info("=====onBackPressed=====");
        if (initialized) {
            lifecycleHelper.onBackPressed(activity);
        }
    }

    public void onStart(Activity activity) {
        logger.info("=====onStart=====");
        // Resetting the guard on onStart and onResume lets a login or switch that never called
        // back be started again after the activity returns.
        loginInProgress = false;
        if (initialized) {
            lifecycleHelper.onStart(activity);
        }
    }

    public void onPause(Activity activity) {
        logger.info("=====onPause=====");
        if (initialized) {
            lifecycleHelper.onPause(activity);
        }
        // The update progress dialog is hidden on pause and restored in onResume, whether or not
        // init succeeded.
        UpdateDownloader.dismissProgressDialog();
    }

    public void onResume(Activity activity) {
        logger.info("=====onResume=====");
        loginInProgress = false;
        if (initialized) {
            lifecycleHelper.onResume(activity);
        }
        UpdateDownloader.resumeProgressDialog();
    }

    public void onStop(Activity activity) {
        logger.info("=====onStop=====");
        if (initialized) {
            lifecycleHelper.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        logger.info("=====onDestroy=====");
        if (initialized) {
            lifecycleHelper.onDestroy(activity);
        }
    }

    public void onRestart(Activity activity) {
        logger.info("=====onRestart=====");
        if (initialized) {
            lifecycleHelper.onRestart(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        logger.info("=====onNewIntent=====");
        if (initialized) {
            lifecycleHelper.onNewIntent(activity, intent);
        }
    }

    public void onConfigurationChanged(Activity activity,
                                       Configuration newConfig) {
        logger.info("=====onConfigurationChanged=====");
        if (initialized) {
            lifecycleHelper.onConfigurationChanged(activity, newConfig);
        }
    }

    /*************************************************************************/

    /**
     * 根据manifest的meta-data动态创建中间层Application代理
     */
    void newApplication(Application application) {
        // Only the first successful creation counts. The class named in the "NSdkAppProxySY"
        // meta-data must have a public no-argument constructor, and the channel config must
        // already be loaded so that setConfig gets its map.
        if (appProxy != null) {
            return;
        }
        String name = DeviceInfo.getApplicationMetaData(application,
                "NSdkAppProxySY");

        if (TextUtils.isEmpty(name)) {//未定义的情况
            return;
        }
        try {
            appProxy = (AppProxy) Class.forName(name).newInstance();
            appProxy.setConfig(ChannelConfig.getInstance().configMap);
        } catch (ClassNotFoundException e) {
            logger.debugWithThrowable("The class named " + name
                    + " is not found:", e);
        } catch (InstantiationException e) {
            logger.debugWithThrowable(name + "no such a constructor():", e);
        } catch (Exception e) {
            logger.debugWithThrowable("new application instance exception:", e);
        }
    }

    /**
     * 获取扩展组件
     */
    ExtComponent newNSExtComp() {
        // Needs platformPlugin to have been created by init; NSdkExt calls this from its
        // constructor.
        return platformPlugin.getNSExtComponent();
    }

    /**
     * 加载配置后，若为联运渠道则交由其处理启动
     *
     * @param gameActivity 游戏主 Activity
     */
    public boolean lancherOnCreate(Activity gameActivity) {
        try {
            // The config is loaded here because this can run before init; a failure is only
            // printed, and the channel check below then uses whatever channelId was loaded.
            channelConfig.init(gameActivity);
        } catch (NSdkException e) {
            e.printStackTrace();
        }
        // Only the launcher's channel hands the intent to YsdkLauncher and returns its decision;
        // any other channel returns true.
        if (YsdkLauncher.channelId.equals(getChannelId())) {
            logger.info("lancherOnCreate is called");
            return YsdkLauncher.handleActivityIntent(gameActivity);
        }
        return true;
    }

    /**
     * 加载配置后，若为联运渠道则将新的Intent交由其处理
     *
     * @param gameActivity 游戏主 Activity
     */
    public void lancherOnNewIntent(Activity gameActivity, Intent newIntent) {
        try {
            channelConfig.init(gameActivity);
        } catch (NSdkException e) {
            e.printStackTrace();
        }
        // As in lancherOnCreate, only the launcher's channel receives the new intent.
        if (YsdkLauncher.channelId.equals(getChannelId())) {
            logger.info("lancherOnNewIntent is called");
            YsdkLauncher.forwardIntent(gameActivity, newIntent);
        }
    }


    /**
     * 获取NSDK管理类单例
     *
     * @return NSDK管理类实例
     */
    public static NSdk getInstance() {
        // Created on first call and shared afterwards; there is no locking around the check.
        if (instance == null) {
            instance = new NSdk();
        }
        return instance;
    }


}
