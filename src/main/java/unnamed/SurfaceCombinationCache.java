/*
 * Keeps one SurfaceCombination per camera ID, each built from a shared CameraManagerWrapper,
 * settings object and context. The constructor fills the cache for the given IDs. Each later
 * ensureCombinations call leaves the cache holding exactly the requested IDs, reusing existing
 * entries and building the rest.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public final class SurfaceCombinationCache implements CombinationSource {
    public final Context mContext;
    public final HashMap<String, SurfaceCombination> mCombinationsByCameraId;

    public final ShowOptions mCameraSettings;

    public final CameraManagerWrapper mCameraInfoInternal;

    public final Object mLock = new Object();

    /**
     * The caller's object is used only if it already is a CameraManagerWrapper; otherwise one is
     * created from the context after Checks.prepareMainThread.
     */
    public SurfaceCombinationCache(Context context, Object cameraInfoInternal, LinkedHashSet<String> cameraIds) throws CameraAccessFailedException {
        mCombinationsByCameraId = new HashMap<>();
        ShowOptions settings = new ShowOptions();
        mCameraSettings = settings;
        mContext = context;

        if (cameraInfoInternal instanceof CameraManagerWrapper) {
            mCameraInfoInternal = (CameraManagerWrapper) cameraInfoInternal;
        } else {
            Checks.prepareMainThread();
            mCameraInfoInternal = CameraManagerWrapper.from(context);
        }
        try {
            ensureCombinations(new ArrayList<>(cameraIds));
        } catch (CameraSetupException e) {
            if (e.getCause() instanceof CameraAccessFailedException) {
                throw ((CameraAccessFailedException) e.getCause());
            }
            throw new CameraAccessFailedException(e);
        }
    }

    @Override
    public void ensureCombinations(List<String> cameraIds) throws CameraSetupException {
        HashMap<String, SurfaceCombination> created = new HashMap<>();
        HashSet<String> hashSet;
        synchronized (mLock) {
            // Only the missing IDs are collected under the lock. Duplicates in the list collapse
            // in the set, so each combination is built once.
            hashSet = new HashSet<>(cameraIds);
            hashSet.removeAll(mCombinationsByCameraId.keySet());
        }
        try {
            // Creation runs outside the lock, so a concurrent call is not blocked by slow
            // creation. A failure here leaves the map untouched.
            for (String cameraId : hashSet) {
                created.put(cameraId, createCombination(cameraId));
            }
        } catch (CameraAccessFailedException | RuntimeException e) {
            throw new CameraSetupException("Failed to create SupportedSurfaceCombination", e);
        }
        synchronized (mLock) {
            HashMap<String, SurfaceCombination> updated = new HashMap<>();
            // The map is rebuilt to hold exactly the requested IDs, dropping any others. An ID
            // found in neither map, for example because another call removed it in between, is
            // built here under the lock. A failure in this loop throws before clear, so the old
            // map survives.
            for (String cameraId : cameraIds) {
                if (mCombinationsByCameraId.containsKey(cameraId)) {
                    updated.put(cameraId, mCombinationsByCameraId.get(cameraId));
                } else if (created.containsKey(cameraId)) {
                    updated.put(cameraId, created.get(cameraId));
                } else {
                    try {
                        updated.put(cameraId, createCombination(cameraId));
                    } catch (CameraAccessFailedException | RuntimeException e) {
                        throw new CameraSetupException("Failed to create SupportedSurfaceCombination", e);
                    }
                }
            }
            mCombinationsByCameraId.clear();
            mCombinationsByCameraId.putAll(updated);
        }
    }

    public SurfaceCombination createCombination(String cameraId) throws CameraAccessFailedException {
        final FeatureSupport biDirectionalCapabilities;
        // From SDK 35 each combination gets its own per-camera CameraFeatureSupport; older
        // versions all use FeatureSupport.NONE.
        if (Build.VERSION.SDK_INT >= 35) {
            Context context = mContext;
            CameraManagerWrapper cameraInfoInternal = mCameraInfoInternal;
            biDirectionalCapabilities = new CameraFeatureSupport(context, cameraId, cameraInfoInternal);
        } else {
            biDirectionalCapabilities = FeatureSupport.NONE;
        }
        CameraManagerWrapper cameraInfoInternal2 = mCameraInfoInternal;
        ShowOptions cameraSettings = mCameraSettings;
        Context context = mContext;
        return new SurfaceCombination(context, cameraId, cameraInfoInternal2, cameraSettings, biDirectionalCapabilities);
    }
}
