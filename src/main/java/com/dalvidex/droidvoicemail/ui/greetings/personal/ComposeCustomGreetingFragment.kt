/*
 * Records a custom voicemail greeting into one temporary file, shows its waveform, and saves it
 * through two view models, either as a new greeting or as an update of the one passed in the
 * navigation arguments. The record button toggles between startRecording, which creates the file
 * and sets up the recorder on a background thread, and stopRecording, which joins that thread and
 * stops and releases the recorder before the waveform and save button appear. Saving checks the
 * name, uploads the temporary file, and then stores or updates the greeting locally. Recording
 * state, the recorder, the wake lock and the current greeting are fields shared by the click
 * handlers, the lifecycle callbacks and the save callbacks.
 */
package com.dalvidex.droidvoicemail.ui.greetings.personal

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import com.brataro.mydialog.MyTwoButtonsDialog
import com.dalvidex.droidvoicemail.ApplicationContract
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.Greeting
import com.dalvidex.droidvoicemail.data.VoiceMail
import com.dalvidex.droidvoicemail.extensions.notify
import com.dalvidex.droidvoicemail.others.ExtAudioRecorder
import com.dalvidex.droidvoicemail.ui.detailForm.GreetingWaveFormFragment
import com.dalvidex.droidvoicemail.ui.greetings.MyGreetingActivity
import com.dalvidex.droidvoicemail.utils.getPx
import com.dalvidex.droidvoicemail.utils.setWeight
import com.dalvidex.droidvoicemail.widget.RecordingWaveformView
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths

class ComposeCustomGreetingFragment : Fragment(), AudioManager.OnAudioFocusChangeListener{
        companion object {
            @JvmStatic
            fun newInstance() =
                ComposeCustomGreetingFragment()
        }

    private var mRootView: View? = null
    /**
     * Created fresh each time recording starts; released by stopRecording and again by onPause if
     * it is still held.
     */
    private var mWakeLock: PowerManager.WakeLock? = null
    private var mPowerManager: PowerManager? = null
    private lateinit var mMyPersonalGreetingManagementViewModel: MyPersonalGreetingManagementViewModel
    private lateinit var mViewModel: ComposeCustomGreetingViewModel
    private val mArguments: ComposeCustomGreetingFragmentArgs by navArgs()
    /**
     * Read once when the fragment is built; the recorder, the waveform, the upload and the local
     * save all use this one path.
     */
    private val mTempGreetingFileName = ApplicationContract.getTemporaryGreetingFilePath()
    /**
     * Runs only the recorder setup, so joining it in stopRecording makes sure mExternalRecorder is
     * assigned before it is stopped.
     */
    private var recordThread: Thread? = null
    private var mExternalRecorder: ExtAudioRecorder? = null
    private var mWaveFragment: GreetingWaveFormFragment? = null
    /**
     * Null means a new greeting; a successful save or update replaces it, so later saves in the
     * same session go down the update path.
     */
    private var mCurrentGreeting: Greeting? = null
    var mActivity: MyGreetingActivity? = null
    private var am: AudioManager? = null
    private val MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 8765
    /**
     * Chooses the branch of the record button: false starts a recording, true stops it.
     */
    var isRecording = false
    
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_add_new_custom_greeting, container, false)
        am = activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        mCurrentGreeting = mArguments.greeting
        return mRootView
    }

    override fun onViewCreated(mRootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(mRootView, savedInstanceState)
        mActivity = activity as? MyGreetingActivity
        mViewModel = ViewModelProvider(this).get(ComposeCustomGreetingViewModel::class.java)
        mMyPersonalGreetingManagementViewModel = ViewModelProvider(this).get(MyPersonalGreetingManagementViewModel::class.java)
        mPowerManager = (WorldVoiceMail.appInstance().getSystemService(Context.POWER_SERVICE)) as PowerManager
        initUI()

        // check permission
        if (ContextCompat.checkSelfPermission(WorldVoiceMail.appInstance(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Without the microphone permission the button first reads as an enable prompt;
            // onRequestPermissionsResult turns it back into the record label.
            requireView().findViewById<Button>(R.id.btn_record_greeting).text = getString(R.string.EnableMic)
        }

        // set button click listeners
        requireView().findViewById<Button>(R.id.btn_record_greeting).setOnClickListener{
            if (ContextCompat.checkSelfPermission(WorldVoiceMail.appInstance(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // The tap ends here after requesting the permission, so the user has to tap again
                // once access is granted.
                requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), MY_PERMISSIONS_REQUEST_RECORD_AUDIO)
                return@setOnClickListener
            }
            // Stops playback of the previous take before recording starts or stops, since both
            // change the temporary file.
            mWaveFragment?.stopPlaying()

            if (!isRecording) {
                proceedRecording()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Uses the proximity screen-off lock, and the timed acquire lets it expire by
                    // itself after 600000 ms even if nothing releases it.
                    mWakeLock = mPowerManager?.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "worldvoicemail:mywakeofftag")
                    // acquire before doing record
                    mWakeLock?.acquire(10 * 60 * 1000L /*10 minutes*/)
                }
            } else {
                // The order matters: stopRecording joins the thread and releases the recorder
                // before viewsAfterStopRec reads the temporary file to draw the waveform.
                setRecordButtonReadyVisually()
                stopRecording()
                viewsAfterStopRec()
            }
        }
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            // Saving is blocked with a toast until the app reports hasSubOrDid.
            if(!WorldVoiceMail.appInstance().hasSubOrDid){
                Toast.makeText(context,getString(R.string.prompt_user_purchase_first),Toast.LENGTH_LONG).show()
            } else {
                // The success callback is empty here; promptUserSaveGreetingAudioFile passes its
                // own finish callback to the same method instead.
                onUserClickOnSavingGreetingButton( {
                }, {requireView().findViewById<EditText>(R.id.editText_new_custom_greeting_name).error = getString(R.string.missing_greeting_name)}
                , {requireView().findViewById<EditText>(R.id.editText_new_custom_greeting_name).error = getString(R.string.invalid_greeting_name)}
                )
            }
        }
        // listener on edit text name
        requireView().findViewById<TextView>(R.id.editText_new_custom_greeting_name).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if(mCurrentGreeting != null){
                    requireView().findViewById<View>(R.id.btn_save).visibility = if(s.toString() != (mCurrentGreeting?.transcription ?: "")) View.VISIBLE else View.GONE
                }
            }
        })
    }

    /**
     * Validates the typed name, then uploads. A blank name, for example only spaces, goes to
     * onMissingGreetingName. A name equal to the current greeting's name skips checkGreetingName
     * and uploads at once. Any other name is uploaded only if the view model calls
     * onValidGreetingName.
     */
    private fun onUserClickOnSavingGreetingButton(onSaveGreetingSuccess: () -> Unit,
                                                  onMissingGreetingName : () -> Unit,
                                                  onInValidGreetingName: () -> Unit){
        val greetingName = requireView().findViewById<EditText>(R.id.editText_new_custom_greeting_name).text.toString()
        if(greetingName.isBlank()){
            onMissingGreetingName() //display error
            return
        }
        if(mCurrentGreeting != null && mCurrentGreeting?.greeting_name == greetingName){
            uploadGreetingToServerSideAndSavingToLocalStorage(greetingName, onSaveGreetingSuccess)
            return
        }
        mMyPersonalGreetingManagementViewModel.checkGreetingName(greetingName = greetingName,
            onInValidGreetingName = {
                onInValidGreetingName()
            }, onValidGreetingName = {
                uploadGreetingToServerSideAndSavingToLocalStorage(greetingName, onSaveGreetingSuccess)
            })
    }

    /**
     * Passes uploadCustomGreeting a start callback that shows the progress bar, a success callback
     * that gets the transcription, and a failure callback that dismisses the bar and shows a
     * notice. On success, a null mCurrentGreeting leads to a local save of a new greeting;
     * otherwise the current greeting is updated.
     */
    private fun uploadGreetingToServerSideAndSavingToLocalStorage(greetingName: String, onSaveGreetingSuccess: () -> Unit){
        mMyPersonalGreetingManagementViewModel.uploadCustomGreeting(mTempGreetingFileName,
            { mActivity?.displayProgressBar(getString(R.string.save_greeting)) },
                {transcription ->
                    if(mCurrentGreeting == null){
                        saveGreetingToLocalStorage(greetingName, transcription, onSaveGreetingSuccess){
                            mActivity?.dismissProgressBar()
                        }
                    } else{
                        mCurrentGreeting?.let { currentGreeting ->
                            updateCurrentGreeting(greetingName, currentGreeting, transcription,onSaveGreetingSuccess, { mActivity?.dismissProgressBar() })
                            { mActivity?.dismissProgressBar() }
                        }
                    }
                }) { mActivity?.dismissProgressBar()
                    view?.let {
                    it.notify(getString(R.string.fail_to_save_greeting_file))
                }
            }
    }

    /**
     * On success the new greeting becomes mCurrentGreeting and its transcription is shown. The
     * caller's success callback then runs before onFinishSaving. On failure only onFinishSaving
     * runs, after the notice.
     */
    private fun saveGreetingToLocalStorage(greetingName: String, transcription: String, onSaveGreetingSuccess: () -> Unit, onFinishSaving: () -> Unit){
        mViewModel.saveCustomGreeting(greetingName = greetingName, tempGreetingFileName = this.mTempGreetingFileName,transcription =  transcription, onMissingTempGreetingFile = {
            view?.let {
                it.notify(getString(R.string.missing_greeting_file))
            }
        },
            onSaveGreetingSuccess = { newGreeting ->
                mCurrentGreeting = newGreeting
                requireView().findViewById<TextView>(R.id.tv_transcription).text = newGreeting.transcription
                requireView().findViewById<View>(R.id.greeting_transcription_container).visibility = View.VISIBLE
                view?.let {
                    it.notify(getString(R.string.save_greeting_successfully))
                }
                onSaveGreetingSuccess()
                onFinishSaving()
            }) {    view?.let{
                it.notify(getString(R.string.fail_to_save_greeting_file))
            }
                onFinishSaving()
            }
    }

    /**
     * The four callbacks given to updateGreeting are, in order: missing name, missing temporary
     * file, success with the updated greeting, and failure.
     */
    private fun updateCurrentGreeting(greetingName: String,currentGreeting: Greeting ,transcription: String,onSaveGreetingSuccess: () -> Unit, onSavingSuccess: () -> Unit,onFailSaving: () -> Unit ){
        mViewModel.updateGreeting(currentGreeting , greetingName, mTempGreetingFileName, transcription, {
            requireView().findViewById<EditText>(R.id.editText_new_custom_greeting_name).error = getString(R.string.missing_greeting_name)
        }, {
            view?.let{
                it.notify(getString(R.string.missing_greeting_file))
            }
        }, { _greeting ->
            mCurrentGreeting = _greeting
            requireView().findViewById<TextView>(R.id.tv_transcription).text = _greeting.transcription
            requireView().findViewById<View>(R.id.greeting_transcription_container).visibility = View.VISIBLE
            view?.let{
                val message = getString(R.string.edit_greeting_successfully)
                it.notify(message)
            }
            onSaveGreetingSuccess()
            onSavingSuccess()
        }) {
            view?.let{
                val message = getString(R.string.fail_to_edit_greeting_file)
                it.notify(message)
            }
            onSavingSuccess()
        }
    }
    /**
     * Hides the save button until there is something to save and sizes the illustration. When
     * editing, it fills in the name and transcription and loads the greeting's audio into the
     * temporary file so the waveform can be shown.
     */
    private fun initUI(){
        disableSaveBtn()
        activity?.let {
            requireView().findViewById<ImageView>(R.id.img_illustrative_image).setWeight(0.3f, it.windowManager, 48.getPx())
        }
        if (mCurrentGreeting != null) {
            // update views
            requireView().findViewById<EditText>(R.id.editText_new_custom_greeting_name).setText(mCurrentGreeting!!.greeting_name)
            requireView().findViewById<TextView>(R.id.tv_transcription).text = mCurrentGreeting!!.transcription
            requireView().findViewById<View>(R.id.greeting_transcription_container).visibility = View.VISIBLE
            // The saved-file path comes from the template in ApplicationContract, formatted with
            // the greeting's _id.
            val targetFile = File(String.format(ApplicationContract.getSavingGreetingFilePath(), mCurrentGreeting!!._id))
            if (targetFile.exists()) {
                // Any old temporary file is deleted first because copyTo without overwrite throws
                // if the target already exists.
                val greetingFile = File(mTempGreetingFileName)
                if (greetingFile.exists())
                    greetingFile.delete()
                targetFile.copyTo(greetingFile)
                if (greetingFile.exists())
                    showWave()
            }
        }
    }

    private fun proceedRecording() {
        requireView().findViewById<Button>(R.id.btn_record_greeting).text = getString(R.string.finish)
        startRecording()
    }

    /**
     * Only relabels the button; requestCode is not checked, so any granted first result has the
     * same effect.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            setRecordButtonReadyVisually()
        }
    }
    private fun setRecordButtonReadyVisually(){
        requireView().findViewById<Button>(R.id.btn_record_greeting).text = getString(R.string.vm_record)
    }
    private fun disableSaveBtn(){
        requireView().findViewById<Button>(R.id.btn_save).visibility = View.GONE
    }
    private fun enableSaveBtn(){
        requireView().findViewById<Button>(R.id.btn_save).visibility = View.VISIBLE
    }
    /**
     * Makes sure the parent folders and the temporary file exist before the recorder writes to
     * that path. On Android O and above Files.createDirectories succeeds when the folders already
     * exist and throws if it cannot create them; older versions use mkdirs, which just returns
     * false.
     */
    private fun checkAndCreateTempGreetingFile(){
        val greetingFile = File(mTempGreetingFileName)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            val path: java.nio.file.Path = Paths.get(mTempGreetingFileName)
            Files.createDirectories(path.parent)
        } else{
            val parentFolder = File(greetingFile.parent)
            if(!parentFolder.exists()){
                parentFolder.mkdirs()
            }
        }
        if(!greetingFile.exists())
            greetingFile.createNewFile()
    }
    /**
     * isRecording is set before the thread starts, so a quick second tap goes to the stop branch,
     * and the live recording view replaces the static waveform.
     */
    private fun startRecording() {
        checkAndCreateTempGreetingFile()
        isRecording = true
        disableSaveBtn()
        mRootView?.findViewById<View>(R.id.wave_container)?.visibility = View.GONE
        view?.findViewById<RecordingWaveformView>(R.id.recording_wave_container)?.visibility = View.VISIBLE
        Toast.makeText(context, getString(R.string.vm_speak_greeting_now), Toast.LENGTH_LONG).show()
        recordThread = Thread(Runnable {
            try {
                mExternalRecorder = ExtAudioRecorder.getInstanse(false, view?.findViewById(R.id.recording_wave_container))
                mExternalRecorder?.setOutputFile(mTempGreetingFileName)
                mExternalRecorder?.prepare()
                mExternalRecorder?.start()
            } catch (e: Exception) {
                e.printStackTrace()
                activity?.runOnUiThread { view?.findViewById<RecordingWaveformView>(R.id.recording_wave_container)?.visibility = View.GONE }
            }
        })
        recordThread?.start()
    }

    /**
     * Stops an active recording so the recorder is released when the fragment leaves the
     * foreground, turns the speakerphone off and releases a wake lock that is still held.
     */
    override fun onPause() {
        if (isRecording) {
            switchToStopRecordingState()
        }
        am?.isSpeakerphoneOn = false
        if (mWakeLock?.isHeld == true) {
            mWakeLock?.release()
        }
        super.onPause()
    }
    private fun switchToStopRecordingState() {
        setRecordButtonReadyVisually()
        stopRecording()
        viewsAfterStopRec()
    }

    private fun stopRecording() {
        isRecording = false
        // stopRecording works only once the thread exists, and stops the recorder only if it was
        // assigned, so it does nothing if recording never began or the recorder was already released.
        if (recordThread != null) {
            try {
                recordThread?.join()
                mExternalRecorder?.stop()
                mExternalRecorder?.release()
                mExternalRecorder = null
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
        if (mWakeLock != null && mWakeLock!!.isHeld) {
            mWakeLock?.release()
        }
    }
    /**
     * Called after every stop: it shows the waveform of the temporary file, reveals the save
     * button, and makes the waveform container visible even if showWave found no file.
     */
    private fun viewsAfterStopRec() {
        showWave()
        enableSaveBtn()
        requireView().findViewById<FrameLayout>(R.id.wave_container).visibility = View.VISIBLE
    }
    /**
     * Builds a new GreetingWaveFormFragment for every call and swaps it into wave_holder.
     * commitAllowingStateLoss avoids the exception a normal commit throws after the activity state
     * is saved, which matters when this runs from onPause.
     */
    private fun showWave() {
        val voiceMailFile = File(mTempGreetingFileName)
        if (voiceMailFile.exists()) {
            val vm = VoiceMail(mTempGreetingFileName)
            mWaveFragment = GreetingWaveFormFragment.newInstance(vm)
            mWaveFragment?.let { waveFragment ->
                activity?.supportFragmentManager?.beginTransaction()?.replace(R.id.wave_holder, waveFragment)?.commitAllowingStateLoss()
            }
            val waveContainer = view?.findViewById<FrameLayout>(R.id.wave_container)
            waveContainer?.visibility = View.VISIBLE
            view?.findViewById<RecordingWaveformView>(R.id.recording_wave_container)?.visibility = View.GONE
        } else {
            // With no temporary file there is nothing to draw, so the waveform area stays hidden.
            view?.findViewById<FrameLayout>(R.id.wave_container)?.visibility = View.GONE
        }
    }
    override fun onAudioFocusChange(focusChange: Int) {
        // Only a permanent focus loss is handled; transient losses leave the recording running.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            // The stop runs only while a recorder exists, but the waveform and save button are
            // refreshed in either case.
            if (mExternalRecorder != null) 
                stopRecording()
            viewsAfterStopRec()
        }
    }


    /**
     * Asks whether to save the greeting before the session ends. onUserPressOK calls
     * onFinishSession directly. onUserPressCancel runs the full save flow with onFinishSession as
     * its success callback, so in that case the session ends only after a successful save.
     */
    fun promptUserSaveGreetingAudioFile(onFinishSession: () -> Unit){
        activity?.supportFragmentManager?.let { fragmentManager ->
            MyTwoButtonsDialog(fragmentManager, R.style.MyDialogTheme).build(
                message = getString(R.string.prompt_save_greeting),
                labelPositiveButton = getString(R.string.label_button_yes),
                labelNegativeButton = getString(R.string.label_button_no),
                onUserPressOK = {
                    onFinishSession()
                },
                onUserPressCancel = {
                    onUserClickOnSavingGreetingButton( onFinishSession,
                        {requireView().findViewById<EditText>(R.id.editText_new_custom_greeting_name).error = getString(R.string.missing_greeting_name)}
                        , {requireView().findViewById<EditText>(R.id.editText_new_custom_greeting_name).error = getString(R.string.invalid_greeting_name)}
                    )
                })
        }?.show()
    }

    /**
     * Uses the save button's visibility as the unsaved-work flag; it becomes visible after a
     * recording stops and is hidden by initUI and by every new recording.
     */
    fun isWaitingForSaving(): Boolean{
        return requireView().findViewById<View>(R.id.btn_save).visibility == View.VISIBLE
    }
}
