/*
 * Gives Retrofit a reply-body converter that reads the body's character stream with one shared
 * Gson into the return type declared by the call. Request bodies are left to Retrofit's own
 * handling.
 */
package com.rentalio.services.RetrofitServices;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/** Reads Retrofit reply bodies as JSON with Gson (the app's only Retrofit converter). */
final class GsonConverter extends Converter.Factory {

    private final Gson gson = new Gson();

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    return gson.fromJson(value.charStream(), type);
                } finally {
                    value.close();
                }
            }
        };
    }
}
