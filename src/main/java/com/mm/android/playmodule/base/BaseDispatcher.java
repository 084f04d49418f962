/*
 * Base class for dispatchers: its constructor stores the view, model, play manager,
 * special-function manager and presenter in protected fields for subclasses. The view is held
 * through a WeakReference, so subclasses need to check that get() is not null before using it,
 * because the view may have been collected.
 */
package com.mm.android.playmodule.base;

import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;

import java.lang.ref.WeakReference;

public class BaseDispatcher<T extends IBaseView, F extends IBasePlayModel> {
    /**
     * 界面
     */
    protected WeakReference<T> mView;

    /**
     * 数据层
     */
    protected F mModel;

    /**
     * 预览/回放管理
     */
    protected DMSSPlayManager mPlayManager;

    /**
     * 特殊功能管理
     */
    protected DeviceSpecialManager mSpecialManager;

    /**
     * 具体类
     */
    protected BasePlayPresenter mPresenter;

    public BaseDispatcher(WeakReference<T> view, F model, DMSSPlayManager playManager, DeviceSpecialManager specialManager, BasePlayPresenter presenter){
        mView = view;
        mModel = model;
        mPlayManager = playManager;
        mSpecialManager = specialManager;
        mPresenter = presenter;


    }
}
