/*
 * Shows one tutorial page: the pager sets its title, description, image and type before attaching
 * it, the type selects which page layout is inflated, and the fields are saved and restored
 * through the instance-state bundle so a recreated page rebuilds the same view. A next-button tap
 * is forwarded to the listener, which is not saved and must be set again by whoever restores the
 * page.
 */
package com.dalvidex.droidvoicemail.ui.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.data.TutorialPageType

@Suppress("UNUSED_VARIABLE")
class TutorialPage : Fragment() {
    var titlePage: String? = null
    var descriptionPage: String? = null
    var imageResIdScreenshot = 0
    /**
     * Held as a plain reference and not saved in the bundle; null means next taps are ignored.
     */
    var mTutorialPageListener: TutorialPageListener? = null
    var pageType : TutorialPageType? = null


    interface TutorialPageListener{
        fun onUserClickNextButton()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored values overwrite the defaults only when state exists; keys match those written
        // in onSaveInstanceState.
        if (savedInstanceState != null) {
            titlePage = savedInstanceState.getString("titlePage")
            descriptionPage = savedInstanceState.getString("descriptionPage")
            imageResIdScreenshot = savedInstanceState.getInt("imageResIdScreenshot", 0)
            @Suppress("DEPRECATION")
            pageType = savedInstanceState.getSerializable("pageType") as? TutorialPageType
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("titlePage", titlePage)
        outState.putString("descriptionPage", descriptionPage)
        outState.putInt("imageResIdScreenshot", imageResIdScreenshot)
        outState.putSerializable("pageType", pageType)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // TYPE_4 and a null type both fall to the type 4 layout.
        val layoutResId = when(pageType){
            TutorialPageType.TYPE_0 ->  R.layout.fragment_tutorial_page_type_0
            TutorialPageType.TYPE_1 -> R.layout.fragment_tutorial_page_type_1
            TutorialPageType.TYPE_2 -> R.layout.fragment_tutorial_page_type_2
            TutorialPageType.TYPE_3 -> R.layout.fragment_tutorial_page_type_3
            else -> R.layout.fragment_tutorial_page_type_4
        }
        val v = inflater.inflate(layoutResId, container, false)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each view is looked up as nullable because layouts differ; a field is applied only where
        // its view exists, so a layout without button_next never calls the listener.
        val tvTitle: TextView? = requireView().findViewById(R.id.tv_title_tutorial)
        tvTitle?.text = titlePage
        val tvDescription: TextView? = requireView().findViewById(R.id.tv_description_tutorial)
        tvDescription?.text = descriptionPage
        val ivCurrentImage: ImageView? = requireView().findViewById(R.id.iv_screenshot_tutorial)
        ivCurrentImage?.setImageResource(imageResIdScreenshot)
        val nextButton: LinearLayout? = requireView().findViewById(R.id.button_next)
        nextButton?.setOnClickListener {
            mTutorialPageListener?.onUserClickNextButton()
        }
    }
}
