/*
 * A RecyclerView adapter for NewFriendBean rows, each showing a user, a nickname, an avatar and a
 * friend-request state. On binding, the nickname and avatar come from the structured name
 * VCardManager already holds. If there is none, they come from the vCard map kept by
 * NewFriendActivity, or else from a vCard fetched over the account's XMPP connection on a
 * background thread and then saved through VCardManager. The list is null until setList is called.
 * Clicks are passed to an optional OnItemClickLitener with the adapter position at click time.
 */
package com.dorrotro.android.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrotro.android.bean.NewFriendBean;
import com.dorrotro.android.bean.SignatureBean;
import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.extension.avatar.AvatarManager;
import com.dorrotro.android.data.extension.vcard.VCardManager;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.data.roster.StructuredName;
import com.dorrotro.android.ui.activity.ManagedActivity;
import com.dorrotro.android.ui.activity.NewFriendActivity;
import com.dorrotro.android.utils.StringUtils;
import com.jalmenix.phone.R;

import java.util.ArrayList;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;

public class NewFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used only to load the default avatar drawable.
     */
    private final ManagedActivity activity;
    /**
     * Null until setList is called. While it is null, getItemCount reports 0, so onBindViewHolder
     * is never reached with a null list.
     */
    private ArrayList<NewFriendBean> list;
    /**
     * The account whose connection fetches missing vCards and under which fetched vCards are
     * saved.
     */
    private AccountJid account;

    public NewFriendAdapter(ManagedActivity activity, AccountJid account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_friend, parent, false);
        return new NewFriendViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        LogManager.d("NewFriendAdapter", "onBindViewHolder");
        final NewFriendViewHolder viewHolder = (NewFriendViewHolder) holder;
        final NewFriendBean bean = list.get(position);
        String uerName = bean.getUserId().getBareJid().toString();
        uerName = StringUtils.subStringStart(uerName, "@");
        viewHolder.uerName.setText(uerName);
        viewHolder.uerName.setSelected(true);

        // Holders are recycled, so nickname and avatar are reset before setInfo. Otherwise the
        // previous row's values would stay until the vCard arrives. The tag names the user the
        // row shows, so a vCard that arrives after the row is bound to another user is not shown.
        viewHolder.nickName.setText("");
        viewHolder.nickName.setTag(bean.getUserId());

        viewHolder.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_avatar));


        setInfo(viewHolder, bean);

        // isRequestFriend 0 shows the accept button, 1 shows the waiting-for-verification text,
        // and any other value shows the stranger text.
        if (bean.isRequestFriend() == 0) {
            viewHolder.button_accept.setVisibility(View.VISIBLE);
            viewHolder.text_Stranger.setVisibility(View.GONE);
        } else if (bean.isRequestFriend() == 1) {
            viewHolder.button_accept.setVisibility(View.GONE);
            viewHolder.text_Stranger.setVisibility(View.VISIBLE);
            viewHolder.text_Stranger.setText(R.string.waiting_for_verification);
        } else {
            viewHolder.button_accept.setVisibility(View.GONE);
            viewHolder.text_Stranger.setVisibility(View.VISIBLE);
            viewHolder.text_Stranger.setText(R.string.text_stranger);
        }
        // The listeners below read getLayoutPosition when the click happens, not the bound
        // position, so they report where the row is at that moment.
        viewHolder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(viewHolder.getLayoutPosition());
                }
            }
        });
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemLongClick(viewHolder.getLayoutPosition(), holder.itemView);
                }
                // Returning true consumes the long press even when no listener is set.
                return true;
            }
        });

        viewHolder.button_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemButtonClick(viewHolder.getLayoutPosition());
                }
            }
        });
    }

    /**
     * Uses the locally held structured name when there is one. Otherwise it goes to the cached or
     * network vCard path.
     */
    private void setInfo(final NewFriendViewHolder viewHolder, final NewFriendBean bean) {

        StructuredName structuredName = VCardManager.getInstance().getStructuredName(bean.getUserId().getJid());

        SignatureBean signatureBean = VCardManager.getInstance().getSignature(bean.getUserId().getJid());

        // When a signature is stored and VCardManager reports it as not checked, the stored vCard
        // row's check value is set to "2".
        if (signatureBean != null && !VCardManager.getInstance().isCheck(signatureBean)) {
            VCardManager.getInstance().updateVCardTableCheck(bean.getUserId(), "2");
        }
        LogManager.d("NewFriendAdapter", "setInfo structuredName " + structuredName);
        // No structured name is held for this user, so the nickname and avatar must come from a
        // vCard.
        if (structuredName == null) {
            getVcardForNteWork(viewHolder, bean);
        } else {
            Drawable avatar = AvatarManager.getInstance().getUserAvatarForContactList(bean.getUserId());
            String bestName = structuredName.getBestName();
            bestName = StringUtils.subStringStart(bestName, "@");

            viewHolder.nickName.setText(StringUtils.subStringStart(bestName, "@"));


            // With no avatar from AvatarManager the default drawable is set again, so a recycled
            // row shows no other user's picture.
            if (avatar != null) {
                viewHolder.avatar.setImageDrawable(avatar);
            } else {
                viewHolder.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_avatar));
            }

        }
    }

    private void getVcardForNteWork(final NewFriendViewHolder viewHolder, final NewFriendBean bean) {

        // NewFriendActivity's map is checked first, so a vCard fetched earlier is shown at once on
        // the UI thread without another network call.
        VCard tempVCard = NewFriendActivity.getVCardMapKey(bean.getUserId().getJid().toString());
        if (tempVCard != null) {

            setVcard(viewHolder, tempVCard);
            // The cached vCard is also written through saveVcardData, the same as a fetched one.
            saveVcardData(bean, tempVCard);

        } else {
            // Each bind that finds neither a stored structured name nor a cached vCard starts its
            // own worker thread for the fetch.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        EntityBareJid enjid = JidCreate.entityBareFrom(bean.getUserId().toString());
                        XMPPTCPConnection connection = VCardManager.getInstance().getXmppTcpConnection(account);
                        VCard xmppVcard = VCardManager.getInstance().getUserVCard(connection, enjid);

                        LogManager.d("NewFriendAdapter", "getVcardForNteWork Runnable xmppVcard " + xmppVcard +
                                ",enjid " + enjid);

                        saveVcardData(bean, xmppVcard);

                        if (xmppVcard != null) {
                            // Views may only be touched on the main thread, so the map update and
                            // setVcard are posted there.
                            Application.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogManager.d("NewFriendAdapter", "getVcardForNteWork Runnable");
                                    NewFriendActivity.putVCardMapKey(bean.getUserId().getJid().toString(), xmppVcard);
                                    // The row may have been rebound to another user while the
                                    // fetch ran. The vCard is applied only if the nickname tag
                                    // still names this user, though the map is filled either way.
                                    if (bean.getUserId().equals(viewHolder.nickName.getTag())) {
                                        setVcard(viewHolder, xmppVcard);
                                    }
                                }
                            });

                        }
                    } catch (Exception e) {
                        // Any failure in the fetch is only logged. The row keeps the empty
                        // nickname and default avatar set in onBindViewHolder.
                        Log.e("NewFriendAdapter", "getVcardForNteWork Runnable e ", e);

                    }
                }
            }).start();
        }
    }

    /**
     * Saves the vCard through VCardManager under this adapter's account for the bean's user, with
     * the check value "2".
     */
    private void saveVcardData(NewFriendBean bean, VCard vCard) {
        Jid userJid = bean.getUserId().getJid();
        //保存到数据库
        VCardManager.getInstance().onVCardSave(account, userJid, vCard, "2");
    }

    /**
     * A missing nickname clears the text. Missing avatar bytes, or bytes that makeBitmap cannot
     * turn into a bitmap, give the default avatar.
     */
    private void setVcard(NewFriendViewHolder viewHolder, VCard vCard) {
        String nickName = vCard.getNickName();
        if (nickName != null) {
            viewHolder.nickName.setText(nickName);
        } else {
            viewHolder.nickName.setText("");
        }

        byte[] originalAvatar = vCard.getAvatar();
        if (originalAvatar != null) {

            Bitmap avatar = AvatarManager.getInstance().makeBitmap(originalAvatar);
            if (null != avatar) {
                viewHolder.avatar.setImageBitmap(avatar);
            } else {
                viewHolder.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_avatar));
            }
        } else {
            viewHolder.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_avatar));
        }
    }

    /**
     * Returns the adapter's own list reference. Changes made through it are not shown until the
     * adapter is notified.
     */
    public ArrayList<NewFriendBean> getList() {
        return list;
    }

    /**
     * The list is kept by reference, not copied, and every row is rebound.
     */
    public void setList(ArrayList<NewFriendBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Optional. While it is null, clicks, long presses and accept presses do nothing beyond
     * consuming the long press.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(int position);

        void onItemLongClick(int position, View v);

        void onItemButtonClick(int position);
    }

    /**
     * Clears the list object given to setList, so the caller's list is emptied too. With no list
     * set it does nothing.
     */
    public void cleanUp() {
        if (list != null) {
            list.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the row's views once so each bind can reuse them.
     */
    private static class NewFriendViewHolder extends RecyclerView.ViewHolder {
        TextView uerName;
        TextView nickName;
        TextView text_Stranger;
        Button button_accept;
        ImageView avatar;

        NewFriendViewHolder(View itemView) {
            super(itemView);
            uerName = itemView.findViewById(R.id.uerName);
            nickName = itemView.findViewById(R.id.nickName);
            text_Stranger = itemView.findViewById(R.id.text_Stranger);
            button_accept = itemView.findViewById(R.id.button_accept);
            avatar = itemView.findViewById(R.id.avatar);
        }
    }
}
