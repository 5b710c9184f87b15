/*
 * Base fragment that fixes the order of the hooks a subclass fills in. The presenter is made in
 * onCreate, initView supplies the view, and initData runs once the host activity is created, so it
 * can rely on both. The fragment registers with the default EventBus in onCreate and unregisters
 * in onDestroy, where it also destroys the presenter.
 */
package me.jessyan.armscomponent.commonres.xview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.simple.eventbus.EventBus;

import me.jessyan.art.mvp.IPresenter;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base fragment: creates its presenter, shows the view that initView gives, and is registered with the EventBus
 * for as long as it lives.
 */
public abstract class XViewSupportFragment<P extends IPresenter> extends SupportFragment {
    protected P mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = obtainPresenter();
        // Paired with unregister in onDestroy, so events keep reaching the fragment across view
        // rebuilds such as detach and attach.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        // Cleared after onDestroy, so nothing keeps using a destroyed presenter.
        mPresenter = null;
    }

    /**
     * @return whether the fragment sets the status bar when it shows
     */
    public boolean isImmersionBarEnabled() {
        // Subclasses override this to return false when they leave the status bar alone.
        return true;
    }

    public abstract View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public abstract void initData(@Nullable Bundle savedInstanceState);

    public abstract void setData(@Nullable Object data);

    @Nullable
    public abstract P obtainPresenter();
}
