/*
 * Keeps the history and bookmark lists as JSON strings, plus a flag for each that says whether it
 * has been stored, all in one private SharedPreferences file behind a lazily created shared
 * instance. Readers such as Historial check the flag before parsing the string. A static helper
 * also asks the user what to do about certificate errors.
 */
package com.pelrelio.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.support.v7.app.AlertDialog;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * The browser's stored state: history and bookmarks as JSON, and whether each has been stored,
 * kept in SharedPreferences so that they outlive the process.
 */
public class Singleton {
    private static Singleton instancia;
    private final SharedPreferences prefs;

    private Singleton(Context context) {
        // The application context is kept, so the instance does not hold on to the first caller's
        // Activity.
        prefs = context.getApplicationContext().getSharedPreferences("navegador", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance; BrowserTest
     * clears the static field to start from a fresh one.
     */
    public static synchronized Singleton getInstancia(Context context) {
        if (instancia == null)
            instancia = new Singleton(context);
        return instancia;
    }

    public String getHistorial() {
        // A missing key reads as an empty string; getInicioHist tells whether anything was stored.
        return prefs.getString("historial", "");
    }

    public void setHistorial(String historial) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following get already sees the new value.
        prefs.edit().putString("historial", historial).apply();
    }

    public String getMarcadores() {
        return prefs.getString("marcadores", "");
    }

    public void setMarcadores(String marcadores) {
        prefs.edit().putString("marcadores", marcadores).apply();
    }

    public boolean getInicioHist() {
        // Stays false until setInicioHist(true) is called, which keeps Historial from parsing a
        // list that is not there.
        return prefs.getBoolean("inicioHist", false);
    }

    public void setInicioHist(boolean inicioHist) {
        prefs.edit().putBoolean("inicioHist", inicioHist).apply();
    }

    public boolean getInicioMarcadores() {
        return prefs.getBoolean("inicioMarcadores", false);
    }

    public void setInicioMarcadores(boolean inicioMarcadores) {
        prefs.edit().putBoolean("inicioMarcadores", inicioMarcadores).apply();
    }

    /**
     * Asks the user whether to go on to a page whose certificate failed: Continuar proceeds,
     * Cancelar (or leaving the dialog) cancels the load.
     */
    public static void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        new AlertDialog.Builder(view.getContext())
                .setTitle("Certificado no válido")
                .setMessage(String.format("El certificado de seguridad de %s no es de confianza. ¿Continuar?", error.getUrl()))
                .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        handler.cancel();
                    }
                })
                .show();
    }
}
