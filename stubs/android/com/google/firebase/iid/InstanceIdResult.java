// Stand-in for com.google.firebase.iid.InstanceIdResult of Firebase Instance ID
// (com.google.firebase:firebase-iid), which can't be had here. It is NOT Firebase: see
// FirebaseInstanceId.java for where the token comes from.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
