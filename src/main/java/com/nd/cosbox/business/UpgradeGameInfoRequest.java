/*
 * Fetches upgrade data whose JSON object maps numeric version keys to SQL text joined with
 * semicolons, and turns it into a list of UpgradeGameInfoModel, one per key, in ascending key
 * order. The URL carries version and data_version as query parameters, and the extra string params
 * go to the base class. The reply is parsed here with org.json instead of Gson, so mListType is
 * only handed to the base constructor.
 */
package com.nd.cosbox.business;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.nd.cosbox.business.base.GsonTypeRequestBase;
import com.nd.cosbox.business.model.UpgradeGameInfoModel;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.NetworkResponse;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeGameInfoRequest extends GsonTypeRequestBase<ArrayList<UpgradeGameInfoModel>, String>
{
	public UpgradeGameInfoRequest(Response.Listener<ArrayList<UpgradeGameInfoModel>> listener, Response.ErrorListener errorListener, String version, String data_version, String... params)
	{
		super(1, GenURL(version, data_version), mListType, listener, errorListener, params);
	}

	/**
	 * Values are appended without encoding. Example: version "3" and data_version "12" give
	 * BASE_URL + "ddd/upgradeGameInfo.php?version=3&data_version=12".
	 */
	private static String GenURL(String version, String data_version)
	{
		return Constants.BASE_URL + "ddd/upgradeGameInfo.php?version=" + version + "&data_version=" + data_version;
	}

    @Override
    protected ArrayList<UpgradeGameInfoModel> parseResponseJson(NetworkResponse response, String jsonString, Type javaType) throws VolleyError
    {
        ArrayList<UpgradeGameInfoModel> mList = null;
        // A null or empty body returns null without throwing.
        if (TextUtils.isEmpty(jsonString))
        {
            return null;
        }
        else
        {
            try
            {
                mList = new ArrayList<UpgradeGameInfoModel>();
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator jsonIterator = jsonObject.keys();
                List<String> keys = new ArrayList<>();
                while (jsonIterator.hasNext())
                {
                    keys.add((String) jsonIterator.next());
                }
                // keys are database versions, applied in ascending numeric order
                Collections.sort(keys, new Comparator<String>(){

                    @Override
                    public int compare(String str1, String str2)
                    {
                        return (Long.valueOf(str1) >= Long.valueOf(str2)) ? 1 : -1;
                    }});
                for (String key : keys)
                {
                    UpgradeGameInfoModel temp = new UpgradeGameInfoModel();
                    temp.setDbversion(key);
                    List<String> tempSqls = new ArrayList<>();
                    // The value is split on ";" into statements. For example, "A;B;" gives
                    // ["A","B"], because String.split drops trailing empty strings. Arrays.asList
                    // returns a fixed-size list.
                    String sqls = jsonObject.getString(key);
                    if (sqls != null)
                    {
                        String[] sqlArray = sqls.split(";");
                        tempSqls = Arrays.asList(sqlArray);
                    }
                    temp.setSqls(tempSqls);
                    mList.add(temp);
                }
                return mList;
            }
            catch (JSONException e)
            {
                // Malformed JSON prints the stack trace and returns null, and any models already
                // built are discarded.
                e.printStackTrace();
                return null;
            }
        }
    }
	/**
	 * This is static so it is ready before the constructor's super call, which needs it as an
	 * argument.
	 */
	public static Type mListType = new TypeToken<LinkedList<UpgradeGameInfoModel>>(){}.getType();
}
