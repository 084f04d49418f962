package com.alibaba.android.arouter.core;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * Test host: a provider whose module is not joined yet (the account providers) is named for its
 * path here, as an interface answered by a handler.
 */
public class TestProviders {

    public static synchronized <T extends IProvider> void provide(String path, Class<T> type, InvocationHandler handler) {
        Object provider = Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, handler);
        Warehouse.routes.put(path, RouteMeta.build(RouteType.PROVIDER, provider.getClass(), path,
                path.substring(1, path.indexOf('/', 1)), -1, Integer.MIN_VALUE));
        Warehouse.providers.put(provider.getClass(), (IProvider) provider);
    }

    /**
     * The app's own provider back on its path, after an earlier test answered the path with a
     * handler; made anew on first use, so it is given this test's application.
     */
    public static synchronized void restore(String path, Class<? extends IProvider> type) {
        Warehouse.providers.remove(type);
        try {
            // ARouter keeps the application it was first given; a phone has one, a test run one per test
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

    /** The main screen's page hub (com.mm.android.phone.PhoneCompatible) back on its path. */
    public static void restoreMainHub() {
        restore("/MainModule/provider/DMSSCompatibleProvider", com.mm.android.phone.PhoneCompatible.class);
    }
}
