package com.brivivel.android.app.model.settings

/** A session's chat is shown where the hub has session chats on and the session is one with an id. */
fun HubSettings.isSessionChatVisible(sessionId: String): Boolean = sessionChatEnabled && sessionId.isNotEmpty()
