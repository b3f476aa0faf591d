/*
 * Checks each JKExtension entry point against what Robolectric records: log lines, scheduled
 * alarms, posted notifications, dialogs and messages to the game. Each test builds a fresh
 * activity, which becomes UnityPlayer.currentActivity. Results are read back from ShadowLog, where
 * UnityPlayer.UnitySendMessage writes under the tag "Unity", and from the shadows of AlarmManager
 * and NotificationManager. After firing alarms or clicking dialog buttons, the tests idle the main
 * looper so the posted work runs before the asserts.
 */
package com.BelvoNix.CoverOrange.gp.jkextension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JKExtensionTest {
    private UnityPlayerNativeActivity game;
    private NotificationManager notificationManager;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
        notificationManager = game.getSystemService(NotificationManager.class);
    }

    /**
     * Keeps only the message text of the lines logged under the tag, in logging order, and drops
     * their level and tag.
     */
    private static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) lines.add(item.msg);
        return lines;
    }

    private static List<String> messagesToGame() {
        // Each entry reads "UnitySendMessage to <object>.<method>: <message>", so this list is
        // what the game would have received.
        return log("Unity");
    }

    /** Android fires the alarms that are set and delivers their broadcasts. */
    private void fireAlarms() {
        ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
        // Loops over a copy because firing an alarm can change the shadow's scheduled list while
        // it is being walked.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) alarms.fireAlarm(alarm);
        // Fired alarms broadcast on the main looper, so idling lets the receiver post its
        // notifications before anything reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void licenceCheckIsRefusedAndLogged() {
        JKExtension.InitLicensePlugin("any key", 7);

        List<String> lines = log("co2");
        // The salt byte 7 is echoed in the first log line.
        assertEquals("Plugin for Licensed called, byte for SALT: 7", lines.get(0));
        // 561 is LicenseChecker's NOT_LICENSED, 0x0231. Its checkAccess always passes that value
        // to dontAllow.
        assertTrue(lines.contains("response: lic : 561"));
        assertTrue(lines.contains("don't allow lic"));
    }

    @Test
    public void notificationIsScheduledThenShownWhenDue() {
        // Taken before the call so the trigger time can be checked as 60 seconds later, with one
        // second of slack for the call itself.
        long before = System.currentTimeMillis();
        JKExtension.SetNotification("Title", "Message", 60, 3, "chan", "no");

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(game.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals(before + 60_000, alarm.triggerAtTime, 1000);
        // The alarm broadcasts to JKExtension with the channel and id as extras. The default 0 for
        // "id" would fail against 3.
        Intent sent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(JKExtension.class.getName(), sent.getComponent().getClassName());
        assertEquals("chan", sent.getStringExtra("idChannel"));
        assertEquals(3, sent.getIntExtra("id", 0));

        fireAlarms();

        // The notification is posted under the id argument, 3.
        Notification shown = shadowOf(notificationManager).getNotification(3);
        assertEquals("Title", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Message", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_stat, shown.getSmallIcon().getResId());
        assertEquals("chan", shown.getChannelId());
        // Auto-cancel removes it when tapped, and the tap opens the game activity.
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerNativeActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void dwsPicksItsIconAndAnEmptyTitleShowsNothing() {
        // "yes" as the last argument selects ic_stat_dws; "no" gives ic_stat.
        JKExtension.SetNotification("Title", "Message", 10, 4, "chan", "yes");
        JKExtension.SetNotification("", "Message", 10, 5, "chan", "no");
        fireAlarms();

        assertEquals(R.drawable.ic_stat_dws, shadowOf(notificationManager).getNotification(4).getSmallIcon().getResId());
        // Its alarm fired, but the empty title means nothing was posted under id 5.
        assertNull(shadowOf(notificationManager).getNotification(5));
    }

    @Test
    public void clearDeletesTheChannelAndCancelsEveryNotificationAndAlarm() {
        JKExtension.SetNotification("Title", "Message", 1, 3, "chan", "no");
        fireAlarms();
        // The one-second alarm has produced a visible notification. The 600-second one below stays
        // pending, so the clear must handle both kinds.
        assertEquals(1, notificationManager.getActiveNotifications().length);
        JKExtension.SetNotification("Later", "Message", 600, 7, "chan", "no");

        JKExtension.ClearNotifys("chan");

        assertEquals(0, notificationManager.getActiveNotifications().length);
        assertNull(notificationManager.getNotificationChannel("chan"));
        assertEquals(0, shadowOf(game.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }

    @Test
    public void cloudDialogSendsOkOrNoToTheNamedObject() {
        JKExtension.ShowNotifyAboutCloud("Cloud", "Use the cloud save?", "OK", "No", "OnOk", "OnNo", "Saves");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        JKExtension.ShowNotifyAboutCloud("Cloud", "Use the cloud save?", "OK", "No", "OnOk", "OnNo", "Saves");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The dialog sends an empty message, first for OK and then for No.
        assertEquals(List.of("UnitySendMessage to Saves.OnOk: ", "UnitySendMessage to Saves.OnNo: "), messagesToGame());
    }

    @Test
    public void savesFoundLocallyAndInTheCloudAreEachSentElseNoSaves() throws Exception {
        JKExtension.GetSavesString("OnFind", "Saves", "save.txt", "OnNone");
        // With no save file anywhere, only the fallback method is called, with "no saves".
        assertEquals(List.of("UnitySendMessage to Saves.OnNone: no saves"), messagesToGame());
        // Cleared so that the second call's messages are checked alone.
        ShadowLog.clear();

        // "local\n1" arrives as "local1", so line breaks are dropped. The internal files directory
        // is reported before the external one.
        Files.writeString(new File(game.getFilesDir(), "save.txt").toPath(), "local\n1");
        Files.writeString(new File(game.getExternalFilesDir(null), "save.txt").toPath(), "cloud");
        JKExtension.GetSavesString("OnFind", "Saves", "save.txt", "OnNone");

        assertEquals(List.of("UnitySendMessage to Saves.OnFind: local1", "UnitySendMessage to Saves.OnFind: cloud"),
                messagesToGame());
    }

    @Test
    public void cutoutAnswerReachesTheNamedObjectAndMethod() {
        JKExtension.HasCutout("OnCutout", "Main");

        // Under Robolectric's default display the answer is "no".
        assertEquals(List.of("UnitySendMessage to Main.OnCutout: no"), messagesToGame());
    }
}
