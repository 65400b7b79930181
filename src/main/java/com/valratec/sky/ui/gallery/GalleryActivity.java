/*
 * A flat list of ListObject items, date headers and photo entries, feeds a three-column grid in
 * which headers fill the whole row. onCreate wires the grid to the adapter and, when a camera
 * module is present, passes its MediaManager to loadFiles. loadFiles refreshes the two storages
 * one after the other and hands the joined snapshots to showFiles on the UI thread. showFiles
 * sorts them, adds a DateObject wherever the day changes and starts each preview fetch, which
 * repaints only that cell when it lands.
 */
package com.valratec.sky.ui.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valratec.sky.R;
import com.valratec.sky.data.TranslationRepositoryKt;
import com.valratec.sky.drone_control.DroneManager;
import com.valratec.sky.drone_control.dji_sdk_old.CameraModuleImpl;
import com.valratec.sky.drone_control.drone.CameraModule;
import com.valratec.sky.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import dji.common.camera.SettingsDefinitions.StorageLocation;
import dji.sdk.media.MediaFile;
import dji.sdk.media.MediaManager;

/**
 * The photos on the connected drone's camera (SD card and internal storage), newest first, under
 * a header for each day, each with its preview. Without a connected drone it says so.
 */
public class GalleryActivity extends BaseActivity {

    /**
     * The grid's span count: a date header asks for all of it, and a photo asks for one span.
     */
    private static final int COLUMNS = 3;

    /**
     * Headers and photos in display order, shared by the span lookup, the adapter and showFiles.
     * An index here is the adapter position, which the preview callbacks rely on.
     */
    private final List<ListObject> items = new ArrayList<>();
    private final GalleryAdapter adapter = new GalleryAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        RecyclerView recyclerView = findViewById(R.id.gallery_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, COLUMNS);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A date header takes the whole row.
                return items.get(position).getType() == ListObject.TYPE_DATE ? COLUMNS : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The drone has a camera module only while it is connected.
        CameraModule cameraModule = DroneManager.getInstance().getDrone().getCameraModule();
        // A null module also fails instanceof, so a drone without a CameraModuleImpl gets the
        // message and no grid. The cast below depends on this check.
        if (!(cameraModule instanceof CameraModuleImpl)) {
            TextView message = findViewById(R.id.gallery_message);
            message.setText(TranslationRepositoryKt.translate("pre_check_item_title_drone_not_connected"));
            message.setVisibility(View.VISIBLE);
            return;
        }
        loadFiles(((CameraModuleImpl) cameraModule).getCamera().getMediaManager());
    }

    /**
     * Refreshes the SD card's list, then the internal storage's, and shows the files of those that
     * answered.
     */
    private void loadFiles(MediaManager mediaManager) {
        // The internal storage refresh starts only in the SD card's callback, so both errors are
        // known when the list is built. A failed storage just adds no files, and when both fail
        // the grid stays empty.
        mediaManager.refreshFileListOfStorageLocation(StorageLocation.SDCARD, sdCardError ->
                mediaManager.refreshFileListOfStorageLocation(StorageLocation.INTERNAL_STORAGE, internalError -> {
                    List<MediaFile> files = new ArrayList<>();
                    if (sdCardError == null) files.addAll(mediaManager.getSDCardFileListSnapshot());
                    if (internalError == null) files.addAll(mediaManager.getInternalStorageFileListSnapshot());
                    // showFiles changes items and notifies the adapter, so it is posted to the UI
                    // thread.
                    runOnUiThread(() -> showFiles(files));
                }));
    }

    private void showFiles(List<MediaFile> files) {
        // The arguments are swapped to put the newest first. With a at 100 and b at 200,
        // compare(200, 100) is positive, so b comes first.
        files.sort((a, b) -> Long.compare(b.getTimeCreated(), a.getTimeCreated()));
        // Null matches no file's date, so the first file gets a header.
        String date = null;
        for (MediaFile file : files) {
            // The date part of "yyyy-MM-dd HH:mm:ss".
            String fileDate = file.getDateCreated().split(" ")[0];
            // Sorting keeps one day's files together. Two photos of day A and one of day B give
            // header A, two photos, header B, one photo.
            if (!fileDate.equals(date)) {
                date = fileDate;
                items.add(new DateObject(date));
            }
            MediaFileObject mediaFileObject = new MediaFileObject();
            mediaFileObject.setFileModel(new MediaFileModel(file));
            items.add(mediaFileObject);
            // The new photo is the last item at this moment, so this index stays its position as
            // long as items is only appended to.
            int position = items.size() - 1;
            file.fetchPreview(error -> {
                // On a fetch error the cell is left alone and keeps its placeholder.
                if (error == null) runOnUiThread(() -> adapter.notifyItemChanged(position));
            });
        }
        adapter.notifyDataSetChanged();
    }

    /** The header of one day's photos. */
    private static class DateObject extends ListObject {
        final String date;

        DateObject(String date) {
            this.date = date;
        }

        @Override
        public MediaFile.MediaType getMediaType() {
            return MediaFile.MediaType.UNKNOWN;
        }

        @Override
        public MediaFile getFile() {
            // A header has no file, and onBindViewHolder asks only photo items for theirs.
            return null;
        }

        @Override
        public int getType() {
            return TYPE_DATE;
        }
    }

    private static class MediaFileViewHolder extends RecyclerView.ViewHolder {
        final ImageView preview;

        MediaFileViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.gallery_preview);
        }
    }

    private class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // The item's own type picks the layout in onCreateViewHolder, as it picks the span in
            // the lookup.
            return items.get(position).getType();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == ListObject.TYPE_DATE) {
                return new DateViewHolder(inflater.inflate(R.layout.vh_item_gallery_date, parent, false));
            }
            return new MediaFileViewHolder(inflater.inflate(R.layout.vh_item_gallery_media, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ListObject item = items.get(position);
            // The holder class follows getItemViewType, so a date holder is bound to a date item
            // and the cast to DateObject holds.
            if (holder instanceof DateViewHolder) {
                ((DateViewHolder) holder).bind(((DateObject) item).date);
            } else {
                // No preview yet: the placeholder background shows.
                ((MediaFileViewHolder) holder).preview.setImageBitmap(item.getFile().getPreview());
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
