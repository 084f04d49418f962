/*
 * Passes password and password-protection settings between a settings screen and its model, and
 * adds one helper that encrypts a plain password with AES-256. Each getter and setter forwards
 * directly to the model created in the constructor from the view's context. The presenter keeps no
 * state of its own besides that model reference.
 */
package com.mm.android.direct.more.presenter;

import com.mm.android.direct.more.constract.PasswordSettingConstract;
import com.mm.android.direct.more.model.IPasswordSettingModel;
import com.mm.android.direct.more.model.PasswordSettingModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.logic.utility.Aes256Utiles;

public class PasswordSettingPresenter<T extends PasswordSettingConstract.View, F extends IPasswordSettingModel>
        extends BasePresenter<T> implements PasswordSettingConstract.Presenter {

    protected F mPasswordSettingModel;

    public PasswordSettingPresenter(T view) {
        super(view);
        initModel();
    }

    protected void initModel() {
        // Runs inside the constructor, so the view must already answer getContextInfo; subclasses
        // may override this to return another model, and the cast is unchecked.
        mPasswordSettingModel = (F) new PasswordSettingModel(mView.get().getContextInfo());
    }

    @Override
    public String getPassword() {
        return mPasswordSettingModel.getPassword();
    }

    @Override
    public void setPassword(String password) {
        mPasswordSettingModel.setPassword(password);
    }

    @Override
    public int getPwdProtectState() {
        return mPasswordSettingModel.getPwdProtectState();
    }

    @Override
    public void setPwdProtectState(int state) {
        mPasswordSettingModel.setPwdProtectState(state);
    }

    @Override
    public boolean isEncodeAes() {
        return mPasswordSettingModel.isEncodeAes();
    }

    @Override
    public void setIsAes(boolean b) {
        mPasswordSettingModel.setIsAes(b);
    }

    @Override
    public String aes256Encode(String originPassWord) {
        // Stays null when encryption throws, so callers receive null instead of an exception and
        // must check for it before use.
        String encryptPwd = null;
        try {
            encryptPwd = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER",originPassWord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptPwd;
    }
}
