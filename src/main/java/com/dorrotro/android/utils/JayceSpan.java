package com.dorrotro.android.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.ui.activity.ChooseFriendActivity;
import com.jalmenix.browser.XfmainActivity;
import com.jalmenix.phone.R;

/**
 * Clickable span that, on click, shows a popup menu anchored to the caller view offering forward,
 * copy and either dial or open, depending on whether the text contains "tel:".
 */
public class JayceSpan extends ClickableSpan {
    private String mSpan;
    private Context mContext;
    private boolean isPhone = false;
    private View caller;
    // When false, the next click is swallowed once instead of showing the menu
    public static boolean isIntent = true;

    public JayceSpan(String string, Context context, View callerView) {
        this.mSpan = string;
        this.mContext = context;
        this.caller = callerView;
    }

    private void intentXF(String url) {

        // A cleared flag consumes exactly one click and resets itself, so only the next click is
        // skipped.
        if(!isIntent){
            isIntent = true;
            return;
        }


        // Any exception while classifying or building the popup is logged, and the failed click
        // does nothing more.
        try {
            if (url.contains("tel:")) {
                // isPhone is per-instance state set before the menu is built; the menu listeners
                // read it later, so it must be set first.
                isPhone = true;
            } else {
                isPhone = false;
            }
            showPop(url);

        } catch (Exception e) {
            LogManager.exception(this, e);
        }

    }

    private void showPop(final String url) {
        // PopupMenu needs both a context and an anchor view; without either the click silently
        // does nothing.
        if (mContext == null || caller == null) {
            return;
        }
        final PopupMenu popupMenu = new PopupMenu(mContext, caller);
        popupMenu.inflate(R.menu.item_message);

        Menu menu = popupMenu.getMenu();

        menu.findItem(R.id.action_message_quote).setVisible(false);
        menu.findItem(R.id.action_message_forward).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                Intent intent = new Intent(mContext, ChooseFriendActivity.class);
                intent.setAction("shared_Forward_txt_key");
                intent.putExtra("shared_Forward_txt", url);
                mContext.startActivity(intent);
                // Returning false leaves the click unconsumed by this listener, so normal menu
                // handling continues.
                return false;
            }
        });

        menu.findItem(R.id.action_message_copy).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                String ts = isPhone ? StringUtils.subStringEnd(url, "tel:") : StringUtils.subStringEnd(url, "http://");
                final SpannableString clipText = new SpannableString(ts);

                //得到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

                // 创建普通字符型ClipData
                ClipData myClip = ClipData.newPlainText(clipText, clipText);

                // 将ClipData内容放到系统剪贴板里。
                cmb.setPrimaryClip(myClip);
                return false;
            }
        });
        // The remove item is repurposed as the primary action and retitled to match it.
        if (isPhone) {
            menu.findItem(R.id.action_message_remove).setTitle(R.string.call);
        } else {
            menu.findItem(R.id.action_message_remove).setTitle(R.string.message_open_file);
        }

        menu.findItem(R.id.action_message_remove).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (isPhone) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                } else {
                    // Non-phone text is handed to the application-wide context rather than
                    // mContext.
                    XfmainActivity.launch(Application.getInstance(), url);
                }


                return false;
            }
        });
        popupMenu.show();

    }

    @Override
    public void onClick(View widget) {

        intentXF(mSpan);

    }
}
