package com.alritra.alonesdk.internal.exception;

/**
 * Marks the SDK's own errors: their message is meant for the player and is passed on as is
 * (see Response.fromThrowable).
 */
public interface AloneError {
}
