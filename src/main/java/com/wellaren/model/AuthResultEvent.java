/*
 * Carries an activity result's request and result codes over the event bus, without the Intent
 * data.
 */
package com.wellaren.model;

/**
 * An activity result that the auth host passes on over the event bus.
 */
public final class AuthResultEvent {
    public final int requestCode;
    public final int resultCode;

    public AuthResultEvent(int requestCode, int resultCode) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
    }
}
