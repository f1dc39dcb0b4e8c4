package com.solvadex.net.factory;

import com.google.gson.Gson;
import com.solvadex.net.factory.converter.Converter;

import java.io.IOException;

/**
 * Serializes any object to a JSON string with the Gson instance given at construction.
 */
public class GsonObjConverter implements Converter<Object, String> {

    private final Gson gson;

    public GsonObjConverter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public String convert(Object value) throws IOException {
        return gson.toJson(value);
    }
}
