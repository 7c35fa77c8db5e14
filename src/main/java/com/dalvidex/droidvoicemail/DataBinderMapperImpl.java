/*
 * Turns a layout resource id plus its inflated root view into the binding class for that layout.
 * It also answers two reverse questions: which layout id a root tag names, and which name a BR id
 * has. getDataBinder first translates the resource id to a small local number through
 * INTERNAL_LAYOUT_ID_LOOKUP, then switches on it and checks the view's tag before constructing the
 * binding. The static tables are filled once when their classes load. Each tag string must agree
 * in three places: the switch, InnerLayoutIdLookup and the layouts' root tags.
 */
package com.dalvidex.droidvoicemail;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvidex.droidvoicemail.databinding.*;

import java.util.HashMap;

/**
 * Maps each data-binding layout of the app to its binding class; a layout's root view carries the
 * tag "layout/NAME_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers run from 1 to 17 with 0 left out. SparseIntArray.get returns 0 for a key it does
   * not hold, so 0 has to mean "not one of these layouts".
   */
  private static final int LAYOUT_ADDCALLROUTEDIALOGLAYOUT = 1;
  private static final int LAYOUT_CALLROUTEITEMLAYOUT = 2;
  private static final int LAYOUT_FRAGMENTLAYOUTACTIVATEVOICEMAIL2XMIGRATINGDIVERSION = 3;
  private static final int LAYOUT_FRAGMENTLAYOUTACTIVATEVOICEMAIL3XMIGRATINGDIVERSION = 4;
  private static final int LAYOUT_FRAGMENTLAYOUTACTIVATEVOICEMAILMIGRATINGDIVERSION = 5;
  private static final int LAYOUT_FRAGMENTVERIFYINGACTIVATINGDIVERSIONSUCCESSFUL = 6;
  private static final int LAYOUT_FRAGMENTVERIFYINGMIGRATINGDIVERSIONDONESCREEN = 7;
  private static final int LAYOUT_MISSEDCALLLISTITEM = 8;
  private static final int LAYOUT_MYPERSONALGREETINGMANAGEMENTFRAGMENT = 9;
  private static final int LAYOUT_PERSONALGREETINGITEMLAYOUT = 10;
  private static final int LAYOUT_SELECTINGPHONEPLANFRAGMENT = 11;
  private static final int LAYOUT_VOICEASSISTANTFRAGMENT = 12;
  private static final int LAYOUT_VOICEMAILLISTITEM = 13;
  private static final int LAYOUT_WAITINGFORACTIVATIONCONFIRMATIONDIALOG = 14;
  private static final int LAYOUT_WAITINGFORMIGRATIONCONFIRMATIONDIALOG = 15;
  private static final int LAYOUT_WAITINGFORUSSDCONFIRMATIONDIALOG = 16;
  private static final int LAYOUT_WELCOMEVOICEMAILLISTITEM = 17;

  /**
   * Keyed by R.layout id; the capacity of 17 matches the number of entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(17);

  static {
    // Each put pairs one layout resource with its local number, and a layout absent from this
    // block makes getDataBinder return null for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.add_call_route_dialog_layout, LAYOUT_ADDCALLROUTEDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.call_route_item_layout, LAYOUT_CALLROUTEITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_layout_activate_voice_mail_2x_migrating_diversion, LAYOUT_FRAGMENTLAYOUTACTIVATEVOICEMAIL2XMIGRATINGDIVERSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_layout_activate_voice_mail_3x_migrating_diversion, LAYOUT_FRAGMENTLAYOUTACTIVATEVOICEMAIL3XMIGRATINGDIVERSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_layout_activate_voice_mail_migrating_diversion, LAYOUT_FRAGMENTLAYOUTACTIVATEVOICEMAILMIGRATINGDIVERSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_verifying_activating_diversion_successful, LAYOUT_FRAGMENTVERIFYINGACTIVATINGDIVERSIONSUCCESSFUL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_verifying_migrating_diversion_done_screen, LAYOUT_FRAGMENTVERIFYINGMIGRATINGDIVERSIONDONESCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.missed_call_list_item, LAYOUT_MISSEDCALLLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_personal_greeting_management_fragment, LAYOUT_MYPERSONALGREETINGMANAGEMENTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.personal_greeting_item_layout, LAYOUT_PERSONALGREETINGITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.selecting_phone_plan_fragment, LAYOUT_SELECTINGPHONEPLANFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.voice_assistant_fragment, LAYOUT_VOICEASSISTANTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.voice_mail_list_item, LAYOUT_VOICEMAILLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.waiting_for_activation_confirmation_dialog, LAYOUT_WAITINGFORACTIVATIONCONFIRMATIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.waiting_for_migration_confirmation_dialog, LAYOUT_WAITINGFORMIGRATIONCONFIRMATIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.waiting_for_ussd_confirmation_dialog, LAYOUT_WAITINGFORUSSDCONFIRMATIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.welcome_voice_mail_list_item, LAYOUT_WELCOMEVOICEMAILLISTITEM);
  }

  /**
   * Called with the root view of an inflated layout; each matching call constructs a new binding
   * object.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.missed_call_list_item gives 8, while a layout id outside this table
    // gives 0 and falls through to the final return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root carries no tag is treated as an error, not a miss, so it throws
      // instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string and the _0 suffix must match in full, so a root
      // tagged with any other suffix reaches the throw below its case.
      switch(localizedLayoutId) {
        case  LAYOUT_ADDCALLROUTEDIALOGLAYOUT: {
          // Calling equals on the literal means a tag of any type can be compared here; a
          // non-string tag simply does not match.
          if ("layout/add_call_route_dialog_layout_0".equals(tag)) {
            return new AddCallRouteDialogLayoutBindingImpl(component, view);
          }
          // The received tag is appended to the message so the mismatch shows in the stack trace.
          throw new IllegalArgumentException("The tag for add_call_route_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CALLROUTEITEMLAYOUT: {
          if ("layout/call_route_item_layout_0".equals(tag)) {
            return new CallRouteItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for call_route_item_layout is invalid. Received: " + tag);
        }
        // This case and the next two differ only by the 2x, 3x or absent infix. Each tag must
        // match its own layout, so a root carrying one of the other two tags throws here.
        case  LAYOUT_FRAGMENTLAYOUTACTIVATEVOICEMAIL2XMIGRATINGDIVERSION: {
          if ("layout/fragment_layout_activate_voice_mail_2x_migrating_diversion_0".equals(tag)) {
            return new FragmentLayoutActivateVoiceMail2xMigratingDiversionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_layout_activate_voice_mail_2x_migrating_diversion is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLAYOUTACTIVATEVOICEMAIL3XMIGRATINGDIVERSION: {
          if ("layout/fragment_layout_activate_voice_mail_3x_migrating_diversion_0".equals(tag)) {
            return new FragmentLayoutActivateVoiceMail3xMigratingDiversionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_layout_activate_voice_mail_3x_migrating_diversion is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLAYOUTACTIVATEVOICEMAILMIGRATINGDIVERSION: {
          if ("layout/fragment_layout_activate_voice_mail_migrating_diversion_0".equals(tag)) {
            return new FragmentLayoutActivateVoiceMailMigratingDiversionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_layout_activate_voice_mail_migrating_diversion is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVERIFYINGACTIVATINGDIVERSIONSUCCESSFUL: {
          if ("layout/fragment_verifying_activating_diversion_successful_0".equals(tag)) {
            return new FragmentVerifyingActivatingDiversionSuccessfulBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_verifying_activating_diversion_successful is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVERIFYINGMIGRATINGDIVERSIONDONESCREEN: {
          if ("layout/fragment_verifying_migrating_diversion_done_screen_0".equals(tag)) {
            return new FragmentVerifyingMigratingDiversionDoneScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_verifying_migrating_diversion_done_screen is invalid. Received: " + tag);
        }
        // Traced example: missed_call_list_item maps to 8, and a root tagged
        // "layout/missed_call_list_item_0" yields a MissedCallListItemBindingImpl built with the
        // passed component.
        case  LAYOUT_MISSEDCALLLISTITEM: {
          if ("layout/missed_call_list_item_0".equals(tag)) {
            return new MissedCallListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for missed_call_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MYPERSONALGREETINGMANAGEMENTFRAGMENT: {
          if ("layout/my_personal_greeting_management_fragment_0".equals(tag)) {
            return new MyPersonalGreetingManagementFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for my_personal_greeting_management_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PERSONALGREETINGITEMLAYOUT: {
          if ("layout/personal_greeting_item_layout_0".equals(tag)) {
            return new PersonalGreetingItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for personal_greeting_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SELECTINGPHONEPLANFRAGMENT: {
          if ("layout/selecting_phone_plan_fragment_0".equals(tag)) {
            return new SelectingPhonePlanFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for selecting_phone_plan_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_VOICEASSISTANTFRAGMENT: {
          if ("layout/voice_assistant_fragment_0".equals(tag)) {
            return new VoiceAssistantFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for voice_assistant_fragment is invalid. Received: " + tag);
        }
        // voice_mail_list_item and welcome_voice_mail_list_item are separate layouts with separate
        // bindings. A root carrying the welcome tag but passed with this layout id throws here.
        case  LAYOUT_VOICEMAILLISTITEM: {
          if ("layout/voice_mail_list_item_0".equals(tag)) {
            return new VoiceMailListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for voice_mail_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_WAITINGFORACTIVATIONCONFIRMATIONDIALOG: {
          if ("layout/waiting_for_activation_confirmation_dialog_0".equals(tag)) {
            return new WaitingForActivationConfirmationDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for waiting_for_activation_confirmation_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_WAITINGFORMIGRATIONCONFIRMATIONDIALOG: {
          if ("layout/waiting_for_migration_confirmation_dialog_0".equals(tag)) {
            return new WaitingForMigrationConfirmationDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for waiting_for_migration_confirmation_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_WAITINGFORUSSDCONFIRMATIONDIALOG: {
          if ("layout/waiting_for_ussd_confirmation_dialog_0".equals(tag)) {
            return new WaitingForUssdConfirmationDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for waiting_for_ussd_confirmation_dialog is invalid. Received: " + tag);
        }
        // Last of the 17 cases. A further binding layout needs a constant, a put in the static
        // block, a case here and an entry in InnerLayoutIdLookup.
        case  LAYOUT_WELCOMEVOICEMAILLISTITEM: {
          if ("layout/welcome_voice_mail_list_item_0".equals(tag)) {
            return new WelcomeVoiceMailListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for welcome_voice_mail_list_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the local number is 0, meaning the resource id is not one of this app's
    // binding layouts; null tells the caller that this mapper has no binding for it.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // None of the app's binding layouts has a <merge> root, so there is never more than one root view.
    return null;
  }

  /**
   * Reverse lookup from a root tag to its layout resource id. For example,
   * "layout/voice_mail_list_item_0" gives R.layout.voice_mail_list_item.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, so callers see 0 for "no such layout" either way.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw, hence the null check before returning.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a BR id to its name; for example, 16 gives "greeting", and an id outside 0 to 37 gives
   * null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a key it does not hold, and that null is passed on
    // unchanged.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Kept in a nested class so the name table is built only when convertBrIdToString first reads
   * it, not when the mapper loads.
   */
  private static class InnerBrLookup {
    /**
     * A capacity of 38 covers ids 0 through 37, the same numbers BR declares.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(38);

    static {
      // Each number and name here must equal the matching BR constant, or convertBrIdToString
      // reports the wrong name.
      sKeys.put(0, "_all");
      sKeys.put(1, "_isRouteCallEnabled");
      sKeys.put(2, "_isTextMessageEnabled");
      sKeys.put(3, "_name");
      sKeys.put(4, "_phoneNumner");
      sKeys.put(5, "_userName");
      sKeys.put(6, "adapter");
      sKeys.put(7, "callRoute");
      sKeys.put(8, "callerName");
      sKeys.put(9, "clickListener");
      sKeys.put(10, "clickPlayControlListener");
      sKeys.put(11, "description");
      sKeys.put(12, "dividerItemDecoration");
      sKeys.put(13, "editTextNameListener");
      sKeys.put(14, "editTextNameTextWatcher");
      sKeys.put(15, "editTextPhoneNumberListener");
      sKeys.put(16, "greeting");
      sKeys.put(17, "inputNameError");
      sKeys.put(18, "inputPhoneNumberError");
      sKeys.put(19, "isBusyButtonEnabled");
      sKeys.put(20, "isDescriptionVisible");
      sKeys.put(21, "isOutOfCoverageOrUnavailableEnabled");
      sKeys.put(22, "isSuspectedSpamLabelVisible");
      sKeys.put(23, "isUnavailableButtonEnabled");
      sKeys.put(24, "isVirtualAssistantEnabled");
      sKeys.put(25, "itemTouchHelper");
      sKeys.put(26, "mFragment");
      sKeys.put(27, "onClickCallMySelf");
      sKeys.put(28, "presenter");
      sKeys.put(29, "stepLabel");
      sKeys.put(30, "testMigrationButtonLabel");
      sKeys.put(31, "title");
      sKeys.put(32, "titleLabel");
      sKeys.put(33, "transcriptionTextColor");
      sKeys.put(34, "userNameError");
      sKeys.put(35, "viewBackgroundRes");
      sKeys.put(36, "viewModel");
      sKeys.put(37, "voiceMailDuration");
    }
  }

  /**
   * Also a nested holder, so this map is built only on the first getLayoutId call.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keyed by tag string, this map is the inverse of the tag checks in getDataBinder.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(17);

    static {
      // Each key and value must agree with the tag and R.layout id used for the same layout in
      // getDataBinder's switch and in INTERNAL_LAYOUT_ID_LOOKUP.
      sKeys.put("layout/add_call_route_dialog_layout_0", R.layout.add_call_route_dialog_layout);
      sKeys.put("layout/call_route_item_layout_0", R.layout.call_route_item_layout);
      sKeys.put("layout/fragment_layout_activate_voice_mail_2x_migrating_diversion_0", R.layout.fragment_layout_activate_voice_mail_2x_migrating_diversion);
      sKeys.put("layout/fragment_layout_activate_voice_mail_3x_migrating_diversion_0", R.layout.fragment_layout_activate_voice_mail_3x_migrating_diversion);
      sKeys.put("layout/fragment_layout_activate_voice_mail_migrating_diversion_0", R.layout.fragment_layout_activate_voice_mail_migrating_diversion);
      sKeys.put("layout/fragment_verifying_activating_diversion_successful_0", R.layout.fragment_verifying_activating_diversion_successful);
      sKeys.put("layout/fragment_verifying_migrating_diversion_done_screen_0", R.layout.fragment_verifying_migrating_diversion_done_screen);
      sKeys.put("layout/missed_call_list_item_0", R.layout.missed_call_list_item);
      sKeys.put("layout/my_personal_greeting_management_fragment_0", R.layout.my_personal_greeting_management_fragment);
      sKeys.put("layout/personal_greeting_item_layout_0", R.layout.personal_greeting_item_layout);
      sKeys.put("layout/selecting_phone_plan_fragment_0", R.layout.selecting_phone_plan_fragment);
      sKeys.put("layout/voice_assistant_fragment_0", R.layout.voice_assistant_fragment);
      sKeys.put("layout/voice_mail_list_item_0", R.layout.voice_mail_list_item);
      sKeys.put("layout/waiting_for_activation_confirmation_dialog_0", R.layout.waiting_for_activation_confirmation_dialog);
      sKeys.put("layout/waiting_for_migration_confirmation_dialog_0", R.layout.waiting_for_migration_confirmation_dialog);
      sKeys.put("layout/waiting_for_ussd_confirmation_dialog_0", R.layout.waiting_for_ussd_confirmation_dialog);
      // Seventeen entries, one per binding layout, matching the number of cases in getDataBinder.
      sKeys.put("layout/welcome_voice_mail_list_item_0", R.layout.welcome_voice_mail_list_item);
    }
  }
}
