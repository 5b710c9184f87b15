/*
 * Hosts the fragment from the ComponentWebView component behind a splash screen, and runs the
 * startup sequence through messages from MainPresenter. Every create and every new intent first
 * forwards any push-click extras as a JSON event, then asks for storage and phone-state
 * permissions. handleMessage turns the presenter's result codes into the next step. On the first
 * grant the fragment is loaded, the stored splash ad is shown if there is one, and a countdown
 * starts: codes 3 and 4 update the skip label, and code 5 hides the splash and fetches the ad for
 * the next launch. SplashSpInfo is the shared state read throughout.
 */
package com.zalnonex.jieshanyuanyh;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCUtil;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.jalralio.umeng.UMGlobalHelper;

import java.util.HashMap;
import java.util.Map;

import me.jessyan.armscomponent.commonres.xview.EventBusHelper;
import me.jessyan.armscomponent.commonres.xview.XViewSupportActivity;
import me.jessyan.armscomponent.commonres.xview.XViewSupportFragment;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.DeviceUtils;
import me.jessyan.art.utils.Preconditions;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends XViewSupportActivity<MainPresenter> implements IView {

    /**
     * Stays null until the first permission grant, when jumpXViewFragment loads it into
     * main_container.
     */
    private XViewSupportFragment mXViewFragment;

    // 闪屏相关
    private LinearLayout mSplashLayout;
    private ImageView mSplashImage;
    private TextView mTvSkip;
    // 动态注册权限
    private RxPermissions mRxPermissions;
    // 获取权限时dialog点击的权限项
    private String[] mPermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};
    // 避免多次点击跳转
    private boolean isClickJump = false;


    /**
     * 获取指定的fragment
     */
    private XViewSupportFragment getFragment(String componentName, String actionName) {
        // Runs the action synchronously and casts its "fragment" data item. A missing item gives
        // null, and an item of another type throws ClassCastException.
        return (XViewSupportFragment) CC.obtainBuilder(componentName)
                .setActionName(actionName)
                .build()
                .call()
                .getDataItem("fragment");
    }


    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // setTheme has to run before the layout is inflated, or the theme does not apply to its
        // views.
        setTheme(R.style.main_AppTheme);
        return R.layout.main_activity;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The order matters: the splash views must be looked up before getSplashAdWidthAndHeight
        // adds a listener to mSplashImage, and processExtraData starts the permission request that
        // drives everything after it.
        initSplashView();

        getSplashAdWidthAndHeight();

        processExtraData();
    }

    private void initSplashView() {
        mSplashLayout = this.findViewById(R.id.webxview_splash_layout);
        mSplashImage = this.findViewById(R.id.webxview_splash_ad);
        mTvSkip = this.findViewById(R.id.tv_skip);
    }

    /**
     * 获取广告image控件 的宽与高
     */
    private void getSplashAdWidthAndHeight() {
        // 先判断当前存储的闪屏页宽是否有意义
        if (SPUtils.getInstance(AppSpConfig.SP_APP_DATA).getInt(AppSpConfig.SP_SPLASH_WIDTH) < 500) {
            // The size is measured only when no usable width is stored. A width below 500 counts
            // as unusable, and so does a missing key, which SPUtils reads as -1. The first layout
            // pass then records the image view's real size, which getAdvertising later sends; if
            // no size is stored it sends 720 x 1280.
            mSplashImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int oldSplashImageWidth = mSplashImage.getWidth();
                    int oldSplashImageHeight = mSplashImage.getHeight();
                    // 保存当前闪屏页广告控件的宽与高
                    SPUtils.getInstance(AppSpConfig.SP_APP_DATA).put(AppSpConfig.SP_SPLASH_WIDTH, oldSplashImageWidth);
                    SPUtils.getInstance(AppSpConfig.SP_APP_DATA).put(AppSpConfig.SP_SPLASH_HEIGHT, oldSplashImageHeight);
                    // Removing the listener stops later layout passes from overwriting the stored
                    // size.
                    mSplashImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * 跳转指定的fragment
     */
    private void jumpXViewFragment() {
        // The fragment, the splash ad and its countdown are set up once; a grant after a new intent
        // leaves them as they are.
        if (mXViewFragment != null) {
            return;
        }
        // The fragment is obtained and loaded before the ad check, so the container is filled
        // whether or not an ad is shown.
        mXViewFragment = getFragment("ComponentWebView", "getXViewFragment");
        loadRootFragment(R.id.main_container, mXViewFragment);

        // 添加闪屏页广告的展示
        if (!TextUtils.isEmpty(SplashSpInfo.getInstance().getSplashImageUrl()) && NetworkUtils.isConnected()) {
            // RequestOptions个性化定制
            RequestOptions options = new RequestOptions()
                    .fitCenter()
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);

            // Memory and disk caching are both off, so the image is fetched from the network on
            // every launch. Both callbacks return false, so Glide still delivers the drawable or
            // the failure to mSplashImage itself.
            Glide.with(this).load(SplashSpInfo.getInstance().getSplashImageUrl()).apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // clear() wipes the whole sp_app_data file, so no ad is shown again until
                    // getAdvertising saves a new one.
                    SplashSpInfo.getInstance().clear();
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(mSplashImage);
            // The click listener is set only while an ad image is being loaded. Without one, taps
            // on the splash do nothing.
            mSplashImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpH5();
                }
            });
        }
        // The countdown runs even without an ad. It uses the stored splash time, which is at least
        // 3 and defaults to 5. Example: a time of 5 produces message 3 carrying 5, then message 4
        // carrying 5, 4, 3, 2, 1 and 0, then message 5.
        mPresenter.showImage(SplashSpInfo.getInstance().getSplashTime(), Message.obtain(this), SplashSpInfo.getInstance().isAdvertising());
    }


    /**
     * 跳转H5
     */
    private void jumpH5() {
        // isClickJump lets only the first qualifying click navigate. It is never reset, so later
        // clicks in this activity do nothing.
        if (!isClickJump && SplashSpInfo.getInstance().isAdvertising() && NetworkUtils.isConnected()) {
            String jumpUrl = SplashSpInfo.getInstance().getSplashLink();
            // Only links that begin with "http" are opened, which also covers https.
            if (!TextUtils.isEmpty(jumpUrl) && jumpUrl.startsWith("http")) {
                isClickJump = !isClickJump; // 将点击设置为true
                // The map becomes the params of the JumpWeb action, with a single space as the
                // title.
                Map<String, Object> map = new HashMap<>(16);
                map.put("title", " ");
                map.put("url", jumpUrl);
                // callAsync does not wait for the action, so the presenter's countdown keeps
                // running and still ends in message 5.
                CC.obtainBuilder("ComponentApp")
                        .setActionName("JumpWeb")
                        .setContext(this)
                        .setParams(map)
                        .build()
                        .callAsync();
            }
        }
    }


    @Nullable
    @Override
    public MainPresenter obtainPresenter() {
        // RxPermissions is built on this activity and handed to the presenter, which passes it to
        // every permission request.
        mRxPermissions = new RxPermissions(this);
        return new MainPresenter(this, mRxPermissions);
    }

    /**
     * Left empty, so messages passed here are not shown.
     */
    @Override
    public void showMessage(@NonNull String message) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when the top fragment is an XViewSupportFragment, so that
        // fragment can handle results this activity receives.
        ISupportFragment fragment = getTopFragment();
        if (fragment instanceof XViewSupportFragment) {
            ((XViewSupportFragment) fragment).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return super.onCreateFragmentAnimator();
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        Preconditions.checkNotNull(message);
        // The codes come from MainPresenter: 0 means granted, 1 denied, 2 denied with never ask
        // again, 3 countdown start, 4 countdown tick and 5 countdown done. Any other code finishes
        // the activity.
        switch (message.what) {
            case 0:
                jumpXViewFragment();
                break;
            case 1:
                showPermissionDialog();
                break;
            case 2:
                finish();
                break;
            case 3:
                // 倒计时总秒
                if (SplashSpInfo.getInstance().isAdvertising()) {
                    if (message.obj != null) {
                        mTvSkip.setVisibility(View.VISIBLE);
                        // message.obj holds the total seconds only when the presenter saw an ad,
                        // which matches this isAdvertising check.
                        mTvSkip.setText("广告 " + message.obj);
                    }
                }
                break;
            case 4:
                // 当前秒
                if (message.obj != null) {
                    // The cast assumes an Integer, which the presenter puts in obj on each tick
                    // only when advertising.
                    int current = ((Integer) message.obj).intValue();
                    mTvSkip.setText("广告 " + current);
                }
                break;
            case 5:
                // Hides the splash, then fetches the next ad. Anything it saves is shown on the
                // next launch, because this launch's ad was already read in jumpXViewFragment.
                mSplashLayout.setVisibility(View.GONE);
                // 请求新的闪屏广告
                mPresenter.getAdvertising(this,
                        SplashSpInfo.getInstance().getSplashId(),
                        SPUtils.getInstance(AppSpConfig.SP_APP_DATA).getInt(AppSpConfig.SP_SPLASH_WIDTH, 720),
                        SPUtils.getInstance(AppSpConfig.SP_APP_DATA).getInt(AppSpConfig.SP_SPLASH_HEIGHT, 1280),
                        DeviceUtils.getScreenWidth(this),
                        DeviceUtils.getScreenHeight(this)
                );

                break;
            default:
                finish();
                break;
        }
    }


    /**
     * 权限申请失败, 再次申请
     */
    private void showPermissionDialog() {
        // Code 1 means the permissions were denied but can still be asked for. OK requests the
        // same permissions again through the same message path, and Cancel finishes the activity.
        // Dismissing with back does neither.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setMessage(getString(R.string.main_app_name) + "需要获取 (存储) 和 (设备信息) 权限，以保证应用正常使用以及你的账号安全")
                .setPositiveButton("确定", ((dialog1, which) -> {
                    mPresenter.requestPermission(mPermissions, MainActivity.this, Message.obtain(MainActivity.this));
                }));
        dialog.setNegativeButton("取消", (dialog12, which) -> {
            finish();
        }).setCancelable(true);
        dialog.create().show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent runs first so that getIntent(), and the navigate params read by
        // processExtraData, come from the new intent rather than the launching one.
        setIntent(intent);
        processExtraData();
    }

    private void processExtraData() {
        // pushData, pushType and callback are all read as navigate params of the current intent.
        Map extraData = CCUtil.getNavigateParam(this, "pushData", null);
        if (extraData != null && extraData.size() > 0) {
            // pushType is read only when pushData is non-empty, and it is unboxed to int.
            int pushType = (int) CCUtil.getNavigateParam(this, "pushType", null);
            String callback = (String) CCUtil.getNavigateParam(this, "callback", null);
            JSONObject messageObj = new JSONObject();
            try {
                messageObj.put("pushType", pushType);
                messageObj.put("callback", callback);
                // pushData is converted with UMGlobalHelper.convertToJson, and the whole object
                // goes to EventBusHelper.sendMessage with callback as its first argument, 0, and
                // the label 推送点击.
                messageObj.put("pushData", UMGlobalHelper.convertToJson(extraData));
                EventBusHelper.sendMessage(callback, 0, "推送点击", messageObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs on every create and every new intent, so the permissions are checked again each
        // time; the splash flow runs only once (see jumpXViewFragment).
        mPresenter.requestPermission(mPermissions, MainActivity.this, Message.obtain(MainActivity.this));
    }

}
