/* Stand-in for the CC component bus (com.billy.cc): a component that answers true runs onCall on the main thread. */
package com.billy.cc.core.component;

public interface IMainThread {
    Boolean shouldActionRunOnMainThread(String componentName, CC cc);
}
