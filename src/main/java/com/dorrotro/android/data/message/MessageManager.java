package com.dorrotro.android.data.message;

import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;
import com.dorrotro.android.data.extension.vcard.VCardManager;
import com.dorrotro.android.data.log.LogManager;

import org.jivesoftware.smack.chat2.ChatManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends messages and keeps the chats the user opened.
 */
public class MessageManager {

    private static final MessageManager instance = new MessageManager();

    private final Map<AccountJid, Map<UserJid, AbstractChat>> chats = new HashMap<>();

    public static MessageManager getInstance() {
        return instance;
    }

    public synchronized AbstractChat getChat(AccountJid account, UserJid user) {
        Map<UserJid, AbstractChat> map = chats.get(account);
        return map == null ? null : map.get(user);
    }

    public synchronized AbstractChat openChat(AccountJid account, UserJid user) {
        AbstractChat chat = getChat(account, user);
        if (chat == null) {
            chat = new AbstractChat(account, user);
            if (!chats.containsKey(account)) {
                chats.put(account, new HashMap<UserJid, AbstractChat>());
            }
            chats.get(account).put(user, chat);
        }
        chat.setActive(true);
        return chat;
    }

    public synchronized void closeChat(AccountJid account, UserJid user) {
        AbstractChat chat = getChat(account, user);
        if (chat != null) {
            chat.setActive(false);
        }
    }

    public void sendMessage(AccountJid account, UserJid user, String text) {
        try {
            ChatManager.getInstanceFor(VCardManager.getInstance().getXmppTcpConnection(account))
                    .chatWith(user.getBareJid().asEntityBareJidIfPossible()).send(text);
        } catch (Exception e) {
            LogManager.exception(this, e);
        }
    }
}
