/*
 * Shows the details of one payment order, identified by the ORDER_ID intent extra. onCreate binds
 * the views and then starts getOrderInfo, which requests the order over HTTP using the uid and
 * access token held in static fields of PaymentActivity. The JSON reply is parsed on the UI thread
 * into orderInfoBean, and setOrderInfo copies it into the views and starts an asynchronous load of
 * the seller image. A single loading dialog is shown before the request and dismissed on success,
 * error reply, parse failure, network failure and destroy. The contact row depends on
 * orderInfoBean having been filled by a successful fetch.
 */
package com.dorrotro.android.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.common.utils.VariousUtils;
import com.dorrotro.android.bean.OrderInfoBean;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.ui.dialog.ContactWayDialog;
import com.dorrotro.android.ui.dialog.LoadingDialog;
import com.dorrotro.android.utils.HttpUtils;
import com.dorrotro.android.utils.ToastUtils;
import com.jalmenix.phone.R;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：订单详情
 */

public class OrderInfoDetailsActivity extends ManagedActivity {
    private static final String LOG_TAG = OrderInfoDetailsActivity.class.getSimpleName();
    /**
     * Taken from the intent; if the extra is missing this is null and string concatenation puts
     * the text "null" into the request URL.
     */
    private String orderId;
    private LoadingDialog dialog;
    private TextView rechargeablePlatform, commodityName, current_status, payment_amount, pay_way, pay_type,
            creation_time, order_id,order_id_out,receiving_merchant, text_xfCoin;
    private ImageView img_seller;
    /**
     * Stays null until a reply with errorCode 0 is parsed, so the contact click and setOrderInfo
     * both guard against null.
     */
    private OrderInfoBean orderInfoBean;
    private RelativeLayout layout_payment_amount,layout_out_order_id,layout_contact_way;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderinfo_details);
        activityName = OrderInfoDetailsActivity.class.getSimpleName();
        Toolbar toolbar = findViewById(R.id.toolbar_default);
        toolbar.setNavigationIcon(R.drawable.nav_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        new BarPainter(this, toolbar).setDefaultColor();
        // Read before getOrderInfo, which builds the request URL from it.
        orderId = getIntent().getStringExtra("ORDER_ID");
        initView();
        // Runs after initView because the response handlers write straight into the bound views.
        getOrderInfo();
    }

    private void initView() {
        img_seller = findViewById(R.id.img_seller);
        rechargeablePlatform = findViewById(R.id.title_seller);
        text_xfCoin = findViewById(R.id.text_xfCoin);//金额
        current_status = findViewById(R.id.current_status);
        commodityName = findViewById(R.id.order_explain);
        pay_way = findViewById(R.id.pay_way);
        pay_type = findViewById(R.id.pay_type);
        creation_time = findViewById(R.id.creation_time);
        order_id = findViewById(R.id.order_id);
        order_id_out = findViewById(R.id.order_id_out);
        payment_amount = findViewById(R.id.payment_amount);
        receiving_merchant = findViewById(R.id.receiving_merchant);
        layout_payment_amount = findViewById(R.id.layout_payment_amount);
        layout_out_order_id = findViewById(R.id.layout_out_order_id);
        layout_contact_way = findViewById(R.id.layout_contact_way);
        layout_contact_way.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the dialog while the request is pending or has failed, and when both
                // phone and email are null; empty strings still pass this check.
                if (orderInfoBean == null || (orderInfoBean.getPhoneNo() == null && orderInfoBean.getEmail() == null)) {
                    ToastUtils.showLong(OrderInfoDetailsActivity.this, R.string.no_contact_way);
                    return;
                }
                ContactWayDialog contactWayDialog = new ContactWayDialog(OrderInfoDetailsActivity.this);
                if (orderInfoBean != null) {
                    contactWayDialog.setOrderInfoBean(orderInfoBean);
                }
                contactWayDialog.show();
            }
        });
    }

    /**
     * Fetches one order and hands a parsed bean to setOrderInfo; the dialog is shown here and each
     * callback path below dismisses it.
     */
    private void getOrderInfo() {
        showDialog();
        String urlWithoutToken = "https://api.payments.example:2020/v1/pay/getOrderInfo?orderId="
                + orderId + "&uid=" + PaymentActivity.uid;
        String url = urlWithoutToken + "&access_token=" + PaymentActivity.accesstoken;
        // the access token is kept out of the log
        LogManager.d(LOG_TAG, "getOrderInfo url " + urlWithoutToken);
        // Both callbacks post their UI work with runOnUiThread, so they are not relying on running
        // on the main thread.
        HttpUtils.okHttpClient(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(LOG_TAG, "getOrderInfo onFailure e ", e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(OrderInfoDetailsActivity.this, R.string.network_exception);
                        dismissDialog();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, before posting to the UI thread, so only the finished
                // string crosses threads and the network read stays off the main thread.
                final String result = response.body().string();
                LogManager.d(LOG_TAG, "getOrderInfo result " + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject object = null;
                        try {
                            object = new JSONObject(result);
                            // Expects error.errorCode and, on success, data.orderInfo; any missing
                            // key throws JSONException, which is reported with the same
                            // network-exception toast as a failed call.
                            int errorCode = object.getJSONObject("error").getInt("errorCode");
                            if (errorCode == 0) {
                                JSONObject data = object.getJSONObject("data");
                                JSONObject orderInfo = data.getJSONObject("orderInfo");
                                orderInfoBean = VariousUtils.getInstance().gsonFromJson(orderInfo.toString(), OrderInfoBean.class);
                                setOrderInfo();
                            } else {
                                String msg = object.getJSONObject("error").getString("msg");
                                // Concatenating with an empty string makes the message a String
                                // for the toast.
                                ToastUtils.showShort(OrderInfoDetailsActivity.this, ""+msg);
                            }
                            // Dismissed after both the success and the server-error branch; the
                            // catch below dismisses separately.
                            dismissDialog();
                        } catch (JSONException e) {
                            ToastUtils.showShort(OrderInfoDetailsActivity.this, R.string.network_exception);
                            LogManager.d(LOG_TAG, "getOrderInfo onResponse e " + e);
                            dismissDialog();
                        }
                    }
                });
            }
        });
    }

    //绑定订单信息
    private void setOrderInfo() {
        // Shown for completeness; the only caller runs it right after assigning the bean.
        if (orderInfoBean == null) return;

        rechargeablePlatform.setText(orderInfoBean.getAppName());
        commodityName.setText(orderInfoBean.getOrderName());

        order_id.setText(orderInfoBean.getOrderId());

        receiving_merchant.setText(orderInfoBean.getAppName());

        // Gets a sign prefix below, depending on the order type.
        String amount = orderInfoBean.getXfCoin();
        String orderType=orderInfoBean.getOrderType();
        // Hidden by default and shown only for a type "1" order that has a non-null price.
        layout_payment_amount.setVisibility(View.GONE);
        // Example: type "1", xfCoin "100", price "10" gives "+100" in text_xfCoin and "10" plus
        // the yuan string in payment_amount. Payway "1" and "2" choose the Alipay and WeChat
        // labels; any other value leaves pay_way as the layout set it.
        if (orderType.equals("1")) {//充值订单
            if ("1".equals(orderInfoBean.getPayway())) {
                pay_way.setText(getResources().getString(R.string.alipay));
            } else if ("2".equals(orderInfoBean.getPayway())) {
                pay_way.setText(getResources().getString(R.string.wechat));
            }
            if(orderInfoBean.getPrice()!=null){
                layout_payment_amount.setVisibility(View.VISIBLE);
                payment_amount.setText(orderInfoBean.getPrice()+getResources().getString(R.string.yuan));
            }
            pay_type.setText(getResources().getString(R.string.income));
            amount = "+" + amount;
        } else {
            // Every non-"1" type is shown as paid in coin with a "-" sign; types 2, 3, 4, 5 and 10
            // get a category label, and other types leave pay_type unchanged.
            pay_way.setText(getResources().getString(R.string.coin));
            amount = "-" + amount;
            if (orderType.equals("2")) {
                pay_type.setText(getResources().getString(R.string.novels_recharge));
            } else if (orderType.equals("3")) {
                pay_type.setText(getResources().getString(R.string.game_recharge));
            }else if(orderType.equals("4")){
                pay_type.setText(getResources().getString(R.string.text_live));
            }else if(orderType.equals("5")){
                pay_type.setText(getResources().getString(R.string.comic));
            }else if(orderType.equals("10")){
                pay_type.setText(getResources().getString(R.string.other));
            }
        }
        text_xfCoin.setText(amount);

        // Statuses "1", "10" and "12" each set a colour and label; any other value keeps the
        // layout's text and colour.
        String orderStatus = orderInfoBean.getOrderStatus();
        if (orderStatus.equals("1")) {
            current_status.setTextColor(getResources().getColor(R.color.color_008cee));
            current_status.setText(getResources().getString(R.string.transaction_ing));
        } else if (orderStatus.equals("10")) {
            current_status.setTextColor(getResources().getColor(R.color.color_333333));
            current_status.setText(getResources().getString(R.string.payment_success));
        } else if (orderStatus.equals("12")) {
            current_status.setTextColor(getResources().getColor(R.color.color_ff9933));
            current_status.setText(getResources().getString(R.string.refunds_success));
        }
        if(orderInfoBean.getOrderDate()!=null){
            // The date string is read as epoch milliseconds and formatted in the device's default
            // time zone, so "0" shows as 1970-01-01 00:00:00 on a UTC device.
            Date date = new Date(Long.parseLong(orderInfoBean.getOrderDate()));
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            creation_time.setText(dateFormat.format(date));
        }
        // The external trade number row is shown only when that value is present and non-empty,
        // and hidden otherwise.
        if(orderInfoBean.getOut_trade_no()!= null&&!orderInfoBean.getOut_trade_no().isEmpty()){
            layout_out_order_id.setVisibility(View.VISIBLE);
            order_id_out.setText(orderInfoBean.getOut_trade_no());
        }else {
            layout_out_order_id.setVisibility(View.GONE);
        }
        if(orderInfoBean.getAppImage()!=null&&!orderInfoBean.getAppImage().isEmpty()){
            // Failures are ignored and null bitmaps are dropped, so the image view keeps whatever
            // the layout gave it.
            HttpUtils.okHttpGetBitmap(this,orderInfoBean.getAppImage(), new BitmapCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(final Bitmap response, int id) {
                    if(response==null) return;
                    // The bitmap is posted to the UI thread before it is applied to the view.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            img_seller.setImageBitmap(response);
                        }
                    });
                }
            });
        }
    }

    /**
     * Creates one LoadingDialog lazily and reuses it for later calls.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new LoadingDialog(this);
        }
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that may still be open if the activity ends while the request is in
        // flight.
        dismissDialog();
    }
}
