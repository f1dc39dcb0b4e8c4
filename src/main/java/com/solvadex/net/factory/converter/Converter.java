package com.solvadex.net.factory.converter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Converts an F into a T. Implementations may throw IOException.
 */
public interface Converter<F, T> {
    T convert(F value) throws IOException;

    // 从响应体  转成 逻辑的对象的转换器, 如 String ----> Product
    abstract class Factory {
        /**
         * Every default returns null, so a factory must override the lookups its callers use.
         */
        public Converter<String, ?> StringToObjectConverter(Type type) {
            return null;
        }

        public Converter<String, ?> StringToObjectConverter(Class cls) {
            return null;
        }

        // 从 逻辑中 请求的 对象 转成 请求体 String, 如  Product   ---> String
        public Converter<Object, String> ObjectToStringConverter() {
            return null;
        }
    }
}
