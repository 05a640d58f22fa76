package com.lorsavex.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Receives messaging callbacks. Only token refresh is handled, and it is only logged.
 */
public  class MyFirebaseService extends FirebaseMessagingService{


    // logs the token string handed over by the messaging service
    @Override
    public void onNewToken(String token) {
        Log.e("token", token);
    }
}
