package com.fenreria.sdk;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class SdkSchedulers {
    /** Scheduler of the SDK's network requests. */
    public static Scheduler network() {
        return Schedulers.io();
    }
}
