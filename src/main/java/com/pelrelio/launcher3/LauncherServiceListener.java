package com.pelrelio.launcher3;

/*
 * Interface con las funciones de LauncherServiceListener
 *
 */

public interface LauncherServiceListener {

    /**
     * Cuando falla la comunicación con el servicio
     */
    public void OnBinderDeath();

    /**
     * Cuando el servicio se conecta
     */
    public void OnLauncherConnected();

    /**
     * Cuando se continúa con un binder ya activo
     */
    public void OnLauncherContinue(LauncherService service);

    /**
     * Cuando se cambian los filtros
     */
    public void OnFilterChange();
}
