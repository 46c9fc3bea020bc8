/* Stand-in for the com.barton.log analytics SDK's BaseUrl: which collection region to report to. */
package com.barton.log.ebarton;

public enum BaseUrl {
    INTERNAL, INTERNATIONAL
}
