/*
 * Global state: an atomically swapped current drawable and a mutable list of images with optional
 * full and preview bitmaps.
 */
package data

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import java.util.concurrent.atomic.AtomicReference

object WatermarkDrawables {
    val currentDrawable = AtomicReference<Drawable?>()

    val images = mutableListOf<WatermarkImage>()
}

class WatermarkImage(var bitmap: Bitmap? = null, var previewBitmap: Bitmap? = null)
