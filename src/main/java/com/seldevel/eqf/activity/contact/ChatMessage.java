package com.seldevel.eqf.activity.contact;

/**
 * One chat message, the data of a received MessageBean.
 */
public class ChatMessage {
}
