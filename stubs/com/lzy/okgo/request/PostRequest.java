/*
 * Stand-in for OkGo (com.lzy.okgo): a form POST that okhttp3 sends; the answer reaches the callback on the main
 * thread, a 2xx body through onSuccess and anything else through onError.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PostRequest<T> {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Request.Builder request;
    private final FormBody.Builder form = new FormBody.Builder();

    public PostRequest(String url) {
        request = new Request.Builder().url(url);
    }

    public PostRequest<T> tag(Object tag) {
        request.tag(tag);
        return this;
    }

    public PostRequest<T> params(HttpParams params) {
        for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        return this;
    }

    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request.post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed connection reaches onError with a null body and no exception attached,
                // where OkGo's response would carry the exception, and unlike OkGo this stub never
                // calls onStart or onFinish.
                main.post(() -> callback.onError(new com.lzy.okgo.model.Response<String>(null)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String body = response.body().string();
                boolean ok = response.isSuccessful();
                main.post(() -> {
                    if (ok) {
                        callback.onSuccess(new com.lzy.okgo.model.Response<>(body));
                    } else {
                        callback.onError(new com.lzy.okgo.model.Response<>(body));
                    }
                });
            }
        });
    }
}
