// A working replacement for the unserved ChatKit library's IDialog, written from its callers
// (conversations/ConversationsListFragment through messaging/list/DiffListAdapter): one row of the
// conversations list.
package com.stfalcon.chatkit.commons.models;

/**
 * Declares only four accessors, while ChatKit's IDialog also declares getId, getUsers and
 * setLastMessage.
 */
public interface IDialog<MESSAGE extends IMessage> {

    String getDialogPhoto();

    String getDialogName();

    MESSAGE getLastMessage();

    int getUnreadCount();
}
