package com.zalnonex.jieshanyuanyh.cc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.billy.cc.core.component.IMainThread;

/**
 * App-wide actions. JumpWeb opens the url param; the title param is for an in-app page, which the system's
 * viewer does not take.
 */
public class ComponentApp implements IComponent, IMainThread {
    @Override
    public boolean onCall(CC cc) {
        if ("JumpWeb".equals(cc.getActionName())) {
            Context context = cc.getContext();
            // A missing url becomes the text "null", not a null Uri.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(cc.getParams().get("url"))));
            // Android refuses to start an activity from a non-activity context unless the intent
            // asks for a new task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            CC.sendCCResult(cc.getCallId(), CCResult.success());
        }
        // Any other action sends no result, and CC ends it with an error.
        return false;
    }

    @Override
    public Boolean shouldActionRunOnMainThread(String componentName, CC cc) {
        // Always runs on the main thread, because it starts an activity.
        return true;
    }

    @Override
    public String getName() {
        return "ComponentApp";
    }
}
