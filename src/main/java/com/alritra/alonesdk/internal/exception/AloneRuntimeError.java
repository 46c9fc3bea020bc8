/*
 * General SDK runtime error; as an AloneError, its message goes to the player.
 */
package com.alritra.alonesdk.internal.exception;

public class AloneRuntimeError extends RuntimeException implements AloneError {

    public AloneRuntimeError(String message) {
        super(message);
    }
}
