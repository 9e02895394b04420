/*
 * Receives Firebase instance-ID token-refresh callbacks but takes no action on them.
 */
package org.cocos2dx.cpp;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

  @Override
  public void onTokenRefresh() {
  }

}
