/*
 * CC component "ComponentMain" that opens MainActivity on the main thread for two action names.
 * OpenMainActivity navigates through CCUtil and sends success at once, so it returns false;
 * OpenMainApp starts the activity itself and passes the CC call along as intent extras.
 */
package com.zalnonex.jieshanyuanyh.cc;

import android.content.Context;
import android.content.Intent;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.CCUtil;
import com.billy.cc.core.component.IComponent;
import com.billy.cc.core.component.IMainThread;
import com.billy.cc.core.component.remote.RemoteCC;
import com.zalnonex.jieshanyuanyh.MainActivity;

import me.jessyan.art.utils.LogUtils;

public class ComponentMain implements IComponent, IMainThread {
    @Override
    public boolean onCall(CC cc) {
        LogUtils.debugLongInfo("ComponentMain", Thread.currentThread().getName() + cc.toString());
        Context context = cc.getContext();
        String actionName = cc.getActionName();
        switch (actionName) {
            case "OpenMainActivity":
                CCUtil.navigateTo(cc, MainActivity.class);
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                return false;
            // The main screen is started and the success result sent; true keeps the call async.
            case "OpenMainApp":
                Intent intent = new Intent(context, MainActivity.class);
                // NEW_TASK lets the start work from a context that is not an Activity; with
                // CLEAR_TOP, if MainActivity is already in the task, the activities above it are
                // closed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The RemoteCC wrapper and the call id ride along to MainActivity as extras under
                // these keys.
                intent.putExtra("cc_extra_remote_cc", new RemoteCC(cc));
                intent.putExtra("cc_extra_call_id", cc.getCallId());
                context.startActivity(intent);
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                return true;
        }
        // Unknown action names fall through here and return false with no result, so CC answers
        // the caller with an error.
        return false;
    }

    /**
     * 返回true即可跳到主线程进行CC方法的调用
     */
    @Override
    public Boolean shouldActionRunOnMainThread(String componentName, CC cc) {
        return true;
    }

    @Override
    public String getName() {
        return "ComponentMain";
    }
}
