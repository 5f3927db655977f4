/*
 * Turns an HTTP body into the target type with Gson, then checks the API envelope: a failing code
 * becomes an ApiException, and a successful login payload is saved in TokenManager as a side
 * effect. The body is closed afterwards, including on failure.
 */
package com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.calsalio.ib.devicesdk.base.net.data.api.token.TokenManager;
import com.calsalio.ib.devicesdk.base.net.data.api.token.model.AuthModel;
import com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.exception.ApiException;
import com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.exception.HttpErrorCode;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    /**
     * Gson supplies only the JsonReader settings; the adapter does the actual decoding.
     */
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T convert(ResponseBody value) throws IOException {
        T result = null;
        // The text is read once, so the messages below can still show it after the parse.
        String body = "";
        try {
            body = value.string();
            JsonReader jsonReader = gson.newJsonReader(new StringReader(body));
            result = adapter.read(jsonReader);
            // A body that decodes to null, such as the literal null, is reported as UNKNOWN with
            // the raw text attached.
            if (result == null) {
                throw new ApiException(HttpErrorCode.UNKNOWN, HttpErrorCode.UNKNOWN_STRING + ":"
                        + body);
            }

            if (result instanceof ApiResult) {
                ApiResult apiResult = (ApiResult) result;
                // Only successful results reach TokenManager; data of any other type passes
                // through untouched.
                if (ApiException.isOk(apiResult.getCode())) {
                    // 返回数据为登录信息时保存到TokenManager
                    if (apiResult != null && apiResult.getData() != null && apiResult.getData() instanceof AuthModel) {
                        AuthModel authModel = (AuthModel) apiResult.getData();
                        TokenManager.getInstance().setAuthModel(authModel);
                    }
                } else {
                    // The error carries the server's code and msg, while the display message
                    // appends the raw body for diagnosis.
                    ApiException exception = new ApiException(apiResult.getCode(), apiResult.getMsg());
                    exception.setDisplayMessage(apiResult.getMsg() + ":" + body);
                    throw exception;
                }
            }
        } catch (EOFException e) {
            e.printStackTrace();
            ApiException exception = ApiException.handleException(e);
            exception.setDisplayMessage(e.getMessage() + ":" + body);
            throw exception;
        } finally {
            value.close();
        }
        return result;
    }
}
