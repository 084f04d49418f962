/*
 * Runs a small dialog-style screen that picks one of five input flows from the integer "type"
 * extra: add (5) or rename (6) a group, re-enter a password (1), rename an alarm output (2), name
 * an e-map (3), or enter a preset point (4). initData depends on initView and initPresenter having
 * run first, because initUiByType uses mTextName, both buttons and mPresenter. Validation and
 * storage go through the presenter, which can close the screen through viewOk or viewCancel.
 * Results reach the caller through setResult as RESULT_OK or RESULT_CANCELED, often with an intent
 * extra. Pad mode, read from the compatible provider, changes the theme and colors.
 */
package com.mm.android.direct.gdmssphone.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.mm.android.direct.commonmodule.event.PersonCenterEvent;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmssphone.R;
import com.mm.android.direct.gdmssphone.constract.DialogConstract;
import com.mm.android.direct.gdmssphone.presenter.DialogPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.logic.utility.Aes256Utiles;

/**
 * Implements DialogConstract.View so the presenter can close the screen. It keeps mType so
 * onKeyDown can pick out the password flow.
 */
public class DialogActivity<T extends DialogConstract.Presenter> extends BaseMvpActivity implements DialogConstract.View {

    /**
     * Created in initPresenter. Every button handler and text watcher set up in initUiByType calls
     * through it.
     */
    protected DialogConstract.Presenter mPresenter;
    /**
     * Holds the "from" extra. Only the value "isPad" makes the password flow send its
     * PersonCenterEvent notifications.
     */
    private String mFrom;
    /**
     * Shared name field for types 2 to 6. Type 1 hides it and uses the separate password field
     * instead.
     */
    private ClearPasswordEditText mTextName;
    /**
     * Copy of the "type" extra. The default 0 matches no branch in initUiByType, so the buttons
     * then get no listeners.
     */
    private int mType;
    private View confirmBtn;
    private View cancelBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this instance in the application singleton so other code can reach the open
        // dialog. Each new instance overwrites the reference.
        MyApplication.getInstance().dialogActivity = this;
    }

    @Override
    protected void initLayout() {
        // The theme is set before setContentView because Android applies a theme only to views
        // inflated after it.
        if (ProviderManager.getDMSSCompatibleProvider().isPadMode()) {
            setTheme(R.style.Theme_Dialog_ex_pad_title);
        }
        setContentView(R.layout.group_name);
    }

    @Override
    protected void initView() {
        mTextName = (ClearPasswordEditText) findViewById(R.id.groupname_edit);
        mTextName.setNeedEye(false);
        confirmBtn = findViewById(R.id.group_confirm);
        cancelBtn = findViewById(R.id.group_cancel);
        // Pad mode recolors the root, both divider lines and both edit fields to dark backgrounds
        // with white text. The password field is styled here even though only type 1 shows it.
        if (ProviderManager.getDMSSCompatibleProvider().isPadMode()) {
            findViewById(R.id.root).setBackgroundResource(R.drawable.alert_dialog_corner_bg_black);
            View mLine = findViewById(R.id.line);
            mLine.setBackgroundColor(Color.argb(255, 0x40, 0x4e, 0x5e));
            View mLineHorizontal = findViewById(R.id.line_horizontal);
            mLineHorizontal.setBackgroundColor(Color.argb(255, 0x40, 0x4e, 0x5e));
            ClearPasswordEditText passText = (ClearPasswordEditText) findViewById(R.id.enter_password_edit);
            passText.setBackgroundColor(Color.argb(255, 0x22, 0x2a, 0x33));
            passText.setTextColor(Color.argb(255, 0xff, 0xff, 0xff));
            setTitleColor(Color.argb(255, 0xff, 0xff, 0xff));

            // Looks up the same view as mTextName a second time.
            ClearPasswordEditText groupNameText = (ClearPasswordEditText) findViewById(R.id.groupname_edit);
            groupNameText.setBackgroundColor(Color.argb(255, 0x22, 0x2a, 0x33));
            groupNameText.setTextColor(Color.argb(255, 0xff, 0xff, 0xff));
            setTitleColor(Color.argb(255, 0xff, 0xff, 0xff));
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = new DialogPresenter<>(this);
    }

    @Override
    protected void initData() {
        mFrom = getIntent().getStringExtra("from");
        // A missing extra gives 0, which leaves the dialog with no flow wired.
        int type = getIntent().getIntExtra("type", 0);
        mType = type;
        initUiByType(type);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In the password flow every key, including back, is consumed. Together with
        // setFinishOnTouchOutside(false), this means the dialog can only be left through its two
        // buttons.
        if (mType == 1) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void viewCancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void viewOk() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void viewOk(Intent intent) {
        // With a null intent, no result is set and the dialog stays open.
        if (intent != null) {
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Sets the title, prefills text and attaches the confirm and cancel handlers for the given
     * type. The captured extras are read once here, not on each click.
     */
    protected void initUiByType(final int type) {
        if (type == 5 || type == 6) {
            setTitle(getString(R.string.common_name_input));
            // oldName prefills the field and also lets an unchanged name pass the duplicate check.
            // channelId falls back to -1 when absent and is only used when adding.
            final String oldName = getIntent().getStringExtra("groupName");
            final int channelId = getIntent().getIntExtra("channel_id", -1);
            mTextName.setText(oldName);
            mTextName.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String temp = mTextName.getText().toString();
                    String strImg = mPresenter.stringFilter(temp);
                    if (!temp.equals(strImg)) {
                        mTextName.setText(strImg);
                        Toast.makeText(DialogActivity.this, R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
                    }
                    mTextName.setSelection(mTextName.length());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The text is trimmed, so input of only spaces becomes empty and fails the
                    // first validation check.
                    String temp = mTextName.getText().toString().trim();
                    if (validateGroupName(oldName, temp)) {
                        // Type 5 adds a group on channelId. Type 6 renames, passing the old name
                        // so the presenter can find the existing group.
                        if (type == 5) {
                            mPresenter.addGroup(temp, channelId);
                        } else {
                            mPresenter.updataGroupName(oldName, temp);
                        }
                        hideSoftKeyBoard();
                        // The result intent carries the trimmed new name under "groupName" and
                        // goes to the presenter's handlerOk.
                        Intent intent = new Intent();
                        intent.putExtra("groupName", temp);
                        mPresenter.handlerOk(intent);
                    }
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    hideSoftKeyBoard();
                    mPresenter.handlerCancel();
                }
            });
        } else if (type == 1) {
            // Touches outside the dialog no longer dismiss it.
            setFinishOnTouchOutside(false);
            mTextName.setVisibility(View.GONE);
            final ClearPasswordEditText passText = (ClearPasswordEditText) findViewById(R.id.enter_password_edit);
            passText.setNeedEye(true);
            passText.setVisibility(View.VISIBLE);
            setTitle(getString(R.string.RC_account_enter_password));
            // The stored password arrives in the "password" extra. isAes marks it as encrypted.
            final String password = this.getIntent().getStringExtra("password");
            final boolean isAes = this.getIntent().getBooleanExtra("isAes", false);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If every decryption attempt fails, this stays null. A null value never
                    // equals the entered text, so the password error toast is shown.
                    String plainTextPwd = null;
                    // With isAes, the presenter's aes256Decrypt runs first. On API levels above
                    // 19, the Aes256Utiles result then replaces its value. An exception in either
                    // step is only printed and keeps the previous value.
                    if (isAes) {
                        try {
                            plainTextPwd = mPresenter.aes256Decrypt(password);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (Build.VERSION.SDK_INT > 19) {
                                plainTextPwd = Aes256Utiles.decryptInsecurely("AES_KEY_PLACEHOLDER", password);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Without isAes, pad mode still tries the presenter's decryption.
                        // Aes256Utiles is used only if that throws, and only on API 19 and up.
                        // Phones compare against the extra as plain text.
                        if (ProviderManager.getDMSSCompatibleProvider().isPadMode()) {
                            try {
                                plainTextPwd = mPresenter.aes256Decrypt(password);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // fall back to the alternative decryption
                                try {
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        plainTextPwd = Aes256Utiles.decryptInsecurely("AES_KEY_PLACEHOLDER", password);
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        } else {
                            plainTextPwd = password;
                        }
                    }
                    // The entered text is compared untrimmed and case-sensitively, so a trailing
                    // space makes a correct password fail.
                    final String nPassword = passText.getText().toString();
                    if (null != nPassword && nPassword.equals(plainTextPwd)) {
                        // When opened from the pad path, a success event carrying the launching
                        // intent is sent before the dialog closes.
                        if ("isPad".equals(mFrom)) {
                            new PersonCenterEvent("modify_password_ok_action", getIntent()).notifyEvent();
                        }
                        hideSoftKeyBoard();
                        // The launching intent is returned unchanged as the result data.
                        setResult(Activity.RESULT_OK, getIntent());
                        finish();
                        // Below API 21, an extra protection event follows finish().
                        if (Build.VERSION.SDK_INT < 21) {
                            new PersonCenterEvent("pwd_protection_right").notifyEvent();
                        }
                    } else {
                        showToastInfo(R.string.login_psw_error, Toast.LENGTH_SHORT);
                    }
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The pad path is told about the cancel before the dialog closes.
                    if ("isPad".equals(mFrom)) {
                        new PersonCenterEvent("modify_password_cancel_action").notifyEvent();
                    }
                    hideSoftKeyBoard();
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    if (Build.VERSION.SDK_INT < 21) {
                        new PersonCenterEvent("pwd_protection_cancel").notifyEvent();
                    }
                    // When the "flag" extra is set, cancelling also logs out every session through
                    // LoginModule, finishes activities through the application, and ends the
                    // process with System.exit(0).
                    if (DialogActivity.this.getIntent().getBooleanExtra("flag", false)) {
                        LoginModule.instance().logOutAll();
                        MyApplication.getInstance().finishActivity();
                        System.exit(0);
                    }
                }
            });
        } else if (type == 2) {
            setTitle(R.string.common_name_input);
            // The device id and channel id default to 0 when their extras are missing.
            final int deviceId = getIntent().getIntExtra("deviceId", 0);
            final int num = getIntent().getIntExtra("channel_id", 0);

            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // updateAlarmOut both validates and saves. The dialog closes through handlerOk
                    // only when it returns true, so a rejected name leaves the dialog open with a
                    // toast.
                    boolean b = updateAlarmOut(deviceId, num);
                    if (b) {
                        hideSoftKeyBoard();
                        mPresenter.handlerOk();
                    }
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftKeyBoard();
                    mPresenter.handlerCancel();
                }
            });
        } else if (type == 3) {
            setTitle(getString(R.string.common_name_input));
            // preName may be null. It is only shown when present and also exempts an unchanged
            // name from the existence check.
            final String preName = getIntent().getStringExtra("name");
            if (preName != null) {
                mTextName.setText(preName);
            }
            // The 20-character limit is installed after preName is set, so a longer preset name
            // appears uncut, but new input is limited.
            mTextName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            mTextName.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String temp = mTextName.getText().toString();
                    String strImg = mPresenter.stringFilter(temp);
                    if (!temp.equals(strImg)) {
                        mTextName.setText(strImg);
                        Toast.makeText(DialogActivity.this, R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
                    }
                    mTextName.setSelection(mTextName.length());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = mTextName.getText().toString().trim();
                    // After trim, empty or all-space input shows the name-null toast.
                    if (name == null || name.length() == 0) {
                        showToastInfo(R.string.common_name_null, Toast.LENGTH_SHORT);
                    } else if (!name.equals(preName) && !mPresenter.volidateEMapName(name)) {
                        showToastInfo(R.string.common_name_exist, Toast.LENGTH_SHORT);
                    } else {
                        hideSoftKeyBoard();
                        Intent intent = new Intent();
                        // The accepted name returns to the caller under "emapName".
                        intent.putExtra("emapName", name);
                        mPresenter.handlerOk(intent);
                    }
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftKeyBoard();
                    mPresenter.handlerCancel();
                }
            });
        } else if (type == 4) {
            setTitle(getString(R.string.preview_preset_point_input));
            // 2 is InputType.TYPE_CLASS_NUMBER, so a numeric keyboard is shown.
            mTextName.setInputType(2);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int points;
                    try {
                        String temp = mTextName.getText().toString().trim();
                        // Empty text, non-digits, or a value too large for an int all throw here
                        // and get the same range toast as an out-of-range number.
                        points = Integer.parseInt(temp);
                    } catch (Exception e) {
                        showToastInfo(R.string.preview_preset_point_range, Toast.LENGTH_SHORT);
                        return;
                    }
                    // Only 1 to 127 inclusive is accepted. For example, "128" is rejected, while
                    // "007" parses to 7 and is accepted.
                    if (points < 1 || points > 127) {
                        showToastInfo(R.string.preview_preset_point_range, Toast.LENGTH_SHORT);
                        return;
                    }
                    hideSoftKeyBoard();
                    Intent intent = new Intent();
                    intent.putExtra("point", points);
                    // Unlike the other flows, this one finishes itself with the "point" extra
                    // instead of going through the presenter.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftKeyBoard();
                    // Cancelling returns RESULT_CANCELED with no data.
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            });
        }

        // Moves the cursor to the end of any prefilled text. This runs for every type, including
        // type 1, where mTextName is hidden.
        String temp = mTextName.getText().toString();
        mTextName.setSelection(temp.length());
    }

    /**
     * Checks in order: empty, then vaildString, then duplicates. It stops at the first failure and
     * shows that failure's toast. An unchanged name skips the groupNameExit check; a false result
     * from groupNameExit shows the name-exists toast.
     */
    private boolean validateGroupName(String preName, String name) {
        if (name == null || name.length() == 0) {
            showToastInfo(R.string.common_name_null, Toast.LENGTH_SHORT);
            return false;
        }

        if (!mPresenter.vaildString(name)) {
            showToastInfo(R.string.common_name_invalid, Toast.LENGTH_SHORT);
            return false;
        }

        if (!name.equals(preName) && !mPresenter.groupNameExit(name)) {
            showToastInfo(R.string.common_name_exist, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Trims the field and saves through updateChannelName only after validateAlarmName accepts it.
     * The caller uses the return value to decide whether to close.
     */
    private boolean updateAlarmOut(int deviceId, int alarmId) {
        String name = mTextName.getText().toString().trim();
        if (!validateAlarmName(name, deviceId, alarmId)) {
            return false;
        }
        mPresenter.updateChannelName(name, deviceId, alarmId);
        return true;
    }

    /**
     * Applies the same empty and vaildString checks as validateGroupName. validateChannelName is
     * then consulted for every name, with no exemption for the current one, and a false result
     * shows the name-exists toast.
     */
    private boolean validateAlarmName(String name, int deviceId, int alarmId) {
        if (name == null || name.length() == 0) {
            showToastInfo(R.string.common_name_null, Toast.LENGTH_SHORT);
            return false;
        }

        if (!mPresenter.vaildString(name)) {
            showToastInfo(R.string.common_name_invalid, Toast.LENGTH_SHORT);
            return false;
        }

        if (!mPresenter.validateChannelName(deviceId, name)) {
            showToastInfo(R.string.common_name_exist, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }
}
