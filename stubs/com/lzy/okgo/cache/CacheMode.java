// Stand-in for OkGo 3.x CacheMode: only NO_CACHE, the mode this app sets (the stand-in keeps no cache).
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
