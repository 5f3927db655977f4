/*
 * One Gson instance feeds both directions: it builds the type adapter for each reply and also the
 * stock Retrofit factory kept for request bodies, so serialization settings match either way. The
 * constructor is private, so create, which rejects null, is the only way to get a factory.
 */
package com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Replies are read by GsonResponseBodyConverter (an ApiResult with a failing code becomes an
 * ApiException); request bodies are written as Retrofit's Gson converter writes them.
 */
public final class GsonConverterFactory extends Converter.Factory {
    private final Gson gson;
    private final retrofit2.converter.gson.GsonConverterFactory requestFactory;

    public static GsonConverterFactory create(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        return new GsonConverterFactory(gson);
    }

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
        // The stock factory is built once here rather than each time Retrofit asks for a request
        // converter.
        this.requestFactory = retrofit2.converter.gson.GsonConverterFactory.create(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // This never returns null, so the factory claims every reply type. Retrofit uses the first
        // factory that answers, so any converter meant for other reply bodies must be added before
        // this one.
        return new GsonResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return requestFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
