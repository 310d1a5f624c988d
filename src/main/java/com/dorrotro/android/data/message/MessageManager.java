package com.dorrotro.android.data.message;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.connection.ConnectionItem;
import com.dorrotro.android.data.entity.AccountJid;
import com.dorrotro.android.data.entity.UserJid;
import com.dorrotro.android.data.extension.vcard.VCardManager;
import com.dorrotro.android.data.log.LogManager;

import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.EntityBareJid;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends and receives messages and keeps the chats the user opened or was written in.
 */
public class MessageManager {

    private static final MessageManager instance = new MessageManager();

    /**
     * Maps account to user to chat. A plain HashMap, so every access goes through the synchronized
     * methods.
     */
    private final Map<AccountJid, Map<UserJid, AbstractChat>> chats = new HashMap<>();

    public static MessageManager getInstance() {
        return instance;
    }

    /** Keeps the messages that arrive on a new connection. */
    public void onConnectionCreated(final ConnectionItem connectionItem) {
        ChatManager.getInstanceFor(connectionItem.getConnection()).addIncomingListener(new IncomingChatMessageListener() {
            @Override
            public void newIncomingMessage(EntityBareJid from, Message message, Chat chat) {
                try {
                    // A sender that is not a valid bare JID is logged and the message is dropped.
                    onMessage(connectionItem.getAccount(), UserJid.from(from), message);
                } catch (UserJid.UserJidCreateException e) {
                    LogManager.exception(MessageManager.this, e);
                }
            }
        });
    }

    /**
     * Null when the account has no chats or none with this user.
     */
    public synchronized AbstractChat getChat(AccountJid account, UserJid user) {
        Map<UserJid, AbstractChat> map = chats.get(account);
        return map == null ? null : map.get(user);
    }

    /**
     * Synchronized with getChat, so two callers never create two chats for one user.
     */
    private synchronized AbstractChat getOrCreateChat(AccountJid account, UserJid user) {
        AbstractChat chat = getChat(account, user);
        if (chat == null) {
            chat = new AbstractChat(account, user);
            if (!chats.containsKey(account)) {
                chats.put(account, new HashMap<UserJid, AbstractChat>());
            }
            chats.get(account).put(user, chat);
        }
        return chat;
    }

    public synchronized AbstractChat openChat(AccountJid account, UserJid user) {
        AbstractChat chat = getOrCreateChat(account, user);
        chat.setActive(true);
        return chat;
    }

    /**
     * Keeps the chat and its messages and only marks the chat inactive. An unknown chat is
     * ignored.
     */
    public synchronized void closeChat(AccountJid account, UserJid user) {
        AbstractChat chat = getChat(account, user);
        if (chat != null) {
            chat.setActive(false);
        }
    }

    /**
     * Sent to the bare JID. Send errors, such as an account without a connection, are only logged,
     * and the message stays in the chat.
     */
    public void sendMessage(AccountJid account, UserJid user, String text) {
        Message message = new Message(user.getBareJid(), text);
        try {
            onMessage(account, user, message); // kept first, so that a quick reply comes after it
            ChatManager.getInstanceFor(VCardManager.getInstance().getXmppTcpConnection(account))
                    .chatWith(user.getBareJid().asEntityBareJidIfPossible()).send(message);
        } catch (Exception e) {
            LogManager.exception(this, e);
        }
    }

    /**
     * Creates the chat if needed. Listeners are told on the UI thread.
     */
    private void onMessage(final AccountJid account, final UserJid user, Message message) {
        getOrCreateChat(account, user).addMessage(message);
        Application.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (OnChatChangedListener listener : Application.getInstance().getUIListeners(OnChatChangedListener.class)) {
                    listener.onChatChanged(account, user);
                }
            }
        });
    }
}
