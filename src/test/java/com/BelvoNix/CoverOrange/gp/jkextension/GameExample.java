/*
 * Runs the plugin's game-facing calls once under Robolectric and prints what happens instead of
 * asserting anything. The activity is built first because its onCreate makes it
 * UnityPlayer.currentActivity before any JKExtension call is made. Dialog clicks and alarm firings
 * are each followed by idling the main looper, so the work they post runs before the next step
 * reads the result.
 */
package com.BelvoNix.CoverOrange.gp.jkextension;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Looper;

import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the game's part under Robolectric (Android here). Not a test; run it with
 * {@code mvn -q test -Dtest=GameExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void play() {
        // Sends every android.util.Log line to the console, including the "Unity" lines that
        // UnityPlayer.UnitySendMessage writes for each message to the game.
        ShadowLog.stream = System.out;
        // setup() takes the activity through create, start and resume.
        UnityPlayerNativeActivity game = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();

        JKExtension.InitLicensePlugin("game's public key", 7);
        JKExtension.HasCutout("OnCutout", "Main");
        JKExtension.GetSavesString("OnFindSaves", "Saves", "save.txt", "OnNoSaves");

        JKExtension.ShowNotifyAboutCloud("Cloud save", "Load the save from the cloud?", "OK", "No", "OnCloudOk", "OnCloudNo", "Saves");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Asks for a notification 60 seconds ahead with id 1 on channel "reminders"; "no" keeps
        // the ordinary icon.
        JKExtension.SetNotification("Oranges", "Come back and cover them!", 60, 1, "reminders", "no");
        ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
        // Fires the next scheduled alarm at once instead of waiting the 60 seconds.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // The id 1 passed to SetNotification is the notification's id; if nothing was posted this
        // returns null and the print below throws.
        Notification shown = shadowOf(game.getSystemService(NotificationManager.class)).getNotification(1);
        System.out.println("Posted notification: " + shown.extras.getString(Notification.EXTRA_TITLE)
                + " / " + shown.extras.getString(Notification.EXTRA_TEXT));

        JKExtension.ClearNotifys("reminders");
    }
}
