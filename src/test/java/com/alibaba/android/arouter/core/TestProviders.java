package com.alibaba.android.arouter.core;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Test host: ARouter keeps each provider it made, and the application it was first given, for the
 * whole run; a phone has one application, a test run one per test.
 */
public class TestProviders {

    /** The app's own provider on its path, made anew on first use, so it is given this test's application. */
    public static synchronized void restore(String path, Class<? extends IProvider> type) {
        Warehouse.providers.remove(type);
        try {
            for (Class<?> keeper : new Class<?>[]{LogisticsCenter.class, Class.forName("com.alibaba.android.arouter.launcher._ARouter")}) {
                java.lang.reflect.Field context = keeper.getDeclaredField("mContext");
                context.setAccessible(true);
                context.set(null, org.robolectric.RuntimeEnvironment.getApplication());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Warehouse.routes.put(path, RouteMeta.build(RouteType.PROVIDER, type, path,
                path.substring(1, path.indexOf('/', 1)), -1, Integer.MIN_VALUE));
    }

    /** The main screen's page hub (com.mm.android.phone.PhoneCompatible). */
    public static void restoreMainHub() {
        restore("/MainModule/provider/DMSSCompatibleProvider", com.mm.android.phone.PhoneCompatible.class);
    }
}
