/*
 * As an AloneError, its message goes to the player as is. Callers catching
 * IllegalArgumentException still see it.
 */
package com.alritra.alonesdk.internal.exception;

/**
 * A caller passed an unusable argument, e.g. an empty avatar path.
 */
public class AloneIllegalError extends IllegalArgumentException implements AloneError {

    public AloneIllegalError(String message) {
        super(message);
    }
}
