/*
 * Reports an on/off state to a PopupDelegate in one of two modes, fixed by which constructor is
 * used. Mode 0 reads power-save status from the PowerManager. Mode 1 estimates night from the last
 * known location's sunrise and sunset, caching the answer in its state object until an expiry
 * time. getTwilightState returns 1 for day or power-save off and 2 for night or power-save on, and
 * refreshState asks the delegate to reapply its mode.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;
import android.util.Log;

import java.util.Calendar;

public final class TwilightStateProvider extends ReceiverBase {
    public final int mode;
    public final PopupDelegate controller;
    public final Object source;

    public TwilightStateProvider(PopupDelegate popupDelegate, Context context) {
        super(popupDelegate);
        this.mode = 0;
        this.controller = popupDelegate;
        // Mode 0 keeps the PowerManager from the application context as its source, which
        // getTwilightState casts back.
        this.source = (PowerManager) context.getApplicationContext().getSystemService("power");
    }

    @Override
    public final IntentFilter createIntentFilter() {
        // Mode 0 filters for power-save toggles. Mode 1 filters for clock and timezone changes and
        // the per-minute TIME_TICK.
        switch (this.mode) {
            case 0:
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED");
                return intentFilter;
            default:
                IntentFilter intentFilter2 = new IntentFilter();
                intentFilter2.addAction("android.intent.action.TIME_SET");
                intentFilter2.addAction("android.intent.action.TIMEZONE_CHANGED");
                intentFilter2.addAction("android.intent.action.TIME_TICK");
                return intentFilter2;
        }
    }

    @Override
    public final int getTwilightState() {
        long nextUpdate;
        int currentMode = this.mode;
        Object sourceObject = this.source;
        int nightState = 2;
        switch (currentMode) {
            case 0:
                // Power-save on maps to 2 and off to 1, the same values mode 1 uses for night and
                // day.
                if (!PowerUtils.isPowerSaveMode((PowerManager) sourceObject)) {
                    return 1;
                }
                return 2;
            default:
                LocationQueryArgs locationQueryArgs = (LocationQueryArgs) sourceObject;
                SubtitleDecodeFlags twilightState = (SubtitleDecodeFlags) locationQueryArgs.state;
                LocationManager locationManager = (LocationManager) locationQueryArgs.locationManager;
                boolean isNight = false;
                // A cached answer is reused until its expiry. After that the location and sun
                // times are worked out again and the cache is rewritten.
                if (twilightState.expiry > System.currentTimeMillis()) {
                    isNight = twilightState.isNight;
                } else {
                    Context context = (Context) locationQueryArgs.context;
                    Location location = null;
                    Location lastKnownLocationForProvider;
                    // Each provider is read only when its permission check returns 0 and the
                    // provider is enabled. Exceptions are logged and count as no location.
                    if (FloatFormatter.checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                        try {
                            if (locationManager.isProviderEnabled("network")) {
                                lastKnownLocationForProvider = locationManager.getLastKnownLocation("network");
                            } else {
                                lastKnownLocationForProvider = null;
                            }
                        } catch (Exception e) {
                            Log.d("TwilightManager", "Failed to get last known location", e);
                            lastKnownLocationForProvider = null;
                        }
                    } else {
                        lastKnownLocationForProvider = null;
                    }
                    if (FloatFormatter.checkPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                        try {
                            if (locationManager.isProviderEnabled("gps")) {
                                location = locationManager.getLastKnownLocation("gps");
                            }
                        } catch (Exception e) {
                            Log.d("TwilightManager", "Failed to get last known location", e);
                        }
                    }
                    // Picks the newer fix. With both present, gps wins only if its time is later.
                    // With one missing, the other is used.
                    if (location == null || lastKnownLocationForProvider == null ? location != null : location.getTime() > lastKnownLocationForProvider.getTime()) {
                        lastKnownLocationForProvider = location;
                    }
                    boolean night = false;
                    if (lastKnownLocationForProvider != null) {
                        long currentTimeMillis = System.currentTimeMillis();
                        if (SunTimesCalculator.instance == null) {
                            SunTimesCalculator.instance = new SunTimesCalculator();
                        }
                        SunTimesCalculator sunTimesCalculator = SunTimesCalculator.instance;
                        sunTimesCalculator.calculate(lastKnownLocationForProvider.getLatitude(), lastKnownLocationForProvider.getLongitude(), currentTimeMillis - 86400000L);
                        sunTimesCalculator.calculate(lastKnownLocationForProvider.getLatitude(), lastKnownLocationForProvider.getLongitude(), currentTimeMillis);
                        // A status of 1 from today's pass marks night. Any other status leaves
                        // day.
                        if (sunTimesCalculator.status == 1) {
                            night = true;
                        }
                        long eventTime = sunTimesCalculator.sunset;
                        long sunrise = sunTimesCalculator.sunrise;
                        // Tomorrow is now plus 86400000 ms, one day, and only its sunrise is kept.
                        sunTimesCalculator.calculate(lastKnownLocationForProvider.getLatitude(), lastKnownLocationForProvider.getLongitude(), currentTimeMillis + 86400000L);
                        long nextSunrise = sunTimesCalculator.sunrise;
                        // With both times known, the cache expires one minute after the next sun
                        // event: today's sunrise if it has not passed, today's sunset during the
                        // day, and tomorrow's sunrise after sunset. Example: at noon with sunset
                        // at 18:00, expiry is 18:01.
                        if (eventTime != -1 && sunrise != -1) {
                            if (currentTimeMillis > eventTime) {
                                eventTime = nextSunrise;
                            } else if (currentTimeMillis <= sunrise) {
                                eventTime = sunrise;
                            }
                            nextUpdate = 60000 + eventTime;
                        } else {
                            // When either time is -1, the answer is kept for 12 hours (43200000
                            // ms).
                            nextUpdate = 43200000 + currentTimeMillis;
                        }
                        twilightState.isNight = night;
                        twilightState.expiry = nextUpdate;
                        isNight = night;
                    } else {
                        Log.i("TwilightManager", "Could not get last known location. This is probably because the app does not have any location permissions. Falling back to hardcoded sunrise/sunset values.");
                        // Calendar field 11 is HOUR_OF_DAY, so hours 6 to 21 count as day and the
                        // rest as night. This fallback does not update the cache.
                        int hour = Calendar.getInstance().get(11);
                        if (hour >= 6 && hour < 22) {
                            isNight = false;
                        } else {
                            isNight = true;
                        }
                    }
                }
                // Day maps to 1, and night to nightState, which is 2.
                if (!isNight) {
                    return 1;
                }
                return nightState;
        }
    }

    @Override
    public final void refreshState() {
        int currentMode = this.mode;
        PopupDelegate popupDelegate = this.controller;
        // Both modes make the same call.
        switch (currentMode) {
            case 0:
                popupDelegate.applyMode(true, true);
                return;
            default:
                popupDelegate.applyMode(true, true);
                return;
        }
    }

    /**
     * Selects mode 1. The source then holds the location arguments, which getTwilightState casts
     * back.
     */
    public TwilightStateProvider(PopupDelegate popupDelegate, LocationQueryArgs locationQueryArgs) {
        super(popupDelegate);
        this.mode = 1;
        this.controller = popupDelegate;
        this.source = locationQueryArgs;
    }
}
