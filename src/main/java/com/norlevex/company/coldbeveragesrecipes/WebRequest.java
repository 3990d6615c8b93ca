package com.norlevex.company.coldbeveragesrecipes;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a web service response; requestmethod 1 is GET, any other value POST.
 */
public class WebRequest {

    /**
     * Returns the response body, or null when the request fails or the server answers with an
     * error status.
     */
    public String makeWebServiceCall(String url, int requestmethod) {
        BufferedReader reader = null;
        try {
            // Only http and https URLs give an HttpURLConnection; other schemes fail the cast and
            // return null below.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(requestmethod == 1 ? "GET" : "POST");
            // Any status but 200 gives null, other 2xx codes too, and the body is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line gets a "\n", so the result ends with one and "\r\n" line ends become
                // "\n".
                sb.append(line).append("\n");
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (Exception e) {
            }
        }
    }
}
