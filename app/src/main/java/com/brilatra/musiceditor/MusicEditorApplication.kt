package com.brilatra.musiceditor

import android.app.Application
import b.g.a.a.h.b_2
import b.g.a.a.h.c
import b.g.a.a.k.a
import b.g.a.a.k.g.e_2
import b.g.a.a.k.h.d
import com.arthenica.mobileffmpeg.Config

class MusicEditorApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        // Set the logger and create the shared instance only once.
        a.m = b.g.a.a.i.a()
        // Locking on the class makes the null check and the creation one step, so two callers
        // cannot each build an instance.
        synchronized(a::class.java) {
            if (a.n == null) {
                a.n = a(this, "AMPLIFY_SHARED_PREFERENCES_NAME")
            }
        }
        val amplify = a.n

        val analyticsIdentifiers = arrayOf<c>(
            b_2()
        )

        amplify.k = arrayOf(*analyticsIdentifiers)
        amplify.l = arrayOf<c>(
            b.g.a.a.h.a("support@mail.example")
        )

        amplify.c_3.b_4.add(b.g.a.a.k.h.b_2())

        val updateTracker = amplify.d as b.g.a.a.k.g.a
        updateTracker.d = b.g.a.a.k.h.a(2)
        a.m.b("Registered " + updateTracker.d.V() + " for event APP_UPDATED")
        val valueTracker: b.g.a.a.k.g.b_2<Long> = e_2(updateTracker.a_4)
        updateTracker.e = valueTracker
        valueTracker.a(b.g.a.a.k.g.a.f, b.g.a.a.k.h.a(30))
        // Skipped when the default handler is already of this type, so a repeated call does not
        // wrap it twice; the previous handler is passed into the new one.
        if (Thread.getDefaultUncaughtExceptionHandler() !is b.g.a.a.k.b_2) {
            Thread.setDefaultUncaughtExceptionHandler(
                b.g.a.a.k.b_2(updateTracker, Thread.getDefaultUncaughtExceptionHandler())
            )
        }

        (amplify.i as b.g.a.a.k.g.b_2<*>).a(b.g.a.a.k.c.USER_GAVE_POSITIVE_FEEDBACK, b.g.a.a.k.h.c(1))
        (amplify.h as b.g.a.a.k.g.b_2<*>).a(b.g.a.a.k.c.USER_DECLINED_POSITIVE_FEEDBACK, d(applicationContext))
        (amplify.i as b.g.a.a.k.g.b_2<*>).a(b.g.a.a.k.d.PROMPT_SHOWN, b.g.a.a.k.h.c(7))
        (amplify.i as b.g.a.a.k.g.b_2<*>).a(b.g.a.a.k.c.USER_GAVE_CRITICAL_FEEDBACK, b.g.a.a.k.h.c(1))
        (amplify.i as b.g.a.a.k.g.b_2<*>).a(b.g.a.a.k.c.USER_DECLINED_POSITIVE_FEEDBACK, b.g.a.a.k.h.c(3))
        (amplify.i as b.g.a.a.k.g.b_2<*>).a(b.g.a.a.k.c.USER_DECLINED_CRITICAL_FEEDBACK, b.g.a.a.k.h.c(2))

        val installTracker = amplify.d as b.g.a.a.k.g.a
        installTracker.c = b.g.a.a.k.h.a(3)
        a.m.b("Registered " + installTracker.c.V() + " for event APP_INSTALLED")

        amplify.j = false
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Only these two levels cancel the running native FFmpeg work; all other trim levels leave
        // it running.
        if (level == TRIM_MEMORY_RUNNING_LOW || level == TRIM_MEMORY_RUNNING_CRITICAL) {
            Config.nativeFFmpegCancel()
        }
    }
}
