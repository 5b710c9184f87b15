package me.jessyan.armscomponent.commonres.xview;

import android.os.Bundle;
import android.support.annotation.Nullable;

import me.jessyan.art.mvp.IPresenter;
import me.yokeyword.fragmentation.SupportActivity;

/**
 * Base activity: shows the layout that initView gives, then creates the presenter and calls initData; the
 * presenter is destroyed with the activity.
 */
public abstract class XViewSupportActivity<P extends IPresenter> extends SupportActivity {
    protected P mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs before the presenter exists, so it must not use mPresenter.
        int layoutResID = initView(savedInstanceState);
        if (layoutResID != 0) {
            setContentView(layoutResID);
        }
        // Made after the layout is set, so the presenter and initData can find views.
        mPresenter = obtainPresenter();
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        // Cleared so nothing can reach a destroyed presenter after the activity is gone.
        mPresenter = null;
    }

    /**
     * @return the layout to show, or 0 for none
     */
    public abstract int initView(@Nullable Bundle savedInstanceState);

    public abstract void initData(@Nullable Bundle savedInstanceState);

    @Nullable
    public abstract P obtainPresenter();
}
