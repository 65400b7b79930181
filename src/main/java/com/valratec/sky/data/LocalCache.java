package com.valratec.sky.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valratec.sky.Constants;
import com.valratec.sky.data.model.UserDetails;
import com.valratec.sky.models.MyLatLng;

/**
 * The logged-in user's details (in memory, and in the shared preferences when asked to persist),
 * the terms acceptance, the docking-station settings and the device location.
 */
public class LocalCache {
    private static final String USER_DETAILS = "user_details";
    private static final String TERMS_ACCEPTED = "terms_accepted";
    private static final String DOCKING_STATION_BASE = "docking_station_base";
    private static final String DOCKING_STATION_ID = "docking_station_id";

    private static LocalCache instance;

    private UserDetails userDetails;
    private final MyLatLng deviceLocation = new MyLatLng();

    public static synchronized LocalCache getInstance() {
        if (instance == null) {
            instance = new LocalCache();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return DefaultDataRepository.getContext().getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Never null: an empty UserDetails when nobody is logged in.
     */
    public synchronized UserDetails getUserDetails() {
        if (userDetails == null) {
            String json = prefs().getString(USER_DETAILS, null);
            userDetails = json == null ? new UserDetails() : new Gson().fromJson(json, UserDetails.class);
        }
        return userDetails;
    }

    /**
     * A user not persisted is kept for this run only, so the next start asks to log in again.
     */
    public synchronized void saveUserDetails(UserDetails userDetails, boolean persist) {
        this.userDetails = userDetails;
        if (persist) {
            prefs().edit().putString(USER_DETAILS, new Gson().toJson(userDetails)).apply();
        }
    }

    public boolean didUserAccepted() {
        return prefs().getBoolean(TERMS_ACCEPTED, false);
    }

    public void userAcceptedTerms() {
        prefs().edit().putBoolean(TERMS_ACCEPTED, true).apply();
    }

    public boolean isDockingStationBase() {
        return prefs().getBoolean(DOCKING_STATION_BASE, false);
    }

    public void setDockingStationBase(boolean dockingStationBase) {
        prefs().edit().putBoolean(DOCKING_STATION_BASE, dockingStationBase).apply();
    }

    /**
     * Where the maps open before the device's own location is known.
     */
    public MyLatLng getDeviceLocation() {
        return deviceLocation;
    }

    public String getDockingStationId() {
        return prefs().getString(DOCKING_STATION_ID, "");
    }
}
