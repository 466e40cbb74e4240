/*
 * Reads a URL, a JSON body and a request code from each intent's extras and posts the request
 * through an HttpExecuteTask. The response body, or null on any failure, is broadcast with
 * Constants.BROADCAST_ACTION, delivered only inside this app's package, together with the same
 * request code so receivers can match replies to requests. The service's fields are overwritten by
 * each intent, so the task copies them when it is created, and a later intent cannot change a
 * request already under way.
 */
package com.ixralio.th.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.ixralio.th.Constants;
import com.ixralio.th.activity.BaseActivity;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpExecuteService extends IntentService {
    private String url;
    private String params;
    private int requestCode;

    /**
     * The name argument is ignored; both constructors use the class name.
     */
    public HttpExecuteService(String name) {
        super(HttpExecuteService.class.getName());
    }

    public HttpExecuteService() {
        super(HttpExecuteService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent must carry extras; without a URL, nothing is sent and nothing is broadcast.
        url = intent.getExtras().getString(BaseActivity.EXTRA_API_URL);
        params = intent.getExtras().getString(BaseActivity.EXTRA_JSON_DATA);
        requestCode = intent.getExtras().getInt(BaseActivity.EXTRA_TASK_REQUSET_CODE);

        if(url != null) {
            new HttpExecuteTask().execute();
        }

    }

    /**
     * A private overload that builds the reply intent and then calls the platform's
     * sendBroadcast(Intent).
     */
    private void sendBroadcast(String jsonResponse, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(BaseActivity.EXTRA_JSON_DATA, jsonResponse);
        intent.putExtra(BaseActivity.EXTRA_TASK_REQUSET_CODE, requestCode);
        intent.setAction(Constants.BROADCAST_ACTION);
        // Limits delivery to receivers in this app's package.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Posts the request given by url and params.
     */
    public class HttpExecuteTask extends AsyncTask<Void, Void, String> {
        // Taken when the task is made, before the next intent replaces the service's fields
        private final String url = HttpExecuteService.this.url;
        private final String body = HttpExecuteService.this.params;
        private final int requestCode = HttpExecuteService.this.requestCode;
        /**
         * Kept as a field across the try block so the status check below can read it.
         */
        private HttpResponse response;
        private HttpEntity httpEntity;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String responseString = null;

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);

            try {
                Log.e("Execute URL", url);
                // Unlike SCAsyncTask, the JSON headers below are set even when there is no body.
                if(body != null) {
                    httpPost.setEntity(new StringEntity(body, "UTF-8"));
                }

                httpPost.setHeader("Accept", "application/json");
                httpPost.setHeader("Content-type", "application/json");

                response = httpClient.execute(httpPost);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                return responseString;
            } catch (IOException e) {
                e.printStackTrace();
                return responseString;
            }

            if(response != null) {
                // Only a 200 status yields a body; any other status broadcasts null.
                if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    httpEntity = response.getEntity();
                    try {
                        responseString = EntityUtils.toString(httpEntity);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            httpClient.getConnectionManager().shutdown();
            return responseString;
        }

        @Override
        protected void onPostExecute(String responseString) {
            // The broadcast carries the request code copied when the task was created, not the
            // service's current field.
            super.onPostExecute(responseString);
            // Hand the response to this app's listeners for the "broadcast" action
            sendBroadcast(responseString, requestCode);
        }
    }
}
