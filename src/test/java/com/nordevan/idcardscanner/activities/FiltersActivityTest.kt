/*
 * Tests FiltersActivity under Robolectric through the shared WatermarkDrawables state. Each call
 * to open seeds the current drawable and two empty images, then starts the activity on item index
 * 1. Filtering is checked by the preview's first pixel, storing by item 1's bitmaps, and failure
 * by the toast text.
 */
package com.nordevan.idcardscanner.activities

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color.rgb
import android.graphics.drawable.BitmapDrawable
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.ImageView
import com.nordevan.idcardscanner.R
import data.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

@RunWith(RobolectricTestRunner::class)
class FiltersActivityTest {
    /**
     * Only pixel (0, 0) is compared, but the second pixel shifts the mean for B_W_2. The
     * luminances are 130 and 135, so the mean is 132.5 and the first pixel turns black, while
     * B_W_1's fixed threshold of 128 turns it white.
     */
    private val source = Bitmap.createBitmap(intArrayOf(rgb(200, 120, 3), rgb(120, 120, 255)), 2, 1, Bitmap.Config.ARGB_8888)
    private val images = WatermarkDrawables.images

    private fun open(image: Bitmap? = source): FiltersActivity {
        WatermarkDrawables.currentDrawable.set(image?.let { BitmapDrawable(null, it) })
        images.clear()
        images += List(2) { WatermarkImage() }
        val intent = Intent().putExtra("com.nordevan.idcardscanner.ACTIVE_ITEM_INDEX", 1)
        return Robolectric.buildActivity(FiltersActivity::class.java, intent).setup().get()
    }

    private val FiltersActivity.preview get() = findViewById<ImageView>(R.id.preview_image)!!.drawable

    private fun FiltersActivity.filter(id: Int): Int? {
        val button = findViewById<View>(id)!!.apply { performClick() }
        // Polls up to 5000 times, sleeping 1 ms and idling the main looper while the button is
        // disabled, so posted work can finish before the checks.
        repeat(5000) { if (!button.isEnabled) Thread.sleep(1).also { shadowOf(getMainLooper()).idle() } }
        assertTrue(button.isEnabled && (button.parent as View).isSelected)
        return (preview as? BitmapDrawable)?.bitmap?.getPixel(0, 0)
    }

    @Test
    fun opensOnTheCurrentImage() = open().run { assertSame(WatermarkDrawables.currentDrawable.get(), preview) }

    @Test
    fun eachButtonFiltersTheOriginalAndApplyStoresTheLast() = open().run {
        mapOf(
            R.id.gray_button to rgb(130, 130, 130), R.id.light_button to rgb(227, 187, 129),
            R.id.original_button to rgb(200, 120, 3), R.id.magic_button to rgb(236, 116, 0),
            R.id.bw1_button to rgb(255, 255, 255), R.id.bw2_button to rgb(0, 0, 0),
            R.id.remove_shadow_button to rgb(255, 255, 5)
        ).forEach { (button, pixel) -> assertEquals(pixel, filter(button)) }
        val result = (preview as BitmapDrawable).bitmap
        shadowOf(this).clickMenuItem(R.id.item_apply)
        // Apply must store the very same preview bitmap object, compared with ===, as both item
        // 1's full and preview image, and then finish.
        assertTrue(images[1].bitmap === result && images[1].previewBitmap === result && isFinishing)
        assertEquals(RESULT_OK, shadowOf(this).resultCode)
    }

    @Test
    fun upAndBackCloseWithoutStoring() {
        val up = open().apply { shadowOf(this).clickMenuItem(android.R.id.home) }
        val back = open().apply { onBackPressed() }
        // Neither closing may write a bitmap into item 1, and the action bar must show up
        // navigation.
        assertTrue(up.isFinishing && back.isFinishing && images[1].bitmap == null && up.actionBar!!.displayOptions and android.app.ActionBar.DISPLAY_HOME_AS_UP > 0)
    }

    @Test
    fun noImageShowsTheError() {
        assertNull(open(null).filter(R.id.magic_button))
        assertEquals("No image to filter", getTextOfLatestToast())
    }
}
