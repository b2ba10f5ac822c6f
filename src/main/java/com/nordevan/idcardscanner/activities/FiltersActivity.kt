/*
 * Shows the current shared watermark drawable in a preview and lets the user run one of several
 * image filters on it off the main thread. Choosing apply from the menu writes the filtered result
 * back into the shared image list. Every filter button goes through applyFilter, which marks the
 * chosen layout selected, disables all filter buttons and runs ImageFilters on a background
 * scheduler. Each filter is computed from the same sourceBitmap, not from what the preview
 * currently shows. Results come back on the main thread, replace the preview and re-enable the
 * buttons.
 */
package com.nordevan.idcardscanner.activities

import analytics.Analytics
import data.WatermarkDrawables
import databinding.ActivityFiltersBinding
import filter.FilterType
import tracking.EventTracker

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.core.graphics.drawable.toBitmap

import com.bumptech.glide.Glide
import com.nordevan.idcardscanner.R
import com.nordevan.idcardscanner.utils.ImageFilters

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class FiltersActivity : BaseActivity() {

    companion object {
        const val DEFAULT_ACTIVE_ITEM_INDEX = 0
    }

    private lateinit var binding: ActivityFiltersBinding

    /**
     * Read lazily from the launching intent. When the extra is absent it falls back to 0, so a
     * missing extra targets the first entry of WatermarkDrawables.images.
     */
    private val activeItemIndex: Int by lazy {
        intent.getIntExtra("com.nordevan.idcardscanner.ACTIVE_ITEM_INDEX", DEFAULT_ACTIVE_ITEM_INDEX)
    }

    // Unfiltered bitmap, put back into the shared drawable when the filter is applied
    private val sourceBitmap = (WatermarkDrawables.currentDrawable.get() as? BitmapDrawable)?.bitmap

    override fun onBackNavigation() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFiltersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        EventTracker().track("FiltersActivity")
        setTitle(R.string.activity_filters_title)
        binding.bottomNavigation.selectedItemId = R.id.item_filters

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The shared drawable is loaded once at creation, and later filter results replace it
        // through setImageBitmap. If apply is chosen before any filter, the preview still holds
        // this unfiltered image.
        Glide.with(this).load(WatermarkDrawables.currentDrawable.get())
            .into(binding.previewImage)

        binding.removeShadowButton.setOnClickListener {
            applyFilter(FilterType.REMOVE_SHADOW)
        }

        binding.grayButton.setOnClickListener {
            applyFilter(FilterType.GRAY)
        }

        binding.lightButton.setOnClickListener {
            applyFilter(FilterType.LIGHT)
        }

        binding.bw1Button.setOnClickListener {
            applyFilter(FilterType.B_W_1)
        }

        binding.bw2Button.setOnClickListener {
            applyFilter(FilterType.B_W_2)
        }

        binding.magicButton.setOnClickListener {
            applyFilter(FilterType.MAGIC)
        }

        binding.originalButton.setOnClickListener {
            applyFilter(FilterType.ORIGINAL)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_activity_filters, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_apply -> {
                Analytics.logEvent("FiltersActivity_filters_apply")
                // Puts the unfiltered bitmap back as the shared current drawable. The filtered
                // preview is then stored only in the image at activeItemIndex.
                WatermarkDrawables.currentDrawable.set(BitmapDrawable(resources, sourceBitmap))
                // bitmap and previewBitmap each get their own toBitmap conversion of whatever the
                // preview shows. An activeItemIndex outside images throws here, before setResult
                // runs.
                WatermarkDrawables.images[activeItemIndex].bitmap =
                    binding.previewImage.drawable.toBitmap()
                WatermarkDrawables.images[activeItemIndex].previewBitmap =
                    binding.previewImage.drawable.toBitmap()
                setResult(Activity.RESULT_OK)
                finish()
            }
            android.R.id.home -> {
                EventTracker().track("FiltersActivity_btn_backPressed")
                finish()
            }
        }
        // Both the apply and home branches finish the activity but still fall through to the
        // superclass result.
        return super.onOptionsItemSelected(item)
    }

    private fun applyFilter(filterType: FilterType) {
        // Buttons are disabled before the work starts, so a second tap cannot launch an
        // overlapping filter job. Both subscriber branches enable them again.
        setControlsEnabled(false)

        // Exactly one of the seven layouts ends up selected, the one matching filterType.
        binding.originalLayout.isSelected = filterType == FilterType.ORIGINAL
        binding.magicLayout.isSelected = filterType == FilterType.MAGIC
        binding.removeShadowLayout.isSelected = filterType == FilterType.REMOVE_SHADOW
        binding.bw1Layout.isSelected = filterType == FilterType.B_W_1
        binding.bw2Layout.isSelected = filterType == FilterType.B_W_2
        binding.lightLayout.isSelected = filterType == FilterType.LIGHT
        binding.grayLayout.isSelected = filterType == FilterType.GRAY

        binding.progressBar.visibility = View.VISIBLE

        // fromCallable runs ImageFilters.apply on the io scheduler, and observeOn moves both
        // callbacks to the main thread, where views may be touched. An exception thrown by apply
        // reaches the error branch, which shows its message in a toast.
        val disposable = Single.fromCallable {
            ImageFilters.apply(this, sourceBitmap, filterType)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { filteredBitmap ->
                    binding.previewImage.setImageBitmap(filteredBitmap)
                    binding.progressBar.visibility = View.INVISIBLE
                    setControlsEnabled(true)
                },
                { t ->
                    binding.progressBar.visibility = View.INVISIBLE
                    Toast.makeText(this@FiltersActivity, t.localizedMessage, Toast.LENGTH_SHORT)
                        .show()
                    setControlsEnabled(true)
                }
            )

        // Kept in the base class's compositeDisposable, so the subscription can be disposed
        // together with the others held there.
        compositeDisposable.add(disposable)
    }

    /**
     * Only the seven filter buttons are touched. The apply menu item stays usable while a filter
     * is running.
     */
    private fun setControlsEnabled(isEnabled: Boolean) = binding.run {
        removeShadowButton.isEnabled = isEnabled
        magicButton.isEnabled = isEnabled
        originalButton.isEnabled = isEnabled
        bw1Button.isEnabled = isEnabled
        bw2Button.isEnabled = isEnabled
        lightButton.isEnabled = isEnabled
        grayButton.isEnabled = isEnabled
    }

}
