/*
 * Downloads weather data for one city off the main thread while a progress dialog is shown. The
 * caller executes the task with a URL template as its only argument. doInBackground checks
 * connectivity, fills the template's format slot with the URL-encoded city and fetches the body
 * through downloadText, which can also be called on its own. onPreExecute shows the dialog;
 * onPostExecute toasts when the result is null, passes the result to the listener from
 * setListener, then dismisses the dialog.
 */
package com.example.raccoon.dialogwidget.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.example.raccoon.dialogwidget.Apps;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WeatherFetchTask extends AsyncTask<String, Void, String> {
    private Context context;
    /**
     * Optional; when it is never set, the downloaded text is simply dropped after onPostExecute.
     */
    private OnResultListener listener;

    private ProgressDialog progressDialog;
    private String city;

    public WeatherFetchTask(Context context, String city) {
        this.context = context;
        this.city = city;
        // The dialog is created here but only shown in onPreExecute, so the context passed in must
        // be able to host a dialog.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("请等待...");
    }


    /**
     * Returns the whole response body with line breaks dropped, or null on any error. Connecting
     * and reading each give up after 8000 ms. The system property dialogwidget.weather.server,
     * when set (e.g. "http://localhost:8080"), replaces the scheme and host of every request.
     */
    public static String downloadText(String address) {
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            String server = System.getProperty("dialogwidget.weather.server");
            // The pattern matches a lowercase scheme, "://" and everything up to the first slash,
            // so only the path and query of address are kept after the configured server.
            URL url = new URL(server == null ? address : address.replaceFirst("^[a-z]+://[^/]+", server));
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setReadTimeout(8000);
            httpURLConnection.setConnectTimeout(8000);
            // An HTTP error status makes getInputStream throw, so such responses also end as null.
            inputStream = httpURLConnection.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ignored) {

        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected String doInBackground(String... params) {
        String data = null;
        // Without a network the result stays null, which onPostExecute reports with the same toast
        // as a failed download.
        if (NetworkUtils.isNetworkAvailable(Apps.appContext)) {
            String urlStr = null;
            try {
                // params[0] needs one %s slot; a city of "New York" is inserted as "New+York".
                urlStr = String.format(params[0], URLEncoder.encode(city, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.i("HttpAsyncTask", "doInBackground: " + urlStr);
            data = downloadText(urlStr);
        }
        return data;
    }

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // A null result still reaches the listener below, so listeners must handle null.
        if (s == null) {
            Toast.makeText(context, "服务器出错或不支持当前所选城市...", Toast.LENGTH_SHORT).show();
        }
        if (listener != null) {
            listener.onResult(s);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public interface OnResultListener {
        void onResult(String result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (progressDialog != null) {
            progressDialog.show();
        }
    }
}
