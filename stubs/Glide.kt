// Stand-in for Glide: shows the loaded Drawable in the ImageView at once.
package com.bumptech.glide

class Glide(private val drawable: android.graphics.drawable.Drawable?) {
    companion object {
        fun with(activity: android.app.Activity) = Glide(null)
    }

    fun load(drawable: android.graphics.drawable.Drawable?) = Glide(drawable)

    fun into(view: android.widget.ImageView) = view.setImageDrawable(drawable)
}
