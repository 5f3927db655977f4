/*
 * Rebuilds a URL's query in sorted order so the same parameters always yield the same string,
 * which signInterceptor relies on before hashing. The two-argument method reads every name and
 * value pair, removes them from a builder copy of the URL, sorts them and adds them back. It
 * returns the builder rather than a built URL, so the caller can append more parameters, such as
 * the sign, after the sorted ones.
 */
package com.calsalio.ib.devicesdk.base.v5x;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.HttpUrl;

public class HttpUtils {
    /**
     * 对url的query部分的参数进行排序
     *
     * @return 排序后的HttpUrl.Builder
     */
    public static HttpUrl.Builder sortParamsBuilder(HttpUrl url) {
        return sortParamsBuilder(url, null);
    }

    /**
     * 对url的query部分的参数按照指定规则进行排序
     *
     * @return 排序后的HttpUrl.Builder
     */
    public static HttpUrl.Builder sortParamsBuilder(HttpUrl url, Comparator<Pair<String, String>> comparator) {
        // A null URL gives null; a URL without a query gives its builder unchanged.
        if (url == null) {
            return null;
        }
        HttpUrl.Builder builder = url.newBuilder();

        int querySize = url.querySize();
        if (querySize <= 0) {
            // 没有请求参数，直接返回
            return builder;
        }

        List<Pair<String, String>> arrayList = new ArrayList<>(querySize);
        for (int i = 0; i < querySize; i++) {
            Pair<String, String> pair = new Pair<>(url.queryParameterName(i), url.queryParameterValue(i));
            arrayList.add(i, pair);
        }

        // 清空所有的请求参数
        for (Pair<String, String> pair : arrayList) {
            // Removal is by name and clears every occurrence, so a repeated name is cleared on its
            // first pass; both of its pairs are still re-added below.
            builder.removeAllQueryParameters(pair.first);
        }

        // sort
        if (comparator == null) {
            // 默认按照ASCII码大小顺序排序(正序)
            comparator = (p1, p2) -> {
                // Compares name and value joined, not names alone: a=2 and ab=1 give "a2" and
                // "ab1", and '2' sorts before 'b', so a=2 comes first; but a=z and ab=c give "az"
                // and "abc", putting ab first.
                return (p1.first + p1.second).compareTo(p2.first + p2.second);
            };
        }
        // Collections.sort is stable, so pairs whose joined strings are equal keep their original
        // order.
        Collections.sort(arrayList, comparator);

        // 重新添加排序后的请求参数
        for (Pair<String, String> pair : arrayList) {
            builder.addQueryParameter(pair.first, pair.second);
        }

        return builder;
    }
}
