/*
 * Turns an HTTP body into either its raw text or a hand-parsed ApiResult whose data is kept as a
 * string. Which path is taken depends only on whether a type was given to the constructor; the
 * body is read once in either case.
 */
package com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.converter;

import android.text.TextUtils;

import com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.exception.ApiException;
import com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.exception.HttpErrorCode;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * @desc：自定义Json转换
 * 1，一般是这样的格式：{"code":"0","data":{},"msg":""}
 * 2，也有另一种格式:{"code":"0","data":"","msg":""}
 * 3，也有一种json串是直接返回的实体数据json格式:{.....}
 * 4，更多数据格式返回，需自己写转换器
 */
final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private Type apiResultObjectType;

    JsonResponseBodyConverter() {
    }

    public JsonResponseBodyConverter(Type apiResultObjectType) {
        this.apiResultObjectType = apiResultObjectType;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T convert(ResponseBody value) throws IOException {
        if (apiResultObjectType != null) {
            String responseString = value.string();
            // An empty body skips parsing and is returned as the empty string, not an ApiResult.
            if (!TextUtils.isEmpty(responseString)) {
                try {
                    /**
                     * 1，一般是这样的格式：{"code":"0","data":{},"msg":""}
                     * 2，也有另一种格式:{"code":"0","data":"","msg":""}
                     * 3，也有一种json串是直接返回的实体数据json格式:{.....}
                     * 4，更多数据格式返回，需自己写转换器
                     */
                    return (T) parseApiResult(responseString);

                } catch (JSONException e) {
                    // Malformed JSON, or a non-numeric code, is reported as PARSE_ERROR with the
                    // raw text appended to the display message.
                    ApiException exception = new ApiException(HttpErrorCode.PARSE_ERROR, e.getMessage());
                    exception.setDisplayMessage(e.getMessage() + ":" + responseString);
                    throw exception;
                }
            }
            // the body has already been read once and cannot be read again
            return (T) responseString;
        }

        // Without a type the whole body is returned as text through an unchecked cast to T.
        return (T) value.string();
    }

    private ApiResult parseApiResult(String originalString) throws JSONException {
        if (TextUtils.isEmpty(originalString)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(originalString);
        ApiResult apiResult = new ApiResult();
        // Absent keys leave the matching ApiResult field at its default; getInt also accepts
        // numeric strings, so "code":"0" yields 0.
        if (jsonObject.has("code")) {
            apiResult.setCode(jsonObject.getInt("code"));
        }
        if (jsonObject.has("data")) {
            // getString turns a nested object into its JSON text, so "data":{"id":1} is stored as
            // the string {"id":1}.
            apiResult.setData(jsonObject.getString("data"));
        }
        if (jsonObject.has("msg")) {
            apiResult.setMsg(jsonObject.getString("msg"));
        }
        return apiResult;
    }
}
