/*
 * Static entry points called from Unity script run Android tasks on UnityPlayer.currentActivity
 * and send results back through UnitySendMessage to a named game object and method.
 * SetNotification schedules a one-shot alarm whose broadcast returns to this same class's
 * onReceive, which builds and posts the notification. Each scheduled id is also stored in the
 * private preferences set notificationIds, so ClearNotifys can rebuild the matching PendingIntents
 * and cancel them. InitLicensePlugin starts a Play licensing check whose checker is shared through
 * mChecker with MyLicenseCheckerCallback. ShowNotifyAboutCloud keeps its reply targets in static
 * fields that its button listeners read later.
 */
package com.BelvoNix.CoverOrange.gp.jkextension;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowInsets;

import androidx.core.app.NotificationCompat;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class JKExtension extends BroadcastReceiver {
    /**
     * Shared with MyLicenseCheckerCallback, which calls onDestroy on it when a result arrives;
     * each InitLicensePlugin call replaces it.
     */
    public static LicenseChecker mChecker;
    private static LicenseCheckerCallback mLicenseCheckerCallback;
    /**
     * These three fields are written by ShowNotifyAboutCloud and read only when a button is
     * pressed, so a second dialog shown before the first is answered sends both dialogs' replies
     * to the newest targets.
     */
    static String methodNostatic = "";
    static String methodOkstatic = "";
    static String nameClassReciever = "";

    public static void InitLicensePlugin(String LK, int saltByte) {
        Activity currentActivity = UnityPlayer.currentActivity;
        // Salt for the obfuscator; the last byte is supplied by the caller.
        byte[] array = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) saltByte
        };
        Log.d("co2", "Plugin for Licensed called, byte for SALT: " + saltByte);
        String string = Settings.Secure.getString(currentActivity.getContentResolver(), "android_id");

        mLicenseCheckerCallback = new MyLicenseCheckerCallback();
        // Construct the LicenseChecker with a policy.
       mChecker = new LicenseChecker(currentActivity, new ServerManagedPolicy(currentActivity, new AESObfuscator(array, currentActivity.getPackageName(), string)), LK);
        mChecker.checkAccess(mLicenseCheckerCallback);
    }

    /**
     * Replies "yes" only on API 28 and later when the decor view reports a display cutout.
     * Otherwise it replies "no", including when getRootWindowInsets returns null because the view
     * is not attached yet.
     */
    public static void HasCutout(String methodName, String gameObjectName) {
        String answer = "no";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = UnityPlayer.currentActivity.getWindow().getDecorView().getRootWindowInsets();
            if (insets != null && insets.getDisplayCutout() != null) answer = "yes";
        }
        UnityPlayer.UnitySendMessage(gameObjectName, methodName, answer);
    }

    /**
     * Fires at wall-clock time now plus seconds, so 3600 means 3,600,000 ms from now. The id is
     * also the PendingIntent request code, so a second call with the same id replaces the earlier
     * alarm and its extras instead of adding another.
     */
    public static void SetNotification(String title, String message, long seconds, int id, String idChannel, String isDws) {
        Log.d("get data notyfi", message);
        Log.d("cover orange", "seconds  "+seconds);
        Activity currentActivity = UnityPlayer.currentActivity;
        AlarmManager alarmManager = (AlarmManager)currentActivity.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(currentActivity, JKExtension.class);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("id", id);
        intent.putExtra("idChannel", idChannel);
        intent.putExtra("activity", "com.unity3d.player.UnityPlayerNativeActivity");
        intent.putExtra("isDWS", isDws);
        alarmManager.set(AlarmManager.RTC, seconds * 1000 + System.currentTimeMillis(), PendingIntent.getBroadcast(currentActivity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        SharedPreferences ids = currentActivity.getSharedPreferences("JKExtension", Context.MODE_PRIVATE);
        // The returned set is copied before it is changed, because SharedPreferences forbids
        // changing the set it hands out. Scheduling the same id twice leaves one entry.
        Set<String> scheduled = new HashSet<String>(ids.getStringSet("notificationIds", new HashSet<String>()));
        scheduled.add(String.valueOf(id));
        ids.edit().putStringSet("notificationIds", scheduled).apply();
    }

    /**
     * On API 26 and later it deletes the given channel and cancels posted notifications. It then
     * cancels every alarm recorded by SetNotification and clears that record.
     */
    public static void ClearNotifys(String channelId) {
        Log.d("cover orange", "cancel all notify  ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = UnityPlayer.currentActivity.getSystemService(NotificationManager.class);
            notificationManager.deleteNotificationChannel(channelId);
            notificationManager.cancelAll();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the manager is looked up by class; the else branch uses the service
            // name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                UnityPlayer.currentActivity.getSystemService(NotificationManager.class).cancelAll();
            }
        } else {
            ((NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        }
        // Matching a PendingIntent ignores extras, so this bare intent for the same component,
        // together with each stored request code, yields the PendingIntent that was scheduled.
        Intent intent = new Intent(UnityPlayer.currentActivity, JKExtension.class);
        AlarmManager alarmManager = (AlarmManager)UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
        SharedPreferences ids = UnityPlayer.currentActivity.getSharedPreferences("JKExtension", Context.MODE_PRIVATE);
        for (String id : ids.getStringSet("notificationIds", new HashSet<String>())) {
            // Stored values come from String.valueOf(int), so they parse back to the original ids.
            PendingIntent broadcast = PendingIntent.getBroadcast(UnityPlayer.currentActivity, Integer.parseInt(id), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {alarmManager.cancel(broadcast);} catch (Exception ignored){}
        }
        // The record is removed only after every alarm has been cancelled.
        ids.edit().remove("notificationIds").apply();
    }

    /**
     * Runs when an alarm set by SetNotification fires. A missing or empty title or message posts
     * nothing.
     */
    public void onReceive(Context context, Intent intent) {
        Log.d("cover orange", "show notifycation  ");

        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        int id = intent.getIntExtra("id", 0);

        if (title != null && title.length() != 0 && message != null && message.length() != 0) {

            Log.d("cover orange", "show notifycation  2 "+ title+ " " + message+ " "  + id);

            // Tapping the notification opens the app's launch activity. Every notification uses
            // request code 1 here, so they all share one content PendingIntent.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 1, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
            int img = R.drawable.ic_stat;
            Log.d("cover orange", "is dws" + intent.getStringExtra("isDWS"));
            // The alternate small icon is chosen only when the extra is exactly "yes".
            if (intent.getStringExtra("isDWS").equals("yes")) img = R.drawable.ic_stat_dws;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
               NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
               if (notificationManager == null) {
                     notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                  }

               if(notificationManager == null) return;
               // The channel id comes from the scheduling call and its name is this notification's
               // title. Creating an existing id again makes no second channel, but it can rename
               // the channel to the latest title.
               NotificationChannel notificationChannel = new NotificationChannel(intent.getStringExtra("idChannel"), title, NotificationManager.IMPORTANCE_DEFAULT);
                try {
                    notificationManager.createNotificationChannel(notificationChannel);
                    notificationManager.notify(id, new NotificationCompat.Builder(context, notificationChannel.getId())
                            .setSmallIcon(img)
                            .setContentTitle(title)
                            .setContentIntent(contentIntent)
                            .setContentText(message)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setAutoCancel(true)
                            .build());
                } catch (NullPointerException ex){
                    Log.d("cover orange", "nullexception in onreceive notify");
                }

            } else {
                try {
                    // Channels do not exist below API 26, so the builder gets no channel id.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    if(notificationManager == null) return;

                    notificationManager.notify(id, builder
                            .setSmallIcon(img)
                            .setContentTitle(title)
                            .setContentIntent(contentIntent)
                            .setContentText(message)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setAutoCancel(true)
                            .build());

                } catch (SecurityException throwable){
                    throwable.printStackTrace();
                }
                catch (Exception th) {
                    th.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows a modal dialog that cannot be dismissed with Back or an outside tap, so the player
     * must pick a button. Each button sends an empty message to the method stored for it.
     */
    public static void ShowNotifyAboutCloud(String title, String message, String buttonOk, String buttonNo, String gameObjectAnswerOk, String gameObjectAnswerNo, String gameObjectName) {
        methodOkstatic = gameObjectAnswerOk;
        methodNostatic = gameObjectAnswerNo;
        nameClassReciever = gameObjectName;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(UnityPlayer.currentActivity);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(buttonOk, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                UnityPlayer.UnitySendMessage(nameClassReciever, methodOkstatic, "");
            }
        });
        dialogBuilder.setNegativeButton(buttonNo, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                UnityPlayer.UnitySendMessage(nameClassReciever, methodNostatic, "");
            }
        });
        dialogBuilder.show();
    }

    /**
     * Reads the same file name from internal storage and then from the app-specific external
     * directory. Each non-empty result goes to methodOnFindSaves, so Unity can get two messages,
     * internal first. If the external directory is null, the exception is caught and the internal
     * text already read is kept. Only when both are empty does methodOnNotFind get "no saves".
     */
    public static void GetSavesString(String methodOnFindSaves,String objectToSend, String nameFile, String methodOnNotFind){
        String localSaves = "";
        String cloudSaves = "";
        boolean noSaves = true;
        try {
            localSaves = ReadFile(UnityPlayer.currentActivity.getFilesDir().getPath() + "/" +  nameFile);
            cloudSaves = ReadFile(UnityPlayer.currentActivity.getExternalFilesDir(null).getPath() + "/" +  nameFile);
        }
        catch(NullPointerException ex){
            Log.d("cover orange", "nullexception in GetSavesString");
        }

        if(localSaves.length() > 0){
            noSaves = false;
            UnityPlayer.UnitySendMessage(objectToSend, methodOnFindSaves, localSaves);
        }
        if(cloudSaves.length() > 0){
            noSaves = false;
            UnityPlayer.UnitySendMessage(objectToSend, methodOnFindSaves, cloudSaves);
        }
        if(noSaves){
            UnityPlayer.UnitySendMessage(objectToSend, methodOnNotFind, "no saves");
        }
    }

    /**
     * Joins the file's lines with the line breaks dropped, so lines "a" and "b" give "ab". A
     * missing file gives an empty string, which GetSavesString treats as no save.
     */
    static String ReadFile(String fileName){
        File file = new File(fileName);

        if(!file.exists()) return "";

        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        String data = "";
        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                data = data + line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }
}
