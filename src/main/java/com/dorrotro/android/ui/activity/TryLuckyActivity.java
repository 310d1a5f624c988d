/*
 * Shows a three-column grid of up to six user names fetched from a search endpoint, and opens the
 * contact-add screen for a tapped name. onCreate picks the first enabled account after sorting,
 * wires the views and starts the first load, and the lucky button triggers later reloads. Reloads
 * are throttled by a minimum gap that grows with the count of too-fast clicks. A load runs getData
 * on a new thread, the HTTP callback posts the reply to the UI thread, and getUserNameList decodes
 * it with the stored password, refills the shared list and hands it to the adapter. The islodaing
 * flag stops a button press from starting a second load while one is pending, and cancleAll drops
 * pending searches before each reload and on destroy.
 */
package com.dorrotro.android.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.ui.adapter.TryLuckyAdapter;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.ui.color.ColorManager;
import com.dorrotro.android.ui.fragment.ContactAddFragment;
import com.dorrotro.android.ui.helper.ToolbarHelper;
import com.dorrotro.android.utils.DesBase64;
import com.dorrotro.android.utils.HashUtil;
import com.dorrotro.android.utils.HttpUtils;
import com.dorrotro.android.utils.SharedPrefsStrListUtil;
import com.dorrotro.android.utils.StringUtils;
import com.jalmenix.phone.R;
import com.jalmenix.play.util.AndroidDevices;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 尝试下手气
 */
public class TryLuckyActivity extends ManagedActivity implements ContactAddFragment.Listener,
        View.OnClickListener, TryLuckyAdapter.OnItemClickLitener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Request code checked in onRequestPermissionsResult, where a grant calls getData directly on
     * the calling thread rather than through initdata.
     */
    private static final int MY_PERMISSION_REQUEST_READ_PHONE_STATE = 0;
    private static final String LOG_TAG = TryLuckyActivity.class.getSimpleName();

    private RecyclerView recycler_view;
    private GridLayoutManager manger;
    private AccountJid account;
    private TryLuckyAdapter adapter;
    private BarPainter barPainter;
    private ArrayList<String> list;
    /**
     * Set by initdata before a load and cleared only by the HTTP failure callback or after the
     * reply is parsed on the UI thread.
     */
    private boolean islodaing;
    private Button lucky_button;

    /**
     * Seconds since the epoch of the last accepted click; 0 means no click has been accepted yet,
     * so the first click is never throttled.
     */
    private long lastLuckTime = 0;
    /**
     * Count of clicks rejected as too fast, capped at 120 and never reset here; it selects the
     * minimum interval tier.
     */
    private int click_i = 0;

    public TryLuckyActivity() {
    }

    @Override
    public void onAccountSelected(AccountJid account) {
        barPainter.updateWithAccountName(account);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lucky_button) {
            LogManager.d(LOG_TAG, "onClick islodaing " + islodaing);
            if (islodaing) {
                return;
            }
            // Formatting to second precision and parsing back drops the milliseconds, so time_long
            // below is whole seconds.
            SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault());
            final String now_time = sdr.format(new Date(System.currentTimeMillis()));
            Date now_date = null;
            try {
                now_date = sdr.parse(now_time);
            } catch (ParseException ignored) {
            }

            long time_long = now_date.getTime() / 1000; // 秒

            if (lastLuckTime == 0) {
            } else {
                // The absolute difference keeps a backwards clock change from producing a negative
                // gap that would pass the check.
                long sec = Math.abs(time_long - lastLuckTime);
                long minInterval;
                // Tiers: under 30 rejections need 2 s, 30–59 need 3 s, 60–119 need 4 s, 120 needs
                // 5 s. Example: click_i 45, last accepted at 100 s, now 102 s, so sec is 2 and
                // minInterval is 3, the click is dropped and click_i becomes 46.
                if (click_i >= 120) {
                    minInterval = 5;
                } else if (click_i >= 60) {
                    minInterval = 4;
                } else if (click_i >= 30) {
                    minInterval = 3;
                } else {
                    minInterval = 2;
                }

                if (minInterval > sec) {
                    // 点击间隔过短，忽略本次点击并累计次数

                    click_i++;
                    // Capping at 120 keeps the counter inside the highest tier.
                    if (click_i >= 120) {
                        click_i = 120;
                    }

                    return;
                }

            }

            // Recorded only for accepted clicks, so rejected clicks do not push back the next
            // allowed time.
            lastLuckTime = time_long;

            cancleAll();

            initdata();
        }
    }

    private void initdata() {
        // With no account (onCreate returned early) nothing loads and islodaing stays false.
        if (account == null) {
            return;
        }

        islodaing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestLuckyUsers();
            }
        }).start();
    }

    private void requestLuckyUsers() {
        // The device id may be null, in which case getData leaves the deviceid parameter out of
        // the query.
        getData(AndroidDevices.getDeviceId());
    }

    // 请求随机用户列表
    private void getData(final String Deviceid) {

        final String userName = StringUtils.subStringStart(account.getFullJid().toString(), "@");
        // The plain stored password is sent only as its MD5 hash in the query, and the same plain
        // value is later the key for decoding the reply.
        final String passWord = SharedPrefsStrListUtil.getStringValue(TryLuckyActivity.this, "user_password", "");
        String user_url = "http://node.chatservice.example:2018/?action=searchuser&out_format=json&user_name=" + userName
                + "&im_user_pass=" + HashUtil.hash(passWord, "MD5") + "&encryption=" + 1;

        // When present, the device id is also sent as an MD5 hash.
        if (Deviceid != null) {
            user_url = user_url + "&deviceid=" + HashUtil.hash(Deviceid, "MD5");
        }

        LogManager.w(LOG_TAG, "getUserInfo user_name : " + userName);

        HttpUtils.okHttpClient(user_url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only the flag is cleared; the list and adapter keep the previous
                // names.
                Log.e(LOG_TAG, "okHttpClient e : ", e);
                islodaing = false;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread, and parsing plus the adapter update run
                // on the UI thread; the flag is cleared there only after the list is set.
                final String result = response.body().string();
                Application.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        getUserNameList(result, passWord);

                        islodaing = false;
                    }
                });
            }
        });
    }

    /**
     * Expects a decoded JSON object whose "list" array holds objects with "user_name". The list is
     * cleared first, so a decode or JSON error leaves it empty, and the adapter still gets that
     * empty list because setList sits outside the try. Only indexes 0 to 5 are kept, so a reply of
     * 10 entries yields 6 names.
     */
    private void getUserNameList(String result, String passWord) {
        try {
            list.clear();
            String result2 = DesBase64.DecodeString_ver1(result, passWord);
            JSONObject jo = new JSONObject(result2);

            JSONArray list_ja = jo.getJSONArray("list");

            for (int i = 0; i < list_ja.length(); i++) {
                if (i <= 5){
                    JSONObject obj = list_ja.getJSONObject(i);
                    String nickname = obj.getString("user_name");
                    list.add(nickname);
                } else {
                    break;
                }
            }

            // Reached only when decoding and parsing succeed.
            NewFriendActivity.cleanLucky_VCardMapKey_full();

        } catch (Exception e) {
        }

        LogManager.w(LOG_TAG, "getUserNameList ");

        adapter.setList(list);

    }

    /**
     * Matches calls on the shared client by URL prefix, both queued and running, while holding the
     * dispatcher's monitor. OkHttp reports a cancelled call through onFailure, which clears
     * islodaing.
     */
    public void cancleAll() {
        OkHttpClient client = HttpUtils.mOkHttpClient;

        Dispatcher dispatcher = client.dispatcher();
        synchronized (dispatcher) {
            for (Call call : dispatcher.queuedCalls()) {
                String url = call.request().url().toString();
                if (url.startsWith("http://node.chatservice.example:2018/?action=searchuser&out_format=json")) {
                    call.cancel();
                }
            }

            for (Call call : dispatcher.runningCalls()) {
                String url = call.request().url().toString();
                if (url.startsWith("http://node.chatservice.example:2018/?action=searchuser&out_format=json")) {
                    call.cancel();
                }
            }
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky);

        ArrayList<AccountJid> uAccountItems = new ArrayList<>();
        uAccountItems.addAll(AccountManager.getInstance().getEnabledAccounts());
        // Sorting makes the chosen account the first in AccountJid order rather than in
        // registration order.
        Collections.sort(uAccountItems);

        if (uAccountItems.size() > 0) {
            account = uAccountItems.get(0);
        } else {
            // Returning here leaves the button without a listener and account null, so no load can
            // start.
            return;
        }

        RelativeLayout root_view = findViewById(R.id.root_view);
        lucky_button = findViewById(R.id.lucky_button);
        lucky_button.setOnClickListener(this);
        root_view.setBackgroundColor(ColorManager.getInstance().getContactListBackgroundColor());
        Toolbar toolbar = ToolbarHelper.setUpDefaultToolbar(this, null, R.drawable.nav_back);
        toolbar.setTitle(R.string.luck);
        barPainter = new BarPainter(this, toolbar);
        barPainter.setDefaultColor();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The same instance is given to the adapter and refilled in place by getUserNameList.
        list = new ArrayList<>();

        recycler_view = findViewById(R.id.recycler_view);
        adapter = new TryLuckyAdapter(this, list, account);
        adapter.setOnItemClickLitener(this);
        //设置网格布局管理器
        manger = new GridLayoutManager(this, 3);
        recycler_view.setLayoutManager(manger);
        int spacingInPixels = (int) getResources().getDimension(R.dimen.layout_30dp);
        // Three columns with includeEdge false: spacing only between cells and rows, none at the
        // grid's outer edges.
        recycler_view.addItemDecoration(new SpaceItemDecoration(3, spacingInPixels,false));
        recycler_view.setAdapter(adapter);

        initdata();

    }

    @Override
    protected void onDestroy() {
        cancleAll();
        NewFriendActivity.cleanLucky_VCardMapKey();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(int pos) {
        // pos indexes the adapter's current list, which is the shared list refilled on each load.
        String user_name = adapter.getList().get(pos);
        Intent intent = ContactAddActivity.createIntent(this);
        intent.putExtra("user_name_key", user_name);
        intent.putExtra("source_key", 4);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSION_REQUEST_READ_PHONE_STATE) {
            // Proceeds only when exactly one result came back and it is a grant.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getData(AndroidDevices.getDeviceId());
            }
        }
    }

    /**
     * Splits one spacing value across the columns so that every cell loses the same width.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private int spanCount;
        private boolean includeEdge;

        public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount; // 计算这个child 处于第几列

            if (includeEdge) {
                // Example with spacing 30 and 3 columns: column 0 gets left 30, right 10; column 1
                // gets 20, 20; column 2 gets 10, 30. Integer division rounds down.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // 如果是第一行，则 top 需要留出空隙
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom 需要留出空隙
            } else {
                // Example with spacing 30 and 3 columns: column 0 gets left 0, right 20; column 1
                // gets 10, 10; column 2 gets 20, 0. Only rows after the first get a top gap.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
