/*
 * Pins the app's shared validation and message rules under Robolectric. Password strength scores
 * rise as a password gets longer and mixes more kinds of character. The device-password check
 * returns a result constant for the first rule a pair breaks. SDK error codes map to string
 * resources, and a null context gives an empty string.
 */
package com.mm.android.direct.commonmodule.utility;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.mm.android.direct.gdmssphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    @Test
    public void passwordStrengthGrowsWithLengthAndKinds() {
        // Four lowercase letters score 15, eight characters with both cases and digits score 68,
        // and ten with both cases, digits and symbols score 95.
        assertEquals(15, StringUtility.getPwdStrength("abcd"));
        assertEquals(68, StringUtility.getPwdStrength("Abcdef12"));
        assertEquals(95, StringUtility.getPwdStrength("Ab12#$cdEF"));
    }

    @Test
    public void devicePasswordCheckReportsTheFirstRuleBroken() {
        // The arguments are a password and its confirmation, and a confirmation that differs is
        // reported before the content rules.
        assertEquals(StringUtility.PASSWORD_VALID_DIFFERENT, StringUtility.checkDevPwd("Abc12345", "Abc1234"));
        // A space counts as a disallowed special character.
        assertEquals(StringUtility.PASSWORD_VALID_SPECIAL, StringUtility.checkDevPwd("Abc 12345", "Abc 12345"));
        assertEquals(StringUtility.PASSWORD_VALID_LENGTH, StringUtility.checkDevPwd("Ab1", "Ab1"));
        // A password made only of letters also comes back as the LENGTH result, like a
        // three-character one.
        assertEquals(StringUtility.PASSWORD_VALID_LENGTH, StringUtility.checkDevPwd("abcdefgh", "abcdefgh"));
        assertEquals(StringUtility.PASSWORD_VALID_OK, StringUtility.checkDevPwd("abcd1234", "abcd1234"));
    }

    @Test
    public void sdkErrorCodesGiveTheirMessages() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.common_msg_pwd_modify_login_error), ErrorHelper.getError(-2147483547, context));
        assertEquals(context.getString(R.string.login_user_locked), ErrorHelper.getError(-2147483544, context));
        assertEquals(context.getString(R.string.login_out_of_max_con), ErrorHelper.getError(210, context));
        // A code with no message of its own falls back to "connection failed".
        assertEquals(context.getString(R.string.common_connect_failed), ErrorHelper.getError(12345, context));
        // With a null context no resource is looked up, and the result is an empty string.
        assertEquals("", ErrorHelper.getError(-2147483547, null));
    }
}
