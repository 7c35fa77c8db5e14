/*
 * A vertical compound view that inflates a title, a description and a RadioButton, and exposes
 * only the radio's checked state. Child views are looked up once in init and cached in nullable
 * fields. XML attributes supply the title, the description and the initial checked state.
 */
package com.dalvidex.droidvoicemail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.dalvidex.droidvoicemail.R

class MyRadioButton
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayoutCompat(context, attrs, defStyleAttr) {
    private var view: View? = null
    private var tvTitle: TextView? = null
    private var tvDescription: TextView? = null
    private var radioButton: RadioButton? = null

    init {
        view = LayoutInflater.from(context).inflate(R.layout.my_radio_button_content, this, true)
        orientation = LinearLayoutCompat.VERTICAL
        gravity = Gravity.AXIS_PULL_AFTER
        clipChildren = false
        clipToPadding = false

        tvTitle = view?.findViewById(R.id.tv_title)
        tvDescription = view?.findViewById(R.id.tv_description)
        radioButton = view?.findViewById(R.id.radio_button)

        if (attrs != null) {
            val typeArr = context.obtainStyledAttributes(attrs, R.styleable.MyRadioButton)

            // Title and description both fall back to default_label when the attribute is absent
            // or is not a resource reference.
            val labelId = typeArr.getResourceId(R.styleable.MyRadioButton_messageTitle, R.string.default_label)
            val labelText = resources.getText(labelId)
            tvTitle?.text = labelText

            val descId = typeArr.getResourceId(R.styleable.MyRadioButton_description, R.string.default_label)
            val descText = resources.getText(descId)
            tvDescription?.text = descText

            // The initial checked state defaults to false when the attribute is omitted.
            val isButtonChecked = typeArr.getBoolean(R.styleable.MyRadioButton_isChecked, false)
            radioButton?.isChecked = isButtonChecked

            typeArr.recycle()
        }
    }

    // Forwards straight to the cached RadioButton, with no listener or group handling here.
    fun setButtonChecked(isChecked: Boolean) {
        radioButton?.isChecked = isChecked
    }

    // Returns null only if the inflated layout has no radio_button view.
    fun getButtonChecked() = radioButton?.isChecked
}
