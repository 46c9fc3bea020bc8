/*
 * AloneApiImpl gives callback code 2 only when the message is exactly "login cancel"; any other
 * message gives 1.
 */
package com.alritra.alonesdk.internal.exception;

/**
 * A third-party login ended without an identity (cancelled or failed); the message says which.
 */
public class LoginError extends RuntimeException implements AloneError {

    public LoginError(String message) {
        super(message);
    }
}
