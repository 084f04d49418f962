/*
 * Checks under Robolectric that the play SDK module's app_name string resolves, through the same
 * application context, to exactly the text of the app's own app_name.
 */
package com.mm.android.direct.gdmssphone;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void playSdkModuleIdReadsTheAppName() {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name),
                RuntimeEnvironment.getApplication().getString(com.android.dahua.dhplaysdkmodule.R.string.app_name));
    }
}
