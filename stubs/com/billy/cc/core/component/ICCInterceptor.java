/* Stand-in for the CC component bus (com.billy.cc): an interceptor that each call of a CC passes through. */
package com.billy.cc.core.component;

public interface ICCInterceptor {
    CCResult intercept(Chain chain);
}
