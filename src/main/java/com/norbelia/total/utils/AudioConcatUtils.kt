package com.norbelia.total.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Utility to concatenate multiple independent MP3 audio bytes byte-by-byte safely
 * by extracting MP3 frames, bypassing file headers and tags!
 */
object AudioConcatUtils {

    private const val TAG = "AG_TTS_DIALOGUE"

    private fun appendMp3FramesOnly(file: File, fos: FileOutputStream) {
        val data = file.readBytes()
        if (data.isEmpty()) return

        var offset = 0
        // ID3v2 tag detection
        if (data.size >= 10 && data[0] == 'I'.code.toByte() && data[1] == 'D'.code.toByte() && data[2] == '3'.code.toByte()) {
            // The ID3v2 size is syncsafe: seven bits per byte, 28 bits in all, not counting the
            // 10-byte header. Bytes 00 00 02 01 give 2*128+1 = 257, so scanning starts at 267.
            val size = ((data[6].toInt() and 0x7F) shl 21) or
                    ((data[7].toInt() and 0x7F) shl 14) or
                    ((data[8].toInt() and 0x7F) shl 7) or
                    (data[9].toInt() and 0x7F)
            // If the declared size reaches or passes the end of the data, the scan is skipped and
            // the whole file is written.
            offset = 10 + size
        }

        // Scan forward from offset to find the first MP3 sync word (0xFF followed by 0xE0..0xFF)
        var frameStart = offset
        // Stops one short of the end so frameStart + 1 stays in range.
        while (frameStart < data.size - 1) {
            val b0 = data[frameStart].toInt() and 0xFF
            val b1 = data[frameStart + 1].toInt()
            // A frame sync is eleven set bits: all of the first byte and the top three bits of the
            // second.
            if (b0 == 0xFF && (b1 and 0xE0) == 0xE0) {
                break
            }
            frameStart++
        }

        if (frameStart < data.size) {
            fos.write(data, frameStart, data.size - frameStart)
        } else {
            // Fallback: write everything
            fos.write(data)
        }
    }

    /**
     * Concatenates a list of audio files (MP3) into a single output file.
     */
    fun concatAudioFiles(files: List<File>, outputFile: File): Boolean {
        LL.e(TAG, "[Concat] Input files count: ${files.size}")
        if (files.isEmpty()) {
            return false
        }

        // Missing and zero-length files are dropped before counting.
        val validFiles = files.filter { it.exists() && it.length() > 0 }
        LL.e(TAG, "[Concat] Valid non-empty files count: ${validFiles.size}")

        if (validFiles.isEmpty()) {
            return false
        }

        if (validFiles.size == 1) {
            LL.e(TAG, "[Concat] Single file copy to output: ${validFiles[0].absolutePath}")
            // A lone file is copied unchanged, tags included.
            validFiles[0].copyTo(outputFile, overwrite = true)
            return true
        }

        try {
            FileOutputStream(outputFile).use { fos ->
                validFiles.forEachIndexed { index, file ->
                    LL.e(
                        TAG,
                        "[Concat] Appending file ${index + 1}/${validFiles.size}: ${file.name}, size=${file.length()} bytes"
                    )
                    appendMp3FramesOnly(file, fos)
                }
            }
            LL.e(
                TAG,
                "[Concat] SUCCESS! Merged MP3 file: ${outputFile.absolutePath}, final size: ${outputFile.length()} bytes"
            )
            return true
        } catch (e: Exception) {
            LL.e(
                TAG,
                "[Concat] Error during frame extraction: ${e.message}, falling back to raw byte copy"
            )
        }

        // FileOutputStream truncates, so this pass discards whatever the frame pass wrote and
        // copies every file whole, tags included.
        try {
            FileOutputStream(outputFile).use { fos ->
                validFiles.forEach { file ->
                    FileInputStream(file).use { ins -> ins.copyTo(fos) }
                }
            }
            LL.e(
                TAG,
                "[Concat] Fallback raw byte copy SUCCESS! Final size: ${outputFile.length()} bytes"
            )
            return true
        } catch (e: Exception) {
            LL.e(TAG, "[Concat] Fallback copy also failed: ${e.message}")
            return false
        }
    }

    fun createSilentAudioFile(outputFile: File, durationSeconds: Float): File? {
        // A zero or negative duration creates no file and returns null.
        if (durationSeconds <= 0f) return null

        return try {
            FileOutputStream(outputFile).use { fos ->
                // MP3 frame header (MPEG-1 Layer III, 128 kbps, 44.1 kHz), 417 bytes per frame
                val mp3Header = byteArrayOf(
                    0xFF.toByte(),
                    0xFB.toByte(),
                    0x90.toByte(),
                    0x64.toByte()
                )
                // Calculate number of frames needed for the duration (about 38.5 frames per second, at least one)
                val numFrames = (durationSeconds * 38.5f).toInt().coerceAtLeast(1)
                // For example, 2.0 s gives 77 frames of 417 bytes, 32,109 bytes in all. 0.01 s
                // rounds down to 0 frames and is raised to one.
                val frameSize = 417
                // Only the four header bytes are set, and the other 413 bytes of each frame stay
                // zero.
                val frameData = ByteArray(frameSize)
                System.arraycopy(mp3Header, 0, frameData, 0, 4)

                for (i in 0 until numFrames) {
                    fos.write(frameData)
                }
            }
            outputFile
        } catch (e: Exception) {
            null
        }
    }
}
