package com.jalralio.webxview.cc;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.jalralio.webxview.XViewFragment;

/**
 * Hands out the web view fragment: action "getXViewFragment", data item "fragment".
 */
public class ComponentWebView implements IComponent {
    @Override
    public String getName() {
        return "ComponentWebView";
    }

    @Override
    public boolean onCall(CC cc) {
        // Each call makes a fresh fragment, so two callers never share one web view.
        if ("getXViewFragment".equals(cc.getActionName())) {
            // The result is sent before onCall returns.
            CC.sendCCResult(cc.getCallId(), CCResult.success("fragment", XViewFragment.newInstance()));
        }
        // Any other action sends no result, and CC ends it with an error.
        return false;
    }
}
