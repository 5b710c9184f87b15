/* Stand-in for iFlytek's speech SDK (com.iflytek.cloud), which no registry serves: told when an engine is ready (code 0). */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
