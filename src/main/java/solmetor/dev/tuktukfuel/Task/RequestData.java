/*
 * Fetches one URL on a background thread and returns its status code and body text in a map.
 * doInBackground picks HttpsURLConnection or HttpURLConnection from the URL string, reads the
 * whole body line by line, then reads the status, and returns null on any failure.
 */
package solmetor.dev.tuktukfuel.Task;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

public class RequestData extends AsyncTask<String, String, HashMap<String, String>> {
    @Override
    protected HashMap<String, String> doInBackground(String... params) {
        HttpsURLConnection https;
        HttpURLConnection http;
        InputStream inputStream = null;
        StringBuffer sbParsed;
        URL url;
        HashMap<String, String> hashMap = new HashMap<>();

        try {
            sbParsed = new StringBuffer();
            if (params[0].contains("https://")) {
                url = new URL(params[0]);
                https = (HttpsURLConnection) url.openConnection();
                // Both timeouts are 30000 ms, giving 30 seconds to connect and 30 seconds between
                // reads.
                https.setConnectTimeout(30000);
                https.setReadTimeout(30000);
                // setDefaultUseCaches changes the default for URLConnections opened afterwards,
                // not only this one.
                https.setDefaultUseCaches(true);
                https.setUseCaches(true);

                inputStream = new BufferedInputStream(https.getInputStream());
                BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                // readLine drops line terminators, so a body of "a\nb" is stored as "ab".
                while ((line = r.readLine()) != null) {
                    sbParsed.append(line);
                }

                // A successful call always yields exactly these two keys, both with string values.
                hashMap.put("responseCode", String.valueOf(https.getResponseCode()));
                hashMap.put("responseMessage", sbParsed.toString());

                return hashMap;
            } else {
                url = new URL(params[0]);
                http = (HttpURLConnection) url.openConnection();
                http.setConnectTimeout(30000);
                http.setReadTimeout(30000);
                http.setDefaultUseCaches(true);
                http.setUseCaches(true);
                inputStream = new BufferedInputStream(http.getInputStream());
                BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = r.readLine()) != null) {
                    sbParsed.append(line);
                }
                hashMap.put("responseCode", String.valueOf(http.getResponseCode()));
                hashMap.put("responseMessage", sbParsed.toString());
                return hashMap;
            }

        } catch (Exception ex) {
            // Any exception, including an error status that makes getInputStream throw, turns into
            // a null result that callers must check for.
            return null;
        } finally {
            // Runs on success and failure alike; a failure while closing is ignored so it does not
            // replace the map or null already chosen.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
