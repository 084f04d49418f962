/*
 * Opens the common single-choice list with three titles, then checks that it shows them and that
 * tapping one returns it as the activity result. The event id goes in as an extra and is expected
 * back unchanged, so the caller can tell which setting the answer belongs to.
 */
package com.mm.android.direct.gdmssphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommonSpinnerTest {

    @Test
    public void showsTheItemsAndHandsBackThePickedOne() {
        // Index 0 starts out selected, and 139 is the event id the result must echo.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonSpinnerActivity.class)
                .putStringArrayListExtra(CommonSpinnerActivity.ITEM_TITLES, new ArrayList<>(Arrays.asList("Off", "Low", "High")))
                .putIntegerArrayListExtra(CommonSpinnerActivity.ITEM_SELECTED, new ArrayList<>(Arrays.asList(0)))
                .putExtra(CommonSpinnerActivity.TITLE, "Denoise")
                .putExtra(CommonSpinnerActivity.EVENTID, 139);
        CommonSpinnerActivity spinner = SplashFlow.open(CommonSpinnerActivity.class, intent);
        ListView list = (ListView) spinner.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        // Row position 2 maps to the third title, "High".
        TextView row = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.common_spinner_item_title);
        assertEquals("High", row.getText().toString());

        // Tapping row 2 ends the screen with RESULT_OK, and the selection list then holds just
        // [2], replacing the preselected 0.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent result = shadowOf(spinner).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(spinner).getResultCode());
        assertEquals(Arrays.asList(2), result.getIntegerArrayListExtra(CommonSpinnerActivity.ITEM_SELECTED));
        assertEquals(139, result.getIntExtra(CommonSpinnerActivity.EVENTID, 0));
    }
}
