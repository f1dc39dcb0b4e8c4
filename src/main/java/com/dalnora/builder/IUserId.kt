/*
 * Callback that supplies a possibly null user id on demand.
 */
package com.dalnora.builder

interface IUserId {
    fun getUserId(): String?
}
