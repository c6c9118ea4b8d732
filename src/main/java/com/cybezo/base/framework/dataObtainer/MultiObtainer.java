/*
 * Coordinates a batch of registerables, each of which may wait on another one, and hands each a
 * pair of Boolean results. startAll stores the two flags on every entry, records every
 * registerable as outstanding, and delivers at once to entries with no dependency. Each unregister
 * removes one registerable from the outstanding set. It calls onAllCompleted once that set is
 * empty, then delivers to entries that wait on the registerable just removed. Delivering clears an
 * entry's results, so each entry fires once per startAll. For example, with B registered as
 * dependent on A, startAll(true, false) gives A (true, false) at once, and B gets (true, false)
 * when A unregisters.
 */
package com.cybezo.base.framework.dataObtainer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class MultiObtainer {

    /**
     * Kept in registration order, so the same registerable added twice has two entries and is
     * notified twice.
     */
    private final List<ObtainerInfo> infos = new ArrayList<>();

    /**
     * A set, so duplicate registerables count once toward completion.
     */
    private final HashSet<ObtainerRegisterable> registered = new HashSet<>();

    public void register(ObtainerRegisterable registerable) {
        registerDependent(registerable, null);
    }

    public void registerDependent(ObtainerRegisterable registerable, ObtainerRegisterable dependent) {
        infos.add(new ObtainerInfo(registerable, dependent));
    }

    public void startAll(boolean catchData, boolean loadNet) {
        List<ObtainerInfo> deliverEmptyInfoList = new ArrayList<>();
        for (ObtainerInfo info : infos) {
            registered.add(info.registerable);
            if (info.dependent == null) {
                // Delivery waits until the loop ends, so every entry has its results and is in the
                // outstanding set before any callback runs.
                deliverEmptyInfoList.add(info);
            }
            info.setResults(catchData, loadNet);
        }
        for (ObtainerInfo info : deliverEmptyInfoList) {
            info.deliver();
        }
    }

    public synchronized void unregister(ObtainerRegisterable registerable) {
        registered.remove(registerable);
        // onAllCompleted runs before any dependent entries are notified in this same call.
        if (registered.size() <= 0) {
            onAllCompleted();
        }
        List<ObtainerInfo> deliverInfoList = new ArrayList<>();
        for (ObtainerInfo info : infos) {
            if (info.matches(registerable)) {
                deliverInfoList.add(info);
            }
        }
        for (ObtainerInfo info : deliverInfoList) {
            info.deliver();
        }
    }

    public abstract void onAllCompleted();

    /**
     * Returns the first entry that waits on the given registerable and still holds undelivered
     * results; it returns null if no entry matches.
     */
    public ObtainerInfo findInfo(ObtainerRegisterable registerable) {
        for (ObtainerInfo info : infos) {
            if (info.matches(registerable)) {
                return info;
            }
        }
        return null;
    }

    private static class ObtainerInfo {

        final ObtainerRegisterable registerable;
        final ObtainerRegisterable dependent;

        public ObtainerInfo(ObtainerRegisterable registerable, ObtainerRegisterable dependent) {
            this.registerable = registerable;
            this.dependent = dependent;
        }

        /**
         * A null value here means no results are pending, either before startAll or after
         * delivery.
         */
        private Boolean firstResult = null;
        private Boolean secondResult = null;

        private void setResults(boolean firstResult, boolean secondResult) {
            this.secondResult = secondResult;
            this.firstResult = firstResult;
        }

        private void reset() {
            secondResult = null;
            firstResult = null;
        }

        public void deliver() {
            registerable.onObtained(firstResult, secondResult);
            reset();
        }

        public boolean matches(ObtainerRegisterable registerable) {
            // Compares by identity, and only entries that still hold results match, so a second
            // unregister of the same dependency delivers nothing.
            return firstResult != null && secondResult != null && dependent != null && dependent == registerable;
        }
    }
}
