/*
 * Stands in for ARouter's class scan under Robolectric by scanning the class path instead.
 * getFileNameByPackageName asks the class loader for every root that holds the package's
 * directory. It lists the direct entries of each root, whether the root is a plain directory or a
 * jar. addClass then turns each .class file name into a fully qualified name, and all names gather
 * in one set that holds no duplicates.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Host part for ARouter under Robolectric: ARouter finds its generated route tables by scanning
 * the APK's dex files, which the JVM has not got; this lists the same classes from the class path
 * (robolectric.properties names it).
 */
@Implements(ClassUtils.class)
public class ShadowARouterClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> classNames = new HashSet<>();
        // Class loaders look resources up by slash-separated paths, so a package "a.b" is searched
        // as "a/b".
        String path = packageName.replace('.', '/');
        Enumeration<URL> roots = ShadowARouterClassUtils.class.getClassLoader().getResources(path);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("file".equals(root.getProtocol())) {
                // The URL path is percent-encoded, so decoding turns escapes such as %20 back into
                // the characters the file system expects.
                File[] files = new File(URLDecoder.decode(root.getPath(), "UTF-8")).listFiles();
                // listFiles gives null when the path is not a readable directory, and such a root
                // then adds nothing.
                if (files != null) {
                    for (File file : files) {
                        addClass(classNames, packageName, file.getName());
                    }
                }
            } else if ("jar".equals(root.getProtocol())) {
                JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    // Keeps only entries directly inside the package: "a/b/X.class" passes, while
                    // "a/b/c/Y.class" fails because another slash follows the prefix.
                    if (name.startsWith(path + "/") && name.indexOf('/', path.length() + 1) < 0) {
                        addClass(classNames, packageName, name.substring(path.length() + 1));
                    }
                }
            }
        }
        return classNames;
    }

    private static void addClass(Set<String> classNames, String packageName, String fileName) {
        // Other files and subdirectories are skipped; "Foo.class" in package a.b becomes
        // "a.b.Foo", and "Foo$1.class" keeps its dollar name.
        if (fileName.endsWith(".class")) {
            classNames.add(packageName + "." + fileName.substring(0, fileName.length() - ".class".length()));
        }
    }
}
