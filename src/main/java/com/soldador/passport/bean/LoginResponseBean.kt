/*
 * Serializable holder for a login result: user ids, a refresh token and a proof string.
 */
package com.soldador.passport.bean

import java.io.Serializable

class LoginResponseBean : Serializable {
    var businessUserId: String? = ""
    var gsId: String? = ""
    var refreshToken: String? = ""
    var axxProof: String? = ""
}
