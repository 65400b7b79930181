/*
 * Shows an offline map region on a Mapbox map, lets the user search for a place, and downloads a
 * named offline map. The intent's "flag" extra picks read-only view, edit or create; only edit and
 * create show the top panel and pass the on-screen rectangle's bounds to MyMapBox. Saving works in
 * one of two ways. With no static offline region in MyMapBox, it asks for a new, unique name.
 * Otherwise it deletes that region and downloads again under the old name. Either way a background
 * thread polls the progress bar and opens OfflineMapsActivity once it reaches 100.
 */
package com.valratec.sky.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valratec.sky.R;
import com.valratec.sky.data.TranslationRepositoryKt;
import com.valratec.sky.maps.MyMapBox;
import com.valratec.sky.ui.base.BaseActivity;
import com.valratec.sky.ui.offlinemaps.OfflineMapsActivity;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.PlaceAutocomplete;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.model.PlaceOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

public class DownloadedRegionActivity extends BaseActivity {
    private MyMapBox myMapBox;
    private View rectangle;
    private TextView searchView;
    /**
     * Values for the "flag" intent extra; a missing extra falls back to SHOW_REGION_RO.
     */
    public static final int SHOW_REGION_RO = 1;
    public static final int SHOW_REGION_WITH_EDIT = 2;
    public static final int CREATE_NEW_REGION = 3;
    private int flag;
    /**
     * Request code that onActivityResult matches to recognize the place search result.
     */
    private static final int REQUEST_CODE_AUTOCOMPLETE = 1;
    /**
     * Name for the download: preloaded in onCreate from the static offline region so an edit keeps
     * its old name, or set from the dialog for a new map.
     */
    String mapName = "";
    private ProgressBar progressBar;
    private LinearLayout topPanel;
    /**
     * Id of the GeoJSON source that onActivityResult fills with the chosen place; if the style has
     * no source with this id, only the camera moves.
     */
    private String geojsonSourceLayerId = "geojsonSourceLayerId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //handle extras
        flag = getIntent().getIntExtra("flag", SHOW_REGION_RO);
        //Get items from xml
        setContentView(R.layout.downloaded_region_activity);
        myMapBox = new MyMapBox(this, findViewById(R.id.offlineMapRegion));
        rectangle = findViewById(R.id.rectangle);
        searchView = findViewById(R.id.search_bar_text);
        searchView.setHint(TranslationRepositoryKt.translate("search_location"));
        topPanel = findViewById(R.id.top_panel);
        //if create or edit then show the panel
        if (flag != SHOW_REGION_RO) {
            topPanel.setVisibility(View.VISIBLE);
        }
        //initiate map
        myMapBox.initMap(this, ()->{
            //draw rectangle
            myMapBox.drawOfflineArea(flag, this);

            // getGlobalVisibleRect gives the rectangle view's bounds in screen pixels; setCoord
            // receives them only in the edit and create modes, never in read-only mode.
            Rect rect = new Rect();
            rectangle.getGlobalVisibleRect(rect);
            if (flag != SHOW_REGION_RO) {
                myMapBox.setCoord(rect);
            }
        }, null);
        //init mapbox
        myMapBox.onCreate(savedInstanceState);

        //init name of map
        if (MyMapBox.getStaticOfflineRegion() != null) {
            mapName = MyMapBox.getStaticOfflineRegion().getName();
        }
        progressBar = findViewById(R.id.download_progress_bar);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle callback forwards to MyMapBox after the superclass call, as the Mapbox
        // map view needs these to start, pause and release its resources.
        myMapBox.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        myMapBox.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        myMapBox.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        myMapBox.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        myMapBox.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myMapBox.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        myMapBox.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_AUTOCOMPLETE) {
            CarmenFeature feature = PlaceAutocomplete.getPlace(data);
            // The place name also becomes the default text offered by saveRegion's name dialog.
            searchView.setText(feature.text());

            Style style = myMapBox.getStyle();
            if (style != null) {
                GeoJsonSource source = style.getSourceAs(geojsonSourceLayerId);
                if (source != null) {
                    source.setGeoJson(FeatureCollection.fromFeatures(new Feature[]{Feature.fromJson(feature.toJson())}));
                }

                // The place is cast to point geometry; its latitude and longitude become the
                // camera target at zoom 14, reached by a 4000 ms animation.
                myMapBox.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(new LatLng(((Point) feature.geometry()).latitude(), ((Point) feature.geometry()).longitude()))
                        .zoom(14)
                        .build()), 4000);
            }
        }
    }

    public void openSearchActivity(View v) {
        // Opens Mapbox place search in card mode with up to 10 results; the pick comes back
        // through onActivityResult under REQUEST_CODE_AUTOCOMPLETE.
        Intent intent = new PlaceAutocomplete.IntentBuilder()
                .accessToken(getString(R.string.mapbox_access_token))
                .placeOptions(PlaceOptions.builder()
                        .backgroundColor(Color.parseColor("#EEEEEE"))
                        .limit(10)
                        .build(PlaceOptions.MODE_CARDS))
                .build(this);
        startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
    }

    public void backPressed(View v) {
        finish();
    }

    public void saveRegion(View v) {

        // No static region means a new map is being created; otherwise the existing region is
        // replaced.
        if (MyMapBox.getStaticOfflineRegion() == null) {
            //Dialog text box for name of map
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Map name");
            builder.setMessage("Enter map name");
            final EditText input = new EditText(this);
            // A name taken from the search bar is prefilled and fully selected so typing replaces
            // it, and the soft keyboard is requested.
            if (searchView.getText().toString().length() > 0) {
                input.setText(searchView.getText());
                input.selectAll();
                input.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }

            // Set up the input
            input.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            builder.setView(input);
            // Set up the buttons
            builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setNegativeButton("Back", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // getButton returns the button only after the dialog is shown, which is why
                    // this runs in the show listener; the handler set here keeps the dialog open
                    // until the name passes both checks.
                    Button downloadButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    downloadButton.setText(TranslationRepositoryKt.translate("download"));
                    downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Checks run in order, so an empty name is rejected before the
                            // existing-name lookup is made.
                            mapName = input.getText().toString();
                            if (mapName.length() == 0) {
                                input.setError("Must fill in name.");
                                return;
                            } else if (myMapBox.isOfflineMapNameExist(mapName)) {
                                input.setError("This name is already exist, please select another name.");
                                return;
                            }
                            //Start downloading area
                            topPanel.setVisibility(View.GONE);
                            // progressBar is handed to addOfflineMap and doubles as the completion
                            // signal the thread below reads.
                            myMapBox.addOfflineMap(mapName, DownloadedRegionActivity.this, progressBar);
                            // Checks progress every 500 ms, until the screen is left. Once it
                            // reaches 100, it opens OfflineMapsActivity on the UI thread with the
                            // "editFlag" extra and closes this screen.
                            final Thread thread = new Thread(() -> {
                                while (progressBar.getProgress() < 100) {
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if (isFinishing()) return;
                                }
                                runOnUiThread(() -> {
                                    Intent intent = new Intent(DownloadedRegionActivity.this, OfflineMapsActivity.class);
                                    intent.putExtra("editFlag", "editFlag");
                                    startActivity(intent);
                                    finish();
                                });
                            });
                            thread.start();
                            // Dismissed at once; the download and its polling carry on after the
                            // dialog closes.
                            dialog.dismiss();
                        }
                    });
                }
            });
            dialog.show();
        } else {
            //if edit region
            //delete region
            MyMapBox.getStaticOfflineRegion().getOfflineRegion().delete(new OfflineRegion.OfflineRegionDeleteCallback() {
                @Override
                public void onDelete() {
                    if (mapName.length() == 0) {
                        return;
                    }
                    //Start downloading area after save is pressed
                    progressBar.setProgress(0);
                    topPanel.setVisibility(View.GONE);
                    myMapBox.addOfflineMap(mapName,DownloadedRegionActivity.this, progressBar);
                    // Polls the same way as the thread started from the new-map dialog.
                    final Thread thread = new Thread(() -> {
                        while (progressBar.getProgress() < 100) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (isFinishing()) return;
                        }
                        runOnUiThread(() -> {
                            Intent intent = new Intent(DownloadedRegionActivity.this, OfflineMapsActivity.class);
                            intent.putExtra("editFlag", "editFlag");
                            startActivity(intent);
                            finish();
                        });
                    });
                    thread.start();
                }

                @Override
                public void onError(String error) {
                }
            });
        }
    }
}
