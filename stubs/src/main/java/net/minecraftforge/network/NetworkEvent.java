// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraftforge.network;

import java.util.ArrayDeque;
import java.util.Queue;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    /** Work handed to the receiving side's main thread; the launcher runs it each client tick. */
    private static final Queue<Runnable> MAIN_THREAD_WORK = new ArrayDeque<>();
    private static boolean onMainThread;

    /** Runs the queued work (and whatever it queues) as the main thread would. */
    public static void runQueuedWork() {
        boolean was = onMainThread;
        onMainThread = true;
        try {
            Runnable work;
            while ((work = MAIN_THREAD_WORK.poll()) != null) {
                work.run();
            }
        } finally {
            onMainThread = was;
        }
    }

    public static class Context {
        private final NetworkDirection direction;
        private boolean packetHandled;

        public Context(NetworkDirection direction) {
            this.direction = direction;
        }

        /** Runs at once when already on the main thread, otherwise on its next turn. */
        public void enqueueWork(Runnable runnable) {
            if (onMainThread) {
                runnable.run();
            } else {
                MAIN_THREAD_WORK.add(runnable);
            }
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }

        @Override
        public String toString() {
            return "Context[" + direction + (packetHandled ? ", handled]" : "]");
        }
    }
}
