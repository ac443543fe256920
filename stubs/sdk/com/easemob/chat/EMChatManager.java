// Stand-in for the EaseMob chat SDK (an outside chat service, not reachable here): login and
// logout succeed at once (reported on a new thread, as the SDK reports on its own thread); there
// are no conversations to load.
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private String currentUser;
	private String currentUserNick;

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * The password is never checked; the real SDK verifies it with the chat server.
	 */
	public void login(final String user, String password, final EMCallBack callback) {
		new Thread() {
			@Override
			public void run() {
				currentUser = user;
				if (callback != null) {
					callback.onSuccess();
				}
			}
		}.start();
	}

	public void logout(EMCallBack callback) {
		currentUser = null;
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public void loadAllConversations() {
	}

	public boolean updateCurrentUserNick(String nick) {
		currentUserNick = nick;
		return true;
	}
}
