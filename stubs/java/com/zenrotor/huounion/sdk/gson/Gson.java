// Stand-in for the JSON writer the host SDK bundles (com.zenrotor.huounion.sdk.gson.Gson); it hands on to Google's Gson.
package com.zenrotor.huounion.sdk.gson;

public class Gson {

    public String toJson(Object src) {
        return new com.google.gson.Gson().toJson(src);
    }
}
