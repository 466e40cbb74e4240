/*
 * Runs one HTTP POST on a background thread and hands the outcome to a listener on the UI thread.
 * doInBackground optionally attaches a UTF-8 JSON body, executes the request, turns exceptions
 * into timeout or network-error codes and, on a 200 status, reads the body as a string; code and
 * string are packed into an SCAsyncTaskResult. onPostExecute forwards that result to onDoneExecute
 * only while the owning Activity is not finishing, and onDoneExecute calls the listener for the
 * known codes. The httpPost field is shared between the phases, and any request it still holds is
 * aborted before a new one starts.
 */
package com.ixralio.th.http;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SCAsyncTask extends AsyncTask<Void, Void, SCAsyncTaskResult> {
    private Activity activity;
    private String requestUrl;
    /**
     * When null, the request goes out with no body and without the JSON Accept and Content-type
     * headers.
     */
    private String _jsonData;
    private SCAsyncTaskResultListener listener;
    /**
     * Holds the request in flight so another phase can abort it; it is only assigned in
     * doInBackground.
     */
    private HttpPost httpPost;

    public SCAsyncTask(Activity activity, String requestUrl, SCAsyncTaskResultListener listener, String jsonString) {
        super();
        this.activity = activity;
        this.requestUrl = requestUrl;
        this.listener = listener;
        this._jsonData = jsonString;
    }

    /**
     * Sends a POST with no body.
     */
    public SCAsyncTask(Activity activity, String requestUrl, SCAsyncTaskResultListener listener) {
        this(activity, requestUrl, listener, null);
    }

    @Override
    protected final void onPreExecute() {
        if (httpPost != null) {
            httpPost.abort();
        }
    }

    @Override
    protected final SCAsyncTaskResult doInBackground(Void... params) {
        if (httpPost != null) {
            httpPost.abort();
        }

        // Starts as FAIL and stays FAIL when the server answers with anything but 200 or the body
        // cannot be read; for example, a 404 ends with FAIL and a null response string.
        int resultCode = SCAsyncTaskResult.RESULT_CODE_FAIL;
        HttpResponse response = null;
        HttpEntity httpEntity = null;
        String responseString = null;
        SCAsyncTaskResult result = new SCAsyncTaskResult();

        // A fresh client is made on each run, and its connection manager is shut down before
        // returning.
        HttpClient httpclient = new DefaultHttpClient();
        httpPost = new HttpPost(requestUrl);

        try {
            if(_jsonData != null) {
                StringEntity stringEntity = new StringEntity(_jsonData, "UTF-8");
                httpPost.setEntity(stringEntity);
                httpPost.setHeader("Accept", "application/json");
                httpPost.setHeader("Content-type", "application/json");
            }

            response = httpclient.execute(httpPost);

        } catch (Exception e) {
            // Only a connect timeout maps to TIMEOUT; any other exception, such as an unknown
            // host, maps to NETWORK_ERROR.
            if (e instanceof ConnectTimeoutException) {
                resultCode = SCAsyncTaskResult.RESULT_CODE_TIMEOUT;
            } else {
                resultCode = SCAsyncTaskResult.RESULT_CODE_NETWORK_ERROR;
            }
        }

        // The response stays null after an exception, so the failure code chosen in the catch is
        // kept.
        if (response != null){
            // Only exactly 200 counts, so a 201 or 204 still ends as FAIL.
            if (response.getStatusLine().getStatusCode() == 200) {
                httpEntity = response.getEntity();
                try {
                    responseString = EntityUtils.toString(httpEntity);
                    // SUCCESS is set only after the body was read, so a read error leaves FAIL
                    // with a null string.
                    resultCode = SCAsyncTaskResult.RESULT_CODE_SUCCESS;
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The catch above does not return, so this shutdown runs on every path.
        httpclient.getConnectionManager().shutdown();
        result.setResultCode(resultCode);
        result.setResponseString(responseString);

        return result;
    }

    @Override
    protected final void onPostExecute(SCAsyncTaskResult result) {
        // If the activity is closing, the result is dropped and the listener is not called.
        if (!activity.isFinishing()) {
            onDoneExecute(result);
        }
    }

    /**
     * A cancelled task delivers nothing to the listener.
     */
    @Override
    protected void onCancelled(SCAsyncTaskResult result) {
    }

    private void onDoneExecute(SCAsyncTaskResult result) {
        super.onPostExecute(result);

        if (this.isCancelled()) {
            activity.finish();
        } else {
            // SUCCESS, FAIL, NETWORK_ERROR, TIMEOUT and INSERT_FAILED all get the same listener
            // call; RESULT_CODE_ERROR or any other value falls to default and is dropped, and a
            // null listener means nothing is delivered.
            switch (result.getResultCode()) {
                case SCAsyncTaskResult.RESULT_CODE_SUCCESS:
                    if (listener != null) {
                        listener.onResult(result);
                    }
                    break;
                case SCAsyncTaskResult.RESULT_CODE_FAIL:
                    if (listener != null) {
                        listener.onResult(result);
                    }
                    break;
                case SCAsyncTaskResult.RESULT_CODE_NETWORK_ERROR:
                    if (listener != null) {
                        listener.onResult(result);
                    }
                    break;
                case SCAsyncTaskResult.RESULT_CODE_TIMEOUT:
                    if (listener != null) {
                        listener.onResult(result);
                    }
                    break;
                case SCAsyncTaskResult.RESULT_CODE_INSERT_FAILED:
                    if (listener != null) {
                        listener.onResult(result);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called on the UI thread with the finished result, whatever its code among the handled ones.
     */
    public static interface SCAsyncTaskResultListener {
        void onResult(SCAsyncTaskResult result);
    }
}
