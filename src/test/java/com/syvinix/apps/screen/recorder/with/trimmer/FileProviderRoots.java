package com.syvinix.apps.screen.recorder.with.trimmer;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * FileProvider caches its roots in a static map, and every Robolectric test has a new external files
 * folder: a root cached by an earlier test (of any class in the same JVM) would not contain this
 * test's files. Test classes that share or open files through FileProvider call forget() first.
 */
public final class FileProviderRoots {

    public static void forget() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
