// Stand-in for Material's BottomNavigationView: a FrameLayout that keeps the selected item's id.
package com.google.android.material.bottomnavigation

class BottomNavigationView(context: android.content.Context, attrs: android.util.AttributeSet?) :
    android.widget.FrameLayout(context, attrs) {
    var selectedItemId = 0
}
