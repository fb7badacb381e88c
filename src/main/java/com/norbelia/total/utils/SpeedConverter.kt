package com.norbelia.total.utils

/**
 * The TTS speed argument sent to the server (the slider's -2..2, 0 by default) and the real
 * speaking-rate multiple it stands for: -2 is 0.6x, -1 is 0.8x, 0 is 1.0x, 1 is 1.2x, 2 is 1.5x
 * and 6 is 2.5x, with straight lines between those points.
 */
object SpeedConverter {
    private val ARGS = floatArrayOf(-2f, -1f, 0f, 1f, 2f, 6f)
    private val REALS = floatArrayOf(0.6f, 0.8f, 1.0f, 1.2f, 1.5f, 2.5f)

    fun argToReal(arg: Float): Float {
        val a = arg.coerceIn(ARGS.first(), ARGS.last())
        var i = 1
        while (i < ARGS.lastIndex && a > ARGS[i]) i++
        val t = (a - ARGS[i - 1]) / (ARGS[i] - ARGS[i - 1])
        return REALS[i - 1] + t * (REALS[i] - REALS[i - 1])
    }
}
