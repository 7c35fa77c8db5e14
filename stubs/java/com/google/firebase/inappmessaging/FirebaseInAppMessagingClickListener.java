// Stand-in for Firebase In-App Messaging (firebase-inappmessaging, not served here): no campaigns
// come from a server, so triggered events show no message and click listeners are never called.
package com.google.firebase.inappmessaging;

import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;

public interface FirebaseInAppMessagingClickListener {

    void messageClicked(InAppMessage inAppMessage, Action action);
}
