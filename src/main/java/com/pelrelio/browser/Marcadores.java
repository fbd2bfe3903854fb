package com.pelrelio.browser;

/**
 * Lists the bookmarks stored through Singleton, as Historial lists the history; picking one
 * finishes with RESULT_OK and its address as the extra "result2".
 */
public class Marcadores extends Historial {

    @Override
    protected boolean guardada() {
        return Singleton.getInstancia(this).getInicioMarcadores();
    }

    @Override
    protected String json() {
        return Singleton.getInstancia(this).getMarcadores();
    }

    @Override
    protected int tipo() {
        return 2;
    }

    @Override
    protected String extra() {
        return "result2";
    }
}
