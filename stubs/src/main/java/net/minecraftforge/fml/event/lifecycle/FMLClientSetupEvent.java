// Stand-in for the host, not the real class.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    /** Queues work for the main thread; the loader runs it once every listener has returned. */
    public void enqueueWork(Runnable task) { work.add(task); }

    public void runQueuedWork() { work.forEach(Runnable::run); }
}
