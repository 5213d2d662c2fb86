/*
 * Gson adapter for Joda LocalTime that maps null to an empty JSON string and an empty string back
 * to null. It uses a lenient ISO parser for reading and the ISO time-without-millis format for
 * writing.
 */
package com.RaltaVan.adressstress;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

class LocalTimeTypeConverter implements JsonSerializer<LocalTime>,
		JsonDeserializer<LocalTime> {

	/**
	 * Reading and writing use different formatters. The parser accepts ISO local times whose
	 * minutes, seconds and fractions are optional, so a short value such as 07:30 also reads.
	 */
	private static final DateTimeFormatter TIME_FORMAT = ISODateTimeFormat
			.localTimeParser();
	private static final DateTimeFormatter TIME_FORMAT_S = ISODateTimeFormat.timeNoMillis();
	@Override
	public LocalTime deserialize(JsonElement json, Type type,
			JsonDeserializationContext jsonDeserializationContext)
			throws JsonParseException {
		String jsontime = json.getAsString();
		if (json.isJsonNull() || (jsontime.length() == 0)) {
		return null;
		} else {
			return TIME_FORMAT.parseLocalTime(jsontime);
		}
		
	}

	@Override
	public JsonElement serialize(LocalTime time, Type type,
			JsonSerializationContext context) {
		String str;
		// Null is written as an empty string so that deserialize turns it back into null.
		if (time == null) {
			str = "";
		} else {
			str = TIME_FORMAT_S.print(time);
		}
		return new JsonPrimitive(str);
	}

}
