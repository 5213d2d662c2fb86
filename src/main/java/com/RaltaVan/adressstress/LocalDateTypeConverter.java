/*
 * Gson adapter that writes Joda LocalDate values as plain date strings and reads them back with
 * the same pattern, logging each value at verbose level.
 */
package com.RaltaVan.adressstress;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

class LocalDateTypeConverter implements JsonSerializer<LocalDate>,
		JsonDeserializer<LocalDate> {
	private static final String PATTERN = "yyyy-MM-dd";
	/**
	 * One formatter serves both directions. A string that does not match year-month-day with
	 * dashes makes parseLocalDate throw IllegalArgumentException, not JsonParseException.
	 */
	final DateTimeFormatter fmt = DateTimeFormat.forPattern(PATTERN);

	public LocalDateTypeConverter() {

	}

	@Override
	public JsonElement serialize(LocalDate date, Type type,
			JsonSerializationContext context) {
		
		String retString = fmt.print(date);
		Log.v("MY LOCALDATE SERIALIZED",retString);
		return new JsonPrimitive(retString);
	}

	@Override
	public LocalDate deserialize(JsonElement element, Type type,
			JsonDeserializationContext context) throws JsonParseException {
		Log.v("MY LOCALDATE DESERIALIZED",element.getAsString());
		return fmt.parseLocalDate(element.getAsString());
	}

}
