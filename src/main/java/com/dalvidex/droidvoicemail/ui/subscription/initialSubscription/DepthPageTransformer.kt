package com.dalvidex.droidvoicemail.ui.subscription.initialSubscription

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * The page sliding out to the left moves as usual; the page on the right stays in place, fading
 * and shrinking behind it, so the swipe looks like pages stacked in depth.
 */
class DepthPageTransformer : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        page.apply {
            when {
                // Pages more than one page width away are hidden.
                position < -1 || position > 1 -> alpha = 0f
                // Properties are reset here because a view keeps the values set in the branch
                // below after it moves to this side.
                position <= 0 -> {
                    alpha = 1f
                    translationX = 0f
                    translationZ = 0f
                    scaleX = 1f
                    scaleY = 1f
                }
                else -> {
                    alpha = 1 - position
                    // cancel the default slide so the page stays behind the incoming one
                    translationX = width * -position
                    // Drawn below the incoming page, which keeps its default slide.
                    translationZ = -1f
                    // Example: at position 0.5, alpha is 0.5 and scale is 0.75 + 0.25 × 0.5 =
                    // 0.875; at position 1 the page is invisible at 0.75 scale.
                    val scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - abs(position))
                    scaleX = scaleFactor
                    scaleY = scaleFactor
                }
            }
        }
    }

    companion object {
        private const val MIN_SCALE = 0.75f
    }
}
