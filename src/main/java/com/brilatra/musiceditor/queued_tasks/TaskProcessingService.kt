/*
 * Runs as a foreground service that mirrors the task queue in notification 341, built from the
 * queued task count and the current progress.
 */
package com.brilatra.musiceditor.queued_tasks

import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleService
import app.queue.TaskQueueManager
import material.util.buildTaskNotification

class TaskProcessingService : LifecycleService() {
    override fun onCreate() {
        super.onCreate()

        // From Android O a started foreground service must call startForeground promptly, so a
        // zero-task notification is posted at creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(
                341, buildTaskNotification(
                    this, 0, 0.0
                )
            )
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        // The stop action detaches the notification, leaving it shown, and ends the service.
        if (intent?.action == "com.brilatra.stop_task_service") {
            stopForeground(STOP_FOREGROUND_DETACH)
            stopSelf()
        } else {
            startForeground(
                341, buildTaskNotification(
                    this, 0, 0.0
                )
            )
            val manager: NotificationManagerCompat = NotificationManagerCompat.from(this)

            // Observed with the service as lifecycle owner, so updates stop when it is destroyed;
            // reposting id 341 replaces the notification in place.
            TaskQueueManager.getInstance(this).combinedState.observe(this) { value ->
                val notification = buildTaskNotification(
                    this, value.tasks.size, value.currentProgress
                )
                manager.notify(341, notification)
            }
        }
        return START_NOT_STICKY
    }
}
