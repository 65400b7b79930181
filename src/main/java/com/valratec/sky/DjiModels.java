/*
 * Builds a PopupMenu anchored to a view, inflates the given menu resource into it, and tries, via
 * reflection, to make the popup draw item icons.
 */
package com.valratec.sky;

import android.content.Context;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DjiModels {
    public static PopupMenu makePopup(Context context, View view, int menuActionId) {
        PopupMenu popupMenu = new PopupMenu(context, view);

        // Force the popup to show menu icons through its internal helper
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    // setForceShowIcon is looked up on the helper's runtime class; a missing field
                    // or method raises an exception that is caught below.
                    Class<?> popupClass = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = popupClass.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            // A reflection failure is only printed, so the menu is still inflated and returned,
            // just without forced icons.
            e.printStackTrace();
        }

        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(menuActionId, popupMenu.getMenu());
        return popupMenu;
    }
}
