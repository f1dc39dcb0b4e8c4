/*
 * Makes converters that share one Gson instance. String-to-object converters parse JSON into the
 * reflected type they are given, and the object-to-string converter is a GsonObjConverter built on
 * the same Gson.
 */
package com.solvadex.net.factory.converter;

import com.google.gson.Gson;
import com.solvadex.net.factory.GsonObjConverter;

import java.lang.reflect.Type;

/**
 * Gson converters: JSON text to an object of any type, parameterised ones included, and back.
 */
public class GsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    /**
     * Private, so create() is the only way in; each call there gives a new factory with its own
     * default Gson.
     */
    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create() {
        return new GsonConverterFactory(new Gson());
    }

    @Override
    public Converter<String, ?> StringToObjectConverter(final Type type) {
        return new Converter<String, Object>() {
            @Override
            public Object convert(String value) {
                // A Type rather than a Class keeps generic arguments, so a parameterised list
                // parses with its element type; an empty string gives null.
                return gson.fromJson(value, type);
            }
        };
    }

    @Override
    public Converter<Object, String> ObjectToStringConverter() {
        return new GsonObjConverter(gson);
    }
}
