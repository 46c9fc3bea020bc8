/*
 * Order id, pay type and reason that a pay error can report.
 */
package com.alritra.alonesdk.internal.exception;

/**
 * What a pay error knows about the order it ended.
 */
public interface PayErrorInfo {

    String orderId();

    String payType();

    String why();
}
