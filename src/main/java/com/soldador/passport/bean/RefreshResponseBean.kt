/*
 * Serializable holder for a token refresh result and its message.
 */
package com.soldador.passport.bean

import java.io.Serializable

class RefreshResponseBean : Serializable {
    var refreshToken: String? = ""
    var ptoken: String? = ""
    var message: String? = ""
}
