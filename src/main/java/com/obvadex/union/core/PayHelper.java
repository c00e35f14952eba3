/*
 * Runs one payment at a time. startPay checks the request and then takes one of two paths. For
 * local-order plugins it hands the order id straight to the channel payment. Otherwise it sets
 * paying and asks a background HandlerThread to fetch pay data. The worker builds a PayResponse,
 * first from the SDK plugin and then from the PayRequest server call. It posts numbered messages
 * back to a main-looper handler, which shows and dismisses the progress dialog and then calls
 * PayUtils.invokeSdkPay or shows a failure toast. Both handlers share activity, payInfo and
 * paying, and the UI side resets activity and paying when a request ends.
 */
package com.obvadex.union.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obvadex.union.api.PayInfo;
import com.obvadex.union.config.SdkConfig;
import com.obvadex.union.request.PayRequest;
import com.obvadex.union.util.DebugLog;
import com.obvadex.union.util.PayUtils;
import com.obvadex.union.util.StringRes;
import com.obvadex.union.util.ToastUtil;
import com.obvadex.union.link.AbsSdkPlugin;
import com.obvadex.union.link.AbsSdkPlugin.PayResponse;

public class PayHelper {

    /**
     * UI 线程的 handler
     */
    private Handler uiHandler;
    /**
     * 执行工作的thread对应的handler，这个handler自带一个HandlerThread
     */
    private PayWorkHandler workHandler;
    /**
     * Started once in the constructor. Its looper backs workHandler, so queued pay-data requests
     * are handled one at a time, in order.
     */
    private HandlerThread workThread;
    private static PayHelper instance;
    private PayInfo payInfo;
    /**
     * Becomes true only when a server fetch is queued, and goes back to false on UI message 17 or
     * 18. While it is true, non-local startPay calls are refused with a toast.
     */
    private boolean paying;
    /**
     * A new dialog is created in each startPay. Message 16 shows it, and message 19 dismisses it
     * and nulls the field.
     */
    private ProgressDialog progressDialog;
    private Activity activity;

    private PayHelper() {

        // Bound to the main looper, so dialog and toast work runs on the UI thread whichever
        // thread posts. Codes: 16 shows the dialog, 17 means pay data is ready, 18 means the fetch
        // failed, 19 dismisses the dialog.
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 显示进度框
                    case 16:
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    // 拿到支付数据，调起渠道支付
                    case 17:
                        if (activity != null && payInfo != null && msg.obj != null) {
                            // obj is a PayResponse when it comes from the worker, or the order id
                            // String when startPay posts it for local-order pay. Any other type is
                            // treated as an internal error.
                            if (msg.obj instanceof PayResponse || msg.obj instanceof String) {
                                if (msg.obj instanceof PayResponse) {
                                    PayResponse payResponse = (PayResponse) msg.obj;
                                    payInfo.setServerPayData(payResponse.getPayData());
                                    payInfo.setServerOrderId(payResponse.getOrderId());
                                    payInfo.setServerExt(payResponse.getExt());
                                    payInfo.setFlagMsg(payResponse.getFlagMsg());
                                    DebugLog.log("--serverPayData="+ payInfo.getServerPayData());

                                }else {
                                    // Only the pay data is filled, taking the order id. The server
                                    // order id, ext and flag message keep whatever values they
                                    // had.
                                    payInfo.setServerPayData((String) msg.obj);
                                    DebugLog.log("--eg_serverPayData="+ payInfo.getServerPayData());
                                }

                                PayUtils.invokeSdkPay(activity, payInfo);
                            } else {
                                ToastUtil.show(GameEnv.getContext().getString(
                                        StringRes.Ids.payFailed)
                                        + "(internal error)");
                            }
                        } else {
                            ToastUtil.show(GameEnv.getContext().getString(
                                    StringRes.Ids.payFailed)
                                    + "(internal error)");
                        }
                        // Clearing activity and paying after success or failure is what lets the
                        // next non-local startPay go ahead.
                        activity = null;
                        paying = false;
                        break;
                    // 获取支付数据失败
                    case 18:
                        ToastUtil.show(GameEnv.getContext().getString(StringRes.Ids.payFailed));
                        activity = null;
                        paying = false;
                        break;
                    // 关闭进度框
                    case 19:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        break;

                    default:
                        break;
                }
            }
        };
        workThread = new HandlerThread("PayHelper:" + getClass().getSimpleName());
        workThread.start();
        workHandler = new PayWorkHandler(workThread.getLooper());
    }

    /**
     * Runs on the worker thread and blocks it until a result comes back. A successful response
     * from the plugin's own requestPayData is used as is. A null or unsuccessful one falls through
     * to the generic server request, which gets the auth token, sync time, order and role fields,
     * the configured pay type and three installed-app flags.
     */
    private PayResponse buildPayResponse() {
        PayResponse response = null;
        AbsSdkPlugin sdkPlugin = GameEnv.getSdkPlugin();
        if (sdkPlugin != null) {
            response = sdkPlugin.requestPayData(payInfo);
            if (response != null && response.isSuccess()) {
                return response;
            }
        }
        String authToken = GameEnv.getAuthToken();

        long syncTime = GameEnv.getSyncTime();
        // The price is multiplied by 100 before sending, so 6 becomes 600. Any price above
        // 21474836 overflows int.
        int price = payInfo.getPrice() * 100;
        String priceDesc =payInfo.getPriceUnitDesc();
        String cpOrderID = payInfo.getOrderId();
        String serverID = payInfo.getServerId();
        String roleID = payInfo.getRoleId();
        String roleName = payInfo.getRoleName();
        String appOrderID = payInfo.getExt1();

        Context context = GameEnv.getContext();
        int payType = SdkConfig.getInstance().getPayType();

        // Each availability check is sent as 1 or 0 in the last three request arguments.
        boolean hasAlipay = PayUtils.isAppInstalled(context, "com.eg.android.AlipayGphone");
        boolean hasWechat = PayUtils.isAppInstalled(context, "com.tencent.mm");
        boolean hasUnionPay = PayUtils.isUnionPayAvailable();

        return new PayRequest().requestPay(authToken, syncTime, price, priceDesc, cpOrderID, serverID, roleID,
                roleName, appOrderID, "", payType, hasAlipay ? 1 : 0,
                hasWechat ? 1 : 0, hasUnionPay ? 1 : 0);
    }

    private class PayWorkHandler extends Handler {
        PayWorkHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 在工作线程请求支付数据
                case 32:
                    if (payInfo != null) {
                        // Show is queued before the blocking fetch and dismiss right after it, so
                        // the dialog covers the whole request. The UI handler processes messages
                        // in order, so 19 always runs before the 17 or 18 that follows.
                        uiHandler.sendEmptyMessage(16);

                        PayResponse response = buildPayResponse();

                        uiHandler.sendEmptyMessage(19);
                        if (response != null && response.isSuccess()) {
                            uiHandler.obtainMessage(17, response)
                                    .sendToTarget();
                        } else {
                            uiHandler.sendEmptyMessage(18);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Created lazily on first use. Synchronized so two threads cannot each build an instance and
     * start two worker threads.
     */
    public static synchronized PayHelper getInstance() {
        if (instance == null)
            instance = new PayHelper();
        return instance;
    }

    /**
     * Checks run in order: null activity, null payInfo, empty order id, then the busy state. Any
     * failed check only shows a toast and returns, leaving the current fields untouched.
     * Local-order plugins skip both the busy check and the worker, posting the order id directly
     * as message 17.
     */
    public synchronized void startPay(Activity activity, PayInfo payInfo) {
        if (activity == null) {
            ToastUtil.show("activity is null.");
            return;
        }
        if (payInfo == null) {
            ToastUtil.show("payInfo is null.");
            return;
        }

        if (TextUtils.isEmpty(payInfo.getOrderId())) {
            ToastUtil.show(activity.getString(StringRes.Ids.orderIdEmpty));
            return;
        }
        // 记录日志
        DebugLog.log("--payInfo="+payInfo);

        if (paying && !PayUtils.isLocalOrderPay(GameEnv.getSdkPlugin())) {
            ToastUtil.show(activity.getString(StringRes.Ids.payProcessing));
            return;
        }
        this.activity = activity;
        this.payInfo = payInfo;
        GameEnv.setCurrentActivity(this.activity);
        // A fresh dialog is made for each call and replaces any earlier reference.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(this.activity.getString(StringRes.Ids.payProcessing));
        if (PayUtils.isLocalOrderPay(GameEnv.getSdkPlugin())) {
            uiHandler.obtainMessage(17, this.payInfo.getOrderId())
                    .sendToTarget();
        } else if (paying) {
            ToastUtil.show(this.activity.getString(StringRes.Ids.payProcessing));
        } else {
            paying = true;
            workHandler.sendEmptyMessage(32);

        }
    }

    /**
     * payInfo is only ever assigned in startPay and is never cleared. So this returns the most
     * recently accepted order id, or an empty string before the first one.
     */
    public synchronized String getOrderId() {
        return payInfo != null ? payInfo.getOrderId() : "";
    }
}
