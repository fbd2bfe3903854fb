/*
 * Manages the client side of the launcher service connection. It obtains an ILauncherInterface
 * either from a binder handed to the constructor or by starting and binding the service, registers
 * its own callback stub, and forwards service events to a list of LauncherServiceListener objects.
 * Each query wrapper calls the remote method with the fixed access key and returns -1 or an empty
 * string when no service is held; on a RemoteException it also notifies every listener through
 * OnBinderDeath. service is null until a connection exists and again after disconnect or
 * onServiceDisconnected, while binder keeps its last value.
 */
package com.pelrelio.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.Enumeration;
import java.util.Vector;

/*
 * Cliente Launcher
 * Clase d econtrol del binder
 *
 */

public class LauncherService implements ServiceConnection {
    public final static String DTAG = "LauncherService";
    public final static boolean LOG = true;
    //Clave de acceso
    public final static String privateKey = "LAUNCHER_ACCESS_KEY_PLACEHOLDER";
    /**
     * Context used for every start, bind and unbind; the constructor also adds it as the first
     * listener.
     */
    private final Context parent;

    //binder del servicio
    private IBinder binder = null;
    //callback para el servicio
    private ILauncherInterfaceCallback mCallback = new ILauncherInterfaceCallback.Stub() {

        // Called by the service, through a binder transaction, when filters change. The caller's
        // identity is cleared so listener code runs as this process and is restored in finally. An
        // exception from a listener is logged and ends the pass, so later listeners are not
        // called.
        @Override
        public void notifyFilterChange() throws RemoteException {
            long ident = Binder.clearCallingIdentity();
            try {
                for(Enumeration<LauncherServiceListener> e = listeners.elements(); e.hasMoreElements();) {
                    LauncherServiceListener listener = e.nextElement();
                    listener.OnFilterChange();
                }
            } catch (Exception e) {
                Log.v(DTAG, e.toString());
            } finally {
                Binder.restoreCallingIdentity(ident);
            }
        }
    };

    //callback para el servicio registrado
    private boolean callbackRegistered = false;
    //servicio remoto
    private ILauncherInterface service;
    /**
     * Holds each listener once, since addListener checks contains before adding; every event loop
     * walks it with elements().
     */
    private Vector<LauncherServiceListener> listeners = new Vector<LauncherServiceListener>();

    /**
     * The context must implement LauncherServiceListener, or the cast throws ClassCastException,
     * and as the only listener so far it alone hears what the constructor reports. A non-null pipe
     * is tried as an existing connection first. A null pipe starts and binds the service, and the
     * result arrives later in onServiceConnected.
     */
    public LauncherService(Context context, IBinder pipe){
        parent = context;
        binder = pipe;
        addListener((LauncherServiceListener) context);

        if(binder == null){
            try{
                Intent i = new Intent("com.pelrelio.launcher3.LauncherService");
                i.setPackage("com.pelrelio.launcher3");
                // Binding is attempted only when startService returns a component, that is, when a
                // matching service exists; otherwise the constructor ends with no connection and
                // no listener call.
                if(parent.startService(i)!=null){
                    Intent bindIntent = new Intent();
                    bindIntent.setClassName("com.pelrelio.launcher3", "com.pelrelio.launcher3.LauncherService");
                    context.bindService(bindIntent, this, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
                }
            }catch(Exception ex){
                Log.v(DTAG, "Exception restart");
                Log.v(DTAG, ex.toString());
                Intent i = new Intent("com.pelrelio.launcher3.LauncherService");
                i.setPackage("com.pelrelio.launcher3");
                if(parent.startService(i)!=null){
                    Intent bindIntent = new Intent();
                    bindIntent.setClassName("com.pelrelio.launcher3", "com.pelrelio.launcher3.LauncherService");
                    context.bindService(bindIntent, this, Context.BIND_AUTO_CREATE);
                }
            }
        }else{
            try{
                service = ILauncherInterface.Stub.asInterface(binder);
                // pingBinder returns false once the process behind the binder has died, so a stale
                // pipe falls through to a fresh start and bind.
                if((service != null) && service.asBinder().pingBinder()){
                    // The unregister result is discarded; only the register result that follows is
                    // kept in callbackRegistered.
                    service.unregisterCallback(privateKey, mCallback);
                    callbackRegistered = service.registerCallback(privateKey, mCallback);

                    // This path never calls bindService, so onServiceConnected does not run for
                    // it; listeners learn of the connection through OnLauncherContinue instead of
                    // OnLauncherConnected.
                    for(Enumeration<LauncherServiceListener> e = listeners.elements(); e.hasMoreElements();) {
                        LauncherServiceListener listener = e.nextElement();
                        listener.OnLauncherContinue(this);
                    }
                }else{
                    Intent i = new Intent("com.pelrelio.launcher3.LauncherService");
                    i.setPackage("com.pelrelio.launcher3");
                    if(parent.startService(i)!=null){
                        Intent bindIntent = new Intent();
                        bindIntent.setClassName("com.pelrelio.launcher3", "com.pelrelio.launcher3.LauncherService");
                        context.bindService(bindIntent, this, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
                    }
                }
            }catch(Exception e) {
                try{
                    Log.v(DTAG, "Exception with BINDER, restart");
                    Log.v(DTAG, e.toString());
                    Intent i = new Intent("com.pelrelio.launcher3.LauncherService");
                    i.setPackage("com.pelrelio.launcher3");
                    if(parent.startService(i)!=null){
                        Intent bindIntent = new Intent();
                        bindIntent.setClassName("com.pelrelio.launcher3", "com.pelrelio.launcher3.LauncherService");
                        context.bindService(bindIntent, this, Context.BIND_AUTO_CREATE);
                    }
                }catch(Exception ex){
                    Log.v(DTAG, "Exception restart");
                    Log.v(DTAG, ex.toString());
                    Intent i = new Intent("com.pelrelio.launcher3.LauncherService");
                    i.setPackage("com.pelrelio.launcher3");
                    if(parent.startService(i)!=null){
                        Intent bindIntent = new Intent();
                        bindIntent.setClassName("com.pelrelio.launcher3", "com.pelrelio.launcher3.LauncherService");
                        context.bindService(bindIntent, this, Context.BIND_AUTO_CREATE);
                    }
                }
            }
        }
    }

    /**
     * Desconexión del servicio
     */
    public void disconnect(boolean unbind){
        // Does nothing unless a service is held. Pass false for unbind when this object never
        // bound, since unbindService on an unbound connection throws IllegalArgumentException.
        // binder stays set, so a later checkConnection reports OnBinderDeath.
        if(service!=null){
            unregisterCallback();
            service = null;
            if(unbind) parent.unbindService(this);
        }
    }
    
    /**
     * Añadimos listeners a las notificaciones de eventos
     *
     */
    public synchronized void addListener(LauncherServiceListener list){
        // contains compares with equals, so adding the same listener twice keeps one entry.
        if(!listeners.contains(list))
            listeners.addElement(list);
    }

    /**
     * Eliminamos listeners a las notificaciones de eventos
     *
     */
    public synchronized void removeListener(LauncherServiceListener list){
        listeners.removeElement(list);
    }

    /**
     * Returns IBinder interface
     */
    public IBinder getService(){
        // This raw binder can be passed as pipe to a new LauncherService to reuse the connection;
        // it is kept even after the service has gone.
        return binder;
    }

    /**
     * Comprobamos que la conección sea correcta
     */
    public synchronized void checkConnection(){
        // A set binder with a null service is the state that disconnect and onServiceDisconnected
        // leave behind.
        if(binder != null && service == null){
            doBinderDeath();
        }
    }

    /**
     * On service connected
     */
    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder pipe) {
        // The framework calls this after a bindService from the constructor succeeds.
        binder = pipe;
        service = ILauncherInterface.Stub.asInterface(binder);
        try{
            // If registration throws RemoteException, listeners get OnBinderDeath instead of
            // OnLauncherConnected.
            callbackRegistered = (service.registerCallback(privateKey, mCallback));

            // Listeners run with the caller identity cleared, as in the callback stub, and it is
            // restored even if a listener throws. Exceptions other than RemoteException from a
            // listener are not caught here.
            long ident = Binder.clearCallingIdentity();
            try {
                for(Enumeration<LauncherServiceListener> e = listeners.elements(); e.hasMoreElements();) {
                    LauncherServiceListener listener = e.nextElement();
                    listener.OnLauncherConnected();
                }
            } finally {
                Binder.restoreCallingIdentity(ident);
            }
            
        }catch(RemoteException e){
            doBinderDeath();
        }
    }

    /* (non-Javadoc)
     * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Called when the service process goes away, so the unregister call may fail. Any
        // exception, including the NullPointerException thrown when service is already null, is
        // ignored before service is cleared.
        try{
             service.unregisterCallback(privateKey, mCallback);
             callbackRegistered = false;
        }catch(Exception e){}
        service = null;
    }

    /**
     * Registering callback
     */
    public void registerCallback(){
        // Does nothing without a service; otherwise the remote result replaces callbackRegistered.
        try{
            if(service != null){
                callbackRegistered = (service.registerCallback(privateKey, mCallback));
            }
        }catch(RemoteException e){
            doBinderDeath();
        }
    }

    /**
     * Unregistering callback
     */
    public void unregisterCallback(){
        // With service null the call throws NullPointerException, which the catch absorbs, leaving
        // callbackRegistered unchanged. Unlike the other wrappers, a RemoteException here does not
        // reach listeners.
        try{
             service.unregisterCallback(privateKey, mCallback);
             callbackRegistered = false;
        }catch(Exception e){}        
    }

    /**
     * Need reconnect
     */
    public boolean needConnection(){
        // Returns true when no service is held or the remote process no longer answers a ping, and
        // false only for a live service.
        try{
            if(service != null){
                return !service.asBinder().pingBinder();
            }
        }catch(Exception e){
            doBinderDeath();
            return true;
        }
        return true;
    }

    /**
     * Getting internet Config
     * @return int internet config
     */
    public int getInternetConfig(){
        // Returns -1 both when no service is held and after a RemoteException; in the second case
        // listeners have already been told OnBinderDeath.
        try{
            if(service != null){
            return  service.getInternetConfig(privateKey);
            }
        }catch(RemoteException e){
            doBinderDeath();
        }
        return -1;
    }

    /**
     * Getting filter sequence
     * @return int filters sequence
     */
    public int getFilterSecuence(){
        try{
            if(service != null){
                return  service.getFilterSecuence(privateKey);
            }
        }catch(RemoteException e){
            doBinderDeath();
        }
        return -1;
    }

    /**
     * Getting Shared filters
     * @return String with shared filters
     */
    public String getShared(){
        // Follows the pattern of the int queries with an empty string as the fallback; a null sent
        // back by the service is returned as null.
        try{
            if(service != null){
                return  service.getShared(privateKey);
            }
        }catch(RemoteException e){
            doBinderDeath();
        }
        return "";
    }

    /**
     * Getting blocked
     * @return String with names of blocked
     */
    public String getBlocked(){
        try{
            if(service != null){
                return  service.getBlocked(privateKey);
            }
        }catch(RemoteException e){
            doBinderDeath();
        }
        return "";
    }

    /**
     *Getting words
     * @return String words
     */
    public String getWords(){
        try{
            if(service != null){
                return  service.getWords(privateKey);
            }
        }catch(RemoteException e){
            doBinderDeath();
        }
        return "";
    }

    /**
     *Getting special words
     * @return String special words
     */
    public String getWordsPlus(){
        try{
            if(service != null){
                return  service.getWordsPlus(privateKey);
            }
        }catch(RemoteException e){
            doBinderDeath();
        }
        return "";
    }

    /**
     * Adding event
     */
    public  void addEvent(String key, String function, String id, String app){
        // Unlike the queries, this forwards the caller's key rather than privateKey.
        try{
            if(service != null){
                service.addEvent(key, function, id, app);
            }
        }catch(RemoteException e){
            doBinderDeath();
        }
    }

    /**
     * Adding lock event
     */
    public  void addLockEvent(String key, int value, String id, String word, String app){
        try{
            if(service != null){
                service.addLockEvent(key, value, id, word, app);
            }
        }catch(RemoteException e){
            doBinderDeath();
        }
    }

    /**
     * Is registered callback
     * @return boolean
     */
    public boolean getIsCallbackRegistered(){
        // Tracks only mCallback: the register calls that use it set the flag, and a successful
        // unregister clears it; the overloads that take an outside callback leave it alone.
        return callbackRegistered;
    }

    /**
     *Registering callback for parent activity
     */
    public  void registerCallback(ILauncherInterfaceCallback callback){
        // Registers a caller-supplied callback under the same access key. The remote result is
        // discarded and callbackRegistered is not touched.
        try{
            if(service != null){
               service.registerCallback(privateKey, callback);
            }
        }catch(RemoteException e){
            doBinderDeath();
        }
    }

    /**
     *Unregistering callback for parent activity
     */
    public  void unregisterCallback(ILauncherInterfaceCallback callback) {
        try{
            if(service != null){
                service.unregisterCallback(privateKey, callback);
            }
        }catch(RemoteException e){
            doBinderDeath();
        }
    }

    /**
     * Only notifies listeners; service and binder keep their values. It is not synchronized and
     * walks the live Vector, and an exception from any listener is logged and stops the loop.
     */
    private void doBinderDeath(){
        try{
           for(Enumeration<LauncherServiceListener> e = listeners.elements(); e.hasMoreElements();) {
                LauncherServiceListener listener = e.nextElement();
                listener.OnBinderDeath();
            }
        }catch(Exception e){
            Log.v(DTAG, e.toString());
        }

    }
    
}
