/*
 * Stand-in for the parental-control launcher app (package com.pelrelio.launcher3), which these
 * machines lack. It is the service's binder: it holds the internet config (2 = filtering on), the
 * filter sequence and the four filter lists (shared = white list, blocked = black list, words =
 * words looked for in the page, wordsPlus = words looked for in the address; entries separated by
 * "\n"), tells every registered callback when the lists change, and records the visit (addEvent)
 * and block (addLockEvent) reports it receives.
 */
package com.pelrelio.launcher3;

import android.os.DeadObjectException;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LauncherStandIn extends ILauncherInterface.Stub {
    private int internetConfig;
    private int filterSecuence;
    private String shared = "", blocked = "", words = "", wordsPlus = "";
    private final List<ILauncherInterfaceCallback> callbacks = new ArrayList<>();
    /** Each addEvent as [key, address, start time, end time]. */
    public final List<List<String>> events = new ArrayList<>();
    /** Each addLockEvent as [key, type, address, entry, time]. */
    public final List<List<String>> lockEvents = new ArrayList<>();

    /** Set when the launcher's process has died: every call then fails as a dead binder's does. */
    public volatile boolean dead;

    public LauncherStandIn(int internetConfig) {
        this.internetConfig = internetConfig;
    }

    /** Sets the four lists (null counts as empty) and notifies every registered callback. */
    public synchronized void setLists(String shared, String blocked, String words, String wordsPlus) {
        this.shared = shared == null ? "" : shared;
        this.blocked = blocked == null ? "" : blocked;
        this.words = words == null ? "" : words;
        this.wordsPlus = wordsPlus == null ? "" : wordsPlus;
        filterSecuence++;
        for (ILauncherInterfaceCallback callback : new ArrayList<>(callbacks)) {
            try {
                callback.notifyFilterChange();
            } catch (RemoteException e) {
                callbacks.remove(callback);
            }
        }
    }

    @Override public synchronized int getInternetConfig(String key) throws RemoteException { alive(); return internetConfig; }
    @Override public synchronized int getFilterSecuence(String key) throws RemoteException { alive(); return filterSecuence; }
    @Override public synchronized String getShared(String key) throws RemoteException { alive(); return shared; }
    @Override public synchronized String getBlocked(String key) throws RemoteException { alive(); return blocked; }
    @Override public synchronized String getWords(String key) throws RemoteException { alive(); return words; }
    @Override public synchronized String getWordsPlus(String key) throws RemoteException { alive(); return wordsPlus; }

    @Override
    public synchronized void addLockEvent(String key, int value, String id, String word, String app) throws RemoteException {
        alive();
        lockEvents.add(Arrays.asList(key, String.valueOf(value), id, word, app));
    }

    @Override
    public synchronized void addEvent(String key, String function, String id, String app) throws RemoteException {
        alive();
        events.add(Arrays.asList(key, function, id, app));
    }

    @Override
    public synchronized boolean registerCallback(String key, ILauncherInterfaceCallback callback) throws RemoteException {
        alive();
        if (callback == null)
            return false;
        unregisterCallback(key, callback);
        callbacks.add(callback);
        return true;
    }

    @Override
    public synchronized boolean unregisterCallback(String key, ILauncherInterfaceCallback callback) {
        for (ILauncherInterfaceCallback c : callbacks) {
            if (c.asBinder() == callback.asBinder())
                return callbacks.remove(c);
        }
        return false;
    }

    private void alive() throws DeadObjectException {
        if (dead)
            throw new DeadObjectException();
    }

    public synchronized int callbackCount() {
        return callbacks.size();
    }
}
