package org.cocos2dx.javascript.box.utils;

/** Background tasks of the app. */
public class TaskRunner {

    /** A named thread that runs task once started. */
    public static Thread create(String name, Runnable task) {
        return new Thread(task, name);
    }
}
