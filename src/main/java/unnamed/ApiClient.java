/*
 * Sends one blocking HTTP request to the server and reports the outcome through a callback on the
 * calling thread. request builds the URL from AppConstants.apiBaseUrl plus the path, adds the
 * token when there is one, reads the whole body, and then picks onResponse or onFailure by status
 * class.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Requests to the more-apps server. Blocking: callers run it on their own thread. */
public class ApiClient {

    public interface Callback {
        void onResponse(int statuscode, String response);

        void onFailure(int statuscode, String response);
    }

    public static void request(String token, String path, boolean post, Callback callback) {
        int statuscode;
        String response;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppConstants.apiBaseUrl + path).openConnection();
            connection.setRequestMethod(post ? "POST" : "GET");
            if (!TextUtils.isEmpty(token)) {
                connection.setRequestProperty("Authorization", token);
            }
            statuscode = connection.getResponseCode();
            // HttpURLConnection throws on getInputStream for error codes, so a non-2xx status
            // reads the error stream instead; a 404 takes this branch because 404 / 100 is 4.
            InputStream body = statuscode / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
            response = read(body);
            connection.disconnect();
        } catch (IOException e) {
            // Status 0 marks a failure where no HTTP status was received, such as a refused
            // connection.
            callback.onFailure(0, e.toString());
            return;
        }
        if (statuscode / 100 == 2) {
            callback.onResponse(statuscode, response);
        } else {
            callback.onFailure(statuscode, response);
        }
    }

    private static String read(InputStream body) {
        if (body == null) {
            return "";
        }
        // The \A delimiter matches only at the start of input, so one next() returns the whole
        // body; an empty body has no token and yields empty text.
        Scanner scanner = new Scanner(body, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
