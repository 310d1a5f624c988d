/*
 * Runs an in-app payment screen. It reads order parameters from the launching intent, starts the
 * foreground service, and posts handler message 37 once enabled accounts exist; that message
 * starts a one-time app check through CheckAppSdk. A successful check takes the first enabled
 * account after sorting and builds the order through XFPaySdk, either at once or after account
 * info arrives as message 41. The built order fills the views and enables the pay button, and a
 * recharge dialog is offered when the order amount exceeds XFPaySdk.balance. Outcomes are reported
 * through finishWithResult, either as handler message 70 or as the activity result. The static
 * credentials on PaymentActivity, XFPaySdk.balance and the requestSent and checkAppStarted flags
 * are shared state that keeps the check and the order build from repeating.
 */
package com.renraro.xfpay;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.dorrotro.android.bean.BuildOrderInfoBean;
import com.dorrotro.android.data.ActivityManager;
import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.SettingsManager;
import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.account.listeners.OnAccountChangedListener;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.service.DorrotroService;
import com.dorrotro.android.ui.activity.LoginHomeActivity;
import com.dorrotro.android.ui.activity.ManagedActivity;
import com.dorrotro.android.ui.activity.PaymentActivity;
import com.dorrotro.android.ui.dialog.LoadingDialog;
import com.dorrotro.android.ui.dialog.RechargeMoneyDialog;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.renraro.CheckAppSdk;
import com.renraro.auth.AuthConstants;
import com.jalmenix.phone.R;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives four kinds of input: XFPaySdk callbacks for building and paying the order, clicks on
 * the back and pay views, account changes registered with Application in onCreate, and messages
 * through the handler registered with BaseHandleMessage.
 */
public class XFPayActivity extends ManagedActivity implements XFPaySdk.onPayClickListener, View.OnClickListener, OnAccountChangedListener {
    private static final String TAG = "XFPayActivity";

    /**
     * Created in onCreate with clientId. Each of its callbacks below switches to the UI thread
     * with runOnUiThread before touching views or finishing.
     */
    private XFPaySdk paySdk;
    private String clientId = "";
    private String appPackage = "";
    private String appSign = "";
    private String userId;
    /**
     * Starts as the OUT_TRADE_NO extra and is replaced by the server's out_trade_no after a
     * successful build; payOrder sends this replaced value.
     */
    private String outTradeNo;
    /**
     * Set only in buildOrderInfoDone, so it is non-null only after a successful build, which is
     * also when the pay button is enabled.
     */
    private String orderId;
    private String body;
    private String scope = "basic";
    /**
     * Makes the balance check and recharge offer after a build run only on the first successful
     * build.
     */
    private boolean orderReady = false;

    private TextView bodyText;
    private TextView payText;
    private TextView moneyText;
    private TextView fundText;
    private Button payButton;
    /**
     * Becomes true when buildOrderInfo is sent. After that, checkAccounts returns early, message
     * 37 no longer starts the check and message 60 no longer shows the loading dialog.
     */
    private boolean requestSent;
    private LoadingDialog loadingDialog;
    /**
     * Holds the XFCOIN extra until the server's xfCoin replaces it. It is kept as a string and
     * parsed with BigDecimal when compared with the balance.
     */
    private String xfCoin;

    private String sign;
    private String notifyUrl;
    /**
     * Chooses how finishWithResult reports: by handler message 70 when true, by the activity
     * result when false. It is also forwarded to PaymentActivity for a recharge.
     */
    private boolean isPayForH5;


    /**
     * On API 21 and later it colours the status bar directly. Older versions get a translucent
     * status bar with tinting enabled through SystemBarTintManager.
     */
    private void Immersive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.color_008cee));
        } else {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    /**
     * Codes seen in this class are the server's errorCode (0 on success), -1 for cancel or failed
     * login, and -2 for network, JSON or amount-parsing failures. Both branches report RESULT_OK
     * or a plain message, so callers must read ERRORCODE to tell success from failure.
     */
    private void finishWithResult(final int errorCode, final String result, String msg) {
        LogManager.d(TAG, "callBack: " + result);
        if (isPayForH5) {
            // For H5 the payload is a JSON string such as {"ERRORCODE":-1,"RESULT":"..."} posted
            // as message 70. If building the JSON throws, nothing is posted, but the activity
            // still finishes.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ERRORCODE", errorCode);
                jsonObject.put("RESULT", result);
                BaseHandleMessage.getInstance().setHandlerMessage(70, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("ERRORCODE", errorCode);
            intent.putExtra("RESULT", result);
            XFPayActivity.this.setResult(RESULT_OK, intent);
        }
        ActivityManager.getInstance().onDestroy(XFPayActivity.this);
        finish();
    }

    /**
     * Verifies the caller with CheckAppSdk. A network failure retries: failures one and two call
     * checkApp again, and the third (checkAppRetries reaches 3) finishes with -2, so there are at
     * most three attempts.
     */
    private void checkApp(final boolean isPay) {
        CheckAppSdk sdk = new CheckAppSdk();
        sdk.setListener(new CheckAppSdk.onCheckAppListener() {
            @Override
            public void onError(final IOException e) {
                checkAppRetries++;
                if (checkAppRetries <= 2) {
                    checkApp(isPay);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogManager.d(TAG, "checkApp onFailure e " + e);
                            dialogDismiss();
                            finishWithResult(-2, e.getMessage(), e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onSuccess(final String result) {
                LogManager.d(TAG, "checkApp  result " + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jObject = new JSONObject(result);
                            // The reply must look like {"error":{"errorCode":n,"msg":"..."}}. A
                            // missing key throws JSONException and finishes with -2.
                            int error_code = jObject.getJSONObject("error").getInt("errorCode");
                            if (error_code == 0) {
                                // A zero code moves on to the account lookup. Any other code
                                // finishes and passes the whole raw reply as RESULT.
                                getUserInfo();
                            } else {
                                String msg = jObject.getJSONObject("error").getString("msg");
                                finishWithResult(error_code, result, msg);
                            }
                        } catch (JSONException e) {
                            finishWithResult(-2, e.getMessage(), e.getMessage());
                            LogManager.d(TAG, "checkApp JSONException e " + e);
                        }
                    }
                });
            }
        });
        // sent once the listener is set, so the reply cannot come before it
        sdk.checkApp(isPay, clientId, appPackage, scope, appSign);
    }

    @Override
    public void onBackPressed() {
        // Treated the same as the back view: code -1 with the cancellation text.
        String message = getResources().getString(R.string.payment_cancel);
        finishWithResult(-1, message, message);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                String message = getResources().getString(R.string.payment_cancel);
                finishWithResult(-1, message, message);
                break;
            case R.id.button_pay:
                if (paySdk != null) {
                    // Not cancellable, so the dialog stays up until payOrderDone or payOrderError
                    // dismisses it.
                    showLoading(false);
                    // Uses the static uid and access token from PaymentActivity together with the
                    // orderId and outTradeNo taken from the built order.
                    paySdk.payOrder(PaymentActivity.uid, PaymentActivity.accesstoken, outTradeNo, orderId);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Reuses one dialog and applies the cancel flag on every call, so a later call can switch a
     * cancellable dialog to non-cancellable.
     */
    private void showLoading(boolean cancel) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setCancelable(cancel);
        loadingDialog.show();
    }

    /**
     * Posts the dismissal to the UI thread because callers include the check and SDK callbacks.
     */
    private void dialogDismiss() {
        if (loadingDialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
    }

    private void startPay(final AccountJid account) {
        // All three credentials must be non-empty to build right away. Otherwise the build waits
        // for message 41 carrying this class's TAG, which sends the same buildOrderInfo call.
        if (PaymentActivity.uid == null || PaymentActivity.uid.isEmpty()
                || PaymentActivity.accesstoken == null || PaymentActivity.accesstoken.isEmpty()
                || PaymentActivity.aesKey == null || PaymentActivity.aesKey.isEmpty()) {
            // account info is requested; the handler builds the order once it arrives tagged with TAG
            PaymentActivity.initAccountInfo(TAG);
        } else {
            requestSent = true;
            paySdk.buildOrderInfo(userId, outTradeNo, body, xfCoin, notifyUrl, sign);
        }
    }

    @Override
    public void buildOrderInfoError(final IOException e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogDismiss();
                LogManager.d(TAG, "buildOrderInfoError e " + e);
                finishWithResult(-2, e.getMessage(), e.getMessage());
            }
        });
    }

    /**
     * On success the data object must contain orderId, out_trade_no, name, orderDate, xfCoin and
     * needMore. A missing one throws JSONException and finishes with -2.
     */
    @Override
    public void buildOrderInfoDone(final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String msg = "";
                    int error_code;
                    dialogDismiss();
                    LogManager.d(TAG, "buildOrderInfoDone result " + result);
                    JSONObject jObject = new JSONObject(result);
                    JSONObject error = jObject.getJSONObject("error");
                    error_code = error.getInt("errorCode");
                    msg = error.getString("msg");
                    if (error_code == 0) {
                        JSONObject jb = jObject.getJSONObject("data");
                        orderId = jb.getString("orderId");
                        outTradeNo = jb.getString("out_trade_no");
                        String orderName = jb.getString("name");
                        long orderDate = jb.getLong("orderDate");
                        if (payText != null) {
                            payText.setText(orderName);
                        }
                        xfCoin = jb.getString("xfCoin");
                        if (moneyText != null) {
                            moneyText.setText(xfCoin);
                        }
                        // Enabled only here, after the order fields the pay click needs have been
                        // set.
                        payButton.setEnabled(true);
                        showMoney(XFPaySdk.balance);
                        if (!orderReady) {
                            orderReady = true;
                            String needMore = jb.getString("needMore");
                            try {
                                // compareTo returns 1 only when the order amount is greater than
                                // the balance. For example, xfCoin "12.5" against balance "10"
                                // gives 1 and opens the recharge dialog with needMore; an equal or
                                // smaller amount leaves the user to press pay. A null or
                                // unparsable balance throws and finishes with -2.
                                if (new BigDecimal(xfCoin).compareTo(new BigDecimal(XFPaySdk.balance)) == 1) {
                                    openRechargeDialog(new BigDecimal(needMore));
                                }
                            } catch (Exception e) {
                                finishWithResult(-2, e.getMessage(), e.getMessage());// built, not paid
                            }
                        }
                    } else {
                        finishWithResult(error_code, msg, msg);
                    }
                } catch (JSONException e) {
                    finishWithResult(-2, e.getMessage(), e.getMessage());
                    LogManager.d(TAG, "buildOrderInfoDone e " + e);
                }
            }
        });
    }

    private void showMoney(String money) {
        // A null or empty amount leaves the current text unchanged.
        if (fundText == null || money == null || money.isEmpty()) {
            return;
        }
        String coin = getResources().getString(R.string.jalmenix_coin);
        fundText.setText(money + " " + coin);
    }

    // offers a recharge of the missing amount
    private void openRechargeDialog(BigDecimal money) {
        RechargeMoneyDialog rechargeDialog = new RechargeMoneyDialog(this);
        // The dialog shows the amount times 100. For example, needMore "2.5" becomes "250.0",
        // while the intent below carries the unscaled "2.5".
        String recharge_money = money.multiply(new BigDecimal("100")).toString();
        LogManager.d(TAG, "showRechargeMoneyDialog money " + money + "，recharge_money " + recharge_money);
        rechargeDialog.setMoney(recharge_money);
        rechargeDialog.show();
        // The click listener is attached after show(). Confirming opens PaymentActivity and leaves
        // this screen open.
        rechargeDialog.setOnClick(new RechargeMoneyDialog.onClick() {
            @Override
            public void sure() {

                Intent intent = new Intent(XFPayActivity.this, PaymentActivity.class);
                intent.putExtra("recharge_money", money.toString());
                intent.putExtra(BuildOrderInfoBean.class.getName(), new BuildOrderInfoBean());// the recharge comes back here
                intent.putExtra("APP_PACKAGE",appPackage);
                intent.putExtra("IS_PAY_FOR_H5",isPayForH5);
                intent.putExtra("is_intent_rechar", true);
                startActivity(intent);
            }
        });
    }

    /**
     * After the server accepts the payment, the amount is checked against the balance again. If
     * the order still exceeds the balance, a recharge is offered instead of finishing; otherwise
     * the activity finishes with code 0 and the raw reply.
     */
    @Override
    public void payOrderDone(final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String msg = "";
                    int error_code;
                    dialogDismiss();
                    LogManager.d(TAG, "payOrderDone result " + result);
                    JSONObject jObject = new JSONObject(result);
                    JSONObject error = jObject.getJSONObject("error");
                    error_code = error.getInt("errorCode");
                    msg = error.getString("msg");
                    if (error_code == 0) {
                        // Read before the comparison, so a reply without data.needMore finishes
                        // with -2 even when no recharge would be needed.
                        String needMore = jObject.getJSONObject("data").getString("needMore");

                        // amounts that cannot be parsed finish with the server's result
                        try {

                            if (new BigDecimal(xfCoin).compareTo(new BigDecimal(XFPaySdk.balance)) == 1) {
                                openRechargeDialog(new BigDecimal(needMore));
                            } else {
                                finishWithResult(error_code, result, msg);
                            }
                        } catch (Exception e) {

                            finishWithResult(error_code, result, msg);

                        }

                    } else {
                        finishWithResult(error_code, msg, msg);
                    }
                } catch (JSONException e) {
                    finishWithResult(-2, e.getMessage(), e.getMessage());
                    LogManager.d(TAG, "payOrderDone e " + e);
                }
            }
        });
    }

    @Override
    public void payOrderError(final IOException e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogDismiss();
                LogManager.d(TAG, "payOrderError e " + e);
                finishWithResult(-2, e.getMessage(), e.getMessage());
            }
        });
    }

    /**
     * The login result comes back as handler message 11, and only a failure is acted on there.
     */
    private void openLogin() {
        LogManager.d(TAG, "intentLogin ");
        Intent intent = new Intent(this, LoginHomeActivity.class);
        intent.putExtra(AuthConstants.AUTH_LOGIN_KEY, true);
        intent.putExtra(AuthConstants.AUTH_LOGIN_SWITCH, false);
        startActivity(intent);
    }

    /**
     * Only sends the user to login when there is no account or no enabled account. It does nothing
     * once the order request has gone out.
     */
    private void checkAccounts() {
        if (requestSent) {
            return;
        }
        if (!AccountManager.getInstance().hasAccounts()) {
            openLogin();
            dialogDismiss();
        } else {
            ArrayList<AccountJid> accountJids = new ArrayList<>();
            accountJids.addAll(AccountManager.getInstance().getEnabledAccounts());
            Collections.sort(accountJids);
            if (accountJids.size() <= 0) {
                openLogin();
                dialogDismiss();
            }
        }
    }

    /**
     * Runs after a successful app check and again when onAccountError reports an invalid token. It
     * sorts the enabled accounts and uses the first one, so the order is always built for the same
     * account whatever order the collection returns.
     */
    public void getUserInfo() {
        LogManager.d(TAG, "getUserInfo");
        if (!AccountManager.getInstance().hasAccounts()) {
            LogManager.d(TAG, "getUserInfo !hasAccounts");
            openLogin();
        } else {
            ArrayList<AccountJid> accountJids = new ArrayList<>();
            accountJids.addAll(AccountManager.getInstance().getEnabledAccounts());
            Collections.sort(accountJids);
            if (accountJids.size() > 0) {
                AccountJid account = accountJids.get(0);
                LogManager.d(TAG, "getUserInfo account " + account.toString());
                try {
                    // Any runtime exception while starting the build finishes with -2 instead of
                    // leaving the loading dialog up.
                    startPay(account);

                } catch (Exception e) {
                    finishWithResult(-2, e.getMessage(), e.getMessage());
                    LogManager.d(TAG, "getUserInfo Exception e " + e);
                    e.printStackTrace();
                }
            } else {
                LogManager.d(TAG, "getUserInfo size=0");
                openLogin();
            }
        }
    }

    /**
     * Unregisters the account listener and handler, so messages posted later through
     * BaseHandleMessage no longer reach this finished screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Application.getInstance().removeUIListener(OnAccountChangedListener.class, this);
        dialogDismiss();
        BaseHandleMessage.getInstance().removeBaseHandleMessage(handler);
    }

    /**
     * Registered in onCreate with BaseHandleMessage, which delivers messages by their what code.
     * Returning false leaves each message open to any further handling by the Handler.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                // login result
                case 11:
                    boolean isSuccess = (boolean) msg.obj;
                    LogManager.d(TAG, "LOGIN_SUCCESS isSuccess " + isSuccess);
                    // A successful login does nothing here. The flow continues when the account
                    // change triggers update and message 37.
                    if (!isSuccess) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String string = getResources().getString(R.string.login_failed);
                                finishWithResult(-1, string, string);
                            }
                        });
                    }
                    break;
                // account info ready for the given tag
                case 41:
                    String tag = (String) msg.obj;
                    // Account info may be requested for other screens, so only a reply tagged with
                    // this class's TAG builds the order.
                    if (tag.equals(TAG)) {
                        requestSent = true;
                        paySdk.buildOrderInfo(userId, outTradeNo, body, xfCoin, notifyUrl, sign);
                    }
                    break;
                // balance update
                case 39:
                    String money = (String) msg.obj;
                    if (money != null) {
                        XFPaySdk.balance = money;// the balance after a recharge, for the check before paying
                        showMoney(money);
                    }
                    break;
                // start the app check once
                case 37:
                    // update runs on creation and on every account change, so message 37 can
                    // arrive several times. checkAppStarted limits the app check to one start.
                    if (!requestSent && !checkAppStarted) {
                        checkAppStarted = true;
                        checkApp(isPayForH5);
                    }
                    break;
                case 60:
                    // Shows a cancellable loading dialog only while no order request has been
                    // sent.
                    if (!requestSent) {
                        showLoading(true);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    private void notifyServiceForeground() {
        // When persistent events are off, this method neither checks accounts nor posts message
        // 37, so the app check is not started from here.
        if (!SettingsManager.eventsPersistent()) {
            return;
        }
        checkAccounts();
        if (DorrotroService.getInstance() != null) { // null until the service just started has run onCreate (which goes foreground itself)
            DorrotroService.getInstance().changeForeground();
        }
        if (AccountManager.getInstance().getEnabledAccounts().isEmpty()) {
            return;
        }
        // Posts message 37 only after at least one enabled account exists; the handler then starts
        // the app check.
        BaseHandleMessage.getInstance().setHandlerMessage(37, 1);
    }

    private void update() {
        notifyServiceForeground();
    }

    /**
     * Reset in onCreate only when the intent has extras; the retry counter starts at zero per
     * instance.
     */
    boolean checkAppStarted = false;
    int checkAppRetries = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xf_pay);
        // A launch that only brings an existing task to the front finishes here, before the
        // handler and account listener are registered.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) > 0) {
            finish();
            return;// 结束不再执行任何代码
        }
        BaseHandleMessage.getInstance().addBaseHandleMessage(handler);
        Application.getInstance().addUIListener(OnAccountChangedListener.class, this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            checkAppStarted = false;
            userId = extras.getString("USERID");
            clientId = extras.getString("CLIENT_ID");
            xfCoin = extras.getString("XFCOIN");
            body = extras.getString("BODY");
            appPackage = extras.getString("APP_PACKAGE");
            appSign = extras.getString("APP_SIGN");
            outTradeNo = extras.getString("OUT_TRADE_NO");
            sign = extras.getString("SIGN");
            notifyUrl = extras.getString("NOTIFY_URL");
            // Keeps the default "basic" when the intent has no SCOPE.
            scope = extras.getString("SCOPE", scope);
            isPayForH5 = extras.getBoolean("IS_PAY_FOR_H5", false);

        }
        Immersive();
        bodyText = findViewById(R.id.text_body);
        if (body != null && !body.isEmpty()) {
            bodyText.setText(body);
        } else {
            bodyText.setVisibility(View.GONE);
        }
        payButton = findViewById(R.id.button_pay);
        payButton.setOnClickListener(this);
        // Stays disabled until buildOrderInfoDone succeeds.
        payButton.setEnabled(false);
        ImageView imageView = findViewById(R.id.back);
        imageView.setOnClickListener(this);
        moneyText = findViewById(R.id.text_money);
        payText = findViewById(R.id.text_pay);
        fundText = findViewById(R.id.text_fund);

        paySdk = new XFPaySdk(clientId);
        paySdk.setOnPayClickListener(this);
        requestSent = false;

        // Cancellable while the service starts and the app check and account lookup run.
        showLoading(true);
        // Starts the foreground service before update asks it to change its foreground state.
        ContextCompat.startForegroundService(Application.getInstance(), DorrotroService.createIntent(this));

        update();
    }

    @Override
    public void onAccountsChanged(Collection<AccountJid> accounts) {
        update();
    }


    @Override
    public void onAccountError(boolean tokenInvalid) {
        // Clearing the static credentials makes startPay request fresh account info through
        // initAccountInfo before building the order again.
        if (tokenInvalid) {
            PaymentActivity.uid = null;
            PaymentActivity.accesstoken = null;
            PaymentActivity.aesKey = null;

            getUserInfo();
        }

    }
}
