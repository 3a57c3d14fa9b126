package com.dorletix.android.dorletixBase.events;

/**
 * The meaning and count of args are set by whoever fires the event.
 */
public interface EventListener {

    void onEvent(Object... args);

    void onError(Object... args);

    void onComplete(Object... args);

}
