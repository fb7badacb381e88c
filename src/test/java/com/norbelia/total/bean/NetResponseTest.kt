/*
 * Plain checks of two bean helpers: which envelope codes NetResponse counts as success, and that
 * TokenManager stores, returns and clears the token.
 */
package com.norbelia.total.bean

import org.robolectric.RuntimeEnvironment
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetResponseTest {

    @Test
    fun envelopeSuccessCodes() {
        // 0, 200 and 20000 each count as success, while the codes in the second list of several
        // kinds do not.
        listOf(0, 200, 20000).forEach { assertTrue(NetResponse(code = it).isSuccess) }
        listOf(70001, 40001, 500).forEach { assertFalse(NetResponse(code = it).isSuccess) }
    }

    @Test
    fun tokenStoreKeepsAndClearsTheToken() {
        MMKV.initialize(RuntimeEnvironment.getApplication())
        TokenManager.setToken("abc")
        assertEquals("abc", TokenManager.getToken())
        TokenManager.clearToken()
        // A cleared token reads back as an empty string, not null.
        assertEquals("", TokenManager.getToken())
    }
}
