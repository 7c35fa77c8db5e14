// Stand-in for Firebase In-App Messaging (firebase-inappmessaging, not served here): no campaigns
// come from a server, so triggered events show no message and click listeners are never called.
package com.google.firebase.inappmessaging.model;

/**
 * The action of a clicked message; no message is ever displayed here.
 */
public class Action {
}
