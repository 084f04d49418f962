/*
 * Builds the rows from two parallel resource arrays, marks the stored country as selected, and
 * stores the new code when a country row is tapped; header rows ignore taps. Only when the screen
 * is opened with type "Change" does it also raise a PersonCenterEvent.
 */
package com.mm.android.direct.gdmssphone.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.event.PersonCenterEvent;
import com.mm.android.direct.commonmodule.utility.SharedPreferUtility;
import com.mm.android.direct.gdmssphone.R;
import com.mm.android.direct.gdmssphone.adapter.CountrySelectAdapter;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Country choice, at the first start (from SplashActivity, request 3) or from the settings
 * (extra type "Change"). The countries are listed by name under letter headers; a tap stores the
 * country's code (SharedPreferUtility.getIsFirstSelectCountry) and closes with RESULT_OK.
 */
public class SplashCountrySelectActivity extends BaseActivity {

    private CountrySelectAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_select);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.country_select_title);

        mAdapter = new CountrySelectAdapter(this, R.layout.country_item);
        mAdapter.setData(getRows());
        // The highlighted row is found by matching each row's value against the stored code.
        // Header rows carry "title", and a missing code (null) matches nothing, so in that case no
        // row is marked. If several rows share the code, the last one wins because the loop does
        // not stop.
        String selectedCode = SharedPreferUtility.getIsFirstSelectCountry(this);
        for (Map<String, String> row : mAdapter.getData()) {
            if (row.get("value").equals(selectedCode)) {
                mAdapter.setmSelectedCountryName(row.get("name"));
            }
        }
        ListView list = (ListView) findViewById(R.id.country_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> row = mAdapter.getData().get(position);
                // Header rows are not countries: tapping one neither stores anything nor closes
                // the screen.
                if ("title".equals(row.get("value"))) {
                    return;
                }
                mAdapter.setmSelectedCountryName(row.get("name"));
                // The code is stored before the event is sent, so listeners for
                // CHANGE_COUNTRY_ACTION read the new code.
                SharedPreferUtility.setIsFirstSelectCountry(SplashCountrySelectActivity.this, row.get("value"));
                // At the first start no event is raised; only the RESULT_OK reaches the caller.
                if ("Change".equals(getIntent().getStringExtra("type"))) {
                    new PersonCenterEvent(PersonCenterEvent.CHANGE_COUNTRY_ACTION).notifyEvent();
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * The countries sorted by name, each letter preceded by a header row (value "title").
     */
    private List<Map<String, String>> getRows() {
        String[] names = getResources().getStringArray(R.array.country_names);
        String[] codes = getResources().getStringArray(R.array.country_codes);
        // Maps name to code, ordered by String.compareTo, which is case-sensitive and goes by
        // character code; a name listed twice keeps only the code paired with its last occurrence.
        TreeMap<String, String> sorted = new TreeMap<>();
        for (int i = 0; i < names.length; i++) {
            // codes is read at the same index, so it must have at least as many entries as names.
            sorted.put(names[i], codes[i]);
        }
        List<Map<String, String>> rows = new ArrayList<>();
        // Starts empty, so the first country always gets a header.
        String letter = "";
        for (Map.Entry<String, String> country : sorted.entrySet()) {
            // A name's first character, upper-cased, decides its header: "Albania", "Austria" and
            // "Belgium" give A, Albania, Austria, B, Belgium. An empty name would throw here.
            String first = country.getKey().substring(0, 1).toUpperCase();
            if (!first.equals(letter)) {
                letter = first;
                rows.add(row(letter, "title"));
            }
            rows.add(row(country.getKey(), country.getValue()));
        }
        return rows;
    }

    private static Map<String, String> row(String name, String value) {
        Map<String, String> row = new HashMap<>();
        row.put("name", name);
        row.put("value", value);
        return row;
    }
}
