/*
 * Shows the user's orders as a paged list fetched over HTTP, filtered by order type and by a month
 * or a date range. onCreate reads the query type from the intent, builds the views, requests the
 * first page through initDate and fetches the filter types for the popup. The filter popup and the
 * date picker set currentPage back to 1 and call initDate again. The scroll listener raises
 * currentPage and reuses the stored date fields, and is_open keeps it from starting another
 * request until a response, a failure or an early return reopens it. Responses are parsed on the
 * UI thread: page 1 replaces the adapter and later pages append to it. Long-pressing a row asks
 * for confirmation, deletes that order on the server, then drops it from the adapter's list.
 */
package com.dorrotro.android.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.novel.treader.Constants;
import com.dorrotro.android.bean.OrderFilterBean;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.ui.dialog.DeleteDialog;
import com.dorrotro.android.ui.dialog.TimePickerDialog;
import com.dorrotro.android.utils.HttpUtils;
import com.dorrotro.android.utils.NormalDecoration;
import com.dorrotro.android.utils.PopupWindowOrderFilterList;
import com.dorrotro.android.utils.ToastUtils;
import com.jalmenix.phone.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersActivity extends ManagedActivity {

    /**
     * The "type" intent extra. It must not be null, because initView calls equals on it. It is
     * sent as type in both the types request and the orders request.
     */
    private String queryType;
    private static final String TAG = "OrdersActivity";
    private OrderAdapter orderAdapter;
    private RecyclerView recyclerView;
    /**
     * Rebuilt from each successful orders response. On page 1 it becomes the adapter's own list,
     * so later pages added with addAll grow that first list object, not the one this field then
     * points to.
     */
    private List<OrderItem> orderList;
    private TimePickerDialog timePickerDialog;
    private LinearLayout ll_no_result;
    private TextView tv_orders;
    private PopupWindowOrderFilterList popupWindowOrderFilterList;
    /**
     * Filled by getTypes and handed to the filter popup when the popup is first built.
     */
    private ArrayList<OrderFilterBean> orderFilterBeans = new ArrayList<>();
    /**
     * Sent as orderType with every orders request; it stays "0" until a filter entry is picked.
     */
    private String order_type = "0";
    private ProgressBar pb;
    /**
     * True while a scroll may start a page request. The scroll listener clears it, and the
     * response, the failure or the early return in initDate sets it again.
     */
    private boolean is_open = true;
    /**
     * One-based page number sent as pageNo. Filter and date changes reset it to 1, and each scroll
     * load raises it by 1.
     */
    private int currentPage = 1;
    /**
     * Counts successful responses that held no orders. The <= 20 check in the response caps it at
     * 21, and it is cleared when a page-1 request starts.
     */
    private int emptyPages;
    // the dates of the list shown, kept for the pages that scrolling loads
    private boolean filterByMonth;
    private String filterMonth, filterBegin, filterEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);

        queryType = getIntent().getStringExtra("type");
        // Starts the empty-page count from zero for the first load.
        emptyPages=0;
        // Must run before initDate, because initDate shows pb at once and its response uses
        // recyclerView and ll_no_result, all of which are looked up here.
        initView();
        // First load: page 1 (initView sets currentPage), order_type "0", no month and no date
        // range.
        initDate(false,null,null,null);
        // Runs alongside the orders request; its result only feeds the filter popup.
        getTypes();

    }

    /**
     * Builds the types URL from GET_TYPES with type, uid and access_token as query pairs, and logs
     * everything except the token. Failures are only logged, so the popup then has no entries from
     * the server.
     */
    private void getTypes() {
        StringBuilder url = new StringBuilder();
        url.append(Constants.GET_TYPES).append("type").append("=");
        url.append(queryType).append("&").append("uid").append("=");
        url.append(PaymentActivity.uid).append("&").append("access_token").append("=");
        // logged form of the url without the access token
        String logUrl = url.toString();
        // The token is appended only after logUrl is taken, so it never reaches the log line
        // below.
        url.append(PaymentActivity.accesstoken);
        String getTypes = url.toString();

        LogManager.d(TAG, "getTypes url "+logUrl+"***");
        HttpUtils.okHttpClient(getTypes, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogManager.d(TAG, "getTypes e " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp callback thread; only parsing and list changes
                // move to the UI thread.
                String res = response.body().string();
                LogManager.d(TAG, "getTypes onResponse res :" + res);


                // orderFilterBeans is only touched on the UI thread, the same thread that builds
                // the popup from it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            // A missing error or data object throws JSONException, which the catch
                            // below only logs.
                            JSONObject error = jsonObject.getJSONObject("error");
                            int errorCode = error.getInt("errorCode");
                            if (errorCode == 0) {
                                JSONObject datas = jsonObject.getJSONObject("data");
                                JSONArray dataArray = datas.getJSONArray("types");
                                if (dataArray != null) {
                                    // Entries are appended, not replaced. Since getTypes runs only
                                    // from onCreate, the list holds one copy of each type.
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject stream = (JSONObject) dataArray.get(i);
                                        String type_name = (String) stream.get("name");
                                        String type_id = (String) stream.get("id");
                                        OrderFilterBean orderFilterBean = new OrderFilterBean(type_id, type_name);
                                        orderFilterBeans.add(orderFilterBean);
                                        LogManager.d(TAG, "getTypes onResponse orderFilterBean :" + orderFilterBean.toString());
                                    }
                                }
                            } else {
                                // A nonzero errorCode shows the server's msg as a short toast.
                                String msg = error.getString("msg");
                                ToastUtils.showShort(OrdersActivity.this, "" + msg);
                            }
                        } catch (JSONException e) {
                            LogManager.d(TAG, "getTypes onResponse e :" + e);
                        }

                    }
                });


            }
        });
    }

    /**
     * Records the filter, checks the empty-page gate, then requests page currentPage with 15 rows
     * and the order type plus any date parameters. In the UI-thread response, page 1 builds a new
     * adapter and a later page appends to the existing one. Empty pages are counted, and the
     * no-result view is switched.
     */
    private void initDate(boolean isMonth, String month, String beginTime, String endTime) {
        filterByMonth = isMonth;
        filterMonth = month;
        filterBegin = beginTime;
        filterEnd = endTime;
        // Once more than 20 responses have come back with no orders, scrolling returns here
        // without a request; a first page (a new filter or date range) counts again from 0.
        // The gate is reopened so scrolling is not left stuck.
        if (currentPage == 1) emptyPages = 0;
        if(emptyPages>20)
        {
            is_open = true;
            pb.setVisibility(View.GONE);
            return ;
        }
        else
        {
            // The spinner stays visible until the response or the failure hides it.
            pb.setVisibility(View.VISIBLE);
        }

        StringBuilder url = new StringBuilder();
        // The page size is fixed at 15, and the access token sits inside this query string.
        url.append("https://api.shop.example:2020/v1/pay/getOrders?uid=");
        url.append(PaymentActivity.uid);
        url.append("&type=");
        url.append(queryType);
        url.append("&pageSize=15&pageNo=");
        url.append(currentPage);
        url.append("&access_token=");
        url.append(PaymentActivity.accesstoken);
        url.append("&").append("orderType").append("=");
        url.append(order_type);
        String getOrders = url.toString();
        // Adds orderDate, or startDate with an optional endDate, depending on which values were
        // given.
        getOrders = getDateString(getOrders, isMonth, month, beginTime, endTime);
        HttpUtils.okHttpClient(getOrders, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogManager.d(TAG, "okHttpClient e : " + e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a network failure the spinner is hidden and the gate reopened, while
                        // the current rows stay on screen.
                        pb.setVisibility(View.GONE);
                        is_open = true;
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read off the UI thread; the result string is captured for the Runnable below.
                String result = response.body().string();


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hidden and reopened before parsing, so a parse error caught below cannot
                        // leave the spinner up or scrolling blocked.
                        pb.setVisibility(View.GONE);
                        is_open = true;
                        LogManager.d(TAG, "initDate result===" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject error = jsonObject.getJSONObject("error");
                            int errorCode = error.getInt("errorCode");
                            // Any other errorCode leaves the rows and the no-result view as they
                            // were.
                            if (errorCode == 0) {
                                // optJSONObject and optJSONArray return null instead of throwing
                                // when a key is absent. A null orders array skips the row loop and
                                // counts as an empty page below.
                                JSONObject data = jsonObject.optJSONObject("data");
                                JSONArray orders = data.optJSONArray("orders");
                                orderList = new ArrayList<>();
                                if (orders != null) {
                                    for (int i = 0; i < orders.length(); i++) {
                                        OrderItem item = new OrderItem();
                                        // optString gives "" for a missing key. createDate must be
                                        // a decimal millisecond count, because the adapter and the
                                        // section headers parse it with Long.parseLong.
                                        JSONObject o = new JSONObject(orders.get(i).toString());
                                        item.setId(o.optString("orderId"));
                                        item.setTime(o.optString("createDate"));
                                        item.setType(o.optString("orderType"));
                                        item.setPayway(o.optString("payway"));
                                        item.setCash(o.optString("price"));
                                        // The name field holds xfCoin and cash holds price; the
                                        // adapter prints name as the signed amount.
                                        item.setName(o.optString("xfCoin"));
                                        item.setOrderDetail(o.optString("orderName"));
                                        orderList.add(item);
                                    }

                                    // A non-empty page that arrives when no adapter exists yet and
                                    // currentPage is above 1 would reach addAll on a null adapter.
                                    // The surrounding catch would then swallow it. An empty page 1
                                    // also replaces the adapter, so no rows of the old filter stay.
                                    if (currentPage == 1 || orders.length() > 0 && orderList != null && orderList.size() > 0)
                                    {
                                        // A fresh adapter over the new orderList drops every row
                                        // of the previous filter or date range.
                                        if (currentPage == 1) {
                                            orderAdapter = new OrderAdapter(OrdersActivity.this, orderList);
                                            recyclerView.setAdapter(orderAdapter);
                                        } else {
                                            // Appends the page into the adapter's list and redraws
                                            // all rows.
                                            orderAdapter.addAll(orderList);
                                            orderAdapter.notifyDataSetChanged();
                                        }
                                    }


                                }
                                // For example, after 21 empty responses emptyPages is 21, and the
                                // next scroll returns early in initDate without a request.
                                if ((orders == null || orders.length() == 0)) {
                                    if (emptyPages <= 20)
                                    {
                                        emptyPages++;
                                    }
                                }
                                // The empty view is shown only for an empty page 1. An empty later
                                // page hides it, because the earlier pages' rows are still listed.
                                if (currentPage == 1 && orderList.isEmpty()) {
                                    ll_no_result.setVisibility(View.VISIBLE);
                                } else {
                                    ll_no_result.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            LogManager.d(TAG,"initDate onPostExecute e "+e);
                            e.printStackTrace();


                        }
                    }
                });


            }
        });
    }

    /**
     * Month wins over a range, and a range needs both ends. For example, isByMonth true with month
     * M adds "&orderDate=M"; isByMonth false with B and E adds "&startDate=B&endDate=E"; only B
     * adds "&startDate=B". An end date alone, or all nulls, leaves the URL unchanged. Values are
     * appended as given, with no URL encoding.
     */
    private String getDateString(String url, boolean isByMonth, String date, String beginTime, String endTime) {
        if (isByMonth && date != null && !date.isEmpty()) {
            url = url + "&orderDate=" + date;
        } else if (beginTime != null && !beginTime.isEmpty() && endTime != null && !endTime.isEmpty()) {
            url = url + "&startDate=" + beginTime + "&endDate=" + endTime;
        } else if (beginTime != null && !beginTime.isEmpty()) {
            url = url + "&startDate=" + beginTime;
        }

        return url;
    }


    private void initView() {
        tv_orders = findViewById(R.id.tv_orders);
        // Only types "1" and "2" set a title here; any other value keeps the layout's text.
        if (queryType.equals("1")) {
            tv_orders.setText(getResources().getString(R.string.recharge_record));
        } else if (queryType.equals("2")) {
            tv_orders.setText(getResources().getString(R.string.bill_details));
        }
        final Toolbar toolbar = findViewById(R.id.toolbar_default);
        toolbar.setNavigationIcon(R.drawable.nav_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final TextView filter = findViewById(R.id.filter);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.d(TAG, "setOnMenuItemClickListener filter:");
                // The popup is built once with orderFilterBeans and reused on each later open.
                if (popupWindowOrderFilterList == null) {

                    popupWindowOrderFilterList = new PopupWindowOrderFilterList(OrdersActivity.this, orderFilterBeans);

                }
                popupWindowOrderFilterList.show(toolbar);
                // The listener is set again on every open, replacing the previous one.
                popupWindowOrderFilterList.setOnItemClickLitener(new PopupWindowOrderFilterList.OnItemClickLitener() {
                    @Override
                    public void onItemClick(int position, OrderFilterBean orderFilterBean) {
                        // Picking a type also clears any month or date range, since initDate is
                        // called with no dates.
                        order_type = orderFilterBean.getId();
                        currentPage = 1;
                        popupWindowOrderFilterList.setType(order_type);
                        initDate(false, null, null, null);
                    }
                });
            }
        });
        ImageView calendar = findViewById(R.id.calendar);
        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once and reused; its listener is replaced on every open.
                if (timePickerDialog == null) {
                    timePickerDialog = new TimePickerDialog(OrdersActivity.this);
                    }
                timePickerDialog.show();

                timePickerDialog.setOnClickListener(new TimePickerDialog.OnClickListener() {
                    @Override
                    public void sure(boolean isByMonth, String month, String beginTime, String endTime) {
                        LogManager.d(TAG,"TimePickerDialog isByMonth "+isByMonth+","+"month "+month
                                +","+"date_l "+beginTime+","+"date_ll "+endTime);
                        // A new date choice keeps the current order_type and starts again from
                        // page 1.
                        currentPage = 1;
                        initDate(isByMonth, month, beginTime, endTime);

                    }
                });
            }
        });
        new BarPainter(this, toolbar).setDefaultColor();

        // Built before the list is filled; it reads section names from whatever adapter is set
        // when it asks.
        NormalDecoration normalDecoration = initNormalDecoration();

        recyclerView = findViewById(R.id.rv_orders);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.addItemDecoration(normalDecoration);
        recyclerView.setLayoutManager(linearLayoutManager);
        pb = findViewById(R.id.pb);

        // Loads the next page when the last visible row is within two of the end. With 15 rows, a
        // last visible index of 13 meets 13 >= 15 - 2, so page 2 is requested. With no rows, an
        // index of -1 still meets -1 >= -2, so any scroll state change asks for the next page.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastPosition = -1;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                LogManager.d(TAG, "lastPosition:" + lastPosition);
                LogManager.d(TAG, "recyclerView.getLayoutManager().getItemCount():" + recyclerView.getLayoutManager().getItemCount());

                // load the next page when close to the end of the list
                if (lastPosition >= recyclerView.getLayoutManager().getItemCount() - 2) {
                    // Clearing is_open first keeps further scroll events from raising currentPage
                    // again before this request ends.
                    if (is_open) {
                        is_open = false;
                        currentPage = currentPage + 1;
                        initDate(filterByMonth, filterMonth, filterBegin, filterEnd);
                        LogManager.d(TAG, "加载下一页，currentPage:" + currentPage);
                    }

                }
            }
        });
        ll_no_result = findViewById(R.id.ll_no_result);
        // Sets page 1 before onCreate's first initDate.
        currentPage = 1;
    }

    @NonNull
    private NormalDecoration initNormalDecoration() {
        NormalDecoration normalDecoration = new NormalDecoration() {
            @Override
            public String getHeaderName(int pos) {
                String strMonth = null;
                if (orderAdapter != null && orderAdapter.getList()!=null && orderAdapter.getList().get(pos) != null) {
                    OrderItem orderItem = orderAdapter.getList().get(pos);
                    // Assumes createDate holds milliseconds; SimpleDateFormat formats it in the
                    // device's default time zone.
                    Date date = new Date(Long.parseLong(orderItem.getTime()));
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
                    strMonth = simpleDateFormat.format(date);
                    LogManager.d(TAG, "initNormalDecoration getHeaderName strMonth:" + strMonth);
                }
                return strMonth;
            }

        };
        normalDecoration.setHeaderHeight(100);
        normalDecoration.setTextPaddingLeft(30);
        // Header clicks are only logged.
        normalDecoration.setOnHeaderClickListener(new NormalDecoration.OnHeaderClickListener() {
            @Override
            public void headerClick(int pos) {
                LogManager.d(TAG, "initNormalDecoration setOnHeaderClickListener pos:" + pos);
            }
        });
        return normalDecoration;
    }

    /**
     * Shows order rows from the list given at construction. addAll and deleteOrder change that
     * same list in place, so the activity's first-page list and this adapter stay in step.
     */
    class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {
        private Activity context;
        private List<OrderItem> list;

        public OrderAdapter(Activity context, List<OrderItem> bills) {
            this.context = context;
            this.list = bills;
        }
        public List<OrderItem> getList()
        {
            return list;
        }

        /**
         * Does not notify; the caller calls notifyDataSetChanged afterward.
         */
        public void addAll(List<OrderItem> orderItems) {
            list.addAll(orderItems);
        }

        @Override
        public OrderViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_orders_item, parent, false);
            return new OrderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder, int position) {
            // Type "1" is a recharge: the name comes from payway "1" or "2" with the amount, and
            // the order number and "+" with name follow. Types 2 to 5 and 10 are spending rows
            // showing "-" with name and the order detail. Any other type sets the name to empty
            // text.
            final OrderItem order = list.get(position);
            LogManager.d(TAG, "订单类型："+order.getType());
            if (order.getType().equals("1")) {

                if (order.getPayway().equals("1")) {
                    holder.name.setText(getResources().getString(R.string.alipay_recharge) + order.getCash() + getResources().getString(R.string.yuan));
                } else if (order.getPayway().equals("2")) {
                    holder.name.setText(getResources().getString(R.string.weChat_recharge) + order.getCash() + getResources().getString(R.string.yuan));
                }
                holder.order_id.setText(getResources().getString(R.string.order_no) + order.getId());
                holder.price.setText("+" + order.getName());
            } else if (order.getType().equals("2")) {
                holder.name.setText(getResources().getString(R.string.text_novel));
                holder.price.setText("-" + order.getName());
                holder.order_id.setText(order.getOrderDetail());
            } else if (order.getType().equals("3")) {
                holder.name.setText(getResources().getString(R.string.text_game));
                holder.price.setText("-" + order.getName());
                holder.order_id.setText(order.getOrderDetail());
            } else if (order.getType().equals("4")) {
                holder.name.setText(getResources().getString(R.string.text_live));
                holder.price.setText("-" + order.getName());
                holder.order_id.setText(order.getOrderDetail());
            } else if (order.getType().equals("5")) {
                holder.name.setText(getResources().getString(R.string.comic));
                holder.price.setText("-" + order.getName());
                holder.order_id.setText(order.getOrderDetail());
            } else if (order.getType().equals("10")) {
                holder.name.setText(getResources().getString(R.string.other));
                holder.price.setText("-" + order.getName());
                holder.order_id.setText(order.getOrderDetail());
            } else {
                holder.name.setText("");
            }
            // Throws NumberFormatException if the time is not a decimal number, for example ""
            // from a missing createDate.
            Date date = new Date(Long.parseLong(order.getTime()));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            holder.time.setText(sdf.format(date));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogManager.d(TAG, "setOnClickListener");
                    // Opens the detail screen for this order, passing its id as ORDER_ID.
                    Intent intent = new Intent(context, OrderInfoDetailsActivity.class);
                    intent.putExtra("ORDER_ID", order.getId());
                    context.startActivity(intent);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    LogManager.d(TAG, "setOnLongClickListener");
                    // Highlights the row while the dialog is open. The dismiss listener clears the
                    // highlight, and so does the delete response.
                    holder.itemView.setSelected(true);
                    DeleteDialog deleteDialog = new DeleteDialog(context);
                    deleteDialog.show();
                    deleteDialog.setOnClickListener(new DeleteDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            // The order this row showed when it was pressed is deleted, wherever
                            // deletes answered since have moved it.
                            deleteOrder(order, holder.itemView);
                        }
                    });
                    deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            LogManager.d(TAG, "setOnDismissListener");
                            if (holder.itemView != null) {
                                holder.itemView.setSelected(false);
                            }

                        }
                    });
                    return true;
                }
            });
        }

        /**
         * Builds the delete URL from DEL_ORDER with orderId, uid and access_token, and logs it
         * without the token. On failure it shows a network toast. On errorCode 0 it removes the
         * order from the list and redraws. Otherwise it shows the server's msg, and bad JSON shows
         * a delete-failed toast.
         */
        private void deleteOrder(final OrderItem order, final View view) {
            String orderId = order.getId();
            StringBuilder sb = new StringBuilder();
            sb.append(Constants.DEL_ORDER);
            sb.append("orderId").append("=").append(orderId);
            sb.append("&").append("uid").append("=");
            sb.append(PaymentActivity.uid).append("&").append("access_token").append("=");
            // logged form of the url without the access token
            String logUrl = sb.toString();
            sb.append(PaymentActivity.accesstoken);

            String delOrder = sb.toString();
            LogManager.d(TAG, "deleteOrder url " + logUrl + "***");

            HttpUtils.okHttpClient(delOrder, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogManager.d(TAG, "deleteOrder  e :" + e);

                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort(context, R.string.network_exception);
                            view.setSelected(false);
                        }
                    });

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String res = response.body().string();
                    LogManager.d(TAG, "deleteOrder onResponse res :" + res);

                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                JSONObject error = jsonObject.getJSONObject("error");
                                int errorCode = error.getInt("errorCode");
                                if (errorCode == 0) {
                                    // OrderItem does not override equals, so this removes that
                                    // exact object. If it is already gone, nothing changes.
                                    list.remove(order);
                                    notifyDataSetChanged();
                                    ToastUtils.showShort(context, R.string.delete_friend_toast);
                                } else {
                                    String msg = error.getString("msg");
                                    ToastUtils.showShort(context, "" + msg);
                                }

                            } catch (JSONException e) {
                                ToastUtils.showShort(context, R.string.delete_fail);
                                LogManager.d(TAG, "deleteOrder onResponse e :" + e);
                            }

                            // Runs after success, a server error or bad JSON, so the row never
                            // stays highlighted once a response arrives.
                            view.setSelected(false);
                        }
                    });

                }
            });

        }

        @Override
        public int getItemCount() {
            // Counts the shared list, including rows appended by later pages and minus deleted
            // ones.
            return list.size();
        }

        /**
         * Caches the four text views of one row layout so that binding does not look them up
         * again.
         */
        class OrderViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            TextView price;
            TextView time;
            TextView order_id;

            public OrderViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                price = itemView.findViewById(R.id.price);
                time = itemView.findViewById(R.id.time);
                order_id = itemView.findViewById(R.id.order_id);
            }
        }
    }

    /**
     * Holds one order's raw strings as read from the orders response in initDate. Time is kept as
     * the millisecond text that the adapter and the section headers parse.
     */
    class OrderItem {
        private String id;
        private String status;
        private String cash;
        private String time;
        private String type;
        private String info;
        private String payway;
        private String orderDetail;
        private String name;
        private String uid;

        public String getCash() {
            return cash;
        }

        public String getId() {
            return id;
        }

        public String getInfo() {
            return info;
        }

        public String getName() {
            return name;
        }

        public String getOrderDetail() {
            return orderDetail;
        }

        public String getPayway() {
            return payway;
        }

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }

        public String getType() {
            return type;
        }

        public String getUid() {
            return uid;
        }

        public void setCash(String cash) {
            this.cash = cash;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrderDetail(String orderDetail) {
            this.orderDetail = orderDetail;
        }

        public void setPayway(String payway) {
            this.payway = payway;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
