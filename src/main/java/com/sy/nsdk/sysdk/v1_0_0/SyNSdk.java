/*
 * Adapts the SySDK singleton to the SdkBase/PluginInterface contract. init builds an AppInfo and
 * picks debug or release mode, then initSDK starts the vendor initialisation asynchronously. Its
 * callback sets the shared inherited state to Inited or Default and reports the result through
 * nsdk.onInitCallback. login, when called before initialisation, sets loginAfterInit and starts
 * init instead; the init callback then calls login again. The login and pay callbacks turn vendor
 * result codes into NSdkStatusCode results on nsdk, and the checks rely on the declaration order
 * of SDKState.
 */
package com.sy.nsdk.sysdk.v1_0_0;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.sy.nsdk.NSdkStatusCode;
import com.sy.nsdk.SDKState;
import com.sy.nsdk.SdkConfig;
import com.sy.nsdk.base.SdkBase;
import com.sy.nsdk.bean.NSLoginResult;
import com.sy.nsdk.bean.NSPayInfo;
import com.sy.nsdk.component.ExtComponent;
import com.sy.nsdk.log.NsdkLogger;
import com.sy.nsdk.plugin.PluginInterface;
import com.sy.sdk.AppInfo;
import com.sy.sdk.Mode;
import com.sy.sdk.OrderInfo;
import com.sy.sdk.SyCallbackListener;
import com.sy.sdk.SySDK;
import com.sy.sdk.UserAPI;

import java.util.Map;

/**
 * 银汉SDK实现类
 */

public class SyNSdk extends SdkBase implements PluginInterface {

    /**
     * Fetched once in the constructor and reused by every call, including the lifecycle forwarding
     * in onDestroy.
     */
    private SySDK sdk = null;
    /**
     * Filled by parseAppInfo before initSDK passes it to the vendor init. If building it fails
     * part way, it keeps whatever fields were already set, for example appId and appKey without
     * ext.
     */
    private AppInfo appInfo = null;
    /**
     * Set when login is asked for before the SDK reaches Inited. The success branch of the init
     * callback clears it before calling login again, so only one login follows. A failed init
     * leaves it set, so the next successful init still logs in.
     */
    boolean loginAfterInit = false;

    public SyNSdk(){
        sdk = SySDK.getInstance();
    }

    @Override
    public void init(final Activity activity, Map<String, String> param) {
        parseAppInfo(param);
        // Boolean.parseBoolean gives false for a missing key or any text other than "true" (case
        // ignored), so release mode is the default. param itself must not be null.
        if(Boolean.parseBoolean(param.get("debug"))){
                sdk.setSdkMode(Mode.debug);
        }else {
            sdk.setSdkMode(Mode.release);
        }
        initSDK(activity);
    }

    @Override
    public void login(final Activity activity) {
        // Any SDKState declared before Inited counts as not ready. The login is deferred by
        // starting init, and the init callback resumes it.
        if (state.ordinal() < SDKState.Inited.ordinal()) {
            loginAfterInit = true;
            initSDK(activity);
            return;
        }
        // Marks a login in progress before the vendor call. The callback later moves the state to
        // Logined on success or back to Inited on failure.
        state = SDKState.Login;
        try {
            NsdkLogger.getInstance().info("SDK登录接口：");

            sdk.login(activity, new SyCallbackListener<UserAPI>() {
                @Override
                public void callback(int code, UserAPI obj) {
                    log.info("callback登录回调");
                    // Success needs both code 0 and a logged-in UserAPI. Anything else reports
                    // LOGIN_FAILURE with null ids.
                    if (code == 0 && obj.isLogined()) {
                        SyNSdk.this.state = SDKState.Logined;

                        String userId = obj.getExt();//获取用户id
                        // The token is built from the user id, e.g. ext "1001" gives "1001@token".
                        String loginToken = userId + "@token";
                        String title = "登录成功";
                        nsdk.onLoginCallback(NSdkStatusCode.LOGIN_SUCCESS, new NSLoginResult(userId, loginToken, title, true), SyNSdk.this.state);
                    } else {
                        SyNSdk.this.state = SDKState.Inited;
                        nsdk.onLoginCallback(NSdkStatusCode.LOGIN_FAILURE, new NSLoginResult(null, null, "登录失败", false), SyNSdk.this.state);

                    }
                }
            });
        } catch (Exception e) {
            // An exception thrown by sdk.login is only logged. The state stays Login and nsdk gets
            // no login callback.
            NsdkLogger.getInstance().infoWithThrowable("银汉SDK登录异常：", e);
        }
    }

    /**
     * Forwards to the vendor logout only. Neither state nor nsdk is touched here.
     */
    @Override
    public void logout(Activity activity) {
        /**
         * 银汉sdk登出接口
         */
        sdk.logout();
    }

    /**
     * 切换帐号
     */
    @Override
    public void accountSwitch(Activity activity) {
        // Reports the switch as successful before the new login starts. The outcome of the
        // re-login arrives later through login's own callback.
        nsdk.onAccountSwitchCallBack(NSdkStatusCode.SWITCH_SUCCESS, "注销账号成功"); //第三方账号注销成功
        login(activity);

    }

    @Override
    protected void startPay(Activity activity, NSPayInfo nsPayInfo, String cpOrderId, String desc) {
        // Paying before init is reported through the init callback, not the pay callback, and no
        // order is sent.
        if (state.ordinal() < SDKState.Inited.ordinal()) {
            nsdk.onInitCallback(NSdkStatusCode.INIT_FAILURE, "该SDK还没有被初始化", state);
            return;
        }
        // Every OrderInfo field is copied one to one from nsPayInfo, except cpOrderId, which comes
        // from the method parameter.
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.cpOrderId = cpOrderId;
        orderInfo.uid = nsPayInfo.uid; // 用户ID
        orderInfo.gameName = nsPayInfo.gameName; // 游戏名称
        orderInfo.goodsName = nsPayInfo.productName; // 商品名称
        orderInfo.price = nsPayInfo.price; // 商品价格
        orderInfo.roleId = nsPayInfo.roleId; // 用户角色id
        orderInfo.roleName = nsPayInfo.roleName; // 用户角色名称
        orderInfo.roleLevel = nsPayInfo.roleLevel; // 用户角色等级
        orderInfo.productId = nsPayInfo.productId; // 商品id
        orderInfo.productDesc = nsPayInfo.productDesc; // 商品描述
        orderInfo.serverId = nsPayInfo.serverId; // 服务器ID
        orderInfo.serverName = nsPayInfo.serverName; // 服务器名称
        orderInfo.ratio = nsPayInfo.ratio; // 点券兑换人民币比率
        orderInfo.buyNum = nsPayInfo.buyNum; // 购买商品数量
        orderInfo.coinNum = nsPayInfo.coinNum; // 代币数量
        orderInfo.giftId = nsPayInfo.giftId; // 物品ID
        orderInfo.privateField = nsPayInfo.privateField; // 自定义参数

        // The order goes through the vendor's startTestPay. The result is decided by obj, not
        // code: obj 0 reports PAY_SUCCESS and any other value reports PAY_FAILURE.
        try {
            // 支付测试环境
            sdk.startTestPay(activity, orderInfo, new SyCallbackListener<Integer>() {
                @Override
                public void callback(int code, Integer obj) {
                    if (obj != 0) {
                        nsdk.onPayCallback(NSdkStatusCode.PAY_FAILURE, "支付失败");
                    } else {
                        nsdk.onPayCallback(NSdkStatusCode.PAY_SUCCESS, "支付成功");
                    }
                }
            });
        } catch (Exception e) {
            // A thrown exception is only printed, so the caller gets no pay callback in this case.
            e.printStackTrace();
        }
    }

    /**
     * This and the following lifecycle hooks are empty; only onDestroy forwards to the vendor SDK.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onDestroy(Activity activity) {
        sdk.onSdkDestory(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration config) {

    }


    @Override
    public ExtComponent getNSExtComponent() {
        // A new SyNSdkExtComponent is stored in the inherited extComponent on every call, before
        // the base implementation runs.
        extComponent = new SyNSdkExtComponent(nsdk);
        return super.getNSExtComponent();
    }


    /**
     * params is not read here; appId and appKey come from the static SdkConfig.appInfo.
     */
    private void parseAppInfo(Map<String, String> params) {
        try {
            appInfo = new AppInfo();
            appInfo.appId = SdkConfig.appInfo.appId;
            appInfo.appKey = SdkConfig.appInfo.appKey;
            // The channel is split on "@" and its first two parts are joined with "|", e.g.
            // "abc@def@x" gives ext "abc|def". A channel without "@" leaves ext unset.
            String[] strings = nsdk.getChannel().split("@");
            if (strings != null && strings.length>1){
                appInfo.ext = strings[0]+"|"+strings[1];
            }
        } catch (Exception e) {
            NsdkLogger.getInstance().infoWithThrowable("转换成appinfo时出现异常：", e);
        }
    }

    /**
     * 初始化接口
     *
     * @param activity
     */
    private void initSDK(final Activity activity) {
        // Set synchronously, before the vendor call, so state reads Initing until the callback
        // runs.
        state = SDKState.Initing;
        try {
            log.info("init 3 ----------------------------");
            sdk.init(activity, appInfo, new SyCallbackListener<String>() {
                @Override
                public void callback(int code, String msg) {
                    if (code == 0) {
                        SyNSdk.this.state = SDKState.Inited;
                        nsdk.onInitCallback(NSdkStatusCode.INIT_SUCCESS, "初始化成功", SyNSdk.this.state);
                        // Resumes a login that was deferred because login ran before init had
                        // finished.
                        if (loginAfterInit) {
                            loginAfterInit = false;
                            login(activity);
                        }
                    } else {
                        // On failure the state goes back to Default and the vendor's msg is passed
                        // on unchanged.
                        SyNSdk.this.state = SDKState.Default;
                        nsdk.onInitCallback(NSdkStatusCode.INIT_FAILURE, msg, SyNSdk.this.state);
                    }
                }
            });
        } catch (Exception e) {
            // An exception from sdk.init is only logged. The state stays Initing and no init
            // callback fires.
            NsdkLogger.getInstance().infoWithThrowable("初始化异常：", e);
        }
    }
}
