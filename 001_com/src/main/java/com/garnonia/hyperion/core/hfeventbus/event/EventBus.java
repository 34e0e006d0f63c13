package com.garnonia.hyperion.core.hfeventbus.event;

/**
 * The framework's event bus: one process-wide bus on greenrobot's EventBus, whose subscribers
 * receive events in onEvent/onEventMainThread methods.
 */
public class EventBus {
	private static final EventBus DEFAULT = new EventBus(de.greenrobot.event.EventBus.getDefault());

	private final de.greenrobot.event.EventBus mBus;

	private EventBus(de.greenrobot.event.EventBus bus) {
		mBus = bus;
	}

	public static EventBus getDefault() {
		return DEFAULT;
	}

	public void register(Object subscriber) {
		mBus.register(subscriber);
	}

	public void unregister(Object subscriber) {
		mBus.unregister(subscriber);
	}

	public void post(Object event) {
		mBus.post(event);
	}
}
