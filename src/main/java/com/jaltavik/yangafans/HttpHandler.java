package com.jaltavik.yangafans;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Blocking GET; Android forbids calling it on the main thread.
 */
public class HttpHandler {

    /**
     * The response body as text, or null on any failure.
     */
    public String makeServiceCall(String reqUrl) {
        try (InputStream in = new URL(reqUrl).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
