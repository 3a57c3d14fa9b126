package com.dorletix.android.corerest.event;

/**
 * Posted on the EventBus when the refresh token has expired and a new client login starts.
 */
public class TokenExpiredEvent {
}
