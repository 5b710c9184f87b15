/* Stand-in for the CC component bus (com.billy.cc): what an Intent extra keeps of a call. */
package com.billy.cc.core.component.remote;

import com.billy.cc.core.component.CC;

import java.io.Serializable;

public class RemoteCC implements Serializable {
    private final String componentName;
    private final String actionName;
    private final String callId;

    public RemoteCC(CC cc) {
        componentName = cc.getComponentName();
        actionName = cc.getActionName();
        callId = cc.getCallId();
    }

    @Override
    public String toString() {
        return componentName + "." + actionName + "#" + callId;
    }
}
