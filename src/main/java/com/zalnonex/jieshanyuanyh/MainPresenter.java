/*
 * Turns permission results, a one-second countdown and the splash ad request into Message codes
 * that MainActivity's handleMessage acts on. requestPermission reports 0, 1 or 2. showImage reuses
 * one message for code 3 at the start, code 4 on each tick and code 5 when the countdown ends.
 * getAdvertising posts device and splash sizes, and saveSplash stores a newer ad through
 * SplashSpInfo. The RxPermissions and the error handler come from the two-argument constructor.
 */
package com.zalnonex.jieshanyuanyh;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.LogUtils;
import me.jessyan.art.utils.PermissionUtil;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPresenter extends BasePresenter {
    /**
     * Taken from the app component in the two-argument constructor and set to null in onDestroy.
     */
    private RxErrorHandler mErrorHandler;
    private RxPermissions mRxPermissions;

    /**
     * With this constructor both fields stay null.
     */
    public MainPresenter() {
    }

    public MainPresenter(Context context, RxPermissions mRxPermissions) {
        this.mRxPermissions = mRxPermissions;
        mErrorHandler = ArtUtils.obtainAppComponentFromContext(context).rxErrorHandler();
    }


    /**
     * 请求权限
     */
    public void requestPermission(String[] permissions, Context context, final Message msg) {
        // The same msg reaches its target with code 0 on grant, with code 1 and the denied list in
        // obj, or with code 2 from the never-ask-again callback.
        PermissionUtil.requestPermission(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {
                LogUtils.debugInfo(TAG, "onRequestPermissionSuccess");
                msg.what = 0;
                msg.handleMessageToTarget();
            }

            @Override
            public void onRequestPermissionFailure(List<String> permissions) {
                LogUtils.debugInfo(TAG, "onRequestPermissionFailure" + permissions.toString());
                msg.what = 1;
                msg.obj = permissions;
                msg.handleMessageToTarget();
            }

            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions) {
                LogUtils.debugInfo(TAG, "onRequestPermissionFailureWithAskNeverAgain" + permissions.toString());
                msg.what = 2;
                msg.handleMessageToTarget();
            }
        }, mRxPermissions, mErrorHandler, permissions);
    }

    /**
     * 处理展示广告以及广告时间倒计时处理
     *
     * @param duration      倒计时总秒数
     * @param msg           回传给界面的消息
     * @param isAdvertising 是否展示广告
     */
    public void showImage(final int duration, final Message msg, final boolean isAdvertising) {
        // The countdown subscription is handed to addDispose rather than kept in a field.
        addDispose(countDown(duration)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Disposable disposable) throws Exception {
                        // Runs once on subscription, before the first tick.
                        msg.what = 3;
                        if (isAdvertising) {
                            // Without an ad, obj is left as it was, so the activity also checks
                            // isAdvertising itself.
                            msg.obj = duration;
                        }
                        msg.handleMessageToTargetUnrecycle();
                    }
                }).subscribeWith(new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        // 更新倒计时
                        msg.what = 4;
                        if (isAdvertising) {
                            msg.obj = integer;
                        }
                        // The same msg object is reused for the start, every tick and the final
                        // code 5. Only toMain sends it with handleMessageToTarget instead of the
                        // Unrecycle variant.
                        msg.handleMessageToTargetUnrecycle();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // Reached only after the value 0 has been emitted.
                        toMain(msg);
                    }
                }));
    }

    /**
     * 开启计时器
     *
     * @param second 倒计时秒数
     * @return 每秒发出剩余秒数的Observable
     */
    private Observable<Integer> countDown(int second) {
        // A negative duration becomes 0, which emits the single value 0 and then completes.
        if (second < 0) second = 0;
        final int countTime = second;
        // The first value comes at once and then one each second, delivered on the main thread so
        // the activity can update views. Example: second 3 emits 3, 2, 1 and 0 over about three
        // seconds, then completes because take allows second + 1 values.
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(@io.reactivex.annotations.NonNull Long increaseTime) throws Exception {
                        return countTime - increaseTime.intValue();
                    }
                })
                .take(second + 1);
    }

    /**
     * 进入App主界面
     *
     * @param msg 回传给界面的消息
     */
    public void toMain(Message msg) {
        // Code 5 tells the activity to hide the splash and request the next ad.
        msg.what = 5;
        msg.handleMessageToTarget();
    }

    public void getAdvertising(final Context context, int lastId, int homeWidth, int homeHeight, float screenWidth, float screenHeight) {
        // Returns without a request when the splash_url resource is empty or there is no
        // connection, leaving the stored ad unchanged.
        String url = context.getResources().getString(R.string.splash_url);
        if (TextUtils.isEmpty(url)) return;
        if (!NetworkUtils.isConnected()) return;
        HttpParams params = new HttpParams();
        params.put("applicationId", context.getPackageName());
        params.put("screenImageWidth", screenWidth);
        params.put("screenImageHeight", screenHeight);
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("splashId", lastId);
        params.put("splashImageWidth", homeWidth);
        params.put("splashImageHeight", homeHeight);
        // Tagged with the context, so OkGo can cancel the request by that tag.
        OkGo.<String>post(url)
                .tag(context)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A non-empty body is parsed and may store a new ad. An empty body or an
                        // error clears all of sp_app_data, including the measured splash size.
                        if (!TextUtils.isEmpty(response.body())) {
                            try {
                                saveSplash(context, response.body());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            SplashSpInfo.getInstance().clear();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        SplashSpInfo.getInstance().clear();
                    }
                });
    }

    public void saveSplash(Context context, String str) throws JSONException {
        JSONObject jsonObject = new JSONObject(str);
        // optString("data") is also non-empty when data is not an object; getJSONObject then throws
        // a JSONException, which the caller catches.
        if (jsonObject.optInt("code") == 200 && !TextUtils.isEmpty(jsonObject.optString("data"))) {
            JSONObject dataOBJ = jsonObject.getJSONObject("data");
            int splashId = dataOBJ.optInt("splashId");
            // Only an id larger than the stored one replaces the ad. Example: with 7 stored, a
            // server id of 8 saves all four fields and 7 or lower leaves them unchanged. A missing
            // stored id reads as -1, so id 0 is still saved after a clear.
            if (SPUtils.getInstance(AppSpConfig.SP_APP_DATA).getInt(SplashSpInfo.SPLASH_ID) < splashId) {
                // A splashTime below 3 is raised to 3 by setSplashTime.
                int splashTime = dataOBJ.optInt("splashTime");
                String splashLink = dataOBJ.optString("splashLink");
                String splashImageUrl = dataOBJ.optString("splashImageUrl");
                SplashSpInfo.getInstance().setSplashId(splashId).setSplashTime(splashTime)
                        .setSplashLink(splashLink).setSplashImageUrl(splashImageUrl);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
    }
}
