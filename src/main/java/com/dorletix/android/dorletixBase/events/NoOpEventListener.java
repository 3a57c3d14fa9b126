package com.dorletix.android.dorletixBase.events;

/**
 * Use where a listener is required but nothing should happen.
 */
public class NoOpEventListener implements EventListener {

    @Override
    public void onEvent(Object... args) {

    }

    @Override
    public void onError(Object... args) {

    }

    @Override
    public void onComplete(Object... args) {

    }

}
