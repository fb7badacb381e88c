/*
 * Contact settings with built-in defaults; validEmail swaps a blank email or one fixed address for
 * DEFAULT_EMAIL, and normalized returns a copy that stores that value.
 */
package com.norbelia.total.bean

data class QQWechat(
    val qq: String = DEFAULT_QQ,
    val showOneLineChat: Boolean = false,
    val wechat: String = DEFAULT_WECHAT,
    val email: String = DEFAULT_EMAIL,
    val chatOneLineUrl: String = ""
) {
    companion object {
        const val DEFAULT_QQ: String = "10000000"
        const val DEFAULT_WECHAT: String = "10000000"
        const val DEFAULT_EMAIL: String = "support@app.example"

        fun createDefault(): QQWechat = QQWechat()
    }

    val validEmail: String
        get() {
            // For example, "  " or the listed address yields DEFAULT_EMAIL, and any other value
            // comes back unchanged.
            return if (email.isBlank() || email == "support@old-app.example") {
                DEFAULT_EMAIL
            } else {
                email
            }
        }
    

    fun normalized(): QQWechat {
        return copy(email = validEmail)
    }
}
