package com.solvadex.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stops the runtime's finalizer watchdog, which kills the process when a finalizer runs long.
 * Runtimes without one are left as they are.
 */
public class WatchDogKiller {

    public static void stopWatchDog() {
        try {
            Class<?> daemon = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field instance = daemon.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            Method stop = daemon.getSuperclass().getDeclaredMethod("stop");
            stop.setAccessible(true);
            stop.invoke(instance.get(null));
        } catch (Throwable e) {
            LOGGER.log("WatchDogKiller", e);
        }
    }
}
