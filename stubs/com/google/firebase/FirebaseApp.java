/*
 * Stand-in for the analytics service's set-up call (the service is not served here and is not
 * rebuilt): only the member that lib/v3/Application calls. It sets nothing up.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp sInstance;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseApp();
        }
        return sInstance;
    }
}
