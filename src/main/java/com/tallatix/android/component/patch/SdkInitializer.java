/*
 * Fetches the patch list for the installed version code and keeps the latest answer in one static
 * list shared by all instances. requestPatchList reads the version code, sends the request through
 * the silent network transformer and, on success, replaces the list's contents under the list's
 * own lock. getPatches takes a copy under the same lock, so a reader never sees a half-filled
 * list.
 */
package com.tallatix.android.component.patch;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.ormlite.table.PatchModel;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.model.json.result.PatchListModel;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.PatchApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the backend for the hot-fix patches of this version. The patch runtime here is a stand-in
 * that loads no patch, so the list is only kept and logged.
 */
public class SdkInitializer {
    /**
     * Static, so every instance writes to and reads from this same list; the list is also the lock
     * object.
     */
    private static final List<PatchModel> patches = new ArrayList<>();

    public void requestPatchList() {
        // Stays "0" when the package lookup throws, so a request is still sent.
        String versionCode = "0";
        try {
            versionCode = String.valueOf(ApplicationData.instance.getPackageManager()
                    .getPackageInfo(ApplicationData.instance.getPackageName(), 0).versionCode);
        } catch (Exception ignored) {
        }
        ApiClient.getInstance().create(PatchApi.class)
                .getPatchList(versionCode, "", "")
                .compose(NetworkTransformers.checkNetworkSilentTransformer())
                .subscribe(new ResponseObserver<PatchListModel>() {
                    @Override
                    public void onSuccess(PatchListModel data) {
                        // Clearing and refilling happen in one locked block. A null answer or a
                        // null patch list leaves the list empty instead of keeping the old
                        // patches.
                        synchronized (patches) {
                            patches.clear();
                            if (data != null && data.getPatchList() != null) patches.addAll(data.getPatchList());
                            Logger.info("Patch list received: " + patches.size());
                        }
                    }
                });
    }

    public static List<PatchModel> getPatches() {
        synchronized (patches) {
            // A snapshot: later changes to the shared list don't show in it, and a caller's edits
            // don't reach the shared list.
            return new ArrayList<>(patches);
        }
    }
}
