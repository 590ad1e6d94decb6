/*
 * register has an empty body, so calling it registers no listener.
 */
package com.fennovia.companion

object TradeListener {
    fun register() {
        // no-op
    }
}
