/*
 * Copies a profile's name, alias and nickname, plus a request label, into a shared settings store.
 * The update method picks the name from the mode's ordinal, then writes the store's fields in a
 * fixed order, taking the store's class-wide lock only around the nickname write.
 */
package yads;

import android.content.Context;

import unnamed.ErrorLogger;

public final class StateUpdater {
    public final SettingsStore store;
    public final NameProvider resolver;

    public StateUpdater(SettingsStore store, NameProvider resolver) {
        this.store = store;
        this.resolver = resolver;
    }

    public final void update(Context context, UpdateRequest request) {
        ProfileInfo profile = request.profile;
        String label = request.label;
        SourceMode mode = request.mode;
        String finalName;
        NameProvider resolverLocal = this.resolver;
        // Throws NullPointerException here if the resolver is null, before any branch runs.
        resolverLocal.getClass();
        switch (mode.ordinal()) {
            case 1:
                // Prefer the profile's own name, fall back to the resolved one
                String subName = profile.name;
                if (subName != null) {
                    finalName = subName;
                } else {
                    finalName = resolverLocal.resolveName(context);
                }
                break;
            case 0:
                finalName = resolverLocal.resolveName(context);
                break;
            // Any ordinal other than 0 or 1 is reported and returns early, leaving the store
            // unchanged.
            default:
                ErrorLogger.reportUnhandledCase();
                return;
        }

        SettingsStore localStore = this.store;
        localStore.name = finalName;
        // Alias is copied as is, even when null.
        localStore.alias = profile.alias;
        String nickname = profile.nickname;
        synchronized (SettingsStore.lock) {
            // An empty nickname keeps the stored one
            if (nickname != null && nickname.length() != 0) {
                localStore.nickname = nickname;
            }
        }
        // The label is written last, outside the lock.
        this.store.label = label;
    }
}
