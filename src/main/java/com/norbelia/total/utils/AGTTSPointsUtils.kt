package com.norbelia.total.utils

import android.content.Context
import com.norbelia.total.activity.tts.AGTTSActivity
import kotlin.math.ceil
import kotlin.math.max

/**
 * TTS 文字转语音积分扣费工具类
 * 根据字数和 VIP 状态计算所需积分，并提供入口跳转方法。
 *
 * VIP 免费字数 150，超出部分按 20 字/块、VIP 2 积分/块 计费。
 * 非 VIP 按 20 字/块、非 VIP 5 积分/块 计费。
 *
 * ## 阈值配置
 *
 * 可调用 [updateConfig] 覆盖配置：
 * ```kotlin
 * AGTTSPointsUtils.updateConfig(
 *     minIntegral = 50,
 *     blockSize = 20,
 *     vipRatio = 2,
 *     freeRatio = 5
 * )
 * ```
 */
object AGTTSPointsUtils {

    // region 默认配置常量

    /** 每块字数（默认） */
    const val DEFAULT_BLOCK_SIZE = 20

    /** VIP 每块积分（默认） */
    const val DEFAULT_VIP_RATIO = 2

    /** 非 VIP 每块积分（默认） */
    const val DEFAULT_FREE_RATIO = 5

    /** 最小起抵积分（默认） */
    const val DEFAULT_MIN_INTEGRAL = 50

    /** VIP 免费字数（固定 150，不可修改） */
    const val VIP_FREE_WORD_LIMIT = 150

    // endregion

    // region 运行时配置

    /** 每块字数 */
    var ttsBlockSize = DEFAULT_BLOCK_SIZE

    /** VIP 每块积分 */
    var ttsVipRatio = DEFAULT_VIP_RATIO

    /** 非 VIP 每块积分 */
    var ttsFreeRatio = DEFAULT_FREE_RATIO

    /** 最小起抵积分 */
    var ttsMinIntegral = DEFAULT_MIN_INTEGRAL

    // endregion

    /**
     * 更新配置，非正数时使用默认值
     *
     * @param minIntegral 最小起抵积分，默认 [DEFAULT_MIN_INTEGRAL]
     * @param blockSize  每块字数，默认 [DEFAULT_BLOCK_SIZE]
     * @param vipRatio   VIP 每块积分，默认 [DEFAULT_VIP_RATIO]
     * @param freeRatio  非 VIP 每块积分，默认 [DEFAULT_FREE_RATIO]
     */
    fun updateConfig(
        minIntegral: Int = DEFAULT_MIN_INTEGRAL,
        blockSize: Int = DEFAULT_BLOCK_SIZE,
        vipRatio: Int = DEFAULT_VIP_RATIO,
        freeRatio: Int = DEFAULT_FREE_RATIO
    ) {
        // Values of zero or below fall back to defaults, but the fields are public vars and can
        // still be set to anything directly.
        ttsMinIntegral = if (minIntegral > 0) minIntegral else DEFAULT_MIN_INTEGRAL
        ttsBlockSize = if (blockSize > 0) blockSize else DEFAULT_BLOCK_SIZE
        ttsVipRatio = if (vipRatio > 0) vipRatio else DEFAULT_VIP_RATIO
        ttsFreeRatio = if (freeRatio > 0) freeRatio else DEFAULT_FREE_RATIO
    }

    /**
     * 根据字数和 VIP 状态计算所需积分
     *
     * **非VIP（规则：按阈值向上取整，不足一块按一块收费）**
     * - ≤ [ttsBlockSize] 字 → [ttsFreeRatio] 积分
     * - 每满 [ttsBlockSize] 字 +[ttsFreeRatio] 积分
     * - 例（blockSize=20, freeRatio=5）：
     *   - 5 字    → ceil(5/20)  × 5 = 5 积分
     *   - 20 字   → ceil(20/20) × 5 = 5 积分
     *   - 79 字   → ceil(79/20) × 5 = 20 积分
     *   - 80 字   → ceil(80/20) × 5 = 20 积分
     *   - 81 字   → ceil(81/20) × 5 = 25 积分
     *   - 200 字  → ceil(200/20)× 5 = 50 积分
     *
     * **VIP**
     * - 0–[VIP_FREE_WORD_LIMIT] 字免费 → 0 积分
     * - 超出部分：每 [ttsBlockSize] 字 +[ttsVipRatio] 积分
     * - 例（blockSize=20, vipRatio=2）：
     *   - 10 字  → 0 积分
     *   - 79 字  → 0 积分
     *   - 120 字 → 0 积分
     *   - 150 字 → 0 积分
     *   - 151 字 → ceil((151-150)/20) × 2 = 2 积分
     *   - 171 字 → ceil((171-150)/20) × 2 = 4 积分
     *   - 210 字 → ceil((210-150)/20) × 2 = 6 积分
     *
     * @param wordCount 字数（已统计完毕）
     * @return 所需积分，0 表示免费
     */
    fun calculateTTSPoints(wordCount: Int): Int {
        // Counts of zero or below are free for everyone and skip the VIP lookup.
        if (wordCount <= 0) return 0
        // VIP status is read on every call, so a change takes effect immediately.
        val isVip = AGVipUtils.isVip()
        if (isVip) {
            // VIP：VIP_FREE_WORD_LIMIT 字内免费，超出部分按 vipRatio/ttsBlockSize 计费
            if (wordCount <= VIP_FREE_WORD_LIMIT) return 0
            // This re-checks the block size because ttsBlockSize can be set directly without going
            // through updateConfig.
            val blockSize = if (ttsBlockSize > 0) ttsBlockSize else DEFAULT_BLOCK_SIZE
            // For example, 171 words with block 20 gives ceil(21/20) = 2 blocks, times 2 = 4
            // points.
            val blocks = ceil((wordCount - VIP_FREE_WORD_LIMIT).toDouble() / blockSize).toInt()
            // blocks is at least 1 here, so the max keeps the charge at one block or more.
            return max(ttsVipRatio, blocks * ttsVipRatio)
        } else {
            // 非VIP：按阈值向上取整，不足一块按一块收费
            val blockSize = if (ttsBlockSize > 0) ttsBlockSize else DEFAULT_BLOCK_SIZE
            // For example, 81 words with block 20 gives ceil(4.05) = 5 blocks, times 5 = 25
            // points.
            val blocks = ceil(wordCount.toDouble() / blockSize).toInt()
            return max(ttsFreeRatio, blocks * ttsFreeRatio)
        }
    }

    /**
     * 判断当前字数是否在 VIP 免费范围内（1–[VIP_FREE_WORD_LIMIT] 字）
     * @param wordCount 字数
     */
    fun isVipFreeEligible(wordCount: Int): Boolean {
        // This is true exactly when calculateTTSPoints returns 0 through the VIP free branch for a
        // positive count.
        return AGVipUtils.isVip() && wordCount >= 1 && wordCount <= VIP_FREE_WORD_LIMIT
    }

    /**
     * 打开 AGTTSActivity
     * @param context 上下文
     */
    fun openTTSApp(context: Context) {
        AGTTSActivity.start(context)
    }
}
