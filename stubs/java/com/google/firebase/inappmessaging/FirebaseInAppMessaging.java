// Stand-in for Firebase In-App Messaging (firebase-inappmessaging, not served here): no campaigns
// come from a server, so triggered events show no message and click listeners are never called.
package com.google.firebase.inappmessaging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseInAppMessaging {

    private static final FirebaseInAppMessaging sInstance = new FirebaseInAppMessaging();

    private final List<FirebaseInAppMessagingClickListener> mClickListeners = new CopyOnWriteArrayList<>();

    public static FirebaseInAppMessaging getInstance() {
        return sInstance;
    }

    public void addClickListener(FirebaseInAppMessagingClickListener listener) {
        mClickListeners.add(listener);
    }

    /**
     * No campaign is set up for any event here, so nothing is displayed.
     */
    public void triggerEvent(String eventName) {
    }
}
