/*
 * Hands out one shared Gson instance, built lazily on the first getInstance call and returned by
 * every later call.
 */
package com.zaldavel.domain.Providers;

import com.google.gson.Gson;

public class GsonProvider {

    private static GsonProvider instance;
    private Gson gson;

    private GsonProvider() {
        this.gson = new Gson();
    }

    public static GsonProvider getInstance() {
        if(instance == null){
            instance = new GsonProvider();
        }

        return instance;
    }

    public Gson getGson(){
        return this.gson;
    }
}
