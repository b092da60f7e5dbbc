/*
 * Stand-in, under the short name that the app calls, for the event bus: it hands each call on to
 * EventBus 2.4.0's default bus, which delivers events to the subscribers' onEventMainThread.
 */
package b.a.a;

import de.greenrobot.event.EventBus;

public final class c_2 {
    private static final c_2 BUS = new c_2();

    public static c_2 a() {
        return BUS;
    }

    /** Registers the subscriber. */
    public void a(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    /** Whether the subscriber is registered. */
    public boolean b(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    /** Unregisters the subscriber. */
    public void c(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
