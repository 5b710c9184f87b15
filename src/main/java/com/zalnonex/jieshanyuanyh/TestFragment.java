/*
 * A fragment that only inflates the main_fragment_test layout; it loads no data, ignores setData
 * and has no presenter.
 */
package com.zalnonex.jieshanyuanyh;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.jessyan.armscomponent.commonres.xview.XViewSupportFragment;
import me.jessyan.art.mvp.IPresenter;

public class TestFragment extends XViewSupportFragment {

    public static TestFragment newInstance() {
        // The fragment gets an empty argument Bundle, so getArguments() is non-null.
        Bundle args = new Bundle();
        TestFragment fragment = new TestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes false so the inflated view is not attached to container here.
        return inflater.inflate(R.layout.main_fragment_test, container, false);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void setData(@Nullable Object data) {

    }

    @Nullable
    @Override
    public IPresenter obtainPresenter() {
        // No presenter is created for this fragment.
        return null;
    }


}
