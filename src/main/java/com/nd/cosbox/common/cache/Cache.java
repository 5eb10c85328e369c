/*
 * Factory for the key-value string stores behind CacheInterface. One overload picks the File or
 * SharedPreferences store by enum. The others build any class by reflection through a public
 * constructor taking a Context, printing the error and returning null when that fails.
 */
package com.nd.cosbox.common.cache;

import android.content.Context;

import java.lang.reflect.Constructor;

public class Cache {

    public enum CacheType{
        File,
        SharedPreferences,
    }

    /**
     * String store contract: get yields a string for a key, put and remove report success, and
     * clear empties the whole store.
     */
    public interface CacheInterface {
        boolean clear();

        boolean remove(final String key);

        boolean put(final String key, final String value);

        String get(final String key);
    }

    public static CacheInterface newCache(Context context, CacheType cacheType) {
        CacheInterface ci;

        switch (cacheType) {
            case File:
                ci = new FileCache(context);
                break;
            case SharedPreferences:
                ci = new SharedPreferencesCache(context);
                break;
            default:
                ci = new SharedPreferencesCache(context);
                break;
        }

        return ci;
    }

    /**
     * Resolves the name with Class.forName and hands the class to the Class overload; a lookup
     * failure is only printed.
     */
    public static CacheInterface newCache(Context context, String className) {
        Class<?> javaClass = null;
        try {
            javaClass = Class.forName(className);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return newCache(context,javaClass);
    }

    public static CacheInterface newCache(Context context, Class javaClass) {
        Constructor<?>[] cons = javaClass.getConstructors();
        CacheInterface cacheObject = null;
        try {
            // Instantiate through the public constructor that takes only the context
            cacheObject = (CacheInterface) javaClass.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheObject;
    }
}
