/*
 * Base fragment that recolors its root view when night mode changes. A handler is registered on
 * the shared BaseHandleMessage bus in onCreate and removed in onDestroy. It maps message 67 to
 * onNightModeChange, which reapplies ColorManager's background color to rootView. FoundFragment
 * assigns rootView when it inflates its layout.
 */
package com.dorrotro.android.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorrotro.android.ui.color.ColorManager;
import com.dorrotro.android.utils.BaseHandleMessage;

public class ManageFragment extends Fragment {
    /**
     * Null until a subclass inflates its layout and assigns it; setRootViewBackground does nothing
     * while it is null.
     */
    protected View rootView;

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 67:
                    onNightModeChange();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy so the bus stops calling a destroyed fragment.
        BaseHandleMessage.getInstance().addBaseHandleMessage(handler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseHandleMessage.getInstance().removeBaseHandleMessage(handler);
    }

    protected void onNightModeChange() {
        setRootViewBackground();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    protected void setRootViewBackground() {
        // Message 67 can arrive between onCreate and onCreateView, before rootView is set.
        if (rootView == null){
            return;
        }
        rootView.setBackgroundColor(ColorManager.getInstance().getContactListBackgroundColor());
    }

}
