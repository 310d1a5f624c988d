/*
 * Screen fragment that offers entry points to a lucky-try screen, a QR scanner and a browser
 * opened either plain or with a "top:" argument. Clicks route through onClick. The scan result
 * comes back through onActivityResult and is posted as message 63 on the shared BaseHandleMessage
 * bus. A second handler, registered with that bus when the view is built, reacts to message 73.
 * Visibility from show/hide, resume/pause and ViewPager hints all funnels into onVisible and
 * onHidden, with isVisible holding the last reported state.
 */
package com.dorrotro.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.ui.activity.DecoderActivity;
import com.dorrotro.android.ui.activity.TryLuckyActivity;
import com.dorrotro.android.ui.color.ColorManager;
import com.dorrotro.android.utils.BaseHandleMessage;
import com.dorrotro.android.utils.ToastUtils;
import com.jalmenix.phone.R;

public class FoundFragment extends ManageFragment implements View.OnClickListener {
    /**
     * Last visibility state reported to onVisible or onHidden; it shares its name with
     * Fragment.isVisible(), which onPause checks separately.
     */
    protected boolean isVisible = false;
    /**
     * setUserVisibleHint can arrive before onCreateView, and this flag lets it ignore hints until
     * the views below exist.
     */
    protected boolean mIsViewCreated = false;
    private LinearLayout try_layout;
    private LinearLayout qr_layout;
    private LinearLayout search_layout;
    private LinearLayout top_layout;
    private LinearLayout game_layout;
    private LinearLayout novel_layout;

    /**
     * Hides ManageFragment's handler field, so two handlers exist: the parent's, registered in
     * onCreate for message 67, and this one, registered in onCreateView for message 73; returning
     * false lets the Handler's own handleMessage also run.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 73:
                    Open_TV_Game();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 0 matches the scanner launch in onClick; cancelled or other results only
        // reach super.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            String qr_code = data.getStringExtra("qr_code");
            LogManager.d("FoundFragment", "onActivityResult code " + qr_code);
            if (qr_code != null && !qr_code.isEmpty()) {
                // Hands the scanned text to the shared bus as message 63; neither handler in these
                // fragments acts on 63.
                BaseHandleMessage.getInstance().setHandlerMessage(63, qr_code);
            } else {
                ToastUtils.showLong(getActivity(), getString(R.string.EMPTY_USER_NAME));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.try_layout:
                startActivity(new Intent(getActivity(), TryLuckyActivity.class));
                break;
            case R.id.qr_layout:
                // 跳转到扫一扫界面
                startActivityForResult(new Intent(getActivity(), DecoderActivity.class), 0);
                break;
            case R.id.search_layout:
                com.jalmenix.browser.XfmainActivity.launch(Application.getInstance(), null);
                break;
            case R.id.top_layout:
                // Same browser launch as the search entry; the null versus "top:" argument is what
                // tells the two entries apart.
                com.jalmenix.browser.XfmainActivity.launch(Application.getInstance(), "top:");
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Only defers to ManageFragment, which registers the parent handler for message 67.
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Also stores the view in ManageFragment.rootView so a night-mode message can recolor it
        // later.
        View root = rootView = inflater.inflate(R.layout.fragment_found, container, false);
        root.setBackgroundColor(ColorManager.getInstance().getContactListBackgroundColor());
        try_layout = root.findViewById(R.id.try_layout);
        try_layout.setOnClickListener(this);
        // 扫一扫
        qr_layout = root.findViewById(R.id.qr_layout);
        qr_layout.setOnClickListener(this);
        search_layout = root.findViewById(R.id.search_layout);
        search_layout.setOnClickListener(this);
        top_layout = root.findViewById(R.id.top_layout);
        top_layout.setOnClickListener(this);
        game_layout = root.findViewById(R.id.game_layout);
        game_layout.setOnClickListener(this);
        novel_layout = root.findViewById(R.id.novel_layout);
        novel_layout.setOnClickListener(this);
        // From here on, setUserVisibleHint stops dropping hints.
        mIsViewCreated = true;

        // Registered here rather than in onCreate; onDestroy removes it after super removes the
        // parent's handler.
        BaseHandleMessage.getInstance().addBaseHandleMessage(handler);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        BaseHandleMessage.getInstance().removeBaseHandleMessage(handler);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ViewPager hints are ignored again until the view is rebuilt.
        mIsViewCreated = false;
    }

    protected void onHidden() {
        LogManager.d("FoundFragmentXXXXXXXXXXX", "不可见()");
    }

    /**
     * 如果Fragment是replace
     * 或者add和show或hide来控制的话，那么切换回来时面，会调用这个方法
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show/hide path: the flag is set after the callback runs, whereas setUserVisibleHint sets
        // it first.
        if (!hidden) {
            onVisible();
            isVisible = true;
        } else {
            onHidden();
            isVisible = false;
        }
    }

    @Override
    public void onPause() {
        // Checks both the framework visibility and the flag, so a fragment seen as visible by
        // either reports onHidden when paused.
        if (isVisible() || isVisible) {
            onHidden();
            isVisible = false;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Not attached to an activity, so no visibility is reported.
        if (!this.isAdded()) {
            return;
        }
        // Reports visible on each resume of a shown fragment without consulting the flag.
        if (!isHidden()) {
            onVisible();
            isVisible = true;
        }
    }

    protected void onVisible() {
        // Open_TV_Game is empty in this class, so becoming visible only logs here unless a
        // subclass overrides it.
        Open_TV_Game();
        LogManager.d("FoundFragmentXXXXXXXXXXX", "当前可见()");
    }

    /**
     * 处理ViewPager中Fragment的可见性切换
     *
     * @param isVisibleToUser isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before onCreateView are dropped; onResume reports the first display of
        // a shown fragment.
        if (!mIsViewCreated) {
            return;
        }
        // Only transitions act: a repeated true or false leaves the flag and callbacks untouched.
        if (getUserVisibleHint()) {
            if (!isVisible) {
                isVisible = true;
                onVisible();
            }

        } else {
            if (isVisible) {
                isVisible = false;
                onHidden();
            }
        }
    }

    /**
     * Empty hook reached both from message 73 and from onVisible.
     */
    public void Open_TV_Game() {

    }
}
