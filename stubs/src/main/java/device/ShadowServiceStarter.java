// Device stand-in: the device running started services. Robolectric's context only records
// startService/startForegroundService; here the service is also run as the device runs it: on the main
// thread, created once (onCreate) and then handed each start (onStartCommand with a new start id), so an
// IntentService does its work on its own worker thread. A service that stopped itself (stopSelf(), or
// stopSelf(id) with its latest start id) is destroyed (onDestroy) and created anew by its next start.
// Registered in robolectric.properties.
package device;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowService;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowServiceStarter extends ShadowContextImpl {

    private static final class Running {
        final Service service;
        int lastStartId;

        Running(Service service) {
            this.service = service;
        }
    }

    /** The running services of {@link #application}, by class name */
    private static final Map<String, Running> running = new HashMap<>();
    private static Application application;

    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
        ComponentName name = super.startService(intent);
        if (intent.getComponent() != null) {
            Intent start = new Intent(intent);
            new Handler(Looper.getMainLooper()).post(() -> run(start));
        }
        return name;
    }

    private static void run(Intent intent) {
        if (application != RuntimeEnvironment.getApplication()) {
            running.clear();
            application = RuntimeEnvironment.getApplication();
        }
        String className = intent.getComponent().getClassName();
        Running record = running.get(className);
        if (record != null && stopped(record)) {
            record.service.onDestroy();
            record = null;
        }
        if (record == null) {
            try {
                Class<? extends Service> type = Class.forName(className).asSubclass(Service.class);
                record = new Running(Robolectric.buildService(type, intent).create().get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("No service " + className, e);
            }
            running.put(className, record);
        }
        record.service.onStartCommand(intent, 0, ++record.lastStartId);
        if (stopped(record)) {
            running.remove(className);
            record.service.onDestroy();
        }
    }

    private static boolean stopped(Running record) {
        ShadowService shadow = Shadow.extract(record.service);
        return shadow.isStoppedBySelf() && (shadow.getStopSelfId() == 0 || shadow.getStopSelfId() == record.lastStartId);
    }
}
