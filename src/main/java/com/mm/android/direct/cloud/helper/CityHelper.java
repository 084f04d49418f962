/*
 * Parses two string-array resources into lists on first request and caches them in one
 * process-wide helper. Later calls return the same list objects and ignore the Context. Both
 * getters are synchronized, so two first calls at once still parse only once.
 */
package com.mm.android.direct.cloud.helper;

import android.content.Context;

import com.mm.android.direct.cspsslite.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The cities a device's time zone is picked by, and the device time zones (offsets), both from
 * string arrays: a city is "GMT±hh:mm|name", a zone "GMT±hh:mm". Ids are list positions.
 */
public class CityHelper {
    private static CityHelper sHelper;
    private List<City> mCities;
    private List<Zone> mZones;

    public static synchronized CityHelper getHelper() {
        if (sHelper == null) {
            sHelper = new CityHelper();
        }
        return sHelper;
    }

    /**
     * Only the first call reads the resources, so a later locale change does not reload the names.
     */
    public synchronized List<City> getCityList(Context context) {
        if (mCities == null) {
            mCities = new ArrayList<>();
            String[] items = context.getResources().getStringArray(R.array.cloud_time_zone_cities);
            for (int i = 0; i < items.length; i++) {
                // split takes a regular expression, so the bar is escaped. For example,
                // "GMT+01:00|Paris" yields the name Paris and the zone GMT+01:00.
                String[] parts = items[i].split("\\|");
                // Ids are array positions, so reordering the resource changes the ids of the moved
                // entries.
                mCities.add(new City(i, parts[1], parts[0]));
            }
        }
        return mCities;
    }

    public synchronized List<Zone> getZoneList(Context context) {
        if (mZones == null) {
            mZones = new ArrayList<>();
            String[] items = context.getResources().getStringArray(R.array.cloud_time_zones);
            for (int i = 0; i < items.length; i++) {
                mZones.add(new Zone(i, items[i]));
            }
        }
        return mZones;
    }

    /**
     * Serializable, unlike Zone, so a City can be put in an Intent or Bundle.
     */
    public static class City implements Serializable {
        private final int mId;
        private final String mName;
        private final String mTimeZone;

        City(int id, String name, String timeZone) {
            mId = id;
            mName = name;
            mTimeZone = timeZone;
        }

        public int getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        /** "GMT±hh:mm". */
        public String getTimeZone() {
            return mTimeZone;
        }
    }

    /**
     * Its name is the whole "GMT±hh:mm" entry.
     */
    public static class Zone {
        private final int mId;
        private final String mName;

        Zone(int id, String name) {
            mId = id;
            mName = name;
        }

        public int getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }
    }
}
