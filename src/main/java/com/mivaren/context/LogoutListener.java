/*
 * Takes no arguments, so it carries neither the user nor the result of the logout.
 */
package com.mivaren.context;

/**
 * Told when the engine has finished its logout.
 */
public interface LogoutListener {
    void onLoggedOut();
}
