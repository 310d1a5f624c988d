/*
 * Shows a list of user names as rows with a nickname and avatar, filling each row from a card
 * cache or, on a miss, from an HTTP search whose JSON answer is turned into a VCard.
 * onBindViewHolder resets the row to the default avatar and the raw name, tags the name view with
 * the domain-qualified id, then either draws the cached card or calls getVcardInfo_http. The HTTP
 * callback parses the answer on the UI thread and caches the card under that id. It draws the card
 * only if the row's tag still holds that id, because a recycled row may be rebound while the
 * request runs. Row clicks reach the listener given to setOnItemClickLitener as the row's current
 * layout position.
 */
package com.dorrotro.android.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.extension.avatar.AvatarManager;
import com.dorrotro.android.data.extension.vcard.VCardManager;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.ui.activity.ManagedActivity;
import com.dorrotro.android.ui.activity.NewFriendActivity;
import com.dorrotro.android.utils.HashUtil;
import com.dorrotro.android.utils.HttpUtils;
import com.dorrotro.android.utils.SharedPrefsStrListUtil;
import com.dorrotro.android.utils.StringUtils;
import com.jalmenix.phone.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;

public class TryLuckyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Bare user names; onBindViewHolder appends a fixed domain to each to get the id used for
     * caching and lookups. May be null, which getItemCount reports as zero rows.
     */
    private ArrayList<String> list;
    private ManagedActivity activity;
    private AccountJid account;//当前用户
    public TryLuckyAdapter(ManagedActivity activity , ArrayList<String> list, AccountJid account) {
        this.activity = activity;
        this.list = list;
        this.account = account;  //当前用户
    }

    /**
     * Looks the card up over the account's XMPP connection on a new thread, since that lookup
     * blocks, and builds the avatar bitmap there too; only the view updates and the cache write
     * run on the UI thread. Any exception is printed and the row keeps whatever it showed.
     */
    private void getVcardInfo(final ImageView avatar, final TextView nickNanme, final String domanUserName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EntityBareJid enjid = JidCreate.entityBareFrom(domanUserName);
                    XMPPTCPConnection xmppTcpConnection = VCardManager.getInstance().getXmppTcpConnection(account);
                    final VCard card = VCardManager.getInstance().getUserVCard(xmppTcpConnection,enjid);
                    // No card means nothing is cached and the row keeps its defaults.
                    if(card == null){
                        return;
                    }
                    LogManager.d("TryLuckyAdapter ","getVcardInfo enjid "+enjid+",card "+card);
                    final Bitmap bitmap = AvatarManager.getInstance().makeBitmap(card.getAvatar());
                    Application.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NewFriendActivity.putVCardMapKey(domanUserName,card);  //保存搜索的联系人
                            setVcard(card,bitmap,nickNanme,avatar);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

	private void getVcardInfo_http(final ImageView avatar, final TextView nickNanme, final String domanUserName) {
		// The query carries the account's own name, a hash of its stored password and the wanted
		// user's name, each cut from a JID or id at "@" by StringUtils.subStringStart.
		String user_name = StringUtils.subStringStart(account.getFullJid().toString(), "@");
		String password = SharedPrefsStrListUtil.getStringValue(activity, "user_password", "");
		String im_user_pass = HashUtil.hash(password, "MD5");
		String get_name = StringUtils.subStringStart(domanUserName, "@");
			String searchUserUrl = "http://node.example:2018/?action=searchuserhttp&out_format=json&user_name="+user_name+"&im_user_pass="+im_user_pass
					+"&get_name="+get_name;
		// A failed request does nothing, so the row keeps the default avatar and raw name set in
		// onBindViewHolder.
		HttpUtils.okHttpClient(searchUserUrl, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				String result = null;
				try {
					// Any error while reading or decompressing the body leaves result null, and
					// the check below then skips the row.
					result = HttpUtils.uncompress(response.body().byteStream());
				} catch (Exception e) {}

				// Answers of six characters or fewer are dropped without parsing.
				if (result != null && result.length() > 6) {
					final String finalresult = result;
					Application.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
								 // getString throws JSONException when any of the four keys is
								 // missing; the catch then leaves the card uncached and the row
								 // unchanged.
								 VCard card = new VCard();
								 Bitmap bitmap= null;
								 try {
									 JSONObject jsonObject = new JSONObject(finalresult);
									 String userPrefix = jsonObject.getString("prefix");
									 String userSuffix = jsonObject.getString("suffix");
									 String userName = jsonObject.getString("name");
									 String photo = jsonObject.getString("photo");
									 if(userPrefix!=null && userPrefix.length()>0){
										 card.setPrefix(userPrefix);
									 }
									 if(userSuffix!=null && userSuffix.length()>0){
										 card.setSuffix(userSuffix);
									 }
									 if (userName != null && userName.length()>0) {
										 card.setNickName(userName);
									 }
									 // photo is passed to the card as encoded image data with a
									 // JPEG mime type; one character or less counts as no photo.
									 if (photo != null && photo.length()>1) {
										 card.setAvatar(photo,"image/jpeg");
										 bitmap = AvatarManager.getInstance().makeBitmap(card.getAvatar());
									 }
									 // Cached even when the row now shows someone else, so the
									 // next bind of this user is served from the cache without a
									 // request.
									 NewFriendActivity.putLucky_VCardMapKey(domanUserName,card);  //保存搜索的联系人
									 // A row bound to another user since the request keeps that user's card.
									 if (domanUserName.equals(nickNanme.getTag())) {
										 setVcard(card,bitmap,nickNanme,avatar);
									 }
								 } catch (JSONException e1) {
									 e1.printStackTrace();
								 }
							}

					});
				}
			}
		});
	}





    /**
     * Applies only a non-empty nickname and a non-null bitmap, so a missing part leaves what
     * onBindViewHolder put in the view.
     */
    private void setVcard(VCard card,Bitmap bitmap,TextView nickNanme, ImageView avatar){
        String strNickName = card.getNickName();
        LogManager.d("TryLuckyAdapter","getVcardInfo strNickName "+strNickName+",bitmap "+bitmap);
        if(strNickName !=null && !strNickName.isEmpty()) {
            nickNanme.setText(strNickName);
        }

        if(bitmap !=null) {
            avatar.setImageBitmap(bitmap);
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public ArrayList<String> getList() {
        return list;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
        LuckyViewHolder viewHolder = (LuckyViewHolder) holder;
        // Holders are recycled, so both views are reset first; otherwise the previous user's
        // avatar and name would stay visible until this user's data arrives.
        Drawable defaultd = activity.getResources().getDrawable(R.drawable.default_avatar);
        viewHolder.avatar.setImageDrawable(defaultd);
        viewHolder.name.setText("");
        String user_name = list.get(position);
        viewHolder.name.setText(user_name);
        String domanUserName = user_name+"@connect.service.example";
        // This tag is what the HTTP callback compares against before it draws into the row.
        viewHolder.name.setTag(domanUserName);
        VCard card = NewFriendActivity.getLucky_VCardMapKey(domanUserName);
        LogManager.w("TryLuckyAdapter","getUserInfo user_name "+user_name+",domanUserName "+domanUserName+",card "+card);
        // On a cache hit the bitmap is decoded and drawn at once on the UI thread, with no
        // request.
        if(card !=null){   //直接调库显示
            Bitmap bitmap = AvatarManager.getInstance().makeBitmap(card.getAvatar());
            setVcard(card,bitmap,viewHolder.name,viewHolder.avatar);
        }else{
			getVcardInfo_http(viewHolder.avatar, viewHolder.name, domanUserName);
        }

        // The click reads getLayoutPosition when it fires rather than the bound position, so a row
        // that has moved reports where it is now; with no listener set, the click is ignored.
        viewHolder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(viewHolder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lucky, parent, false);
        return new LuckyViewHolder(view);
    }

    /**
     * Replaces the list and redraws every row; getList returns this same reference.
     */
    public void setList(ArrayList<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list does.
        return position;
    }

    public static interface OnItemClickLitener {
        void onItemClick(int pos);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Holds the name and avatar views of an item_lucky row so binding does not search for them
     * again.
     */
    private static class LuckyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView avatar;

        LuckyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            avatar = itemView.findViewById(R.id.avatar);
        }
    }

}
