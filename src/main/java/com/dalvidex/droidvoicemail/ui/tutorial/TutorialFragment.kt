/*
 * Runs the tutorial pager: a list of page descriptions feeds a state pager adapter that builds one
 * page fragment per entry, with a tab indicator, skip and cancel buttons tied to the pager. On
 * resume it reads the host activity's in-app flag to choose between skip and cancel and, outside
 * the app flow, appends one closing page and refreshes the adapter. Pages report next-button taps
 * back here, and the fragment routes to subscription, diversion setup, or, after a remote config
 * fetch, language setup or voicemail, finishing the host activity each time.
 */
package com.dalvidex.droidvoicemail.ui.tutorial

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.TutorialPageObject
import com.dalvidex.droidvoicemail.data.TutorialPageType
import com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion.DiversionWizardActivity
import com.dalvidex.droidvoicemail.ui.subscription.initialSubscription.SubscriptionActivity
import com.dalvidex.droidvoicemail.ui.transcriptionLanguage.SetUpAlternativeTranscriptionLanguageActivity
import com.dalvidex.droidvoicemail.ui.voiceMail.activity.VoiceMailActivity

@Suppress("UNUSED_VARIABLE")
class TutorialFragment : Fragment(), TutorialPage.TutorialPageListener {

    /**
     * Refers to the fragment itself, so the anonymous adapter below, where this means the adapter,
     * can hand the fragment to pages as their listener.
     */
    private val instance = this


    // A PagerAdapter that supplies the tutorial pages.
    private var mAdapter: FragmentStatePagerAdapter? = null
    private var mViewPager: ViewPager? = null

    private var mTabIndicator: TabLayout? = null

    private var mButtonSkip: Button? = null

    private var mButtonCancel: Button? = null
    /**
     * Page descriptions in display order, created in onViewCreated and read with !! by the adapter
     * and pager callbacks, so those must only run after the view is created.
     */
    private var tutorialPages : MutableList<TutorialPageObject?>? = null
    /**
     * Copied from the host activity on each resume; decides whether skip or cancel is shown and
     * whether the closing page is added.
     */
    private var isInApp = false
    /**
     * Keeps the closing page from being appended again on later resumes.
     */
    private var finalPageAdded = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val v = inflater.inflate(R.layout.fragment_tutorial, container, false)
        mViewPager = v.findViewById(R.id.view_pager_tutorial)
        mTabIndicator = v.findViewById(R.id.intro_indicator)
        mButtonSkip = v.findViewById(R.id.button_skip)
        mButtonCancel = v.findViewById(R.id.button_cancel)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Eight fixed pages; the two empty strings fill the third and fourth fields, which the
        // adapter ignores, and the type picks the page layout in TutorialPage.
        tutorialPages = mutableListOf(
            TutorialPageObject(getString(R.string.title_tutorial_page_0),getString(R.string.description_tutorial_page_0),"","",R.drawable.voice_mail_screenshot,TutorialPageType.TYPE_0),
            TutorialPageObject(getString(R.string.title_tutorial_page_8),getString(R.string.description_tutorial_page_8),"","",R.drawable.how_it_work,TutorialPageType.TYPE_2),
            TutorialPageObject(getString(R.string.title_tutorial_page_9),getString(R.string.description_tutorial_page_9),"","",R.drawable.beautiful_to_use,TutorialPageType.TYPE_2),
            TutorialPageObject(getString(R.string.title_tutorial_page_2),getString(R.string.description_tutorial_page_2),"","",R.drawable.read_or_listen,TutorialPageType.TYPE_2),
            TutorialPageObject(getString(R.string.title_tutorial_page_3),getString(R.string.description_tutorial_page_3),"","",R.drawable.search_screen_shot,TutorialPageType.TYPE_2),
            TutorialPageObject(getString(R.string.title_page_4),getString(R.string.description_tutorial_page_4),"","",R.drawable.urgent_screen_shot,TutorialPageType.TYPE_3),
            TutorialPageObject(getString(R.string.title_tutorial_page_5),getString(R.string.description_tutorial_page_5),"","",R.drawable.click_contact,TutorialPageType.TYPE_2),
            TutorialPageObject(getString(R.string.title_tutorial_page_6),getString(R.string.description_tutorial_page_6),"","",R.drawable.recover_voice_mail,TutorialPageType.TYPE_2),
        )
        // The list above was just recreated without the closing page, so the flag must be cleared
        // or onResume would never add it to the new list.
        finalPageAdded = false
        val fm = requireFragmentManager()
        mAdapter = object : FragmentStatePagerAdapter(fm) {
            override fun getItem(position: Int): Fragment {
                val page = TutorialPage()
                val (title, description, _, _, imageResId, type) = tutorialPages!![position]!!
                page.titlePage = title
                page.descriptionPage = description
                page.imageResIdScreenshot = imageResId
                page.pageType = type
                // Pages get the listener set directly; pages restored from saved state keep their
                // texts and type (TutorialPage saves them) and get the listener in instantiateItem.
                page.mTutorialPageListener = instance
                return page
            }

            // The superclass either returns the page the fragment manager already holds or calls
            // getItem; the as? cast skips anything that is not a TutorialPage.
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                super.instantiateItem(container, position).also { (it as? TutorialPage)?.mTutorialPageListener = instance }

            override fun getCount(): Int {
                // Reads the live list size, so after the closing page is appended and
                // notifyDataSetChanged runs, the pager shows one more page, e.g. 8 becomes 9.
                return tutorialPages!!.size
            }
        }
        with(mViewPager){
            this!!.adapter = mAdapter
            this!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }
                // With the closing page added (9 pages) skip hides on index 8, otherwise on index
                // 7; on earlier pages skip returns only outside the app flow, since in-app mode
                // shows cancel instead.
                override fun onPageSelected(position: Int) {
                    if (position == tutorialPages!!.size - 1) {
                        mButtonSkip?.visibility = View.GONE
                    } else {
                        if (!isInApp) {
                            mButtonSkip?.visibility = View.VISIBLE
                        }
                    }
                }
                override fun onPageScrollStateChanged(state: Int) {
                }
            })
            // autoRefresh true makes the indicator rebuild its tabs when the adapter changes, so
            // the appended page gets a dot.
            mTabIndicator?.setupWithViewPager(this, true)
        }
        mButtonSkip?.setOnClickListener{
            // Jumps without animation to whatever page is last at click time, the closing page
            // once it has been added.
            mViewPager?.setCurrentItem(tutorialPages!!.size - 1,false)
        }
        mButtonCancel?.setOnClickListener {
            requireActivity().finish()
        }
    }

    override fun onResume() {
        super.onResume()
        initializeNavigation()
    }

    private fun initializeNavigation() {
        if (activity != null && activity is TutorialActivity) {
            val tutorialActivity = activity as TutorialActivity
            isInApp = tutorialActivity.isInApp!!
            if (isInApp) {
                mButtonCancel?.visibility = View.VISIBLE
                mButtonSkip?.visibility = View.GONE
            } else {
                mButtonCancel?.visibility = View.GONE
                mButtonSkip?.visibility = View.VISIBLE
            }
            // Outside the app flow, a final page leads on to the next setup step
            if (!isInApp && !finalPageAdded) {
                tutorialPages?.add(
                    TutorialPageObject(
                        getString(R.string.title_tutorial_page_7),
                        "",
                        "",
                        "",
                        R.drawable.ic_world_voice_mail,
                        TutorialPageType.TYPE_4
                    )
                )
                finalPageAdded = true
                // FragmentStatePagerAdapter keeps existing page fragments by default, so this
                // mainly picks up the new count from getCount.
                mAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Called by a page's next button. When hasSubOrDid is false it opens subscription; otherwise
     * diversionByPassEnabled chooses between the diversion wizard and the remote-config-driven
     * choice.
     */
    override fun onUserClickNextButton() {
        if (!WorldVoiceMail.appInstance().hasSubOrDid) {
            startActivity(
                Intent(
                    context,
                    SubscriptionActivity::class.java
                )
            )
            requireActivity().finish()
        } else {
            val byPassState = WorldVoiceMail.appInstance().diversionByPassEnabled!!
            if (byPassState) {
                val mFirebaseRemoteConfig = WorldVoiceMail.appInstance().mFirebaseRemoteConfig
                displayProgressBar(true)
                // The listener runs whether or not the fetch succeeded, so the flag then comes
                // from whatever config values are active.
                mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener {
                    if (!isAdded || view == null) return@addOnCompleteListener
                    displayProgressBar(false)
                    // The flag is stored on the application object and read back to pick the next
                    // screen: language setup when true, voicemail otherwise.
                    WorldVoiceMail.appInstance().isAdditionalLanguageEnabled = mFirebaseRemoteConfig.getBoolean(getString(R.string.pref_additional_language_enabled))
                    val moveToNextActivityIntent =
                        if (WorldVoiceMail.appInstance().isAdditionalLanguageEnabled) {
                            Intent(
                                context,
                                SetUpAlternativeTranscriptionLanguageActivity::class.java
                            )
                        } else {
                            Intent(
                                context,
                                VoiceMailActivity::class.java
                            )
                        }
                    startActivity(moveToNextActivityIntent)
                    // Runs in the async callback, which returns early if the fragment was detached
                    // before the fetch finished.
                    requireActivity().finish()
                }
            } else {
                startActivity(
                    Intent(
                        context,
                        DiversionWizardActivity::class.java
                    )
                )
                requireActivity().finish()
            }
        }
    }

    private fun displayProgressBar(isVisible: Boolean){
        // Uses requireView, so it must only be called while the view exists; the progress view and
        // main layout are always set to opposite visibility.
        val progressBar : View = requireView().findViewById(R.id.progress_bar_loading_layout)
        progressBar.visibility = if (isVisible ) {
            View.VISIBLE
        } else {
            View.GONE
        }

        val mainLayout : View = requireView().findViewById(R.id.main)
        mainLayout.visibility = if (isVisible ) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }
}
