package com.cocos.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the Cocos Creator engine's Java side, which is not part of this project: the
 * engine's game thread is one daemon thread that runs the posted work in order.
 */
public class CocosHelper {
    private static final ExecutorService gameThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "GameThread");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Runs on a plain daemon executor, not in the Cocos engine's frame loop.
     */
    public static void runOnGameThread(Runnable runnable) {
        gameThread.execute(runnable);
    }
}
