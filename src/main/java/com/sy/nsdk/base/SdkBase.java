/*
 * Shared base for channel plugins: it handles ordering, the exit prompt and no-op platform and
 * floating-bar calls, and leaves init, login, account switch, logout and the channel's own payment
 * to subclasses. pay first posts an order built from the game's pay info and device details to the
 * sign URL. Only a response with code SYPY_000 goes on to startPay with the returned orderId;
 * every other outcome reports PAY_FAILURE through the shared NSdk. extComponent stays null unless
 * a subclass sets it.
 */
package com.sy.nsdk.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sy.nsdk.NSdk;
import com.sy.nsdk.NSdkStatusCode;
import com.sy.nsdk.SDKState;
import com.sy.nsdk.SdkConfig;
import com.sy.nsdk.bean.NSPayInfo;
import com.sy.nsdk.bean.NSignReqBean;
import com.sy.nsdk.component.ExtComponent;
import com.sy.nsdk.component.PlatformComponent;
import com.sy.nsdk.log.DeviceInfo;
import com.sy.nsdk.log.NsdkLogger;
import com.sy.nsdk.log.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道插件的公共逻辑: 下单、退出、浮标
 */
public abstract class SdkBase implements PlatformComponent {

    /**
     * Starts at Default; subclasses move it forward, and nothing in this class reads it.
     */
    protected SDKState state = SDKState.Default;
    protected NSdk nsdk = NSdk.getInstance();
    protected NsdkLogger log = NsdkLogger.getInstance();
    /**
     * Null until a subclass assigns it; getNSExtComponent returns it unchanged.
     */
    protected ExtComponent extComponent = null;

    /**
     * 向NSDK服务器下单, 成功后以订单号调用渠道支付
     */
    @Override
    public void pay(final Activity activity, final NSPayInfo payInfo) {
        NSignReqBean.Builder builder = new NSignReqBean.Builder();
        builder.userId = payInfo.uid;
        builder.roleId = payInfo.roleId;
        builder.serverId = payInfo.serverId;
        builder.money = payInfo.price;
        builder.itemSubject = payInfo.productName;
        builder.itemBody = payInfo.productDesc;
        builder.giftId = payInfo.giftId;
        builder.privateField = payInfo.privateField;
        // The ip field carries SdkConfig.sdkTag, not a network address.
        builder.ip = SdkConfig.sdkTag;
        builder.imei = DeviceInfo.getImei(activity);
        builder.mac = DeviceInfo.getMacAddress(activity);
        builder.model = DeviceInfo.getModel();
        builder.osVersion = DeviceInfo.getOsVersion();

        // RequestCallback posts the JSON from a background thread and calls onSuccess or
        // onHandleError on the main thread. A non-200 status or a body that is not a JSON object
        // goes straight to onHandleError.
        new RequestCallback(activity, SdkConfig.getSignUrl()) {
            @Override
            protected void onSuccess(JSONObject jsonObject) throws JSONException {
                // optString returns "" for a missing code, so such a response counts as a failure.
                // getString throws if orderId is absent, and RequestCallback turns that
                // JSONException into onHandleError, so the game still gets PAY_FAILURE.
                if ("SYPY_000".equals(jsonObject.optString("code"))) {
                    startPay(activity, payInfo, jsonObject.getString("orderId"), payInfo.productDesc);
                } else {
                    onHandleError(jsonObject.toString());
                }
            }

            @Override
            protected void onHandleError(String message) {
                // The raw message is only logged; the game receives a fixed text.
                log.warn("下单失败：" + message);
                nsdk.onPayCallback(NSdkStatusCode.PAY_FAILURE, "下单失败");
            }
        }.execute(builder.build().toJson());
    }

    /**
     * 调用渠道支付
     *
     * @param cpOrderId NSDK订单号
     * @param desc      商品描述
     */
    protected abstract void startPay(Activity activity, NSPayInfo payInfo, String cpOrderId, String desc);

    @Override
    public void exit(Activity activity) {
        // setCancelable(false) stops back presses and outside taps from dismissing the dialog, so
        // the game always gets either EXIT_COMFIRM or EXIT_CANCLE.
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nsdk.onExitCallBack(NSdkStatusCode.EXIT_COMFIRM, null);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nsdk.onExitCallBack(NSdkStatusCode.EXIT_CANCLE, null);
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void platform(Activity activity) {
        // Default for channels without a platform center: it logs and sends no callback.
        log.info("该渠道没有平台中心：platform");
    }

    @Override
    public void showToolBar(Activity activity) {
        log.info("该渠道没有浮标：showToolBar");
    }

    @Override
    public void hideToolBar(Activity activity) {
        log.info("该渠道没有浮标：hideToolBar");
    }

    @Override
    public ExtComponent getNSExtComponent() {
        return extComponent;
    }
}
