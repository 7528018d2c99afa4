package com.norneVio;

import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One ad request from the host: its id, the ad's code and string values such as width, height,
 * x and y. The agents report the request's progress through the status calls, and the host reads
 * it back with getStatus. Each change is also written to the log.
 */
public class ADParam implements Serializable {
    public enum Status { NONE, LOAD_SUCCESS, LOAD_FAIL, OPEN_SUCCESS, OPEN_FAIL, CLICKED, CLOSED }

    private final int id;
    private final String code;
    private final HashMap<String, String> values = new HashMap<>();
    private Status status = Status.NONE;

    public ADParam(int id, String code, Map<String, String> values) {
        this.id = id;
        this.code = code;
        if (values != null) {
            this.values.putAll(values);
        }
    }

    public int getId() { return id; }

    public String getCode() { return code; }

    /** A value the host did not give is "", so callers can test its length. */
    public String getValue(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public Status getStatus() { return status; }

    private void set(Status newStatus) {
        status = newStatus;
        Log.i("ADParam", "id=" + id + " " + newStatus);
    }

    public void setStatusLoadSuccess() { set(Status.LOAD_SUCCESS); }

    public void setStatusLoadFail() { set(Status.LOAD_FAIL); }

    public void openSuccess() { set(Status.OPEN_SUCCESS); }

    public void openFail() { set(Status.OPEN_FAIL); }

    public void onClicked() { set(Status.CLICKED); }

    public void setStatusClosed() { set(Status.CLOSED); }
}
