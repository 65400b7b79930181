/*
 * Lists the downloaded offline map regions and starts creating a new one. onCreate builds a
 * MyMapBox, registers this activity as its offline callback and asks for the region list when the
 * map has none yet. onResume builds a new adapter from whatever list the map holds and watches it
 * so that the "no maps" message follows the item count. onOfflineRegionReady hands fetched regions
 * to that adapter.
 */
package com.valratec.sky.ui.offlinemaps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valratec.sky.R;
import com.valratec.sky.activities.DownloadedRegionActivity;
import com.valratec.sky.data.TranslationRepositoryKt;
import com.valratec.sky.maps.MyMapBox;
import com.valratec.sky.maps.OfflineMap;
import com.valratec.sky.models.MyOfflineRegion;
import com.valratec.sky.ui.base.BaseActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import timber.log.Timber;

public class OfflineMapsActivity extends BaseActivity implements OfflineMap.IOfflineMapCallback {

    private LinearLayoutManager linearLayoutManager;
    private OfflineMapsAdapter offlineMapsAdapter;
    private RecyclerView recyclerView;
    FloatingActionButton fab;
    private MyMapBox map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.offline_maps_activity);

        Timber.d("open OfflineMapsActivity");

        // Built with the application context rather than the activity.
        map = new MyMapBox(getApplicationContext(),null);
        map.initMap(getApplicationContext(),null,null);
        // Makes onOfflineRegionReady receive the result of fetchOfflineMaps.
        map.setOfflineCallback(this);

        fab = findViewById(R.id.addOfflineMap);
        recyclerView = findViewById(R.id.offline_maps_recyclerview);

        fab.setOnClickListener(view -> {
            // At 15 or more regions only the warning dialog is shown, and no creation screen
            // opens.
            if(recyclerView.getAdapter().getItemCount() >= 15) {
                new AlertDialog.Builder(OfflineMapsActivity.this)
                        .setTitle(TranslationRepositoryKt.translate("warning"))
                        .setMessage(TranslationRepositoryKt.translate("cant_add_more_maps"))
                        .setPositiveButton(TranslationRepositoryKt.translate("app_ok"), null)
                        .show();
                return;
            }

            Intent intent = new Intent(OfflineMapsActivity.this, DownloadedRegionActivity.class);
            // Clears the shared region so the creation screen starts without one, then finishes
            // this activity, which is left and not kept underneath.
            MyMapBox.setStaticOfflineRegion(null);
            intent.putExtra("flag", DownloadedRegionActivity.CREATE_NEW_REGION);
            startActivity(intent);
            finish();
        });
        // Fetches only when the map holds no list yet.
        if (map.getOfflineRegionList() == null) getListUpdated();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new layout manager and adapter are made on every resume, so the observer below is
        // registered on each fresh adapter.
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Until the first fetch answers, the map has no list: the adapter starts empty.
        offlineMapsAdapter = new OfflineMapsAdapter(map.getOfflineRegionList() != null ? map.getOfflineRegionList() : new ArrayList<>(), this);
        recyclerView.setAdapter(offlineMapsAdapter);

        // notifyDataSetChanged, for example after a delete in the adapter, reaches onChanged,
        // which keeps the empty message in step.
        offlineMapsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                setMapsNotFoundMessageVisibility();
            }
        });

        setMapsNotFoundMessageVisibility();
    }

    private void setMapsNotFoundMessageVisibility() {
        // The message shows only at zero items; 1 or more hides it.
        if(recyclerView.getAdapter().getItemCount() < 1) {
            findViewById(R.id.no_maps_found_message).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.no_maps_found_message).setVisibility(View.GONE);
        }
    }


    private void getListUpdated() {
        map.fetchOfflineMaps(this);
    }

    public void closeMapsList(View view)
    {
        finish();
    }

    /**
     * Replaces the adapter's list with the fetched one and then updates the empty message.
     */
    @Override
    public void onOfflineRegionReady(ArrayList<MyOfflineRegion> myOfflineRegions) {
        offlineMapsAdapter.setOfflineRegions(myOfflineRegions);
        setMapsNotFoundMessageVisibility();
    }
}
