/*
 * Plain holder for a form's action, method and field map, with getters and setters that do no
 * checks; toString prints all three.
 */
package com.evtatix.demo.connect.operate;

import java.util.Map;

public class FormBean {
    private String action;
    private String method;
    private Map<String, String> params;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Keeps a reference to the caller's map, so later changes to that map show through getParams.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "FormBean [action=" + action + ", method=" + method
                + ", params=" + params + "]";
    }
}
