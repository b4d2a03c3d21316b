package com.fenreria.sdk;

/**
 * Publishes SDK events to the event log.
 */
public class EventDispatcher {
    public static void dispatch(BaseRequest... events) {
        for (BaseRequest event : events) {
            EventLogger.log(event);
        }
    }
}
