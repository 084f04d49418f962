/*
 * Checks that AccountCustomProvider derives its user names and media folders from the saved
 * account. The AccountProvider route is restored and an account is saved. After init, getUsername
 * for codes 3, 4 and 1 and the save and thumbnail paths are compared against that user name.
 */
package com.mm.android.direct.cloud.provider;

import com.alibaba.android.arouter.core.TestProviders;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The names the cloud screens take from the account: 3 names the account's device database.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCustomProviderTest {

    @Test
    public void usernamesAndMediaPathComeFromTheSignedInAccount() {
        // Puts the AccountProvider class back at its route, so the saveUserAccount call below
        // reaches it.
        TestProviders.restore("/UserModule/provider/AccountProvider", com.mm.android.usermodule.provider.AccountProvider.class);
        ProviderManager.getAccountProvider().saveUserAccount("token-user", "account-pw");
        AccountCustomProvider provider = new AccountCustomProvider();
        provider.init(RuntimeEnvironment.getApplication());

        assertEquals("token-user", provider.getUsername(3));
        // Code 4 prefixes the name with "uuid\", and code 1 gives an empty string rather than a
        // name.
        assertEquals("uuid\\token-user", provider.getUsername(4));
        assertEquals("", provider.getUsername(1));
        // Both paths end in an easy4ip folder named after the user; the thumbnail path adds thumb/
        // with a trailing slash.
        assertTrue(provider.getMediaSavePath().endsWith("/easy4ip/token-user"));
        assertTrue(provider.getThumbPath().endsWith("/easy4ip/token-user/thumb/"));
    }
}
