/*
 * Converts Retrofit bodies with one shared Gson instance. Responses are parsed to the declared
 * type and then checked, so a server reply that reports failure reaches the caller as an
 * ApiException instead of a result. Every request body is serialised as JSON.
 */
package com.ixsarix.android.elec.powercontrol.api;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.ixsarix.android.elec.powercontrol.bean.ResponseInterface;
import com.ixsarix.android.elec.powercontrol.exception.ApiException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converter: a parsed ResponseInterface whose isSuccess() is false becomes an ApiException.
 * Request bodies (the @Part values of submitChartFile) are written as JSON.
 */
public class MyGsonConverterFactory extends Converter.Factory {

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    private final Gson gson = new Gson();

    public static MyGsonConverterFactory create() {
        return new MyGsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // A converter is returned for every type, so Retrofit never asks a factory registered
        // after this one.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return (Converter<ResponseBody, Object>) body -> {
            Object result;
            try {
                result = adapter.read(gson.newJsonReader(body.charStream()));
            } finally {
                body.close();
            }
            // Only results implementing ResponseInterface are checked; any other type passes
            // through unchanged.
            if (result instanceof ResponseInterface && !((ResponseInterface) result).isSuccess()) {
                ResponseInterface r = (ResponseInterface) result;
                throw new ApiException(r.getErrorCode(), r.getMsg());
            }
            return result;
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Serialises with the declared parameter type rather than the value's runtime class.
        return (Converter<Object, RequestBody>) value -> RequestBody.create(JSON, gson.toJson(value, type));
    }
}
