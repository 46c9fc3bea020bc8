/* Stand-in for the com.barton.log analytics SDK's EventType: the category of a tracked event. */
package com.barton.log.ebarton;

public enum EventType {
    LOGIN, PAY
}
