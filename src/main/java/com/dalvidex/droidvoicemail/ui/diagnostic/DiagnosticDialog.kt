/*
 * Shows a dialog that runs five diagnostic steps in a fixed order: server connection, voicemail
 * count, spam voicemail count, contact count and file storage. Each step starts a coroutine on the
 * IO dispatcher and switches to the main thread to mark itself running. It then does its work,
 * fills in its result row, ticks its checkbox and calls the callback that starts the next step.
 * onStart and the start-over button both build this chain, and the button is enabled only when the
 * last step ends. show() and showPending together keep the fragment from being added twice before
 * the first add transaction has run.
 */
package com.dalvidex.droidvoicemail.ui.diagnostic

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.utils.checkConnectionToServer
import com.dalvidex.droidvoicemail.utils.isFileStorageAvailable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Voicemail diagnostic dialog, running its checks one after another:
 *
 * - Checking connection to server
 * - Checking voicemail
 * - Checking spam voicemail
 * - Checking number of contact
 * - Checking storage
 */
class DiagnosticDialog(
    private val myFragmentManager: FragmentManager? = null,
    @StyleRes private val themeResID: Int = 0
) : DialogFragment() {

    /**
     * Used as the fragment tag when show() adds this dialog; it is the class's simple name.
     */
    private val myTag = DiagnosticDialog::class.simpleName

    /**
     * Set while an add transaction has been committed but the fragment is not yet added.
     */
    @Volatile
    private var showPending = false

    /**
     * Diagnostic step check connection to voicemail server
     */
    private lateinit var checkBoxCheckConnection: CheckBox
    /**
     * Shows the connection step's pass or fail label; it is set VISIBLE when the step ends and
     * GONE on start over, and the other result views below behave the same way.
     */
    private lateinit var textViewCheckConnectionResult: TextView

    /**
     * Diagnostic step check number of voicemail from user
     */
    private lateinit var checkBoxCheckNumberOfVoiceamail: CheckBox
    private lateinit var textViewCheckNumberOfVoicemailResult: TextView

    /**
     * Diagnostic step check number of spam voicemail from user
     */
    private lateinit var checkBoxCheckNumberOfSpamVoicemail: CheckBox
    private lateinit var textViewCheckNumberOfSpamVoicemailResult: TextView

    /**
     * Diagnostic step check number of contact
     */
    private lateinit var checkBoxCheckNumberOfContact: CheckBox
    private lateinit var textViewCheckNumberOfContactResult: TextView

    /**
     * Diagnostic step check file storage
     */
    private lateinit var checkBoxCheckStorage: CheckBox
    private lateinit var textViewCheckStorageResult: TextView

    /**
     * Start over whole diagnosis
     */
    private lateinit var buttonStartOver: Button

    /**
     * A dialog that the fragment manager re-creates after rotation or process death has lost what
     * its caller set, so it closes without being built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Turning off showsDialog before dismissing keeps DialogFragment from calling
            // onCreateDialog for this instance, whose themeResID and myFragmentManager would only
            // hold their defaults.
            showsDialog = false
            dismiss()
        }
    }

    @SuppressLint("InflateParams") // Passing in null for dialogs is fine.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Clearing the flag here lets show() run again once the add transaction has been applied;
        // from then on isAdded blocks repeat calls until the dialog is removed.
        showPending = false
        val activity = activity ?: throw IllegalStateException("Activity cannot be null")
        val layoutInflater = requireActivity().layoutInflater
        val view = layoutInflater.inflate(R.layout.dialog_diagnostic, null /* Passing in null for dialogs is fine. */)

        // These lateinit views are bound only here, so every run method and startOverDiagnostic
        // rely on onCreateDialog having run first, as it does before onStart.
        textViewCheckConnectionResult = view.findViewById(R.id.label_check_connection_result)
        checkBoxCheckConnection = view.findViewById(R.id.checkbox_check_connection)

        textViewCheckNumberOfVoicemailResult = view.findViewById(R.id.label_check_voicemail_result)
        checkBoxCheckNumberOfVoiceamail = view.findViewById(R.id.checkbox_check_voicemail)

        textViewCheckNumberOfSpamVoicemailResult = view.findViewById(R.id.label_check_spam_voicemail_result)
        checkBoxCheckNumberOfSpamVoicemail = view.findViewById(R.id.checkbox_check_spam_voicemail)

        textViewCheckNumberOfContactResult = view.findViewById(R.id.label_check_number_of_contact_result)
        checkBoxCheckNumberOfContact = view.findViewById(R.id.checkbox_check_number_of_contact)

        textViewCheckStorageResult = view.findViewById(R.id.label_check_storage_result)
        checkBoxCheckStorage = view.findViewById(R.id.checkbox_check_storage)

        buttonStartOver = view.findViewById(R.id.button_start_over)

        // The theme comes from the constructor, and a re-created instance does not have it, which
        // is one reason onCreate closes such instances.
        val builder = AlertDialog.Builder(ContextThemeWrapper(context, themeResID))
        builder.setView(view)
        return builder.create()
    }

    private fun runCheckingConnectionToServer(onComplete: () -> Unit) {
        /**
         * Checking connection to Voicemail server
         */
        lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                checkBoxCheckConnection.text = this@DiagnosticDialog.getString(R.string.label_running_check_connection)
            }

            // The first two callbacks set the pass or fail text. The third finishes the step and
            // calls onComplete, so the rest of the chain runs only if checkConnectionToServer
            // calls that third callback.
            WorldVoiceMail.appInstance().checkConnectionToServer({
                textViewCheckConnectionResult.text = getText(R.string.label_pass)
            }, {
                textViewCheckConnectionResult.text = getText(R.string.label_fail)
            }, {
                checkBoxCheckConnection.text = this@DiagnosticDialog.getString(R.string.label_check_connection_result)
                checkBoxCheckConnection.isChecked = true
                textViewCheckConnectionResult.visibility = View.VISIBLE

                onComplete()
            })
        }
    }

    private fun runCheckingVoicemail(onComplete: () -> Unit) {
        /**
         * Checking number of Voicemail
         */
        lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                checkBoxCheckNumberOfVoiceamail.text = this@DiagnosticDialog.getString(R.string.label_running_check_voicemail_number)
            }

            // async followed at once by await runs in the same IO context and waits for the list,
            // which works the same as calling getAllVoicemail directly.
            val voicemailList = async { WorldVoiceMail.appInstance().dataRepository.getAllVoicemail() }.await()

            withContext(Dispatchers.Main) {
                // Only the list size is shown; for example, three stored voicemails display as
                // "3", and an empty list displays as "0".
                textViewCheckNumberOfVoicemailResult.text = voicemailList.size.toString()
                textViewCheckNumberOfVoicemailResult.visibility = View.VISIBLE

                checkBoxCheckNumberOfVoiceamail.text = this@DiagnosticDialog.getString(R.string.label_check_voicemail_number_result)
                checkBoxCheckNumberOfVoiceamail.isChecked = true

                onComplete()
            }
        }
    }

    private fun runCheckingSpamVoicemail(onComplete: () -> Unit) {
        /**
         * Checking number of Spam Voicemail
         */
        lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                checkBoxCheckNumberOfSpamVoicemail.text = this@DiagnosticDialog.getString(R.string.label_running_check_spam_voicemail_number)
            }

            val spamVoicemailList = async { WorldVoiceMail.appInstance().dataRepository.getAllSpamVoicemail() }.await()

            withContext(Dispatchers.Main) {
                textViewCheckNumberOfSpamVoicemailResult.text = spamVoicemailList.size.toString()
                textViewCheckNumberOfSpamVoicemailResult.visibility = View.VISIBLE

                checkBoxCheckNumberOfSpamVoicemail.text = this@DiagnosticDialog.getString(R.string.label_check_spam_voicemail_result)
                checkBoxCheckNumberOfSpamVoicemail.isChecked = true

                onComplete()
            }
        }
    }

    private fun runCheckingNumberOfContact(onComplete: () -> Unit) {
        /**
         * Checking number of contact
         */
        lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                checkBoxCheckNumberOfContact.text = this@DiagnosticDialog.getString(R.string.label_running_check_number_of_contact)
            }

            // Called directly on the IO dispatcher; its size is shown the same way as the
            // voicemail counts.
            val allContacts = WorldVoiceMail.appInstance().dataRepository.allContacts()

            withContext(Dispatchers.Main) {
                textViewCheckNumberOfContactResult.text = allContacts.size.toString()
                textViewCheckNumberOfContactResult.visibility = View.VISIBLE

                checkBoxCheckNumberOfContact.text = this@DiagnosticDialog.getString(R.string.label_check_number_of_contact_result)
                checkBoxCheckNumberOfContact.isChecked = true

                onComplete()
            }
        }
    }

    private fun runCheckingStorage(onComplete: () -> Unit) {
        /**
         * Checking storage
         */
        lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                checkBoxCheckStorage.text = this@DiagnosticDialog.getString(R.string.label_running_check_storage)
            }

            val fileStorageAvailable = WorldVoiceMail.appInstance().isFileStorageAvailable()
            withContext(Dispatchers.Main) {
                // The storage check's boolean becomes the same pass and fail labels that the
                // connection step uses.
                textViewCheckStorageResult.text = if (fileStorageAvailable) {
                    this@DiagnosticDialog.getString(R.string.label_pass)
                } else {
                    this@DiagnosticDialog.getString(R.string.label_fail)
                }

                textViewCheckStorageResult.visibility = View.VISIBLE
                checkBoxCheckStorage.text = this@DiagnosticDialog.getString(R.string.label_check_storage_result)
                checkBoxCheckStorage.isChecked = true

                onComplete()
            }
        }
    }

    /**
     * onStart runs each time the dialog becomes started again, so the whole chain reruns every
     * time, for example after the app returns from the background.
     */
    override fun onStart() {
        super.onStart()

        // Each step starts the next only from its onComplete, so the steps never overlap; the
        // start-over button is enabled only after the storage step ends.
        runCheckingConnectionToServer {
            runCheckingVoicemail {
                runCheckingSpamVoicemail {
                    runCheckingNumberOfContact {
                        runCheckingStorage {
                            buttonStartOver.isEnabled = true
                        }
                    }
                }
            }
        }

        /**
         * Start over checking whole diagnostic again
         */
        buttonStartOver.setOnClickListener { startOverDiagnostic() }
    }

    /**
     * Unticks every step and hides every result, then reruns the chain; each step resets its own
     * checkbox text to the running label when it starts.
     */
    private fun startOverDiagnostic() {
        checkBoxCheckConnection.isChecked = false
        checkBoxCheckNumberOfVoiceamail.isChecked = false
        checkBoxCheckNumberOfSpamVoicemail.isChecked = false
        checkBoxCheckNumberOfContact.isChecked = false
        checkBoxCheckStorage.isChecked = false

        textViewCheckConnectionResult.visibility = View.GONE
        textViewCheckNumberOfVoicemailResult.visibility = View.GONE
        textViewCheckNumberOfSpamVoicemailResult.visibility = View.GONE
        textViewCheckNumberOfContactResult.visibility = View.GONE
        textViewCheckStorageResult.visibility = View.GONE

        runCheckingConnectionToServer {
            runCheckingVoicemail {
                runCheckingSpamVoicemail {
                    runCheckingNumberOfContact {
                        runCheckingStorage {
                            buttonStartOver.isEnabled = true
                        }
                    }
                }
            }
        }

        // The run methods return as soon as their coroutine is launched, and the first UI change
        // is posted to the main thread. This line runs before any step finishes, so the button
        // stays disabled until the storage step enables it again.
        buttonStartOver.isEnabled = false
    }

    /**
     * Synchronized together with showPending, so two quick calls cannot both commit an add before
     * the first transaction runs. The !! throws if no FragmentManager was passed to the
     * constructor.
     */
    @Synchronized
    fun show() {
        if (!isAdded && !showPending) {
            showPending = true
            show(myFragmentManager!!, myTag)
        }
    }

    /**
     * The add uses commit(), which throws IllegalStateException after the host has saved its
     * state. The catch clears showPending so that a later show() can try again instead of being
     * blocked for good.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commit()
        } catch (e: IllegalStateException) {
            // Ignore.
            showPending = false
        }
    }
}
