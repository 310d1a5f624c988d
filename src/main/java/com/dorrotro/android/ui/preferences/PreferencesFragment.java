/*
 * Builds the settings screen. It inflates fragment_setting, wires each row to open a settings
 * activity or dialog, and looks up whether the current user has a bound phone number. getUserInfo
 * fetches that number over HTTP, then on the UI thread fills tex_bind and sets isBind and isLoad;
 * the bind-phone and modify-password rows read those flags. A Handler registered with
 * BaseHandleMessage in onCreateView and removed in onDestroy takes updates posted from elsewhere,
 * such as a new phone number or a request to close the host. The host activity is cast to
 * PreferenceEditor for its user and account, so the fragment works only inside that activity.
 */
package com.dorrotro.android.ui.preferences;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dorrotro.android.bean.UmcPhoneBean;
import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.ui.activity.AboutActivity;
import com.dorrotro.android.ui.activity.AuthorizationManagerActivity;
import com.dorrotro.android.ui.activity.BindPhoneActivity;
import com.dorrotro.android.ui.activity.BindPhoneActivity_old;
import com.dorrotro.android.ui.activity.BindPhoneInfoActivity;
import com.dorrotro.android.ui.activity.ModifyPasswordActivity;
import com.dorrotro.android.ui.color.ColorManager;
import com.dorrotro.android.ui.dialog.AccountDeleteDialog;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.dorrotro.android.utils.DesBase64;
import com.dorrotro.android.utils.HashUtil;
import com.dorrotro.android.utils.HttpUtils;
import com.dorrotro.android.utils.SharedPrefsStrListUtil;
import com.dorrotro.android.utils.StringUtils;
import com.dorrotro.android.utils.ToastUtils;
import com.jalmenix.phone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class PreferencesFragment extends PreferenceFragment implements View.OnClickListener {

    private static final String LOG_TAG = "PreferencesFragment";
    private LinearLayout log_off_layout;
    private RelativeLayout layout_authorization;
    private RelativeLayout layout_bind_mobile;
    private RelativeLayout layout_modify_password;
    private RelativeLayout layout_preference_contacts;
    private RelativeLayout layout_chat;
    private RelativeLayout layout_preference_events;
    private RelativeLayout layout_preference_connection;
    private RelativeLayout layout_preference_security;
    private RelativeLayout layout_about;
    private RelativeLayout layout_play;
    private TextView tex_about;
    private TextView tex_bind;

    /**
     * True once the server reports a bound number or handler message 8 sets one; it gates the
     * modify-password row and picks which activity the bind row opens.
     */
    private boolean isBind = false;
    /**
     * Set when getUserInfo ends by any path: success, network failure or parse error. Until then,
     * taps on the bind row are ignored.
     */
    private boolean isLoad = false;
    /**
     * Last known bound phone number, shown in tex_bind and passed as phone_key to the activities
     * started from this screen.
     */
    private String tel;
    /**
     * One-shot flag for message 4: only while it is true does that message open
     * BindPhoneActivity_old, and it is cleared first so a repeated message does nothing.
     */
    private boolean isThisUmc = false;

    /**
     * Host activity seen as the listener interface; set in onAttach and cleared in onDetach.
     */
    private OnPreferencesFragmentInteractionListener mListener;

    /**
     * Receives messages posted through BaseHandleMessage, keyed by msg.what; returning false lets
     * the Handler's own handleMessage run after this callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 45:
                    String  newPhone = (String) msg.obj;
                    LogManager.d(LOG_TAG, "Handler BIND_PHONE newPhone " + newPhone);

                    // Ignores null, empty or unchanged numbers, so tex_bind is rewritten only on a
                    // real change; unlike message 8, isBind is left as it was.
                    if (newPhone != null && !newPhone.isEmpty() && !newPhone.equals(tel)){
                        tel = newPhone;
                        tex_bind.setText(tel);
                    }
                    break;
                case 4:
                    if (isThisUmc) {
                        // Cleared before the intent is built, so the old bind screen opens once
                        // per arming of the flag.
                        isThisUmc = false;
                        UmcPhoneBean umcPhoneBean = (UmcPhoneBean) msg.obj;
                        Intent intent = new Intent(getActivity(), BindPhoneActivity_old.class);
                        String userjid = ((PreferenceEditor)getActivity()).user;
                        if (userjid != null) {
                            intent.putExtra("userjid_key", userjid);
                        }
                        AccountJid accountJid = ((PreferenceEditor)getActivity()).account;
                        if (accountJid != null) {
                            intent.putExtra("accountjid_key", (Parcelable) accountJid);
                        }
                        // The number and bean are added only when the bean carries a non-empty
                        // msisdn; otherwise the screen opens with just the user and account
                        // extras.
                        if (umcPhoneBean != null && !umcPhoneBean.getMsisdn().isEmpty() ){
                            /**
                             * 添加本机号主字段
                             */
                            LogManager.d(LOG_TAG, "Handler umcPhoneBean " + umcPhoneBean.toString());
                            intent.putExtra("phone_key", umcPhoneBean.getMsisdn());
                            intent.putExtra("thirdparty_bean",umcPhoneBean);
                        }
                        // Started through the host activity with request code 8, so the result is
                        // delivered to the activity's onActivityResult, not to this fragment's.
                        getActivity().startActivityForResult(intent, 8);
                    }
                    break;
                case 61:
                    // getActivity() is null once the fragment is detached, and the message is then
                    // dropped.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    break;
                case 8:
                    String newPhone2 = (String) msg.obj;
                    LogManager.d(LOG_TAG, "Handler BIND_PHONE newPhone " + newPhone2);
                    // Same filter as message 45, but a new number also marks the user as bound,
                    // which unlocks the modify-password row.
                    if (newPhone2 != null && !newPhone2.isEmpty() && !newPhone2.equals(tel)){
                        tel = newPhone2;
                        tex_bind.setText(tel);
                        isBind = true;
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Opens BindPhoneActivity with the user JID and account when each is present, under request
     * code 8.
     */
    private void Load_bind_Activity() {
        Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
        PreferenceEditor preferenceEditor = (PreferenceEditor) getActivity();
        // The host is gone once the fragment is detached; the Intent built above is then
        // discarded.
        if (preferenceEditor == null) {
            return;
        }
        String userjid = preferenceEditor.user;
        if (userjid != null) {
            intent.putExtra("userjid_key", userjid);
        }
        AccountJid accountJid = preferenceEditor.account;
        if (accountJid != null) {
            intent.putExtra("accountjid_key", (Parcelable) accountJid);
        }
        getActivity().startActivityForResult(intent, 8);
    }

    private void Open_jalmenix_phone_code() {
        // Runs the launch on the UI thread through the application. Any exception is caught and
        // ignored, so a failed launch leaves the screen unchanged.
        Application.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Load_bind_Activity();
                } catch (Exception exp) {
                }
            }
        });

    }

    /**
     * With no user set, it returns without a request and isLoad stays false, so the bind row keeps
     * ignoring taps.
     */
    private void getUserInfo() {
        String currentJid = ((PreferenceEditor) getActivity()).user;

        if (currentJid == null) {
            return ;
        }

        // The server gets the user name cut from the JID at '@' by StringUtils.subStringStart,
        // plus an MD5 hash of the saved user_password.
        String simUsername = StringUtils.subStringStart(currentJid, "@");
        final String user_password = SharedPrefsStrListUtil.getStringValue(getActivity(), "user_password", "");
        final String url = "https://reg.example:2020/?action=gettel&out_format=json&user_name=" + Uri.encode(simUsername) + "&im_user_pass=" + HashUtil.hash(user_password, "MD5");
        LogManager.d(LOG_TAG, "getUserInfo user_name " + simUsername);
        HttpUtils.okHttpClient(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only ends loading; isBind stays false, so a later tap on the
                // bind row opens the bind flow.
                Log.e(LOG_TAG, "getUserInfo onFailure e ", e);
                isLoad = true;
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on OkHttp's callback thread. Only the view and flag updates
                // move to the UI thread, where tex_bind may be touched.
                final String result = response.body().string();
                Application.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isLoad = true;
                        try {
                            LogManager.d(LOG_TAG, "getUserInfo result " + result);
                            // The reply is decoded by DesBase64.DecodeString_ver1 with the same
                            // plain saved password, then parsed as JSON.
                            String strJson = DesBase64.DecodeString_ver1(result, user_password);
                            LogManager.d(LOG_TAG, "getUserInfo strJson " + strJson);

                            JSONObject jsonObject = new JSONObject(strJson);
                            int result_int = jsonObject.getInt("result");

                            // For example, a decoded reply {"result":1,"tel":"123"} stores and
                            // shows 123 and sets isBind; any other result value shows the unbound
                            // text and clears it.
                            if (result_int == 1) {
                                tel = jsonObject.getString("tel");

                                tex_bind.setText(tel);
                                isBind = true;

                            } else {
                                tex_bind.setText(R.string.un_bind_mobile);
                                isBind = false;
                            }
                        } catch (Exception e) {
                            // A decode or JSON failure counts as unbound but still ends loading,
                            // so the bind row stays usable.
                            isBind = false;
                            isLoad = true;
                            LogManager.d(LOG_TAG, "Exception e " + e);
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    /**
     * Path taken by an unbound tap; it goes straight to the bind activity.
     */
    private void get_login_mode_net() {
        Open_jalmenix_phone_code();
    }

    private void writeJson(String data) {
        try {
            File file = new File(getActivity().getFilesDir().getAbsolutePath() + "/home_game_new_plus6.json");
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            byte[] bytes = data.getBytes();
            fos.write(bytes, 0, bytes.length);
            fos.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the codes; no field of this fragment changes on a result.
        LogManager.d(LOG_TAG, "onActivityResult requestCode " + requestCode + ",resultCode " + resultCode);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement OnPreferencesFragmentInteractionListener; a host that does not
        // is rejected at attach time with a ClassCastException naming it.
        try {
            mListener = (OnPreferencesFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPreferencesFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Cast once for the cases that need the user or account; the other rows use getActivity()
        // only to start an activity.
        final PreferenceEditor preferenceEditor = (PreferenceEditor) getActivity();

        switch (v.getId()) {
            case R.id.layout_authorization:
                startActivity(new Intent(getActivity(), AuthorizationManagerActivity.class));

                break;
            case R.id.layout_bind_mobile:
                // Taps before getUserInfo finishes are dropped, so the choice below never rests on
                // the default isBind of false.
                if (!isLoad) {
                    return ;
                }

                if (!isBind) {
                    get_login_mode_net();

                } else {
                    // Bound case: shows the current number in BindPhoneInfoActivity, started
                    // through the host under request code 8 like the bind flow.
                    Intent intent = new Intent(getActivity(), BindPhoneInfoActivity.class);

                    String userjid = preferenceEditor.user;
                    if (userjid != null) {
                        intent.putExtra("userjid_key", userjid);
                    }
                    intent.putExtra("phone_key",tel);
                    getActivity().startActivityForResult(intent, 8);
                }

                break;
            case R.id.layout_modify_password:
                String user_id = preferenceEditor.user;

                // A logged-in user and a bound number are both required; each missing one shows
                // its own toast and stops here.
                if (user_id == null) {
                    ToastUtils.showLong(getActivity(), getString(R.string.login_frist));

                    return ;
                }

                if (!isBind) {
                    ToastUtils.showLong(getActivity(), getString(R.string.bind_mobile_frist));

                    return ;
                }
                Intent intent1 = new Intent(getActivity(), ModifyPasswordActivity.class);

                // The password screen receives the user, the bound number and, when present, the
                // account.
                intent1.putExtra("userjid_key", user_id);
                intent1.putExtra("phone_key",tel);
                AccountJid jid = preferenceEditor.account;

                if (jid != null) {
                    intent1.putExtra("accountjid_key", (Parcelable) jid);
                }
                getActivity().startActivity(intent1);

                break;
            case R.id.layout_preference_contacts:
                startActivity(new Intent(getActivity(), ContactListSettings.class));

                break;
            case R.id.layout_play:
                startActivity(new Intent(getActivity(), VideoGlobalSettings.class));

                break;
            case R.id.layout_chat:
                startActivity(new Intent(getActivity(), ChatGlobalSettings.class));

                break;
            case R.id.layout_preference_events:
                startActivity(new Intent(getActivity(), NotificationsSettings.class));

                break;
            case R.id.layout_preference_connection:
                startActivity(new Intent(getActivity(), ConnectionSettings.class));

                break;
            case R.id.layout_preference_security:
                startActivity(new Intent(getActivity(), SecuritySettings.class));

                break;
            case R.id.layout_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));

                break;
            case R.id.log_off_layout:
                // Shows AccountDeleteDialog for the host's current account.
                new AccountDeleteDialog(getActivity(), preferenceEditor.account).show();

                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // The background follows ColorManager's contact-list color rather than the layout's own.
        view.setBackgroundColor(ColorManager.getInstance().getContactListBackgroundColor());

        // Registered before getUserInfo, so messages posted while the request runs reach this
        // fragment.
        BaseHandleMessage.getInstance().addBaseHandleMessage(handler);

        layout_bind_mobile = view.findViewById(R.id.layout_bind_mobile);
        layout_modify_password = view.findViewById(R.id.layout_modify_password);
        layout_preference_contacts = view.findViewById(R.id.layout_preference_contacts);
        layout_play = view.findViewById(R.id.layout_play);
        layout_chat = view.findViewById(R.id.layout_chat);
        layout_preference_events = view.findViewById(R.id.layout_preference_events);
        layout_preference_connection = view.findViewById(R.id.layout_preference_connection);
        layout_preference_security = view.findViewById(R.id.layout_preference_security);
        layout_about = view.findViewById(R.id.layout_about);
        tex_bind = view.findViewById(R.id.tex_bind);
        tex_about = view.findViewById(R.id.tex_about);
        layout_authorization=view.findViewById(R.id.layout_authorization);

        layout_authorization.setOnClickListener(this);
        layout_bind_mobile.setOnClickListener(this);
        layout_modify_password.setOnClickListener(this);
        layout_preference_contacts.setOnClickListener(this);
        layout_play.setOnClickListener(this);
        layout_chat.setOnClickListener(this);
        layout_preference_events.setOnClickListener(this);
        layout_preference_connection.setOnClickListener(this);
        layout_preference_security.setOnClickListener(this);
        layout_about.setOnClickListener(this);
        tex_about.setText("6.9.6");

        // Starts the number lookup each time the view is created; the bind row stays inert until
        // it completes.
        getUserInfo();
        log_off_layout = view.findViewById(R.id.log_off_layout);
        log_off_layout.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the handler so BaseHandleMessage stops delivering to a destroyed fragment.
        BaseHandleMessage.getInstance().removeBaseHandleMessage(handler);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Contract the host activity must implement for onAttach to succeed.
     */
    public interface OnPreferencesFragmentInteractionListener  {
        String getVersionName();
    }
}
