/*
 * Turns a notification-tap broadcast into a launch of MainActivity. It forwards the chat user id
 * from the broadcast together with a flag asking MainActivity to open that chat.
 */
package com.elvofen.app.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvofen.app.main.activity.MainActivity;

import timber.log.Timber;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.i("NotificationBroadcastReceiver onReceive");
        if (intent != null) {
            String chatUserId = intent.getStringExtra("chatUserId");
            Intent startIntent = new Intent(context, MainActivity.class);
            // This flag is required because the receiver's context is not an activity.
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startIntent.putExtra("jumpToChatMessage", true);
            startIntent.putExtra("chatUserId", chatUserId);
            context.startActivity(startIntent);
        }
    }
}
