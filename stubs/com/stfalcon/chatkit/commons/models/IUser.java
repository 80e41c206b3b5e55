// A working replacement for the unserved ChatKit library's IUser, written from its callers (the
// message holders, which show the sender's avatar): the author of a message.
package com.stfalcon.chatkit.commons.models;

/**
 * Lacks the getId and getName that ChatKit's IUser declares.
 */
public interface IUser {

    String getAvatar();
}
