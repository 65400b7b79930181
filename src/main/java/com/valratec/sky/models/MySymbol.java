/*
 * Wraps a Mapbox map symbol together with a string id, and creates the symbol on the given
 * SymbolManager as soon as the wrapper is constructed. The annotation id that the manager assigns
 * is captured at creation and becomes the object's identity for equals and hashCode. Two wrappers
 * for the same symbol therefore compare equal whatever their string ids.
 */
package com.valratec.sky.models;

import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;

public class MySymbol {
    public static String TAKEOFF_SYMBOL = "TAKEOFF_SYMBOL";

    private Symbol symbol;
    private long mAnnotationId;
    private String id;

    public Symbol getSymbol() {
        return symbol;
    }

    public void setSymbol(Symbol symbol) {
        this.symbol = symbol;
    }

    /**
     * Creates the symbol on the map right away; this form always makes it draggable.
     */
    public MySymbol(SymbolManager symbolManager, String id, String icon, MyLatLng myLatLng) {
        this.id = id;
        this.symbol = symbolManager.create(new SymbolOptions()
                .withLatLng(myLatLng.getLocationMapbox())
                .withIconImage(icon)
                .withDraggable(true));
        this.mAnnotationId = symbol.getId();
    }

    public MySymbol(SymbolManager symbolManager,String id, String icon, MyLatLng myLatLng,boolean isDraggable) {
        this.id = id;
        this.symbol = symbolManager.create(new SymbolOptions()
                .withLatLng(myLatLng.getLocationMapbox())
                .withIconImage(icon)
                .withDraggable(isDraggable));
        this.mAnnotationId = symbol.getId();
    }

    public String  getId() {
        return id;
    }

    public long getAnnotationId() {
        return mAnnotationId;
    }

    public void setAnnotationId(long annotationId) {
        this.mAnnotationId = annotationId;
    }

    public LatLng getLatLng() {
        if (symbol != null)
            return symbol.getLatLng();
        return null;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Identity rests on the annotation id alone and the string id is never compared, so
        // calling setAnnotationId changes both equality and hash.
        if (obj == null || !(obj instanceof MySymbol) || this.mAnnotationId != ((MySymbol)obj).getAnnotationId())
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mAnnotationId);
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Like setLatLang and getSuperLatLng, this needs a non-null symbol; only getLatLng checks for
     * null.
     */
    public void setImage(String markerImageName) {
        symbol.setIconImage(markerImageName);
    }

    public void setLatLang(LatLng latLng) {
        symbol.setLatLng(latLng);
    }

    public MyLatLng getSuperLatLng() {
        return new MyLatLng(symbol.getLatLng());
    }
}
