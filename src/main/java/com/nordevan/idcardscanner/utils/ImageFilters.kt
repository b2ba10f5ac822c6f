/*
 * Builds a same-sized ARGB_8888 copy of a bitmap with one FilterType applied. Luminance, its mean
 * and a blurred light map are lazy, so each filter computes only what it reads. Every pixel keeps
 * its alpha, while red, green and blue are each filtered, clamped to 0..255 and packed back.
 */
package com.nordevan.idcardscanner.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Bitmap.createScaledBitmap

import filter.FilterType
import filter.FilterType.*

object ImageFilters {

    fun apply(context: Context, source: Bitmap?, filterType: FilterType): Bitmap {
        requireNotNull(source) { "No image to filter" }
        val pixels = pixelsOf(source)
        // Integer weighted luminance, for example rgb(200, 120, 3) gives (59800 + 70440 + 342) /
        // 1000 = 130.
        val luminances by lazy { IntArray(pixels.size) {
            (299 * (pixels[it] shr 16 and 255) + 587 * (pixels[it] shr 8 and 255) + 114 * (pixels[it] and 255)) / 1000
        } }
        val mean by lazy { luminances.average() }
        // The page's local light: the image scaled down sixteen times and back up
        val light by lazy { pixelsOf(createScaledBitmap(
            createScaledBitmap(source, maxOf(source.width / 16, 1), maxOf(source.height / 16, 1), true),
            source.width, source.height, true
        )) }
        return Bitmap.createBitmap(IntArray(pixels.size) { i ->
            (0..16 step 8).fold(pixels[i] ushr 24 shl 24) { pixel, shift ->
                val channel = pixels[i] shr shift and 255
                pixel or (when (filterType) {
                    ORIGINAL -> channel
                    // Stretches contrast around 128 by 1.5, truncating toward zero: 200 becomes
                    // 236, and 3 becomes -59, which is clamped to 0.
                    MAGIC -> (channel - 128) * 3 / 2 + 128
                    // Dividing by the local light flattens shading, and the floor of 1 avoids
                    // division by zero.
                    REMOVE_SHADOW -> channel * 255 / maxOf(light[i] shr shift and 255, 1)
                    B_W_1 -> if (luminances[i] < 128) 0 else 255
                    B_W_2 -> if (luminances[i] < mean) 0 else 255
                    LIGHT -> channel + (255 - channel) / 2
                    GRAY -> luminances[i]
                }.coerceIn(0, 255) shl shift)
            }
        }, source.width, source.height, Bitmap.Config.ARGB_8888)
    }

    private fun pixelsOf(bitmap: Bitmap) = IntArray(bitmap.width * bitmap.height).also {
        bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    }
}
