/* Stand-in for OkGo (not served): the cache mode that MainApp sets. The stand-in caches nothing. */
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
