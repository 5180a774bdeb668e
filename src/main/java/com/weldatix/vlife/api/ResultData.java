/*
 * Serializable holder that pairs a response body string with an AQuery AjaxStatus. Both fields
 * start null and are set and read only through plain accessors.
 */
package com.weldatix.vlife.api;

import com.androidquery.callback.AjaxStatus;

import java.io.Serializable;

public class ResultData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String            result_data;

    private AjaxStatus        status;

    public String getResult_data() {
        return result_data;
    }

    public void setResult_data(String result_data) {
        this.result_data = result_data;
    }

    public AjaxStatus getStatus() {
        return status;
    }

    public void setStatus(AjaxStatus status) {
        this.status = status;
    }

}
