/*
 * Extends the door preview contract with page closing, answerMessage and a data Bundle; uninit is
 * only redeclared.
 */
package com.mm.android.playmodule.mvp.constract;

import android.os.Bundle;

public class DoorCallingConstract {
    public interface View extends DoorPreviewConstract.View {
        void closePage();
    }

    public interface Presenter extends DoorPreviewConstract.Presenter {
        void answerMessage();

        Bundle getData();

        @Override
        void uninit();
    }
}
