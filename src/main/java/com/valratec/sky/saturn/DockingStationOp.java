/*
 * Drives a remote docking-station command through Firebase Realtime Database: open() writes a
 * started status to the station's node and then subscribes to that node. Each status written back
 * is mapped to the listener. A failure code or a missing node ends the subscription and reports
 * onFail, while the opening-dock code ends it and reports onSuccess only after a fixed delay.
 * obtainFirebaseUserId is a separate one-shot lookup of the user's account key.
 */
package com.valratec.sky.saturn;

import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.valratec.sky.data.LocalCache;
import com.valratec.sky.tools.ActionComplete;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Date;

import timber.log.Timber;

/**
 * Watches this station's node under "DockingStation" and passes status changes to the listener. It
 * registers in open() and uses the station id read at that moment.
 */
public class DockingStationOp implements ValueEventListener {
    private static final String TAG = "DockingStationOp";
    private final IDockingStationOpListener listener;

    /**
     * Replaces the whole node with a COMMAND_STARTED status. The listener registered after the
     * write then receives that status as its first snapshot.
     */
    public void open() {
        DockingStationStatus status = new DockingStationStatus();
        status.activationStatus = LiveCommandStatus.COMMAND_STARTED;
        FirebaseDatabase.getInstance().getReference().child("DockingStation")
                .child(LocalCache.getInstance().getDockingStationId())
                .setValue(status);
        initListener();
        Timber.tag(TAG).d("open()");
    }

    public interface IDockingStationOpListener{
        void onSuccess();
        void onFail(String errorMessage);
    }

    private long commandStartAt;
    private long commandExecuteAt;
    /**
     * Kept so that removeListener detaches from the same node that initListener subscribed to,
     * even if the cached station id changes later.
     */
    private DatabaseReference stationRef;


    public DockingStationOp(IDockingStationOpListener listener) {
        this.listener = listener;
    }

    private void initListener() {
        stationRef = FirebaseDatabase.getInstance().getReference().child("DockingStation")
                .child(LocalCache.getInstance().getDockingStationId());
        stationRef.addValueEventListener(this);
    }

    private void removeListener() {
        if (stationRef != null) {
            stationRef.removeEventListener(this);
        }
    }

    public static void obtainFirebaseUserId(ActionComplete<String> complete) {
        // Expects cached user details with a non-null e-mail.
        String email = LocalCache.getInstance().getUserDetails().email;
        // The e-mail is used as a database key, so '@' and '.' are replaced
        email = email.replace("@","_").replace(".","_");
        FirebaseDatabase.getInstance().getReference().child("UserAccounts").child(email)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        complete.complete(snapshot.getValue(String.class));
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        complete.complete("");
                    }
                });
    }


    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        DockingStationStatus status = snapshot.getValue(DockingStationStatus.class);
        // A null status means the node holds nothing, so there is nothing left to follow and the
        // subscription ends with a failure.
        if( status == null) {
            removeListener();
            this.listener.onFail("NO STATUS OBJECT");
            return;
        }
        Timber.tag(TAG).d("Status changed: (%d)",status.activationStatus);

        // Codes not listed here fall through the switch with only the log line above.
        switch(status.activationStatus) {
            case LiveCommandStatus.COMMAND_FAILED : {
                Timber.tag(TAG).d("Status: COMMAND_FAILED (%d)",status.activationStatus);
                removeListener();
                this.listener.onFail("COMMAND_FAILED");
                break;
            }
            case LiveCommandStatus.COMMAND_OPENING_DOCK : {
                Timber.tag(TAG).d("Status: COMMAND_OPENING_DOCK (%d)",status.activationStatus);
                removeListener();
                // The dock is reported open only after 90 seconds (90000 ms). The listener is
                // removed first, so any updates during that wait are ignored.
                new Handler().postDelayed(()->{
                    listener.onSuccess();
                },90000L);
                break;
            }
            case LiveCommandStatus.COMMAND_EXECUTING : {
                Timber.tag(TAG).d("Status: COMMAND_EXECUTING (%d)",status.activationStatus);
                // Records when execution began; the subscription stays active so that the final
                // status still arrives.
                commandExecuteAt = (new Date()).getTime();
                break;
            }
            // Also the first snapshot after open(), echoing its own write, so no action is taken.
            case LiveCommandStatus.COMMAND_STARTED : {
                Timber.tag(TAG).d("Status: COMMAND_STARTED (%d)",status.activationStatus);
                break;
            }
            case LiveCommandStatus.NO_STATUS : {
                Timber.tag(TAG).d("Status: unexpected (%d)",status.activationStatus);
                break;
            }
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
        Log.d("databaseError","onCancelled: \n"+ databaseError.getDetails() + "\n" +
                databaseError.getMessage());
        // The database message is passed on, prefixed, as the failure text.
        String errorMessage = "Cancel with error: " + databaseError.getMessage();
        this.listener.onFail(errorMessage);
    }
}
