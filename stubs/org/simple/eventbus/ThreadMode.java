/* Stand-in for AndroidEventBus (org.simple.eventbus), which no registry serves: where a subscriber is called. */
package org.simple.eventbus;

public enum ThreadMode {
    /**
     * Only MAIN here; the library also offers POST and ASYNC.
     */
    MAIN
}
