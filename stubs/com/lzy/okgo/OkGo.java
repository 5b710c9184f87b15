/* Stand-in for OkGo (com.lzy.okgo), which no registry serves: starts a request that okhttp3 sends. */
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

public class OkGo {
    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
