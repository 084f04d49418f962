package com.mm.android.direct.commonmodule.commonSpinner;

import java.io.Serializable;

/**
 * One row of CommonSpinnerActivity: its title, the caller's value for it, whether it is checked
 * and whether it is shown.
 */
public class CommonSpinnerItem implements Serializable {
    public String title;
    public int value;
    public boolean isChecked = false;
    public boolean isVisible = true;

    public CommonSpinnerItem(String title, int value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
