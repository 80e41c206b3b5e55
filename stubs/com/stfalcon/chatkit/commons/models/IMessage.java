// A working replacement for the unserved ChatKit library's IMessage, written from its callers
// (com/talvolia/messaging/ui/viewHolder/*, app/chat/db/MessageItem): one message shown in a list.
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

/**
 * Lacks the getId that ChatKit's IMessage declares.
 */
public interface IMessage {

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
