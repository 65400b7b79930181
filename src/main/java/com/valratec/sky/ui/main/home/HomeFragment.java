/*
 * Builds the home screen from a data-bound layout and routes its buttons to the host activity.
 * onCreateView inflates the binding, and onViewCreated sets up two view models, gives the layout
 * this fragment so it can call the public handlers, and observes LiveData for the gallery button
 * and the unsent-logs badge. Navigation to offline maps, the gallery, the missions list and new
 * plans goes through HomeFragmentListener, which is set in onAttach and cleared in onDetach. The
 * pre-flight check and the drawer are handled here directly.
 */
package com.valratec.sky.ui.main.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.valratec.sky.R;
import com.valratec.sky.databinding.ContentMainActivityBinding;
import com.valratec.sky.ui.cameratest.CameraTestActivity;
import com.valratec.sky.ui.main.MainViewModel;
import com.valratec.sky.ui.precheck.PreFlightChecksFragment;
import com.valratec.sky.utils.NetworkUtils;

import timber.log.Timber;

public class HomeFragment extends Fragment {

    /**
     * Created in onCreateView and used from onViewCreated on, so it exists only while the fragment
     * has a view.
     */
    private ContentMainActivityBinding homeFragmentBinding;
    private HomeViewModel homeViewModel;
    private MainViewModel mainViewModel;
    private HomeFragmentListener homeFragmentListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        homeFragmentBinding = DataBindingUtil.inflate(inflater, R.layout.content_main_activity, container, false);
        return homeFragmentBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Timber.d("HomeFragment");
        // homeViewModel is scoped to this fragment, while mainViewModel is scoped to the activity
        // and shared with its other fragments.
        homeViewModel = new ViewModelProvider(this)
                .get(HomeViewModel.class);
        mainViewModel = new ViewModelProvider(requireActivity())
                .get(MainViewModel.class);
        // The layout reads these variables; setLifecycleOwner lets bound LiveData update views
        // only while the view lifecycle is active.
        homeFragmentBinding.setHomeFragment(this);
        homeFragmentBinding.setLifecycleOwner(this.getViewLifecycleOwner());
        homeFragmentBinding.setHomeViewModel(homeViewModel);
        homeFragmentBinding.openCameraTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraTestActivity.start(requireContext());
            }
        });
        homeFragmentBinding.setMainViewModel(mainViewModel);

        // The gallery button shows only while the user is an agro user and is removed from the
        // layout otherwise.
        mainViewModel.isAgroUserLiveData().observe(getViewLifecycleOwner(), isAgroUser -> {
            homeFragmentBinding.galleryButton.setVisibility(isAgroUser ? View.VISIBLE : View.GONE);
        });

        NetworkUtils.checkConnectivity();

        homeViewModel.getNotSentFlightLogsLiveData().observe(getViewLifecycleOwner(), notSentFlightLogs -> {
            // A count of null or 0 hides the badge; for example, 3 shows the badge with the text
            // "3".
            if(notSentFlightLogs == null || notSentFlightLogs == 0) {
                homeFragmentBinding.badgeTextView.setVisibility(View.GONE);
            } else {
                homeFragmentBinding.badgeTextView.setVisibility(View.VISIBLE);
                homeFragmentBinding.badgeTextView.setText(""+notSentFlightLogs);
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set only when the host activity implements the interface; otherwise the open* and create
        // handlers below do nothing.
        if (context instanceof HomeFragmentListener) {
            homeFragmentListener = (HomeFragmentListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it has left.
        homeFragmentListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        verifyAbundantMission();
    }

    private void verifyAbundantMission() {
    }

    /**
     * Swaps the container's fragment for a new pre-flight check screen without adding it to the
     * back stack; it needs an attached activity.
     */
    public void goToPreCheckFlight(){
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.fragment_container_view, new PreFlightChecksFragment(), null)
                .commit();
    }

    public void openMapsDownload(View v) {
        if (homeFragmentListener != null)
            homeFragmentListener.openOfflineMaps();
    }

    public void openGallery(View v) {
        if (homeFragmentListener != null)
            homeFragmentListener.openGallery();
    }


    /**
     * Looks up the drawer in the host activity's layout, so it works only in an activity that has
     * drawer_layout.
     */
    public void openSettingDrawer(View v) {
        DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
    }

    public void openMissionsList(View view) {
        if (homeFragmentListener != null)
            homeFragmentListener.onOpenMissionsList();
    }

    public void createNewMissionPlan(View view) {
        if (homeFragmentListener != null)
            homeFragmentListener.onCreateNewMissionPlan();
    }
}
