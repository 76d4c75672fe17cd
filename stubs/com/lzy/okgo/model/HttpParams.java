// Stand-in for OkGo 3.x HttpParams: a request's text and file parameters, in the order they were put.
// A later value for the same key replaces the earlier one.
package com.lzy.okgo.model;

import java.io.File;
import java.util.LinkedHashMap;

public class HttpParams {

    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<String, String>();
    public final LinkedHashMap<String, File> fileParamsMap = new LinkedHashMap<String, File>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParamsMap.put(key, value);
        }
    }

    public void put(String key, File file) {
        if (key != null && file != null) {
            fileParamsMap.put(key, file);
        }
    }
}
