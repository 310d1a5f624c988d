package com.dorrotro.android.ui.activity;

import static com.renraro.SdkChecksTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.dorrotro.android.utils.SharedPrefsStrListUtil;
import com.jalmenix.phone.R;
import com.renraro.SdkChecksTest;
import com.renraro.auth.XFSdkAuthorizeActivity;
import com.renraro.xfpay.XFPayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stub.server.StubServer;

/** Wallet, orders, recharge and the SDK screens, through the app's code against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WalletFlowTest {

    private static final String PASSWORD = "pw2";
    private JSONObject user;
    private AccountJid account;

    @BeforeClass
    public static void startProsody() throws Exception {
        // Starts the XMPP server once for the class, and the script must exit with 0.
        assertEquals(0, new ProcessBuilder("bash", "stubs/prosody/start.sh").inheritIO().start().waitFor());
    }

    @Before
    public void setUp() throws Exception {
        StubServer.ensureRunning();
        user = SdkChecksTest.newUser(PASSWORD);
        account = AccountManager.getInstance().addAccount(user.getString("user") + "@connect.service.example", PASSWORD, false, true, false, false);
        SharedPrefsStrListUtil.putStringValue(RuntimeEnvironment.getApplication(), "user_password", PASSWORD);
        // These fields are static and outlive a test. ready() waits for accesstoken to become
        // non-null, which would hold at once if a token were left from an earlier test.
        PaymentActivity.uid = PaymentActivity.accesstoken = PaymentActivity.aesKey = null;
    }

    @After
    public void tearDown() {
        // Null if setUp failed before the account was added.
        if (account != null) {
            AccountManager.getInstance().removeAccount(account);
        }
    }

    /**
     * Polls up to 100 times, 100 ms apart, so about 10 s. It idles the main looper each round, so
     * replies posted there get handled, then checks once more to report a timeout.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String balance() throws Exception {
        final Activity wallet = Robolectric.buildActivity(WalletActivity.class,
                new Intent().putExtra("account", account.toString())).setup().get();
        await(() -> wallet.findViewById(R.id.pb).getVisibility() == View.GONE);
        return text(wallet.getWindow().getDecorView(), R.id.tv_money);
    }

    private static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // Robolectric does not lay out views by itself. Measuring exactly 1000×2000 and laying out
        // creates the child rows that getChildAt reads, but only those that fit in 2000 px.
        list.requestLayout(); // so rows that came since are laid out too
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** The order list of a type once loaded (page 1 and the filter types). */
    private static Activity orders(String type) throws Exception {
        final Activity orders = Robolectric.buildActivity(OrdersActivity.class, new Intent().putExtra("type", type)).setup().get();
        // Without the pause, the await below could see the bar gone before the load has begun.
        Thread.sleep(300);
        await(() -> orders.findViewById(R.id.pb).getVisibility() == View.GONE);
        return orders;
    }

    /** Picks a type in the filter popup and waits for the reload. */
    private static RecyclerView filter(final Activity orders, final int position) throws Exception {
        orders.findViewById(R.id.filter).performClick();
        final View types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        await(() -> list(types, R.id.list).getChildAt(position) != null); // the types come on a reply of their own
        list(types, R.id.list).getChildAt(position).performClick();
        Thread.sleep(300);
        await(() -> orders.findViewById(R.id.pb).getVisibility() == View.GONE);
        return list(orders.getWindow().getDecorView(), R.id.rv_orders);
    }

    @Test
    public void walletShowsTheBalance() throws Exception {
        get("http://127.0.0.1:2018/stub/coins?user=" + user.getString("user") + "&amount=300");
        assertEquals("300", balance());
    }

    /** The recharge centre once its packages and token are in. */
    private static PaymentActivity ready(final PaymentActivity pay) throws Exception {
        // Ready only when both the token and the packages' adapter are there.
        await(() -> PaymentActivity.accesstoken != null && ((RecyclerView) pay.findViewById(R.id.rv_charge)).getAdapter() != null);
        return pay;
    }

    /** Submits; the stand-in answers unpaid, so the screen says so and stays. */
    private static void submitUnpaid(PaymentActivity pay) throws Exception {
        pay.findViewById(R.id.bt_submit).performClick();
        await(() -> "Payment failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
    }

    /** Pays the newest recharge order as a payment app would (/stub/pay); returns its row's amount. */
    private static String payLastRecharge() throws Exception {
        View row = list(orders("1").getWindow().getDecorView(), R.id.rv_orders).getChildAt(0);
        // The row shows the id after "Order no. ", which is stripped before the stub pay call.
        // Newest orders come first, so row 0 is the last recharge.
        assertEquals("paid", get("http://127.0.0.1:2018/stub/pay?order_id=" + text(row, R.id.order_id).replace("Order no. ", "")));
        return text(row, R.id.price);
    }

    @Test
    public void rechargeStaysUnpaidUntilPaidThenReportsTheBalance() throws Exception {
        ActivityController<PaymentActivity> screen = Robolectric.buildActivity(PaymentActivity.class).setup();
        final PaymentActivity pay = ready(screen.get());
        submitUnpaid(pay);
        assertEquals("0", balance());
        final String[] seen = new String[1];
        // Returning false lets the Handler's own handling run after this callback.
        BaseHandleMessage.getInstance().addBaseHandleMessage(new Handler(Looper.getMainLooper(), m -> {
            if (m.what == 39) seen[0] = (String) m.obj; // the new balance
            return false;
        }));
        assertEquals("+5000", payLastRecharge());
        // Pausing and resuming the screen makes it check the order again, and it finishes once
        // paid.
        screen.pause().resume();
        await(pay::isFinishing);
        assertEquals("5000", seen[0]);
        assertEquals("5000", balance());
    }

    @Test
    public void billDetailsFilterByType() throws Exception {
        get("https://api.vendor.example:2020/v1/pay/buildOrder?client_id=10001&body=Book&xfCoin=10&out_trade_no=t1&access_token=" + user.getString("token"));
        PaymentActivity.uid = user.getString("uid");
        PaymentActivity.accesstoken = user.getString("token");
        Activity bills = orders("2");
        assertEquals("Bill details", text(bills.getWindow().getDecorView(), R.id.tv_orders));
        final RecyclerView rows = list(bills.getWindow().getDecorView(), R.id.rv_orders);
        assertEquals(1, rows.getAdapter().getItemCount());
        final View pb = bills.findViewById(R.id.pb);
        // Runs 22 times: the bar shows on the first 21 scrolls and stays gone on the last.
        for (int i = 0; i <= 21; i++) { // scrolling at the end: 21 empty pages, then no more requests
            rows.smoothScrollBy(0, 100);
            rows.stopScroll();
            assertEquals(i < 21 ? View.VISIBLE : View.GONE, pb.getVisibility());
            await(() -> pb.getVisibility() == View.GONE);
        }

        assertEquals(0, filter(bills, 2).getAdapter().getItemCount()); // Game, still asked for
        assertEquals(View.VISIBLE, bills.findViewById(R.id.ll_no_result).getVisibility());
        RecyclerView other = filter(bills, 5); // Other
        assertEquals(1, other.getAdapter().getItemCount());
        // Spending lists as a negative amount.
        assertEquals("-10", text(other.getChildAt(0), R.id.price));
    }

    @Test
    public void deletingOrdersOneAfterAnotherDeletesThoseChosen() throws Exception {
        for (String body : new String[]{"A", "B", "C"}) {
            get("https://api.vendor.example:2020/v1/pay/buildOrder?client_id=10001&body=" + body + "&xfCoin=10&out_trade_no=t" + body + "&access_token=" + user.getString("token"));
        }
        PaymentActivity.uid = user.getString("uid");
        PaymentActivity.accesstoken = user.getString("token");
        final Activity bills = orders("2");
        final RecyclerView rows = list(bills.getWindow().getDecorView(), R.id.rv_orders);
        // Row 0 is C because newest orders come first.
        rows.getChildAt(0).performLongClick(); // C
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_delete).performClick();
        rows.getChildAt(1).performLongClick(); // B, chosen before C's delete is answered
        // The count drops to 2 once C's delete is answered, before B is deleted.
        await(() -> rows.getAdapter().getItemCount() == 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_delete).performClick();
        await(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("A", text(list(bills.getWindow().getDecorView(), R.id.rv_orders).getChildAt(0), R.id.order_id));
        // A fresh order screen confirms the server kept only A.
        assertEquals("A", text(list(orders("2").getWindow().getDecorView(), R.id.rv_orders).getChildAt(0), R.id.order_id));
    }

    @Test
    public void monthFilterKeepsItsMonthOnLaterPages() throws Exception {
        for (int i = 0; i < 17; i++) { // 16 orders of March 2024, then one of now
            if (i == 16) get("http://127.0.0.1:2018/stub/date?date=20240305&user=" + user.getString("user"));
            get("https://api.vendor.example:2020/v1/pay/buildOrder?client_id=10001&body=Book&xfCoin=10&out_trade_no=t" + i + "&access_token=" + user.getString("token"));
        }
        PaymentActivity.uid = user.getString("uid");
        PaymentActivity.accesstoken = user.getString("token");
        final Activity bills = orders("2");
        bills.findViewById(R.id.calendar).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.sure).performClick(); // this month, as shown
        await(() -> bills.findViewById(R.id.pb).getVisibility() == View.GONE);
        assertEquals(1, list(bills.getWindow().getDecorView(), R.id.rv_orders).getAdapter().getItemCount());
        bills.findViewById(R.id.calendar).performClick();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2024, 2, 5);
        picker.findViewById(R.id.sure).performClick();
        await(() -> bills.findViewById(R.id.pb).getVisibility() == View.GONE);
        final RecyclerView rows = list(bills.getWindow().getDecorView(), R.id.rv_orders);
        // The first page holds 15 of the 16 March orders.
        assertEquals(15, rows.getAdapter().getItemCount());
        // Scrolls to the end of the loaded rows, and the small scroll after it asks for page 2.
        rows.scrollBy(0, 1000); // to the end of page 1
        rows.smoothScrollBy(0, 100);
        await(() -> bills.findViewById(R.id.pb).getVisibility() == View.GONE);
        assertEquals(16, rows.getAdapter().getItemCount());
    }

    @Test
    public void sdkAuthorisationAfterLoggingInAtItsGateReturnsTheToken() throws Exception {
        // Without an account, the authorisation screen first sends the user to the login home.
        AccountManager.getInstance().removeAccount(account);
        final XFSdkAuthorizeActivity auth = Robolectric.buildActivity(XFSdkAuthorizeActivity.class, new Intent()
                .putExtra("APP_NAME", "SDK demo").putExtra("APP_PACKAGE", "com.example.sdkdemo").putExtra("APP_SIGN", "stubsign")
                .putExtra("CLIENT_ID", "10001").putExtra("SECRET_ID", "stub-secret").putExtra("SCOPE", "basic")).setup().get();
        assertEquals(LoginHomeActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
        // Assigned again so tearDown removes this account too.
        account = AccountManager.getInstance().addAccount(user.getString("user") + "@connect.service.example", PASSWORD, false, true, false, false); // logs in
        // Clicks on each round, because the button does nothing until the check is done.
        await(() -> { // the consent screen's button answers once the check is done
            auth.findViewById(R.id.button_login).performClick();
            return shadowOf(auth).getResultIntent() != null;
        });
        Intent result = shadowOf(auth).getResultIntent();
        // The default -9 makes a missing "ERRORCODE" fail.
        assertEquals(0, result.getIntExtra("ERRORCODE", -9));
        assertEquals(user.getString("token"), result.getStringExtra("RESULT"));
    }

    @Test
    public void payingWithTooFewCoinsRechargesTheMissingCoinsThenPays() throws Exception {
        final XFPayActivity pay = Robolectric.buildActivity(XFPayActivity.class, new Intent()
                .putExtra("USERID", "7").putExtra("CLIENT_ID", "10001").putExtra("XFCOIN", "500").putExtra("BODY", "Sword")
                .putExtra("APP_PACKAGE", "com.example.sdkdemo").putExtra("APP_SIGN", "stubsign").putExtra("OUT_TRADE_NO", "t2")
                .putExtra("SCOPE", "basic")).setup().get();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.difference_recharge) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 500 coins wanted with a balance of 0 leaves 500.00 to recharge.
        assertEquals("You need 500.00 more coins. Recharge now?", text(dialog.getWindow().getDecorView(), R.id.difference_recharge));
        assertEquals("0 coins", text(pay.getWindow().getDecorView(), R.id.text_fund));
        dialog.findViewById(R.id.sure).performClick();
        // The recharge screen is built from the intent XFPayActivity started.
        final PaymentActivity recharge = ready(Robolectric.buildActivity(PaymentActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get());
        submitUnpaid(recharge);
        // The recharge order made is for exactly the missing 500.
        assertEquals("+500", payLastRecharge());
        // Submitting again once paid finishes the recharge screen and returns to XFPayActivity,
        // which then shows 500 coins.
        recharge.findViewById(R.id.bt_submit).performClick();
        await(recharge::isFinishing);
        assertEquals(XFPayActivity.class.getName(), shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());
        assertEquals("500 coins", text(pay.getWindow().getDecorView(), R.id.text_fund));
        pay.findViewById(R.id.button_pay).performClick();
        await(pay::isFinishing);
        assertEquals(0, shadowOf(pay).getResultIntent().getIntExtra("ERRORCODE", -9));
    }

    @Test
    public void sdkScreenRefusesAnAppWithAWrongSignature() throws Exception {
        final XFSdkAuthorizeActivity auth = Robolectric.buildActivity(XFSdkAuthorizeActivity.class, new Intent()
                .putExtra("APP_PACKAGE", "com.example.sdkdemo").putExtra("APP_SIGN", "forged").putExtra("CLIENT_ID", "10001")
                .putExtra("SECRET_ID", "stub-secret").putExtra("SCOPE", "basic")).setup().get();
        await(auth::isFinishing);
        assertEquals("unknown app", ShadowToast.getTextOfLatestToast());
        // A refused app gets no result intent at all.
        assertEquals(null, shadowOf(auth).getResultIntent());
    }

    @Test
    public void customRechargeAmountIsCheckedBeforeAnOrder() throws Exception {
        final PaymentActivity pay = ready(Robolectric.buildActivity(PaymentActivity.class).setup().get());
        RecyclerView packages = list(pay.getWindow().getDecorView(), R.id.rv_charge);
        View custom = packages.getChildAt(packages.getChildCount() - 1);
        TextView coin = custom.findViewById(R.id.et_coin);
        // 6000 is over the 5000 yuan cap, so the amount is held at 5000, which shows as 500000
        // coins, 100 coins per yuan.
        coin.setText("6000");
        assertEquals("The maximum recharge is 5000 yuan", ShadowToast.getTextOfLatestToast());
        assertEquals("500000coins", text(custom, R.id.tv_input_bean));
        // A touch down empties the custom amount field.
        coin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)); // empties it
        pay.findViewById(R.id.bt_submit).performClick();
        assertEquals("Enter the amount to recharge", ShadowToast.getTextOfLatestToast());
        coin.setText("3");
        pay.findViewById(R.id.bt_submit).performClick();
        // 3 is below the 6 yuan minimum.
        assertEquals("The minimum recharge is 6 yuan", ShadowToast.getTextOfLatestToast());
        // None of the refused amounts made an order, so the recharge list is empty.
        assertEquals(View.VISIBLE, orders("1").findViewById(R.id.ll_no_result).getVisibility());
    }

    @Test
    public void authorisedAppIsListedAndRemoved() throws Exception {
        get("https://api.vendor.example:2020/v1/sdk/checkAuthorization?client_id=10001&appPackage=com.example.sdkdemo&accessToken=" + user.getString("token"));
        final AuthorizationManagerActivity apps = Robolectric.buildActivity(AuthorizationManagerActivity.class).setup().get();
        final RecyclerView rows = apps.findViewById(R.id.recycler_view);
        await(() -> rows.getAdapter().getItemCount() == 1);
        View row = list(apps.getWindow().getDecorView(), R.id.recycler_view).getChildAt(0);
        assertEquals("SDK demo", text(row, R.id.app_name));
        row.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Remove the authorisation of SDK demo?", text(dialog.getWindow().getDecorView(), R.id.difference_recharge));
        dialog.findViewById(R.id.sure).performClick();
        // Confirming removes the row once the server answers.
        await(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals("deleted", ShadowToast.getTextOfLatestToast());
    }
}
