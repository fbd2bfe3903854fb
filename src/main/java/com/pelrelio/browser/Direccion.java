package com.pelrelio.browser;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;

/**
 * A page: its address, its host or title, its favicon and a number (the tab's page, or 0 in the
 * history and bookmarks). Only the exposed fields are stored as JSON; the favicon is not.
 */
public class Direccion {
    @Expose
    private String url;
    @Expose
    private String host;
    private Bitmap favicon;
    @Expose
    private int pos;

    public Direccion(String url, String host, Bitmap favicon, int pos) {
        this.url = url;
        this.host = host;
        this.favicon = favicon;
        this.pos = pos;
    }

    public String getUrl() {
        return url;
    }

    public String getHost() {
        return host;
    }

    public Bitmap getFavicon() {
        return favicon;
    }

    public int getPos() {
        return pos;
    }
}
