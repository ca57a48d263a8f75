package hu.jalmetra.newsmix.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import hu.jalmetra.newsmix.preferences.NMPreferences;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        //get message from remote message media
        // Only the "message" entry of the data payload is shown; get returns null when that key is
        // absent.
        String message = remoteMessage.getData().get("message");
        //create notification
        Notifications.getNotification(getApplicationContext(), message);

    }

    /**
     * Stored so that registering the app sends it to the server.
     */
    @Override
    public void onNewToken(String token) {
        NMPreferences.saveFCMToken(this, token);
    }

}
