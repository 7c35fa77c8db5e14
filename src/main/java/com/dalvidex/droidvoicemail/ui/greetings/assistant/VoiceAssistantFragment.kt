/*
 * Shows the user's call routes as a list and lets them add, edit, swipe-delete with undo, and
 * switch to a personal greeting from a popup menu. Route data flows from the view model's LiveData
 * into CallRouteListAdapter, and adapter and dialog callbacks send changes back through the view
 * model. The view model's originalList and currentCallRoutList are set here, with originalList
 * taken only from the first emission. The host calls checkAndPromptUserSaveSettings before
 * leaving, so unsaved changes are either saved or dropped.
 */
package com.dalvidex.droidvoicemail.ui.greetings.assistant

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import com.brataro.mydialog.MyTwoButtonsDialog
import com.google.android.material.snackbar.Snackbar
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.CallRoute
import com.dalvidex.droidvoicemail.databinding.VoiceAssistantFragmentBinding
import com.dalvidex.droidvoicemail.extensions.notify
import com.dalvidex.droidvoicemail.utils.log
import com.dalvidex.droidvoicemail.utils.setKeyboardVisible
import com.dalvidex.droidvoicemail.widget.ItemVerticalDecoration

class VoiceAssistantFragment : Fragment() {

	private lateinit var binding: VoiceAssistantFragmentBinding


	internal val viewModel: VoiceAssistantViewModel by viewModels()

	private var myAdapter: CallRouteListAdapter? = null

	private var showCallRouteDialog: AddCallRouteDialog? = null

	/**
	 * Turns the layout's data-binding click events into the two lambdas the fragment passes in; it
	 * holds no state of its own.
	 */
	class Presenter(
		val onUserClickMenu: (View) -> Unit,
		val onUserAddCallRoute: () -> Unit
	) {
		fun onUserClickMenuButton(v: View) {
			onUserClickMenu(v)
		}

		fun onUserClickAddCallRouteButton() {
			onUserAddCallRoute()
		}
	}


	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {

		binding = VoiceAssistantFragmentBinding.inflate(inflater, container, false)
		binding.lifecycleOwner = this
		binding.viewModel = viewModel
		// The add button opens the same dialog used for editing, given a route with a blank name
		// and number.
		binding.presenter = Presenter(
			{ v -> showGreetingTypesMenu(v) },
			{ showCallRouteDialog(CallRoute(name = "", phoneNumber = "")) })

		myAdapter = CallRouteListAdapter(
			callRouteList = null,
			onRemoveCallRoute = { callRoute: CallRoute ->
				this.log("Remove call Route")
				viewModel.deleteCallRoute(callRoute, onDeleteSuccess = {
					showUndoSnackBar(it)
				},
					onDeleteFail = {
						view?.notify(
							getString(R.string.unable_to_delete_call_route)
						)
					})

			},
			onClickOnCallRoute = { callRoute ->
				// the dialog edits a copy: the listed route stays as saved until the edit is stored
				showCallRouteDialog(callRoute.copy())
			}
		)

		binding.adapter = myAdapter

		// The swipe callback gets the same adapter instance the list is bound to.
		binding.itemTouchHelper = ItemTouchHelper(SwipeToDeleteCallback(
			binding.adapter))


		val spacing = resources.getDimensionPixelSize(R.dimen.callRouteSpacing)
		binding.dividerItemDecoration =
            ItemVerticalDecoration(spacing, null, spacing)

		binding.editTextNameTextWatcher = editTextNameListener

		viewModel.getAllCallRoute().observe(viewLifecycleOwner) { callRoutes ->
			myAdapter?.callRouteList = callRoutes
			//keep a copy of the list while working on it
			if (viewModel.currentCallRoutList == null)
				viewModel.originalList = callRoutes.toMutableList()
			viewModel.currentCallRoutList = callRoutes
			// The adapter receives the whole new list, so the whole list is redrawn.
			binding.adapter?.notifyDataSetChanged()
		}

		return binding.root
	}

	//-------------------------------------------------------------------------------------------------
	internal fun showUndoSnackBar(callRoute: CallRoute) {
		// If the view is gone, let yields null, so apply and show are skipped and no snackbar
		// appears.
		view?.let {
			Snackbar.make(
				it,
				String.format(
					getString(R.string.undo_delete_call_route),
					callRoute.name
				),
				Snackbar.LENGTH_LONG
			)
		}?.apply {
			setAction(R.string.undo_button_label) {
				// Undo saves the removed route object back through the same path as a new or
				// edited route.
				viewModel.saveCallRoute(callRoute)
			}
		}?.show()
	}

	private fun showCallRouteDialog(callRoute: CallRoute) {
		// A new dialog is built on each call; with no activity, the field becomes null and nothing
		// is shown.
		showCallRouteDialog = activity?.let {
			AddCallRouteDialog(it.supportFragmentManager, R.style.MyDialogTheme)
		}
		// The dialog is dismissed right after the route is passed to the view model, without
		// waiting for the save result.
		showCallRouteDialog?.initDialog(callRoute, onUserSaveCallRoute = {

			viewModel.saveCallRoute(it)
			showCallRouteDialog?.dismiss()

		})

		showCallRouteDialog?.show()
	}

	private fun showGreetingTypesMenu(v: View) {
		context?.let {


			val menuBuilder = MenuBuilder(it)
			val inflater = MenuInflater(it)
			inflater.inflate(R.menu.virtual_assistant_types_menu, menuBuilder)

			// The popup is anchored to the clicked view and aligned to its end, and forced icons
			// make the menu icons visible.
			val menuPopupHelper = MenuPopupHelper(it, menuBuilder, v)
			menuPopupHelper.setGravity(Gravity.END)
			menuPopupHelper.setForceShowIcon(true)

			val onMenuItemClick: (MenuItem) -> Unit = { item ->
				when (item.itemId) {
					// Only the personal greeting item is handled; any other item is still
					// consumed, because the callback returns true.
					R.id.personal_greeting -> {
						// Only once the server accepts the switch is the app flag set and the
						// personal greeting screen opened; a failure leaves this screen in place
						// with a message.
						viewModel.requestServerToSwitchToPersonalGreeting(
							onRequestSuccess = {
								WorldVoiceMail.appInstance().setEnabledPersonalGreeting(true)
								findNavController().navigate(R.id.action_voiceAssistantFragment_to_myPersonalGreetingManagementFragment)
							},
							onRequestFail = {
								view?.notify(
									getString(R.string.unable_to_switch_to_personal_greeting)
								)
							})
					}


				}

			}

			menuBuilder.setCallback(object : MenuBuilder.Callback {
				override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
					onMenuItemClick(item)
					return true
				}

				override fun onMenuModeChange(menu: MenuBuilder) {

				}
			})
			menuPopupHelper.show()
		}

	}


	//clear the user name error once the text is not blank
	var editTextNameListener = object : TextWatcher {
		override fun afterTextChanged(s: Editable?) {
		}

		override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
		}

		override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

			// Non-blank text only clears the error; blank text never sets it, since the error is
			// set only by the missing-name path of saving.
			if (s.toString().isNotBlank())
				displayMissingUserNameError(null)
		}
	}

	//-------------------------------------------------------------------------------------------------
	fun checkAndPromptUserSaveSettings(
		onSaveSuccess: () -> Unit,
		onUserCancelSaving: () -> Unit
	) {
		// With no changes, the caller proceeds at once and no prompt is shown.
		if (viewModel.settingsHasChanged()) {
			promptUserSavingSettings(
				onSaveSuccess,
				onUserCancelSaving
			)
		} else
			onSaveSuccess()
	}

	private fun promptUserSavingSettings(
		onSaveSuccess: () -> Unit,
		onUserCancelSaving: () -> Unit
	) {
		activity?.let {
			MyTwoButtonsDialog(it.supportFragmentManager, R.style.MyDialogTheme)
				.build(
					message = getString(R.string.prompt_save_settings),
					labelPositiveButton = getString(R.string.label_button_yes),
					labelNegativeButton = getString(R.string.label_button_no),
					onUserPressCancel = {
						onUserCancelSaving()
					},
					onUserPressOK = {

						viewModel.saveSettings(
							onSaveSuccess = onSaveSuccess,
							onSaveFail = { _, _ ->
								displayMissingUserNameError(null)
								promptUserSavingSettings(onSaveSuccess, onUserCancelSaving)
							},
							onMissingName = {
								displayMissingUserNameError(getString(R.string.missing_user_name))
							}
						)
					}
				)
		}?.show()


	}

	fun displayMissingUserNameError(errorMessage: String?) {
		// The layout binds this value; null clears the shown error.
		binding.userNameError = errorMessage
	}


	//-------------------------------------------------------------------------------------------------
	override fun onStop() {
		super.onStop()
		val editText = view?.findViewById<View>(R.id.editText_user_name)
		// Hides the keyboard for the user name field when the fragment stops.
		this.setKeyboardVisible(false, editText!!)
	}

	companion object {

		fun newInstance() = VoiceAssistantFragment()

	}

}
