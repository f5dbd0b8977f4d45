/*
 * Turns an HTTP response body into the declared return type. When String is declared, the body
 * text is returned unparsed. Otherwise the Gson TypeAdapter reads it from a character stream.
 */
package com.gardelia.qiaoliantong.converter;

import com.google.gson.TypeAdapter;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Type type;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Type type, TypeAdapter<T> adapter) {
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return fromResponseBody(value);
    }

    /**
     * body 中是服务器返回的 json，fromJson 会将其反序列化为 T 类型；T 为 String 时直接返回原文
     */
    public T fromResponseBody(ResponseBody body) throws IOException {
        try {
            if ($Gson$Types.equals(type, TypeToken.get(String.class).getType())) {
                return (T) body.string();
            }
            return adapter.fromJson(body.charStream());
        } finally {
            // Runs on every path, including a parse exception, so the body is always closed and
            // its connection released.
            body.close();
        }
    }
}
