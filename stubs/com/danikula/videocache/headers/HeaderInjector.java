// Stand-in for the AndroidVideoCache header type: the interface the video proxy implements to
// add headers to proxied requests.
package com.danikula.videocache.headers;

import java.util.Map;

public interface HeaderInjector {

    /** Headers to send with the request for url. */
    Map<String, String> addHeaders(String url);
}
