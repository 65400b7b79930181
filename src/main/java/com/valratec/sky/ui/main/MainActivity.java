/*
 * Hosts the app's main screen: a navigation drawer around a fragment container that starts with
 * the home fragment and stacks the mission list or pre-flight checks on top of it. onCreate builds
 * the drawer, then checks permissions and saved credentials, sends logs and loads the user through
 * MainViewModel. That view model's LiveData later drives the support mail, the unsent flight-log
 * badge and the docking station item. Drawer items and callbacks from hosted fragments are routed
 * to other activities, to the drawer or to fragment transactions. Missing runtime permissions are
 * requested, and any still denied afterwards close the activity.
 */
package com.valratec.sky.ui.main;

import static com.valratec.sky.data.TranslationRepositoryKt.translate;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;

import com.valratec.sky.R;
import com.valratec.sky.data.LocalCache;
import com.valratec.sky.data.model.UserDetails;
import com.valratec.sky.data.prefs.AppSharedPrefs;
import com.valratec.sky.logging.PlatformInfoLogs;
import com.valratec.sky.services.Cloudwatch;
import com.valratec.sky.ui.base.BaseActivity;
import com.valratec.sky.ui.findmydrone.FindMyDroneActivity;
import com.valratec.sky.ui.flight_logs.FlightLogsActivity;
import com.valratec.sky.ui.gallery.GalleryActivity;
import com.valratec.sky.ui.login.LoginActivity;
import com.valratec.sky.ui.main.existingmissions.ExistingMissionsListFragment;
import com.valratec.sky.ui.main.existingmissions.ExistingMissionsListListener;
import com.valratec.sky.ui.main.home.HomeFragment;
import com.valratec.sky.ui.main.home.HomeFragmentListener;
import com.valratec.sky.ui.missions_patterns.MissionsPatternsActivity;
import com.valratec.sky.ui.offlinemaps.OfflineMapsActivity;
import com.valratec.sky.ui.precheck.PreFlightChecksFragment;
import com.valratec.sky.ui.preferences.PreferencesActivity;
import com.valratec.sky.utils.IntentUtils;
import com.valratec.sky.views.BadgeTextView;
import com.google.android.material.navigation.NavigationView;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * Implements drawer item selection plus the callbacks that the home fragment and the
 * existing-missions list fragment call on their host.
 */
public class MainActivity extends BaseActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        HomeFragmentListener,
        ExistingMissionsListListener {

    /**
     * Request code passed to requestPermissions; grant results are matched against
     * missingPermission only when the returned code equals it.
     */
    private static final int REQUEST_PERMISSION_CODE = 12345;
    /**
     * Permissions checked on devices below API 33 (Tiramisu); storage access is covered by the
     * external-storage read and write permissions.
     */
    private static final String[] REQUIRED_PERMISSION_LIST = {
            Manifest.permission.VIBRATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Variant for API 33 and above, where READ_MEDIA_IMAGES takes the place of both
     * external-storage permissions; every other entry matches the older list.
     */
    private static final String[] REQUIRED_PERMISSION_LIST_33 = {
            Manifest.permission.VIBRATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Filled by checkAndRequestPermissions with each permission not yet granted and drained by
     * onRequestPermissionsResult; anything left after a result makes the activity close.
     */
    private List<String> missingPermission = new ArrayList<>();
    private DrawerLayout drawerLayout;
    /**
     * Obtained from ViewModelProvider, so it survives configuration changes; it supplies the user,
     * log file and flight log LiveData observed here.
     */
    private MainViewModel mainViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Must be assigned before setNavigationViewListener runs, because that method observes the
        // view model's unsent flight-log LiveData.
        mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);

        // start AppCenter
        AppCenter.start(getApplication(), "<APP_CENTER_SECRET>", Analytics.class, Crashes.class);

        // init NavigationView and request all required permissions
        setNavigationViewListener();
        // On devices below API 23 (M) this only collects the missing permissions, since the
        // request step is skipped there.
        checkAndRequestPermissions();
        // Adds the home fragment without a back stack entry, so it stays at the bottom and Back on
        // it leads to the exit dialog.
        openHomeFragment();

        // closeDrawer, openDrawer and isDrawerOpened all dereference this field, so they depend on
        // onCreate having reached this point.
        drawerLayout = findViewById(R.id.drawer_layout);

        // Each list of log file URIs emitted after loadLogFilesUris (called by sendSupportEmail)
        // opens a mail intent to the translated support address with those files attached.
        mainViewModel.getLogFilesUrisListLiveData().observe(this, list -> {
            Timber.d("log files uris %s", list.toString());
            IntentUtils.sendMailWithFilesForResult(MainActivity.this, new String[]{translate("support_mail_address")},
                    null, list);
        });

        // Log platform data
        PlatformInfoLogs.log();
        // Runs after the home fragment has been added; with no stored credential it finishes this
        // activity and opens login instead.
        checkIfCredentialSaved();
        mainViewModel.sendLogs();
        Cloudwatch.info("main screen info");
        mainViewModel.loadUser();
        // The emitted flag value is not read; any emission hides the docking station drawer item.
        mainViewModel.isAgroUserLiveData().observe(this, isAgroUser -> hideSaturn());

        Timber.d("main screen");
    }

    /**
     * A null login credential counts as logged out. The cached user is replaced by an empty
     * UserDetails and docking station mode is turned off. LoginActivity is then started and this
     * activity finishes, so it is not left behind on the back stack.
     */
    private void checkIfCredentialSaved() {
        // no saved credentials -> reset the cached user and go to login
        if (AppSharedPrefs.getInstance().getLoginCredential() == null) {
            LocalCache.getInstance().saveUserDetails(new UserDetails(), true);
            LocalCache.getInstance().setDockingStationBase(false);
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Tagged "HomeFragment" and committed without addToBackStack, unlike the mission list and
     * pre-check fragments.
     */
    private void openHomeFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container_view, new HomeFragment(), "HomeFragment")
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order. An open drawer is closed first, then a stacked
        // fragment is popped by the default handler. Only on the bare home fragment does a dialog
        // ask whether to exit.
        if (isDrawerOpened()) closeDrawer();
        else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            new AlertDialog.Builder(this)
            .setTitle(translate("warning"))
            .setMessage(translate("exit_app"))
            .setPositiveButton(translate("exit"), (dialog, which) -> finish())
            .setNegativeButton(translate("cancel"), null)
            .show();
        }
    }

    /* Check all required permissions are granted and request for those that are not  */
    private void checkAndRequestPermissions() {
        // On API 33 or higher the Tiramisu list is used, otherwise the older one; e.g. on API 34
        // READ_MEDIA_IMAGES is checked and neither external-storage permission is.
        String[] requiredPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? REQUIRED_PERMISSION_LIST_33 : REQUIRED_PERMISSION_LIST;

        for (String p : requiredPermissions) {

            // if not permission granted, add it to missingPermission list
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                // Permissions are checked one by one, and only those not granted are added.
                missingPermission.add(p);
            }
        }

        // if missing -> request else proceed
        if (!missingPermission.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23 permissions are granted at install time, so the runtime request is made
            // only on M and above.
            ActivityCompat.requestPermissions(
                    this,
                    missingPermission.toArray(new String[missingPermission.size()]),
                    REQUEST_PERMISSION_CODE
            );
        }
    }

    // For each granted permission - remove it from missingPermission list
    // if the list still not empty -> one of the permission not granted, user can't enter the app now
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Walks the parallel result arrays and removes each granted permission by name, while
            // denied entries stay listed. Example: missing {A, B} with results {GRANTED, DENIED}
            // leaves {B}.
            for (int i = grantResults.length - 1; i >= 0; i--) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    missingPermission.remove(permissions[i]);
                }
            }
        }

        // A non-empty list shows a non-cancelable dialog whose only button finishes the activity.
        if (!missingPermission.isEmpty()) {
            new AlertDialog.Builder(this)
                    .setMessage("Missing permissions!!!\nthis app can NOT run without all the required permissions\nthe app will close now")
                    .setCancelable(false)
                    .setPositiveButton(translate("ok"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * Confirming clears the cached user, the stored credential and the docking station flag before
     * finishing. With the credential now null, checkIfCredentialSaved sends the next MainActivity
     * launch to login.
     */
    private void logOut() {
        new AlertDialog.Builder(this)
            .setTitle(translate("log_out_"))
            .setPositiveButton(translate("ok"), (dialog, which) -> {
                dialog.dismiss();
                LocalCache.getInstance().saveUserDetails(new UserDetails(), true);
                AppSharedPrefs.getInstance().setLoginCredential(null);
                LocalCache.getInstance().setDockingStationBase(false);
                finish();
            })
            .show();
    }

    public void sendSupportEmail() {
        // Only starts loading the URIs; the mail itself is sent by the observer registered in
        // onCreate once the list arrives.
        mainViewModel.loadLogFilesUris();
    }

    // navigate to activity, fragment or other functionality that's related to selected item at that time.
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every branch except support closes the drawer, and logout closes it before showing its
        // confirmation dialog. Returning true marks the item as selected for any id, including ids
        // not listed here.
        switch (item.getItemId()) {
            case R.id.nav_preferences: {
                Timber.d("onNavigationItemSelected: preferences");
                onPreferencesClick();
                closeDrawer();
            } break;
            case R.id.nav_find_my_drone: {
                Timber.d("onNavigationItemSelected: find my drone");
                onFindMyDroneClick();
                closeDrawer();
            } break;
            case R.id.flightLogs: {
                Timber.d("onNavigationItemSelected: flightLogs");
                onFlightLogsClick();
                closeDrawer();
            } break;
            case R.id.nav_logout: {
                Timber.d("onNavigationItemSelected: logout");
                closeDrawer();
                logOut();
            } break;
            case R.id.selector_support: {
                Timber.d("onNavigationItemSelected: support");
                sendSupportEmail();
            } break;

        }
        return true;
    }

    private void onFindMyDroneClick() {
        FindMyDroneActivity.start(this, null);
    }

    private void onFlightLogsClick() {
        FlightLogsActivity.start(this);
    }

    private void onPreferencesClick() {
        PreferencesActivity.start(this);
    }

    private void showSaturn() {
        ((NavigationView) findViewById(R.id.nav_view)).getMenu().findItem(R.id.selector_docking_station).setVisible(true);
    }

    /**
     * Looks the NavigationView up by id on each call rather than keeping a reference.
     */
    private void hideSaturn() {
        ((NavigationView) findViewById(R.id.nav_view)).getMenu().findItem(R.id.selector_docking_station).setVisible(false);
    }

    /**
     * Binds this activity as the item listener and fills the header with the cached user's first
     * name, last name and email. It then sets every item title through translate and attaches a
     * count badge to the flight-log item.
     */
    private void setNavigationViewListener() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        /* update the user data in the drawer */
        UserDetails userDetails = LocalCache.getInstance().getUserDetails();
        View headerView = navigationView.getHeaderView(0);
        ((TextView)headerView.findViewById(R.id.user_name_in_drawer)).setText(userDetails.firstName + " " + userDetails.lastName);
        ((TextView)headerView.findViewById(R.id.user_email_in_drawer)).setText(userDetails.email);

        // Set all Nav panel items' texts
        Menu menu = navigationView.getMenu();
        // Titles come from translate keys and override whatever the menu resource declares.
        menu.findItem(R.id.nav_logout).setTitle(translate("log_out"));
        menu.findItem(R.id.nav_preferences).setTitle(translate("preferences"));
        menu.findItem(R.id.selector_docking_station).setTitle(translate("use_saturn"));
        menu.findItem(R.id.nav_find_my_drone).setTitle(translate("find_my_drone"));
        menu.findItem(R.id.selector_support).setTitle(translate("support"));
        menu.findItem(R.id.flightLogs).setTitle(translate("flight_logs"));

        menu.findItem(R.id.nav_find_my_drone).setVisible(true);

        MenuItem flightLogs = menu.findItem(R.id.flightLogs);
        // Inflated with a null parent, so the layout root's layout parameters are not applied
        // before it becomes the item's action view.
        BadgeTextView badgeView = (BadgeTextView)LayoutInflater.from(this).inflate(R.layout.badge_text_view, null);
        flightLogs.setActionView(badgeView);
        mainViewModel.getNotSentFlightLogsLiveData().observe(this, it -> {
            // A null or zero count hides the badge background and clears the text; any other
            // count, e.g. 3, shows the background with the text "3".
            if (it == null || it == 0) {
                badgeView.setShowBadgeBackground(false);
                badgeView.setText("");
            } else {
                badgeView.setShowBadgeBackground(true);
                badgeView.setText("" + it);
            }
        });
    }

    /**
     * The switch is the docking station item's action view, initialised from the cached flag.
     * Turning it on keeps the flag only when the cached user's email is in the allowed list;
     * otherwise the switch is turned back off and a dialog explains why. Turning it off always
     * clears the flag, and both paths close the drawer.
     */
    private void setDockingStationListener() {
        Switch dockingStationSwitch = (Switch) ((NavigationView)findViewById(R.id.nav_view)).getMenu().findItem(R.id.selector_docking_station).getActionView();
        dockingStationSwitch.setChecked(LocalCache.getInstance().isDockingStationBase());
        dockingStationSwitch.setOnCheckedChangeListener((buttonView,isChecked) -> {
            if (isChecked) {
                if (userAllowedToUseDockingStation(LocalCache.getInstance().getUserDetails())) {
                    LocalCache.getInstance().setDockingStationBase(true);
                }
                else {
                    // Unchecking here re-enters this listener with isChecked false, which clears
                    // the cached flag and closes the drawer a second time.
                    buttonView.setChecked(false);
                    showNoDockingStationAllowedDialog();
                }
            }
            else {
                LocalCache.getInstance().setDockingStationBase(false);
            }
            closeDrawer();
        });
    }

    private void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    private void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    private boolean isDrawerOpened() {
        return drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /**
     * Exact, case-sensitive match of the user's email against a fixed list; since the list holds
     * no null entry, a null email is never allowed.
     */
    private boolean userAllowedToUseDockingStation(UserDetails userDetails) {
        List<String> accounts = Arrays.asList(
                "user1@maker.example",
                "user2@maker.example",
                "user3@maker.example",
                "user4@maker.example",

                "user5@maker.example", "user6@partner.example",
                "user7@partner.example",
                "user8@partner.example",
                "user9@partner.example"
        );
        return accounts.contains(userDetails.email);
    }

    private void showNoDockingStationAllowedDialog() {
        new AlertDialog.Builder(this)
                .setTitle(translate("accout_no_docking_title"))
                .setMessage(translate("accout_no_docking_message"))
        .show();
    }

    @Override
    public void onCreateNewMissionPlan() {
        MissionsPatternsActivity.start(MainActivity.this);
    }

    @Override
    public void onOpenMissionsList() {
        // Added over the home fragment rather than replacing it, and pushed on the back stack so
        // that Back pops it and returns to home.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container_view, new ExistingMissionsListFragment(), "ExistingMissionsListFragment")
                .addToBackStack("ExistingMissionsListFragment")
                .commit();
    }

    @Override
    public void onOpenSettingsClick() {
        openDrawer();
    }

    public void goToPreCheckFlight(){
        // Same add-and-stack pattern as the mission list but without a fragment tag; the back
        // stack entry is named "preCheck".
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container_view, new PreFlightChecksFragment(), null)
                .addToBackStack("preCheck")
                .commit();
    }

    @Override
    public void openOfflineMaps() {
        startActivity(new Intent(this, OfflineMapsActivity.class));
    }

    @Override
    public void openGallery() {
        startActivity(new Intent(this, GalleryActivity.class));
    }

    @Override
    public void onExistMissionsListBackPressed() {
        // Delegates to onBackPressed so the fragment's back action follows the same drawer, pop,
        // then exit-dialog order.
        onBackPressed();
    }
}
