/*
 * Reads a stored list of pages from JSON and shows it as a ListView that fills the screen; tapping
 * a row returns that row's address to the caller and closes the screen. The four protected hooks
 * choose the stored list, the adapter's type number and the key of the result extra, and
 * Marcadores overrides all four to show the bookmarks instead of the history.
 */
package com.pelrelio.browser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Lists the visited pages stored through Singleton; picking one finishes with RESULT_OK and its
 * address as the extra "result".
 */
public class Historial extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Direccion> lista = null;
        // The JSON is parsed only when the flag says a list was stored, and only fields marked
        // with Expose are read.
        if (guardada())
            lista = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                    .fromJson(json(), new TypeToken<ArrayList<Direccion>>(){}.getType());
        // With no flag set, or when parsing yields no list, dirs is an empty list and the screen
        // shows no rows.
        final ArrayList<Direccion> dirs = lista == null ? new ArrayList<Direccion>() : lista;

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapt(this, dirs, tipo(), 0));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes dirs directly, so the adapter must keep dirs' order for the
                // tapped row to match the returned address.
                setResult(RESULT_OK, new Intent().putExtra(extra(), dirs.get(position).getUrl()));
                finish();
            }
        });
        setContentView(listView);
    }

    protected boolean guardada() {
        return Singleton.getInstancia(this).getInicioHist();
    }

    protected String json() {
        return Singleton.getInstancia(this).getHistorial();
    }

    protected int tipo() {
        return 0;
    }

    protected String extra() {
        return "result";
    }
}
