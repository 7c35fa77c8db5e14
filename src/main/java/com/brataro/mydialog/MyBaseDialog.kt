package com.brataro.mydialog

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

open class MyBaseDialog : DialogFragment()
{
    /**
     * Must be set before show() is called, or the lateinit read throws.
     */
    lateinit var myFragmentManager: FragmentManager
    lateinit var myTag: String
    private var pendingShow = false

    override fun onAttach(context: Context)
    {
        super.onAttach(context)
        pendingShow = false
    }

    /**
     * A dialog that the fragment manager re-creates after rotation or process death has lost the
     * texts and callbacks its caller set, so it closes without being built.
     */
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null)
        {
            showsDialog = false
            dismiss()
        }
    }

    @Synchronized
    fun show()
    {
        // Guards against adding the same fragment twice when show() is called repeatedly.
        if (!isAdded && !pendingShow)
        {
            pendingShow = true
            show(myFragmentManager, myTag)
        }
    }

    /**
     * Commits the transaction directly and drops the IllegalStateException, so showing after state
     * is saved does nothing instead of crashing.
     */
    override fun show(manager: FragmentManager, tag: String?)
    {
        try
        {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commit()
        }
        catch (e : IllegalStateException)
        {
            pendingShow = false
        }
    }
}
