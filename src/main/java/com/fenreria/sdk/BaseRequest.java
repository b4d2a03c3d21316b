package com.fenreria.sdk;

/**
 * An event of the SDK's event log: Gson writes the subclass's fields as the event body, under
 * its module and event names.
 */
public abstract class BaseRequest {
    public abstract String getModuleName();

    public abstract String getEventName();
}
