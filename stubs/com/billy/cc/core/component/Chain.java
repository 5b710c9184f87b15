/* Stand-in for the CC component bus (com.billy.cc): hands a call from interceptor to interceptor, then to the component. */
package com.billy.cc.core.component;

public class Chain {
    private final CC cc;
    private int index;

    Chain(CC cc) {
        this.cc = cc;
    }

    public CC getCC() {
        return cc;
    }

    /**
     * @return the call's result, or null while the component has yet to send it
     */
    public CCResult proceed() {
        if (index < cc.interceptors.size()) {
            return cc.interceptors.get(index++).intercept(this);
        }
        return cc.callComponent();
    }
}
