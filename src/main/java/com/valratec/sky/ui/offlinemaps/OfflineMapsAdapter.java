/*
 * Binds the offline map regions to RecyclerView rows that show the name, download date, size and
 * area, and a folding menu with show, edit and delete. The activity passes the region list to the
 * constructor and may later replace it through setOfflineRegions. Show and edit store the tapped
 * region in MyMapBox's shared region and open DownloadedRegionActivity in read-only or edit mode.
 * Delete asks the region to remove itself and takes it out of the list only when that succeeds.
 */
package com.valratec.sky.ui.offlinemaps;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valratec.sky.R;
import com.valratec.sky.activities.DownloadedRegionActivity;
import com.valratec.sky.data.TranslationRepositoryKt;
import com.valratec.sky.maps.MyMapBox;
import com.valratec.sky.models.MyOfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegion;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class OfflineMapsAdapter extends RecyclerView.Adapter<OfflineMapsAdapter.MapListViewHolder> {

    /**
     * Held by reference: delete removes from this same list object, and setOfflineRegions replaces
     * it.
     */
    private ArrayList<MyOfflineRegion> myOfflineRegions;
    /**
     * Used to start DownloadedRegionActivity from the row buttons.
     */
    private Activity activity;

    public class MapListViewHolder extends RecyclerView.ViewHolder {
        private TextView mapName;
        private TextView downloadDate;
        private TextView sizeMb;
        private TextView groundSizeNumber;
        private TextView groundSizeUnit;
        private LinearLayout mapMenu;
        ImageView showMapButton;
        ImageView editMapButton;
        ImageView trashMapButton;
        ImageView horizontalMoreButton;
        ImageView verticalMoreButton;

        public MapListViewHolder(View itemView) {
            super(itemView);
            mapName = itemView.findViewById(R.id.map_name);
            downloadDate = itemView.findViewById(R.id.captureDate);
            sizeMb = itemView.findViewById(R.id.sizeMB);
            groundSizeNumber = itemView.findViewById(R.id.landSizeNumber);
            groundSizeUnit = itemView.findViewById(R.id.landSizeUnit);
            mapMenu = itemView.findViewById(R.id.map_menu_expanded);

            showMapButton = itemView.findViewById(R.id.show_map_button);
            editMapButton = itemView.findViewById(R.id.edit_map_button);
            trashMapButton = itemView.findViewById(R.id.trash_button);
            horizontalMoreButton = itemView.findViewById(R.id.more_horizontal_button);
            verticalMoreButton = itemView.findViewById(R.id.more_vertical_button);
            // Rows start with the menu folded; the vertical button unfolds it and the horizontal
            // button folds it back. This state is set only here and in those clicks, not in
            // onBindViewHolder.
            mapMenu.setVisibility(View.GONE);
            verticalMoreButton.setVisibility(View.VISIBLE);

            verticalMoreButton.setOnClickListener(view -> {
                verticalMoreButton.setVisibility(View.GONE);
                mapMenu.setVisibility(View.VISIBLE);
            });

            horizontalMoreButton.setOnClickListener(view -> {
                verticalMoreButton.setVisibility(View.VISIBLE);
                mapMenu.setVisibility(View.GONE);
            });
        }
    }

    public OfflineMapsAdapter(ArrayList<MyOfflineRegion> myOfflineRegions, Activity activity){
        this.myOfflineRegions = myOfflineRegions;
        this.activity = activity;
    }

    public ArrayList<MyOfflineRegion> getOfflineRegions() {
        return myOfflineRegions;
    }

    public void setOfflineRegions(ArrayList<MyOfflineRegion> myOfflineRegions) {
        this.myOfflineRegions = myOfflineRegions;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MapListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.downloaded_regoin_item_view,parent,false);
        return new MapListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MapListViewHolder holder, int position) {
        MyOfflineRegion myOfflineRegion = myOfflineRegions.get(position);
        // Shows a two-digit day and month and a four-digit year, separated by slashes.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        holder.mapName.setText(myOfflineRegion.getName());
        holder.downloadDate.setText(dateFormat.format(myOfflineRegion.getDate()));
        // The translated unit follows the number directly, with no space.
        holder.sizeMb.setText(myOfflineRegion.getSize() + TranslationRepositoryKt.translate("megabyte_acronym"));
        // The int cast drops the fraction, so an area of 12.9 shows as "12".
        holder.groundSizeNumber.setText("" + (int)myOfflineRegion.getArea());
        holder.groundSizeUnit.setText(TranslationRepositoryKt.translate("acres"));

        // The region is stored in MyMapBox before the activity starts, because the flag alone
        // tells DownloadedRegionActivity only the mode; the index is the position captured at bind
        // time.
        holder.showMapButton.setOnClickListener(view -> {
                MyMapBox.setStaticOfflineRegion(myOfflineRegions.get(position));
                Intent intent = new Intent(activity, DownloadedRegionActivity.class);
                intent.putExtra("flag", DownloadedRegionActivity.SHOW_REGION_RO);
                activity.startActivity(intent);
        });

        holder.editMapButton.setOnClickListener(view -> {
            MyMapBox.setStaticOfflineRegion(myOfflineRegions.get(position));
            Intent intent = new Intent(activity, DownloadedRegionActivity.class);
            MyMapBox.setStaticOfflineRegion(myOfflineRegions.get(position));
            // SHOW_REGION_WITH_EDIT opens the same screen as show, but in edit mode instead of
            // SHOW_REGION_RO.
            intent.putExtra("flag", DownloadedRegionActivity.SHOW_REGION_WITH_EDIT);
            activity.startActivity(intent);
        });

        holder.trashMapButton.setOnClickListener(view -> {
            MyOfflineRegion regionToDelete = myOfflineRegions.get(position);
            // Deletion finishes in a callback; only onDelete removes the region, matching by
            // object rather than index, and redraws every row, while on error the row stays.
            regionToDelete.getOfflineRegion().delete(new OfflineRegion.OfflineRegionDeleteCallback() {
                        @Override
                        public void onDelete() {
                            myOfflineRegions.remove(regionToDelete);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onError(String error) {
                            //ignore
                        }
                    }
            );

        });
    }

    @Override
    public int getItemCount() {
        // Reads the current list, so it changes after a delete or after setOfflineRegions.
        return myOfflineRegions.size();
    }


}
