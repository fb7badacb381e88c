/*
 * Pairs a possibly null token with possibly null ThirdParty data.
 */
package com.norbelia.total.bean

data class BindAndLoginBean(
        val token: String?,
        val thirdParty: ThirdParty?
)
