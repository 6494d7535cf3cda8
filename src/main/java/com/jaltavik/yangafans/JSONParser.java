/*
 * Fetches a URL and parses its body as one JSON object, returning null when the connection, read
 * or parse fails. readJsonFromUrl decodes the stream as UTF-8 and passes the reader to readAll to
 * collect the text.
 */
package com.jaltavik.yangafans;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    /**
     * Reads one char at a time until end of stream; an IOException ends reading and returns the
     * text read so far.
     */
    private static String readAll(Reader rd){
        StringBuilder sb = new StringBuilder();
        int cp;

        try{
            while ((cp = rd.read()) != -1) {
                sb.append((char) cp);
            }
        }catch (IOException e){

        }
        return sb.toString();
    }

    public static JSONObject readJsonFromUrl(String url){
        JSONObject json = null;
        // try-with-resources closes the stream on every path; the call blocks until the whole body
        // is read.
        try (InputStream is = new URL(url).openStream()) {
            BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            String jsonText = readAll(rd);
            // A body that is a JSON array throws JSONException, giving null.
            json = new JSONObject(jsonText);
        }catch (IOException | JSONException e){
        }

        return json;
    }

}
