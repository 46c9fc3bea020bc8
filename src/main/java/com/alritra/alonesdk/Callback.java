/*
 * Single-method listener; AloneApiImpl calls it from both the success and the error path of its
 * subscribers.
 */
package com.alritra.alonesdk;

/**
 * Result of an SDK call. code: 0 success, 1 failure, 2 cancel; response carries the detailed
 * code, message and data.
 */
public interface Callback<T> {

    void call(int code, Response<T> response);
}
