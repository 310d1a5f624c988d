/*
 * Runs an authorization screen where a calling app, identified by the launch extras, asks to use
 * the signed-in account, and returns the outcome to the caller through ERRORCODE and RESULT
 * extras. Once the activity is created, update posts message 37 to the shared handler, which
 * starts a signed check-app request at most once per account. Success shows the app's name, logo
 * and prompt lines, then getUserInfo shows the first enabled account and starts the status check
 * that decides whether the access token already grants access. The handler, the flags
 * isAuthorized, isSwitching and checkRequested, and the static credential fields on
 * PaymentActivity tie these asynchronous steps together.
 */
package com.renraro.auth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.dorrotro.android.Constants;
import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.SettingsManager;
import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.account.listeners.OnAccountChangedListener;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;
import com.dorrotro.android.data.extension.avatar.AvatarManager;
import com.dorrotro.android.data.extension.vcard.VCardManager;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.data.roster.StructuredName;
import com.dorrotro.android.service.DorrotroService;
import com.dorrotro.android.ui.activity.LoginHomeActivity;
import com.dorrotro.android.ui.activity.ManagedActivity;
import com.dorrotro.android.ui.activity.PaymentActivity;
import com.dorrotro.android.ui.dialog.LoadingDialog;
import com.dorrotro.android.ui.widget.pullextend.ExtendListHeader;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.dorrotro.android.utils.HttpUtils;
import com.dorrotro.android.utils.StringUtils;
import com.dorrotro.android.utils.ToastUtils;
import com.renraro.CheckAppAuthorizationStatus;
import com.renraro.auth.utils.MD5Util;
import com.jalmenix.phone.R;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.impl.JidCreate;

/**
 * Acts as click listener for its own buttons and as account listener, so account changes rerun the
 * same state refresh that onCreate starts.
 */
public class XFSdkAuthorizeActivity extends ManagedActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback, OnAccountChangedListener {

    /**
     * Used as the log tag and also as the id passed to PaymentActivity.initAccountInfo and matched
     * by message 41.
     */
    private static final String TAG = XFSdkAuthorizeActivity.class.getSimpleName();

    /**
     * These identity fields are filled from the launch extras; appName is later overwritten by the
     * name the check-app response returns.
     */
    private String appName = "";
    private String appPackage = "";
    private String appSign = "";
    private String clientId;
    /**
     * Serves only as the signing key in buildSign and is never appended to a request URL.
     */
    private String secretId;
    /**
     * Stays "basic" when the SCOPE extra is absent, because onCreate passes the current value as
     * the default.
     */
    private String scope = "basic";

    /**
     * Set true when the status check returns errorCode 0 or an unlisted code; it gates the login
     * button and makes checkAccounts return early.
     */
    private boolean isAuthorized;
    /**
     * Set by launchLogin and consumed by the next message 37, which resets state for the newly
     * chosen account.
     */
    private boolean isSwitching;

    private TextView userNameView;
    private TextView appNameView;
    private ImageView avatarView;
    private ImageView appLogoView;

    private PromptAdpter promptAdapter;
    private RecyclerView recyclerView;

    private LoadingDialog loadingDialog;


    /**
     * Registered with BaseHandleMessage in onCreate and removed in onDestroy, so it only receives
     * broadcast codes while this screen exists; returning false leaves each message unclaimed.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    // Expects a Boolean in obj and only logs it.
                    boolean isSuccess = (Boolean) msg.obj;
                    LogManager.d(TAG, "LOGIN_SUCCESS isSuccess " + isSuccess);
                    break;
                case 36:
                    // Posted by getUserInfo with the avatar bitmap; a null bitmap leaves the
                    // current image.
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (bitmap != null) {
                        LogManager.d(TAG, "AUTHORIZE_SET_AVATAR");
                        avatarView.setImageBitmap(bitmap);
                    }
                    break;
                case 60:
                    // Shows the loading dialog when not yet authorized, or when authorized but an
                    // account switch is in progress.
                    if (!isAuthorized) {
                        dialogShow();
                    } else {
                        if (isSwitching) {
                            dialogShow();
                        }
                    }


                    break;
                case 37:
                    // After a switch, both flags and checkRequested are cleared so the new account
                    // goes through check-app and the status check from scratch.
                    if (isSwitching) {
                        isSwitching = false;
                        isAuthorized = false;
                        checkRequested = false;// the new user's token is checked again
                        dialogShow();
                    }

                    if (!isAuthorized) {
                        // checkRequested keeps repeated 37 messages from sending more than one
                        // check-app request while unauthorized.
                        if (!checkRequested) {
                            checkRequested = true;
                            requestCheckApp();
                        }

                    }
                    break;
                case 41:
                    String id = (String) msg.obj;
                    // Only ids equal to TAG trigger the status check, so messages meant for other
                    // screens are ignored.
                    if (id.equals(TAG)) {
                        requestAuthorizationStatus();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    //沉浸式通知栏
    private void Immersive() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_008cee));
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
        }
    }


    /**
     * Posts the dismiss to the UI thread because it is called from network callbacks; it does
     * nothing if the dialog was never created.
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

    /**
     * Creates the dialog lazily once and reuses it for later shows.
     */
    private void dialogShow() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(XFSdkAuthorizeActivity.this);
        }
        loadingDialog.show();
    }

    /**
     * Always reports RESULT_OK; the real outcome is in ERRORCODE, 0 with the access token or -1
     * with the cancel text, and the screen then finishes.
     */
    private void sendResult(int resultCode, String msg) {
        Intent intent = new Intent();
        intent.putExtra("ERRORCODE", resultCode);
        intent.putExtra("RESULT", msg);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Cleared in onCreate when extras arrive and again on an account switch.
     */
    boolean checkRequested = false;

    /**
     * Counts check-app network failures: failures 1 and 2 retry, the 3rd shows a toast and
     * finishes, so at most three attempts are made.
     */
    int retryCount = 0;

    private void requestCheckApp() {
        // A TreeMap gives buildSign its keys in sorted order, here appPackage, appSign, client_id,
        // scope.
        SortedMap<Object, Object> bodyparams = new TreeMap<>();
        bodyparams.put("client_id", clientId);
        bodyparams.put("appPackage", appPackage);
        bodyparams.put("appSign", appSign);
        bodyparams.put("scope", scope);
        String sign = buildSign(bodyparams, secretId);
        // The URL carries the same four parameters plus the sign, so the server can recompute the
        // signature with its copy of the secret.
        StringBuilder urlBuilder = new StringBuilder(Constants.JALMENIX_CHECK_APP);
        urlBuilder.append("client_id=").append(clientId);
        urlBuilder.append("&sign=").append(sign);
        urlBuilder.append("&appPackage=").append(appPackage);
        urlBuilder.append("&scope=").append(scope);
        urlBuilder.append("&appSign=").append(appSign);
        String url = urlBuilder.toString();
        LogManager.d(TAG, "checkApp url " + url);
        // Both callbacks run off the UI thread; a failure retries by issuing a new request from
        // inside onFailure.
        HttpUtils.okHttpClient(url, new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                retryCount++;
                if (retryCount <= 2) {
                    requestCheckApp();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showLong(XFSdkAuthorizeActivity.this, R.string.unkown_authorization);
                            finish();
                        }
                    });
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread, and only the parsed result is applied
                // on the UI thread.
                final String body = response.body().string();
                LogManager.d(TAG, "checkApp  result " + body);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // The reply must hold error.errorCode, and on success data.appName,
                            // data.appImage and data.msgs; any missing key throws JSONException,
                            // which closes the screen with a toast.
                            int errorCode = jsonObject.getJSONObject("error").getInt("errorCode");
                            if (errorCode == 0) {
                                appName = jsonObject.getJSONObject("data").getString("appName");
                                String appImage = jsonObject.getJSONObject("data").getString("appImage");


                                // Each string in msgs becomes one row of the prompt list.
                                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("msgs");
                                ArrayList<String> list = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    list.add(jsonArray.getString(i));
                                }

                                if (promptAdapter != null) {
                                    promptAdapter.setList(list);
                                }

                                setAppInfo(appName, appImage);
                                // The account step only starts after the app check has passed.
                                getUserInfo();
                            } else {
                                // A nonzero errorCode shows the server's msg and closes the
                                // screen.
                                String msg = jsonObject.getJSONObject("error").getString("msg");
                                ToastUtils.showLong(XFSdkAuthorizeActivity.this, msg + "");
                                finish();
                            }

                        } catch (JSONException e) {
                            ToastUtils.showLong(XFSdkAuthorizeActivity.this, R.string.unkown_authorization);
                            finish();
                            LogManager.d(TAG, "checkApp JSONException e " + e);
                        }
                    }
                });
            }
        });
    }


    /**
     * Asks whether the current access token already covers this app and scope, and the errorCode
     * picks the next step. For 0, the token goes back to the caller. For 10, the cached
     * credentials are cleared and reloaded. For 6, login opens in switch mode. Any other code
     * marks the screen authorized and waits for the login button. A network error only hides the
     * loading dialog.
     */
    private void requestAuthorizationStatus() {
        CheckAppAuthorizationStatus checkAppAuthorizationStatus = new CheckAppAuthorizationStatus();
        checkAppAuthorizationStatus.setListener(new CheckAppAuthorizationStatus.onCheckAppAuthorizationStatusListener() {
            @Override
            public void onError(IOException ex) {
                dialogDismiss();
                Log.e(TAG, "checkAppAuthorizationStatus e ", ex);
            }

            @Override
            public void onSuccess(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogManager.d(TAG, "checkAppAuthorizationStatus result " + result);
                        try {
                            JSONObject object = new JSONObject(result);
                            int errorCode = object.getJSONObject("error").getInt("errorCode");
                            if (errorCode == 0) {
                                isAuthorized = true;
                                // sendResult finishes the activity, and the dismiss after it still
                                // closes the dialog.
                                sendResult(0,PaymentActivity.accesstoken);
                                dialogDismiss();
                            } else if (errorCode == 10) {
                                // With all three fields null, checkAccountInfo takes its
                                // initAccountInfo branch instead of retrying the status check
                                // directly.
                                PaymentActivity.uid = null;
                                PaymentActivity.accesstoken = null;
                                PaymentActivity.aesKey = null;
                                checkAccountInfo();
                            } else if (errorCode == 6) {
                                dialogDismiss();
                                launchLogin(true);
                                return;
                            } else {
                                // isAuthorized lets the login button return the current token
                                // later.
                                isAuthorized = true;
                                dialogDismiss();
                            }
                        } catch (JSONException e) {
                            dialogDismiss();
                            LogManager.d(TAG, "checkAppAuthorizationStatus e " + e);

                        }

                    }
                });
            }
        });
        // sent once the listener is set, so the reply cannot come before it
        checkAppAuthorizationStatus.checkAuthorization(false, clientId, appPackage, scope, appSign, PaymentActivity.accesstoken);
    }


    /**
     * Concatenates k=v& for each entry whose value is non-null and non-empty and whose key is not
     * sign or key, then appends key=<key>, hashes with MD5Util and uppercases. Example: {a=1,
     * b="", c=3} with key s hashes "a=1&c=3&key=s". Keys must be Strings because of the cast.
     */
    public static String buildSign(SortedMap<Object, Object> parameters, String key) {
        StringBuffer sb = new StringBuffer();
        Set es = parameters.entrySet();
        java.util.Iterator it = es.iterator();

        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String k = (String) entry.getKey();
            Object v = entry.getValue();
            if (v != null && !"".equals(v) && !"sign".equals(k) && !"key".equals(k)) {
                sb.append(k + "=" + v + "&");
            }
        }

        sb.append("key=" + key);
        return MD5Util.getMD5String(sb.toString(), null).toUpperCase();
    }

    private void checkAccountInfo() {
        // If uid, access token or aesKey is null or empty, credentials are reloaded under this
        // TAG; otherwise the status check runs at once.
        if (PaymentActivity.uid == null || PaymentActivity.uid.isEmpty()
                || PaymentActivity.accesstoken == null || PaymentActivity.accesstoken.isEmpty()
                || PaymentActivity.aesKey == null || PaymentActivity.aesKey.isEmpty()) {
            PaymentActivity.initAccountInfo(TAG);
        } else {
            requestAuthorizationStatus();
        }
    }

    /**
     * Records isSwitch so that message 37, the next time it arrives, can reset the state for
     * whichever account the user chooses.
     */
    private void launchLogin(boolean isSwitch) {
        LogManager.d(TAG, "intentLogin ");
        Intent i = new Intent(this, LoginHomeActivity.class);
        i.putExtra(AuthConstants.AUTH_LOGIN_KEY, true);
        i.putExtra(AuthConstants.AUTH_LOGIN_SWITCH, isSwitch);
        isSwitching = isSwitch;
        startActivity(i);

    }

    /**
     * Sends the user to login when there is no account at all or no enabled account; it is skipped
     * once authorized.
     */
    private void checkAccounts() {
        if (isAuthorized) {
            return;
        }
        if (!AccountManager.getInstance().hasAccounts()) {
            launchLogin(false);
            dialogDismiss();
            return;
        }
        List<AccountJid> accountList = new ArrayList<>(AccountManager.getInstance().getEnabledAccounts());
        Collections.sort(accountList);
        if (accountList.size() <= 0) {
            launchLogin(false);
            dialogDismiss();
        }

    }

    /**
     * Null or empty values leave the current view content; the logo is fetched asynchronously and
     * only set when a bitmap arrives.
     */
    private void setAppInfo(String appName, String appImage) {
        if (appNameView != null && appName != null && !appName.isEmpty()) {
            appNameView.setText(appName);

        }

        if (appLogoView != null && appImage != null && !appImage.isEmpty()) {
            HttpUtils.okHttpGetBitmap(XFSdkAuthorizeActivity.this, appImage, new BitmapCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e(TAG, "setAppInfo  e ", e);
                }

                @Override
                public void onResponse(Bitmap response, int id) {
                    LogManager.d(TAG, "setAppInfo  onResponse id" + id);
                    if (response != null) {
                        appLogoView.setImageBitmap(response);
                    }
                }
            });
        }

    }

    /**
     * Does nothing unless SettingsManager.eventsPersistent() is true; otherwise it checks
     * accounts, refreshes the service's foreground state and, if any account is enabled, posts
     * message 37 to start the check-app flow.
     */
    private void refreshAuthState() {
        if (!SettingsManager.eventsPersistent()) {
            return;
        }
        checkAccounts();

        if (DorrotroService.getInstance() != null) { // null until the service just started has run onCreate (which goes foreground itself)
            DorrotroService.getInstance().changeForeground();
        }
        if (AccountManager.getInstance().getEnabledAccounts().isEmpty()) {
        } else {
            BaseHandleMessage.getInstance().setHandlerMessage(37, 1);
        }

    }

    /**
     * Shared entry point for onCreate and onAccountsChanged.
     */
    private void update() {
        refreshAuthState();
    }


    // 几种错误窗体，如帐号或密码错误,账号不存在
    protected void Login_ErrorWindows(String movement) {
        // Hides the loading dialog first so the error is not covered; the OK button only closes
        // the alert.
        dialogDismiss();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        new AlertDialog.Builder(this).setMessage(movement).setPositiveButton(getResources().getString(R.string.ok), listener).show();
    }


    /**
     * Needs at least one enabled account, else it opens login. It shows the first enabled account
     * after sorting, using the vCard best name when one exists and the account string otherwise,
     * both passed through subStringStart with "@". Any exception shows the login-failed dialog.
     */
    public void getUserInfo() {
        LogManager.d(TAG, "getUserInfo");

        if (!AccountManager.getInstance().hasAccounts()) {
            LogManager.d(TAG, "getUserInfo !hasAccounts");
            launchLogin(false);
            dialogDismiss();
            return;
        }

        List<AccountJid> accountList = new ArrayList<>(AccountManager.getInstance().getEnabledAccounts());
        Collections.sort(accountList);
        if (accountList.size() <= 0) {
            LogManager.d(TAG, "getUserInfo size=0");
            launchLogin(false);
            dialogDismiss();

            return;
        }

        // Sorting first makes the shown account the first one in AccountJid's ordering.
        AccountJid account = accountList.get(0);

        LogManager.d(TAG, "getUserInfo account " + account.toString());

        try {
            // Starts the credential or status check before filling the views; its outcome comes
            // back later on the UI thread.
            checkAccountInfo();
            UserJid user = UserJid.from(account.getFullJid().asBareJid());
            String name;
            StructuredName structuredName = VCardManager.getInstance()
                    .getStructuredName(JidCreate.from(user.toString()));
            if (structuredName == null) {
                userNameView.setText(StringUtils.subStringStart(account.toString(), "@"));
            } else {
                name = structuredName.getBestName();
                userNameView.setText(StringUtils.subStringStart(name, "@"));
            }

            if (avatarView != null) {

                Drawable drawable = AvatarManager.getInstance().getUserAvatarForContactList_jalmenix(user);

                if (drawable != null) {
                    Bitmap bitmap = AvatarManager.drawableToBitmap(drawable);
                    // The bitmap reaches avatarView through the broadcast handler's case 36 rather
                    // than being set here.
                    BaseHandleMessage.getInstance().setHandlerMessage(36, bitmap);

                } else {
                    // Without a stored avatar the default image is shown directly.
                    avatarView.setImageDrawable(getResources().getDrawable(R.drawable.default_avatar));
                }

            }
        } catch (Exception e) {
            LogManager.d(TAG, "getUserInfo e " + e);
            e.printStackTrace();
            Login_ErrorWindows(getResources().getString(R.string.login_failed));
        }

    }


    @Override
    public void onAccountsChanged(Collection<AccountJid> accounts) {
        update();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the back icon and reports -1 with the cancel text.
        sendResult(-1, getResources().getString(R.string.auth_cancel));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_switch:
                launchLogin(true);
                break;
            case R.id.back:
                sendResult(-1, getResources().getString(R.string.auth_cancel));
                break;

            case R.id.button_login:
                // The button does nothing until authorized; then it returns the token and clears
                // the static ExtendListHeader.isLoading flag.
                if (isAuthorized){
                    sendResult(0, PaymentActivity.accesstoken);
                    ExtendListHeader.isLoading=false;
                }
                 break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: views and the adapter exist before any callback can touch them,
        // and the handler is registered before update posts message 37.
        super.onCreate(savedInstanceState);
        activityName = XFSdkAuthorizeActivity.class.getName();

        Immersive();
        setContentView(R.layout.activity_sdkauthorize);

        // When the activity is only being brought back to the front, it finishes at once without
        // reading extras or starting requests.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                > 0) {
            finish();
            return;
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A new launch with extras forces the check-app request to run again.
            checkRequested = false;
            appName = extras.getString("APP_NAME");
            appPackage = extras.getString("APP_PACKAGE");
            appSign = extras.getString("APP_SIGN");
            clientId = extras.getString("CLIENT_ID");
            secretId = extras.getString("SECRET_ID");
            scope = extras.getString("SCOPE", scope);
            LogManager.d(TAG, "onCreate appName " + appName);
        }
        appLogoView = findViewById(R.id.app_logo);
        appNameView = findViewById(R.id.app_name);
        // Shows the caller-supplied name until the check-app reply replaces it.
        appNameView.setText(appName);
        userNameView = findViewById(R.id.tex_username);
        avatarView = findViewById(R.id.user_head);


        recyclerView = findViewById(R.id.recycler_prompt);
        promptAdapter = new PromptAdpter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(promptAdapter);


        TextView loginSwitch = findViewById(R.id.text_switch);
        ImageView backView = findViewById(R.id.back);
        Button loginButton = findViewById(R.id.button_login);
        loginSwitch.setOnClickListener(this);
        backView.setOnClickListener(this);
        loginButton.setOnClickListener(this);



        // Without these registrations the messages and account changes that drive the flow would
        // not reach this activity.
        BaseHandleMessage.getInstance().addBaseHandleMessage(handler);
        Application.getInstance().addUIListener(OnAccountChangedListener.class, this);


        // The screen starts unauthorized and not switching, with the loading dialog up until a
        // result or an error dismisses it.
        isAuthorized = false;
        isSwitching = false;
        dialogShow();

        // The service is started from the application context so it is not tied to this activity.
        ContextCompat.startForegroundService(Application.getInstance(),
                DorrotroService.createIntent(this));


        update();

    }




    @Override
    protected void onDestroy() {
        // Unregisters in reverse of onCreate so no message or account callback reaches a destroyed
        // screen.
        dialogDismiss();
        Application.getInstance().removeUIListener(OnAccountChangedListener.class, this);
        BaseHandleMessage.getInstance().removeBaseHandleMessage(handler);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Holds the prompt lines from the check-app reply; it shows nothing until setList is called,
     * and setList replaces the list by reference before redrawing.
     */
    public class PromptAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<String> items;

        public void setList(ArrayList<String> list) {
            items = list;
            notifyDataSetChanged();
        }


        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            PromptViewHolder promptViewHolder = (PromptViewHolder) holder;
            // Concatenating with "" turns a null entry into the text "null" instead of failing.
            promptViewHolder.promptText.setText("" + items.get(position));

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_auth_prompt, parent, false);
            return new PromptViewHolder(view);
        }

        /**
         * Caches the prompt TextView so binding does not search the row again.
         */
        private class PromptViewHolder extends RecyclerView.ViewHolder {

            TextView promptText;

            PromptViewHolder(View itemView) {
                super(itemView);

                promptText = itemView.findViewById(R.id.auth_prompt);
            }
        }
    }

}
