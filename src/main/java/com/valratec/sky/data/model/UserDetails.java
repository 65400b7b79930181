package com.valratec.sky.data.model;

import com.google.gson.annotations.SerializedName;
import com.valratec.sky.data.prefs.AreaUnit;

/**
 * The logged-in user as the backend's profile gives it. A new instance is the empty user that
 * stands for nobody logged in.
 */
public class UserDetails {
    public String id = "";
    public String email = "";
    @SerializedName("first_name")
    public String firstName = "";
    @SerializedName("last_name")
    public String lastName = "";
    /**
     * The area unit kept on the user's account, or null when the server sends none.
     */
    @SerializedName("area_unit")
    public AreaUnit areaUnit;
    /**
     * Whether the user is one of the company's own, who also see the drone's gallery.
     */
    @SerializedName("agro_user")
    public boolean agroUser;
}
