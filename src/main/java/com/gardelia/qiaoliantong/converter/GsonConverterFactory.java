/*
 * Plugs Gson into Retrofit by looking up the Gson TypeAdapter for each request or response Type it
 * is asked about and wrapping it in GsonRequestBodyConverter or GsonResponseBodyConverter. The
 * single Gson passed to create is shared by every converter it makes, so its settings apply to all
 * calls.
 */
package com.gardelia.qiaoliantong.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 使用指定的 Gson 进行请求体和响应体转换的 Converter.Factory
 */

public final class GsonConverterFactory extends Converter.Factory {
    /**
     * Create an instance using the given {@link Gson} instance for conversion. Encoding to JSON
     * will use UTF-8.
     */
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        // Fails while the Retrofit instance is being built, not later at the first conversion.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Never returns null, so Retrofit uses this factory for every response type that no
        // earlier factory claims. The Type is passed on so that String can be special-cased.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(type, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
