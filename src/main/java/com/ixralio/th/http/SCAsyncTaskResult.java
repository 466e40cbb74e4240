/*
 * Carries the outcome of one request: an integer code from the constants below and the raw
 * response body, which SCAsyncTask leaves null unless the code is SUCCESS.
 */
package com.ixralio.th.http;

public class SCAsyncTaskResult {
    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int RESULT_CODE_NETWORK_ERROR = 1;
    public static final int RESULT_CODE_FAIL = 2;
    public static final int RESULT_CODE_TIMEOUT = 3;
    /**
     * Has no case in SCAsyncTask.onDoneExecute, so a result with this code never reaches its
     * listener.
     */
    public static final int RESULT_CODE_ERROR = 110;

    public static final int RESULT_CODE_INSERT_FAILED = 101;

    /**
     * Defaults to 0, which equals RESULT_CODE_SUCCESS until a code is set.
     */
    private int resultCode;
    private String responseString;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResponseString() {
        return responseString;
    }

    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }
}
