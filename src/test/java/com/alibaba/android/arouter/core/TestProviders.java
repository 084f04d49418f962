package com.alibaba.android.arouter.core;

import android.app.Application;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * Test host: ARouter finds no generated routes under Robolectric, so a test names the providers
 * a path hands out (an interface answered by a handler).
 */
public class TestProviders {
    private static boolean sInit;

    public static synchronized <T extends IProvider> void provide(Application app, String path, Class<T> type, InvocationHandler handler) {
        if (!sInit) {
            ARouter.openDebug();
            ARouter.init(app);
            sInit = true;
        }
        Object provider = Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, handler);
        Warehouse.routes.put(path, RouteMeta.build(RouteType.PROVIDER, provider.getClass(), path,
                path.substring(1, path.indexOf('/', 1)), -1, Integer.MIN_VALUE));
        Warehouse.providers.put(provider.getClass(), (IProvider) provider);
    }
}
