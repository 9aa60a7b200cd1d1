/*
 * Turns intent actions into one of three foreground notifications, or stops the service. The
 * action is first mapped to a mode code (0 rest, 1 recording, 2 paused, 3 close), and unknown
 * actions return early. Modes 0 to 2 inflate the matching custom layout and wire its buttons to
 * PendingIntents: most open PermissionHolder with a MYSERVICE action or the screenshot action,
 * while rest mode also opens ScrRecMain or sends CLOSE_NOTIFICATION_SERVICE back here. The
 * notification is posted with startForeground under id 1, so each new mode replaces the last one
 * in place. Mode 3 stops the service.
 */
package com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.syvinix.apps.screenrecorder.R;

/**
 * Function : Shows the foreground notification of the recorder for the requested mode
 * (rest, recording or paused) and stops itself on request.
 */
public class NotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started; binding returns null.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, and in that case nothing is shown.
        if(intent==null) return  START_STICKY;
        // -1 means no action matched. The first switch below sets it to 0 to 3.
        int nType=-1;
        String strAction=intent.getAction();
        // A switch on a null String throws NullPointerException, so an intent without an action
        // fails here.
        switch (strAction){
            case "RECORD_MODE_NOTIFICATION":{
                nType=1;
                break;
            }

            case "SIMPLE_MODE_NOTIFICATION":{
                nType=0;
                break;
            }

            case "PAUSE_MODE_NOTIFICATION":{
                nType=2;
                break;
            }


            case "CLOSE_NOTIFICATION_SERVICE":{
                nType=3;
                break;
            }

        }

        if(nType==-1) return START_STICKY;

        RemoteViews remoteView ;
        // Only cases 0 to 2 reach startForeground, and each of them assigns the builder. Case 3
        // and the default case return before it is used.
        NotificationCompat.Builder builder = null;
        switch (nType){
            case 0:{
                String packageName = NotificationService.this.getPackageName();
                remoteView = new RemoteViews(packageName, R.layout.restmode_notification_layout);

                //Start btn in Notification
                Intent nStartIntent = new Intent(this, PermissionHolder.class);
                nStartIntent.setAction("MYSERVICE.START");
                nStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent nStart_btn_pendingIntent = PendingIntent.getActivity
                        (this, 0, nStartIntent, PendingIntent.FLAG_IMMUTABLE);

                // Taking SS btn pending intent
                Intent imageintent = new Intent(this, PermissionHolder.class);
                imageintent.setAction("ImageFragment.TAKE_SCREENHOT_ACTION");
                imageintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent nShot_btn_pendingIntent = PendingIntent.getActivity(
                        this, 0, imageintent,
                        PendingIntent.FLAG_IMMUTABLE);

                RemoteViews contentView=remoteView;
                Intent notificationIntent = new Intent(this, ScrRecMain.class);
                // NEW_TASK together with CLEAR_TASK opens the main screen in a fresh task and
                // removes the activities already in that task.
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent nHome_btn_pendingIntent = PendingIntent.getActivity(
                        this, 0, notificationIntent,
                        PendingIntent.FLAG_IMMUTABLE);

                //Close btn in Notification
                Intent closeNoficationIntent = new Intent(this, NotificationService.class);
                closeNoficationIntent.setAction("CLOSE_NOTIFICATION_SERVICE");
                closeNoficationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent nCross_btn_pendingIntent = PendingIntent.getService
                        (this, 0, closeNoficationIntent, PendingIntent.FLAG_IMMUTABLE);
                contentView.setOnClickPendingIntent(R.id.nStart_btn, nStart_btn_pendingIntent);
                contentView.setOnClickPendingIntent(R.id.nCross_btn, nCross_btn_pendingIntent);
                contentView.setOnClickPendingIntent(R.id.nHome_btn, nHome_btn_pendingIntent);
                contentView.setOnClickPendingIntent(R.id.nShot_btn, nShot_btn_pendingIntent);

                // Both branches build the same notification in rest mode, and both pass the
                // channel id; NotificationCompat ignores it below API 26. An ongoing notification
                // cannot be swiped away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String NOTIFICATION_CHANNEL_ID = "mNotification";
                    builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
                    builder.setOngoing(true);
                    builder.setSmallIcon(R.mipmap.ic_notification_round);
                    builder.setCustomContentView(contentView); // custom layout
                    builder.setAutoCancel(false); // not cancelled when tapped
                    builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                } else{
                    builder = new NotificationCompat.Builder(this, "mNotification");
                    builder.setOngoing(true);
                    builder.setSmallIcon(R.mipmap.ic_notification_round);
                    builder.setCustomContentView(contentView); // custom layout
                    builder.setAutoCancel(false); // not cancelled when tapped
                    builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                }
                break;
            }

            // Recording mode offers pause, stop and screenshot, all routed through
            // PermissionHolder.
            case 1:{
                String packageName = NotificationService.this.getPackageName();
                remoteView = new RemoteViews(packageName, R.layout.recordmode_notification_layout);


                //Pause btn in Notification
                Intent nPab1Intent = new Intent(this, PermissionHolder.class);
                nPab1Intent.setAction("MYSERVICE.PAUSE");
                nPab1Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent nPause_btn_pendingIntent = PendingIntent.getActivity
                        (this, 0, nPab1Intent, PendingIntent.FLAG_IMMUTABLE);

                //Stop btn in Notification
                Intent nstopIntent = new Intent(this, PermissionHolder.class);
                nstopIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                nstopIntent.setAction("MYSERVICE.STOP");
                PendingIntent nstop_btn_pendingIntent = PendingIntent.getActivity
                        (this, 0, nstopIntent, PendingIntent.FLAG_IMMUTABLE);

                // Taking SS btn pending intent
                Intent imageintent = new Intent(this, PermissionHolder.class);
                imageintent.setAction("ImageFragment.TAKE_SCREENHOT_ACTION");
                imageintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent nShot_btn_pendingIntent = PendingIntent.getActivity(
                        this, 0, imageintent,
                        PendingIntent.FLAG_IMMUTABLE);

                remoteView.setOnClickPendingIntent(R.id.nPause_btn, nPause_btn_pendingIntent);
                remoteView.setOnClickPendingIntent(R.id.nstop_btn, nstop_btn_pendingIntent);
                remoteView.setOnClickPendingIntent(R.id.nShot_btn, nShot_btn_pendingIntent);


                // The channel id is passed from API 26, where channels begin; below it this branch
                // passes null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String NOTIFICATION_CHANNEL_ID = "mNotification";
                    builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
                    builder.setOngoing(true);
                    builder.setSmallIcon(R.mipmap.ic_notification_round);
                    builder.setCustomContentView(remoteView); // custom layout
                    builder.setAutoCancel(false); // not cancelled when tapped
                } else{
                    builder = new NotificationCompat.Builder(this, (String) null);
                    builder.setOngoing(true);
                    builder.setSmallIcon(R.mipmap.ic_notification_round);
                    builder.setCustomContentView(remoteView); // custom layout
                    builder.setAutoCancel(false); // not cancelled when tapped
                    builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                }
                break;
            }

            // Pause mode.
            case 2:{
                String packageName = NotificationService.this.getPackageName();
                remoteView = new RemoteViews(packageName, R.layout.pausemode_notification_layout);

//Resume btn in Notification
                Intent nResume_btnIntent = new Intent(this, PermissionHolder.class);
                nResume_btnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                nResume_btnIntent.setAction("MYSERVICE.RESUME");
                PendingIntent nResume_btn_pendingIntent = PendingIntent.getActivity
                        (this, 0, nResume_btnIntent, PendingIntent.FLAG_IMMUTABLE);

                //Stop btn in Notification
                Intent nstopIntent = new Intent(this, PermissionHolder.class);
                nstopIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                nstopIntent.setAction("MYSERVICE.STOP");
                PendingIntent nstop_btn_pendingIntent = PendingIntent.getActivity
                        (this, 0, nstopIntent, PendingIntent.FLAG_IMMUTABLE);

                // Taking SS btn pending intent
                Intent imageintent = new Intent(this, PermissionHolder.class);
                imageintent.setAction("ImageFragment.TAKE_SCREENHOT_ACTION");
                imageintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent nShot_btn_pendingIntent = PendingIntent.getActivity(
                        this, 0, imageintent,
                        PendingIntent.FLAG_IMMUTABLE);

                remoteView.setOnClickPendingIntent(R.id.nResume_btn, nResume_btn_pendingIntent);
                remoteView.setOnClickPendingIntent(R.id.nstop_btn, nstop_btn_pendingIntent);
                remoteView.setOnClickPendingIntent(R.id.nShot_btn, nShot_btn_pendingIntent);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String NOTIFICATION_CHANNEL_ID = "mNotification";

                    builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
                    builder.setOngoing(true);
                    builder.setSmallIcon(R.mipmap.ic_notification_round);
                    builder.setCustomContentView(remoteView); // custom layout
                    builder.setAutoCancel(false); // not cancelled when tapped
                }
                else{
                    builder = new NotificationCompat.Builder(this, (String) null);
                    builder.setOngoing(true);
                    builder.setSmallIcon(R.mipmap.ic_notification_round);
                    builder.setCustomContentView(remoteView); // custom layout
                    builder.setAutoCancel(false); // not cancelled when tapped
                    builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                }
                break;
            }

            // stopSelf also removes the foreground notification. Because the stop is explicit,
            // START_STICKY does not bring the service back.
            case 3:{
                stopSelf();
                return START_STICKY;
            }


            default:
                return START_STICKY;
        }
        // Id 1 must stay the same for every mode so that the notification is updated in place;
        // startForeground does not accept 0.
        startForeground(1,builder.build());

        return START_STICKY;
    }

}
