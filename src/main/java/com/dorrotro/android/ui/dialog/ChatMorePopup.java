/*
 * Shows a popup of three fixed chat actions in a horizontal list, and sizes it to match the soft
 * keyboard. The keyboard size comes from a layout listener on the root view, which compares the
 * window's visible frame with the full root height. Item taps go from ChatMoreAdapter to
 * ChatMorePopup and then to an OnChatMoreClickLitener. Callers must call setSizeForSoftKeyboard
 * for keyboard tracking to work; until then isOpened stays false and showAtBottomPending only
 * queues the popup.
 */
package com.dorrotro.android.ui.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.game.activity.RecyclerViewNoBugLinearLayoutManager;
import com.dorrotro.android.ui.adapter.ChatMoreAdapter;
import com.jalmenix.phone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields are shared between the layout listener and the show methods: keyBoardHeight and
 * screenHeightDelta hold pixel sizes, isOpened records the last detected keyboard state, and
 * pendingOpen asks for the popup to be shown on the next open.
 */
public class ChatMorePopup extends PopupWindow {

    public ChatMoreAdapter chatMoreAdapter;
    View rootView;
    Context mContext;
    /**
     * Threshold in pixels, read from a dimension resource: a measured gap larger than this counts
     * as an open keyboard.
     */
    private final int lessThanKeyboardHeight;
    private int keyBoardHeight = 0;
    private Boolean pendingOpen = false;
    private Boolean isOpened = false;
    OnChatMoreSoftKeyboardOpenCloseListener onChatMoreSoftKeyboardOpenCloseListener;
    private RecyclerView recycler_chatmore;
    private OnChatMoreClickLitener onChatMoreClickLitener;

    public interface OnChatMoreSoftKeyboardOpenCloseListener {
        void onChatMoreKeyboardOpen(int keyBoardHeight) ;
        void onChatMoreKeyboardClose();
    }

    /**
     * Gap measured while the keyboard was closed, such as system bars, and taken away from later
     * keyboard heights so only the keyboard itself is counted.
     */
    private int screenHeightDelta = 0;

    public ChatMorePopup(View rootView, Context mContext) {
        super(mContext);
        this.mContext = mContext;
        this.rootView = rootView;
        setContentView(createCustomView());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Width comes from keyboard_height and height is MATCH_PARENT until the layout listener
        // resizes the popup once a keyboard is detected.
        this.lessThanKeyboardHeight = (int) mContext.getResources().getDimension(R.dimen.less_than_keyboard_height);
        this.setSize((int) mContext.getResources().getDimension(R.dimen.keyboard_height), WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
    }

    private View createCustomView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_chat_more, null, false);
        // Tap positions follow the order the entries are added below: 0, 1 and then 2.
        recycler_chatmore = view.findViewById(R.id.recycler_chatmore);
        List<String> entries=new ArrayList<>();
            entries.add(mContext.getResources().getString(R.string.personal_vcard));
            entries.add(mContext.getResources().getString(R.string.otr_encryption2));
        entries.add(mContext.getResources().getString(R.string.jalmenix_uri));
        chatMoreAdapter = new ChatMoreAdapter(mContext, entries);
        LinearLayoutManager linearLayout = new RecyclerViewNoBugLinearLayoutManager(mContext);
        linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_chatmore.setLayoutManager(linearLayout);
        recycler_chatmore.setAdapter(chatMoreAdapter);
        chatMoreAdapter.setOnItemClickLitener(new ChatMoreAdapter.OnItemChatMoreClickLitener() {
            @Override
            public void OnItemChatMoreClickLitener(int position) {
                // Taps before a listener is set are dropped.
                if (onChatMoreClickLitener != null) {
                    onChatMoreClickLitener.OnChatMoreClickLitener(position);
                }
            }
        });
        return view;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public Boolean isKeyBoardOpen(){
        return this.isOpened;
    }

    public void setOnChatMoreClickLitener(OnChatMoreClickLitener mOnChatMoreClickLitener) {
        this.onChatMoreClickLitener = mOnChatMoreClickLitener;
    }

    public void setOnChatMoreSoftKeyboardOpenCloseListener( OnChatMoreSoftKeyboardOpenCloseListener listener){
        this.onChatMoreSoftKeyboardOpenCloseListener=listener;
    }

    public void setSize(int width, int height){
        setWidth(width);
        setHeight(height);
    }

    /**
     * Adds a new listener on each call, so calling this more than once runs the measuring and
     * callbacks once per registration.
     */
    public void setSizeForSoftKeyboard(){
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);

                // The gap between the root view's height and the visible frame's height is the
                // space taken by the keyboard, status bar and any other insets.
                int screenHeight = rootView.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - (r.bottom - r.top);

                int resourceId = mContext.getResources()
                        .getIdentifier("status_bar_height",
                                "dimen", "android");
                // Example: root height 2000 and visible frame 1100 give a gap of 900; a 60-pixel
                // status bar brings it to 840.
                if (resourceId > 0) {
                    keypadHeight = keypadHeight - mContext.getResources().getDimensionPixelSize(resourceId);
                }
                if (keypadHeight > lessThanKeyboardHeight) {
                    // keyboard is opened
                    keyBoardHeight = keypadHeight-screenHeightDelta;
                    setSize( WindowManager.LayoutParams.MATCH_PARENT,keyBoardHeight);
                    // The open callback fires only on the change from closed to open, but the
                    // close callback below fires on every layout pass while closed.
                    if(!isOpened){
                        if(onChatMoreSoftKeyboardOpenCloseListener!=null)
                            onChatMoreSoftKeyboardOpenCloseListener.onChatMoreKeyboardOpen(keyBoardHeight);
                    }
                    isOpened = true;
                    // A show requested through showAtBottomPending while the keyboard was closed
                    // happens here, once the keyboard's height is known.
                    if(pendingOpen){
                        showAtBottom();
                        pendingOpen = false;
                    }
                } else {
                    // keyboard is closed
                    screenHeightDelta = keypadHeight;
                    isOpened=false;
                    if(onChatMoreSoftKeyboardOpenCloseListener!=null)
                        onChatMoreSoftKeyboardOpenCloseListener.onChatMoreKeyboardClose();
                }
            }
        });

    }

    public void showAtBottom(){
       showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * If the keyboard is closed, showing waits until the layout listener next sees it open.
     */
    public void showAtBottomPending(){
        if(isKeyBoardOpen())
            showAtBottom();
        else
            pendingOpen = true;
    }

    public interface OnChatMoreClickLitener {
        void OnChatMoreClickLitener(int position);
    }

}
