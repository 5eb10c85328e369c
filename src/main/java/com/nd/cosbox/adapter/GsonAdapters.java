/*
 * Converts Date values for Gson. The serializer writes whole epoch seconds and the deserializer
 * reads seconds back, so 1500 becomes a Date at 1500000 ms, and any sub-second part is dropped on
 * write. Two helpers map Date to and from epoch milliseconds, using -1 for null.
 */
package com.nd.cosbox.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class GsonAdapters {
	
	public static class LongToDateAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {

		@Override
		public Date deserialize(JsonElement json,
                                Type typeOfT,
                                JsonDeserializationContext context) {
			// incoming value is in seconds
			long time = json.getAsLong() * 1000;
			return new Date(time);
		}

		@Override
		public JsonElement serialize(Date date,
                                     Type type,
                                     JsonSerializationContext context) {
			
			// This writes epoch seconds, matching deserialize.
			return new JsonPrimitive(date.getTime() / 1000);
		}
		
    	/**
    	 * Returns milliseconds, unlike the JSON form, with -1 standing for a null date.
    	 */
    	public static long dateToLong(Date date) {
    		
    		return null == date ? -1 : date.getTime(); 
    	}
    	
    	public static Date longToDate(long value) {
    		
    		return ( value == -1 ) ? null : new Date(value);
    	}
	}
	
}
