package com.mm.android.usermodule.account;

import android.app.Activity;

/**
 * The cloud account's change-password screen, of the user module, which is not in the tree: only
 * its entry, started by the account screen with "password" and the account screen's extras.
 */
public class UpdatePasswordActivity extends Activity {
}
