/*
 * A compound floating button that inflates a layout holding a FloatingActionButton and a label,
 * then reads the MyFloatingButton XML attributes for label text, padding and colors. The enabled
 * and disabled colors are read only when attrs is present, and they are kept in fields. This lets
 * setEnable re-apply the button tint and label color whenever the state changes. When the view is
 * built from code without attrs, those fields stay null.
 */
package com.dalvidex.droidvoicemail.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dalvidex.droidvoicemail.R

class MyFloatingButton
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, defStyleRes: Int = 0) :
    LinearLayout(context, attrs, defStyle, defStyleRes) {
    // Resolved button tints for each state, cached by init so setEnable can pick one later. They
    // are null until attrs are read.
    private var enabledButtonColor: Int? = null
    private var disabledButtonColor: Int? = null

    // Resolved label colors for each state, used the same way as the button tints.
    private var enabledTextColor: Int? = null
    private var disabledTextColor: Int? = null

    init {
        // Passing attachToRoot true adds the inflated children directly under this LinearLayout,
        // so findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.view_floating_button, this, true)
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.AXIS_PULL_AFTER
        clipChildren = false
        clipToPadding = false

        if (attrs != null) {
            // Every read below falls back to its default when the attribute is absent. The array
            // is recycled at the end of this block.
            val typeArr = context.obtainStyledAttributes(attrs, R.styleable.MyFloatingButton, 0, 0)

            // getResourceId only returns a value when the attribute is a resource reference, so a
            // literal string in XML gives the default label.
            val labelId = typeArr.getResourceId(R.styleable.MyFloatingButton_title, R.string.default_label_my_floating_button)
            val labelText = resources.getText(labelId)
            this.findViewById<TextView>(R.id.label_button).text = labelText

            // The label color set here is replaced a few steps later by the enabled or disabled
            // text color.
            val labelColor = typeArr.getColor(R.styleable.MyFloatingButton_title_text_color, resources.getColor(R.color.default_floating_button_text_color))
            this.findViewById<TextView>(R.id.label_button).setTextColor(labelColor)

            val defaultPaddingTop = resources.getDimensionPixelOffset(R.dimen.floating_button_default_padding_top)
            val defaultPaddingBottom = resources.getDimensionPixelOffset(R.dimen.floating_button_default_padding_bottom)
            val defaultPaddingTwoSide = resources.getDimensionPixelOffset(R.dimen.floating_button_default_padding_two_sides)
            // Left and right share paddingTwoSide. For example, sides 8px, top 4 and bottom 6 give
            // setPadding(8, 4, 8, 6).
            val paddingTop = typeArr.getDimensionPixelOffset(R.styleable.MyFloatingButton_padding_top, defaultPaddingTop)
            val paddingBottom = typeArr.getDimensionPixelOffset(R.styleable.MyFloatingButton_padding_bottom, defaultPaddingBottom)
            val paddingTwoSide = typeArr.getDimensionPixelOffset(R.styleable.MyFloatingButton_padding_two_sides, defaultPaddingTwoSide)

            // The padding goes on the inner btn_add_new_greeting container, not on this view.
            this.findViewById<LinearLayout>(R.id.btn_add_new_greeting).setPadding(paddingTwoSide, paddingTop, paddingTwoSide, paddingBottom)

            // Button tint for the enabled and disabled states
            enabledButtonColor = typeArr.getColor(R.styleable.MyFloatingButton_backgroundColor_enabled, ContextCompat.getColor(context, R.color.default_floating_button_enabled))
            disabledButtonColor = typeArr.getColor(R.styleable.MyFloatingButton_backgroundColor_disabled, ContextCompat.getColor(context, R.color.buttonColorDisabled))

            // isEnabled is this view's state during construction, so the first tint matches that
            // initial state.
            this.findViewById<FloatingActionButton>(R.id.floating_button)?.setBackgroundTintList(
                if (isEnabled) {
                    enabledButtonColor?.let { ColorStateList.valueOf(it) }
                } else {
                    disabledButtonColor?.let { ColorStateList.valueOf(it) }
                },
            )

            // Label text color for the enabled and disabled states
            enabledTextColor = typeArr.getColor(R.styleable.MyFloatingButton_textColor_enabled, ContextCompat.getColor(context, R.color.default_floating_button_enabled_text_color))
            disabledTextColor = typeArr.getColor(R.styleable.MyFloatingButton_textColor_disabled, ContextCompat.getColor(context, R.color.secondary_text))

            this.findViewById<TextView>(R.id.label_button)?.setTextColor(
                if (isEnabled) {
                    enabledTextColor?.let { ColorStateList.valueOf(it) }
                } else {
                    disabledTextColor?.let { ColorStateList.valueOf(it) }
                },
            )

            // The TypedArray goes back to the system here, so no attribute can be read after this
            // call.
            typeArr.recycle()
        }
    }

    // Setting isEnabled alone does not recolor anything, so this sets it and then re-applies the
    // cached colors. For example, setEnable(false) switches to disabledButtonColor and
    // disabledTextColor. The children's own enabled flags are left unchanged.
    fun setEnable(enabled: Boolean) {
        this.isEnabled = enabled
        this.findViewById<FloatingActionButton>(R.id.floating_button)?.setBackgroundTintList(
            if (isEnabled) {
                enabledButtonColor?.let { ColorStateList.valueOf(it) }
            } else {
                disabledButtonColor?.let { ColorStateList.valueOf(it) }
            },
        )
        this.findViewById<TextView>(R.id.label_button)?.setTextColor(
            if (isEnabled) {
                enabledTextColor?.let { ColorStateList.valueOf(it) }
            } else {
                disabledTextColor?.let { ColorStateList.valueOf(it) }
            },
        )
    }
}
