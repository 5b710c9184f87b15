/*
 * Registers a CC component named by its simple class name, "ComponentIflytek", that hands each
 * call to the IflytekFunctionEnum constant matching the action name and returns that handler's
 * flag; every action runs on the main thread.
 */
package com.jalralio.asr.cc;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.IComponent;
import com.billy.cc.core.component.IMainThread;

public class ComponentIflytek implements IComponent, IMainThread {

    @Override
    public String getName() {
        return ComponentIflytek.class.getSimpleName();
    }

    @Override
    public boolean onCall(CC cc) {
        return IflytekFunctionEnum.getValueByAction(cc.getActionName()).callbackJsData(cc);
    }

    /**
     * 返回true即可跳到主线程进行CC方法的调用
     */
    @Override
    public Boolean shouldActionRunOnMainThread(String componentName, CC cc) {
        return true;
    }
}
