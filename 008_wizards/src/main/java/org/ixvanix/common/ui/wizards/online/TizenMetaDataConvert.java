package org.ixvanix.common.ui.wizards.online;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

/**
 * Turns the sample meta data into JSON and back.
 */
public class TizenMetaDataConvert {

	private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

	/** The object as a JSON stream. */
	public InputStream covertInputStream(Object meta) {
		return new ByteArrayInputStream(gson.toJson(meta).getBytes(StandardCharsets.UTF_8));
	}

	/** The JSON file read into that class. */
	public Object covertJsontoFile(File file, Class<?> type) throws IOException {
		return covertJsontoStream(new FileInputStream(file), type);
	}

	/** The JSON stream read into that class; the stream is closed. */
	public <T> T covertJsontoStream(InputStream inStream, Class<T> type) throws IOException {
		try (Reader reader = new InputStreamReader(inStream, StandardCharsets.UTF_8)) {
			return gson.fromJson(reader, type);
		} catch (JsonParseException e) {
			throw new IOException("Not sample meta data: " + e.getMessage(), e);
		}
	}
}
