/*
 * Wraps a callback that unsubscribe runs each time it is called.
 */
package com.twilio.twilsock.util

class Unsubscriber(
    private val block: () -> Unit
) {
    fun unsubscribe() {
        block()
    }
}
