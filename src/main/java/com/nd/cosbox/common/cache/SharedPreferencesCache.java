/*
 * Implements CacheInterface on one private SharedPreferences file, named APP unless another name
 * is given. Every call looks the file up again from the context. put, remove and clear commit
 * synchronously and return whether the write reached storage.
 */
package com.nd.cosbox.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

class SharedPreferencesCache implements Cache.CacheInterface{
    private Context mContext;
    private String mPrefName;

    public SharedPreferencesCache(Context ctx) {
        this(ctx, "APP");
    }

    public SharedPreferencesCache(Context ctx, String prefName) {
        mContext = ctx;
        mPrefName = prefName;
    }

    public boolean clear(){
        SharedPreferences settings = mContext.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        return editor.commit();
    }

    public String get(final String key){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
        // A missing key yields "", and so does a stored value that is not a String, since
        // getString then throws ClassCastException.
        String retString = "";
        try{
            retString = sharedPreferences.getString(key, "");
        }catch(Exception e){
            e.printStackTrace();
        }
        return retString;
    }

    /**
     * The key and value are not checked here; SharedPreferences treats putString with a null value
     * as removing the key.
     */
    public boolean put(final String key, final String value){
        SharedPreferences settings = mContext.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public boolean remove(final String key){
        SharedPreferences mSettings = mContext.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor =  mSettings.edit();
        mEditor.remove(key);
        return mEditor.commit();
    }
}
