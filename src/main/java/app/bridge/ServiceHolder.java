/*
 * Holds a Context, a JsEngine and a CloudClient together in final fields; only the client may be
 * null, per the annotations.
 */
package app.bridge;

import app.jsbridge.JsEngine;

import android.content.Context;

import androidx.annotation.NonNull;

import cloud.CloudClient;

public class ServiceHolder {

    public final Context context;

    public final JsEngine config;

    public final CloudClient client;

    public ServiceHolder(@NonNull Context context, @NonNull JsEngine config, CloudClient client) {
        this.context = context;
        this.config = config;
        this.client = client;
    }
}
