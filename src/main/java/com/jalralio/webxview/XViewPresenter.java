package com.jalralio.webxview;

import android.content.Context;

import me.jessyan.art.mvp.BasePresenter;

/**
 * Presenter of XViewFragment; the page does its work through JsBridge, so it holds no logic of its own.
 */
public class XViewPresenter extends BasePresenter {

    /**
     * The context is not kept, and BasePresenter gets its default constructor.
     */
    public XViewPresenter(Context context) {
    }
}
