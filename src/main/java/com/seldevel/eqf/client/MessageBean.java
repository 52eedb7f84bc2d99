/*
 * Plain data holder: two string fields and a ChatMessage payload, with no logic.
 */
package com.seldevel.eqf.client;

import com.seldevel.eqf.activity.contact.ChatMessage;

public class MessageBean {

    public String c;
    public String command;
    public ChatMessage data;
}
