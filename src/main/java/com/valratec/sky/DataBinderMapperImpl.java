/*
 * Resolves layout resource ids and root-view tags to the generated binding classes for this
 * module's 27 layouts. A static SparseIntArray first turns each R.layout id into a compact local
 * constant from 1 to 27. getDataBinder switches on that constant, checks the view's tag string,
 * then constructs the matching BindingImpl, while getLayoutId goes the other way, from a tag back
 * to an R.layout id. convertBrIdToString turns BR ids into variable names, and collectDependencies
 * chains the base-adapters mapper. All lookup tables are filled in static initializers, and no
 * method shown here writes to them afterwards.
 */
package com.valratec.sky;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valratec.sky.databinding.ActivityCameraTestBindingImpl;
import com.valratec.sky.databinding.ActivityFindMyDroneBindingImpl;
import com.valratec.sky.databinding.ActivityFlightBindingImpl;
import com.valratec.sky.databinding.ActivityFlightLogsBindingImpl;
import com.valratec.sky.databinding.ActivityMissionPatternsBindingImpl;
import com.valratec.sky.databinding.ActivityPlanMissionBindingImpl;
import com.valratec.sky.databinding.ActivityPreferencesBindingImpl;
import com.valratec.sky.databinding.ContentMainActivityBindingImpl;
import com.valratec.sky.databinding.DialogPrepareFlightBindingImpl;
import com.valratec.sky.databinding.FlightDjiLayer2BindingImpl;
import com.valratec.sky.databinding.FragmentCompassCalibrationBindingImpl;
import com.valratec.sky.databinding.FragmentFmdConnected1BindingImpl;
import com.valratec.sky.databinding.FragmentFmdConnected2BindingImpl;
import com.valratec.sky.databinding.FragmentFmdMapVideoBindingImpl;
import com.valratec.sky.databinding.FragmentFmdVideoMapBindingImpl;
import com.valratec.sky.databinding.LayoutPlanLinearMissionBindingImpl;
import com.valratec.sky.databinding.LayoutPlanMissionLayersBindingImpl;
import com.valratec.sky.databinding.LoginPageLayoutBindingImpl;
import com.valratec.sky.databinding.PreCheckFlightFragmentBindingImpl;
import com.valratec.sky.databinding.ScoutingMissionFragmentBindingImpl;
import com.valratec.sky.databinding.SettingsValuesLayoutBindingImpl;
import com.valratec.sky.databinding.SettingsValuesLayoutLinearPatternBindingImpl;
import com.valratec.sky.databinding.SettingsValuesLayoutMappingPatternBindingImpl;
import com.valratec.sky.databinding.SettingsValuesLayoutSquaresPatternBindingImpl;
import com.valratec.sky.databinding.TakePhotoDialogBindingImpl;
import com.valratec.sky.databinding.TermsAndConditionsLayoutBindingImpl;
import com.valratec.sky.databinding.VhItemLayerDateBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 on purpose: SparseIntArray.get returns 0 for a missing key, so 0 can only
   * mean that a layout id is not one of this module's.
   */
  private static final int LAYOUT_ACTIVITYCAMERATEST = 1;

  private static final int LAYOUT_ACTIVITYFINDMYDRONE = 2;

  private static final int LAYOUT_ACTIVITYFLIGHT = 3;

  private static final int LAYOUT_ACTIVITYFLIGHTLOGS = 4;

  private static final int LAYOUT_ACTIVITYMISSIONPATTERNS = 5;

  private static final int LAYOUT_ACTIVITYPLANMISSION = 6;

  private static final int LAYOUT_ACTIVITYPREFERENCES = 7;

  private static final int LAYOUT_CONTENTMAINACTIVITY = 8;

  private static final int LAYOUT_DIALOGPREPAREFLIGHT = 9;

  private static final int LAYOUT_FLIGHTDJILAYER2 = 10;

  private static final int LAYOUT_FRAGMENTCOMPASSCALIBRATION = 11;

  private static final int LAYOUT_FRAGMENTFMDCONNECTED1 = 12;

  private static final int LAYOUT_FRAGMENTFMDCONNECTED2 = 13;

  private static final int LAYOUT_FRAGMENTFMDMAPVIDEO = 14;

  private static final int LAYOUT_FRAGMENTFMDVIDEOMAP = 15;

  private static final int LAYOUT_LAYOUTPLANLINEARMISSION = 16;

  private static final int LAYOUT_LAYOUTPLANMISSIONLAYERS = 17;

  private static final int LAYOUT_LOGINPAGELAYOUT = 18;

  private static final int LAYOUT_PRECHECKFLIGHTFRAGMENT = 19;

  private static final int LAYOUT_SCOUTINGMISSIONFRAGMENT = 20;

  private static final int LAYOUT_SETTINGSVALUESLAYOUT = 21;

  private static final int LAYOUT_SETTINGSVALUESLAYOUTLINEARPATTERN = 22;

  private static final int LAYOUT_SETTINGSVALUESLAYOUTMAPPINGPATTERN = 23;

  private static final int LAYOUT_SETTINGSVALUESLAYOUTSQUARESPATTERN = 24;

  private static final int LAYOUT_TAKEPHOTODIALOG = 25;

  private static final int LAYOUT_TERMSANDCONDITIONSLAYOUT = 26;

  /**
   * Highest local id; the lookup below is sized for exactly this many entries, one per constant.
   */
  private static final int LAYOUT_VHITEMLAYERDATE = 27;

  /**
   * Keys are R.layout resource ids and values are the LAYOUT_ constants above; it is the only
   * bridge between the resource ids and the switch in getDataBinder.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(27);

  static {
    // Each R.layout id is registered once; a layout left out of this block gets 0 from the lookup,
    // and getDataBinder returns null for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_camera_test, LAYOUT_ACTIVITYCAMERATEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_find_my_drone, LAYOUT_ACTIVITYFINDMYDRONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_flight, LAYOUT_ACTIVITYFLIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_flight_logs, LAYOUT_ACTIVITYFLIGHTLOGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mission_patterns, LAYOUT_ACTIVITYMISSIONPATTERNS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_plan_mission, LAYOUT_ACTIVITYPLANMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_preferences, LAYOUT_ACTIVITYPREFERENCES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_main_activity, LAYOUT_CONTENTMAINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_prepare_flight, LAYOUT_DIALOGPREPAREFLIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.flight_dji_layer_2, LAYOUT_FLIGHTDJILAYER2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_compass_calibration, LAYOUT_FRAGMENTCOMPASSCALIBRATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_fmd_connected1, LAYOUT_FRAGMENTFMDCONNECTED1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_fmd_connected2, LAYOUT_FRAGMENTFMDCONNECTED2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_fmd_map_video, LAYOUT_FRAGMENTFMDMAPVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_fmd_video_map, LAYOUT_FRAGMENTFMDVIDEOMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_plan_linear_mission, LAYOUT_LAYOUTPLANLINEARMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_plan_mission_layers, LAYOUT_LAYOUTPLANMISSIONLAYERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_page_layout, LAYOUT_LOGINPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pre_check_flight_fragment, LAYOUT_PRECHECKFLIGHTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.scouting_mission_fragment, LAYOUT_SCOUTINGMISSIONFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_values_layout, LAYOUT_SETTINGSVALUESLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_values_layout_linear_pattern, LAYOUT_SETTINGSVALUESLAYOUTLINEARPATTERN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_values_layout_mapping_pattern, LAYOUT_SETTINGSVALUESLAYOUTMAPPINGPATTERN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_values_layout_squares_pattern, LAYOUT_SETTINGSVALUESLAYOUTSQUARESPATTERN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.take_photo_dialog, LAYOUT_TAKEPHOTODIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.terms_and_conditions_layout, LAYOUT_TERMSANDCONDITIONSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vh_item_layer_date, LAYOUT_VHITEMLAYERDATE);
  }

  /**
   * Builds the binding for one inflated root view. Example: R.layout.activity_flight maps to local
   * id 3, the root's tag must equal "layout/activity_flight_0", and a new
   * ActivityFlightBindingImpl is returned; any other tag on that layout throws
   * IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unregistered layout id yields 0 here, which fails the test below and falls through to the
    // null result without touching the view.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only known layouts read the tag, so an unknown layout with an untagged view still returns
      // null instead of throwing.
      final Object tag = view.getTag();
      // Every known layout needs a tag to check its variant, so a missing tag throws
      // RuntimeException before the switch is reached.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag, the layout name plus the suffix _0, and otherwise
      // throws IllegalArgumentException quoting the tag it received; no case falls through,
      // because every block either returns or throws.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCAMERATEST: {
          // equals is called on the string literal, so a tag that is not a String simply fails the
          // match and ends in IllegalArgumentException rather than a ClassCastException.
          if ("layout/activity_camera_test_0".equals(tag)) {
            return new ActivityCameraTestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_camera_test is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFINDMYDRONE: {
          if ("layout/activity_find_my_drone_0".equals(tag)) {
            return new ActivityFindMyDroneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_find_my_drone is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFLIGHT: {
          // Trace: local id 3 lands here; if the tag matches, the root view and the caller's
          // component are handed to the generated constructor.
          if ("layout/activity_flight_0".equals(tag)) {
            return new ActivityFlightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_flight is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFLIGHTLOGS: {
          if ("layout/activity_flight_logs_0".equals(tag)) {
            return new ActivityFlightLogsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_flight_logs is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMISSIONPATTERNS: {
          if ("layout/activity_mission_patterns_0".equals(tag)) {
            return new ActivityMissionPatternsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mission_patterns is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPLANMISSION: {
          if ("layout/activity_plan_mission_0".equals(tag)) {
            return new ActivityPlanMissionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_plan_mission is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPREFERENCES: {
          if ("layout/activity_preferences_0".equals(tag)) {
            return new ActivityPreferencesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_preferences is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTMAINACTIVITY: {
          if ("layout/content_main_activity_0".equals(tag)) {
            return new ContentMainActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for content_main_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPREPAREFLIGHT: {
          if ("layout/dialog_prepare_flight_0".equals(tag)) {
            return new DialogPrepareFlightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_prepare_flight is invalid. Received: " + tag);
        }
        // The tag keeps the resource name's own underscores and digits, so flight_dji_layer_2
        // becomes "layout/flight_dji_layer_2_0".
        case  LAYOUT_FLIGHTDJILAYER2: {
          if ("layout/flight_dji_layer_2_0".equals(tag)) {
            return new FlightDjiLayer2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for flight_dji_layer_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOMPASSCALIBRATION: {
          if ("layout/fragment_compass_calibration_0".equals(tag)) {
            return new FragmentCompassCalibrationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_compass_calibration is invalid. Received: " + tag);
        }
        // The two connected layouts differ only in their trailing digit, so each case compares
        // against its own full tag and never accepts the other's.
        case  LAYOUT_FRAGMENTFMDCONNECTED1: {
          if ("layout/fragment_fmd_connected1_0".equals(tag)) {
            return new FragmentFmdConnected1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fmd_connected1 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFMDCONNECTED2: {
          if ("layout/fragment_fmd_connected2_0".equals(tag)) {
            return new FragmentFmdConnected2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fmd_connected2 is invalid. Received: " + tag);
        }
        // fragment_fmd_map_video and fragment_fmd_video_map below are separate layouts with
        // separate bindings; their tags differ only in word order, and the exact match keeps them
        // apart.
        case  LAYOUT_FRAGMENTFMDMAPVIDEO: {
          if ("layout/fragment_fmd_map_video_0".equals(tag)) {
            return new FragmentFmdMapVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fmd_map_video is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFMDVIDEOMAP: {
          if ("layout/fragment_fmd_video_map_0".equals(tag)) {
            return new FragmentFmdVideoMapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fmd_video_map is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPLANLINEARMISSION: {
          if ("layout/layout_plan_linear_mission_0".equals(tag)) {
            return new LayoutPlanLinearMissionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_plan_linear_mission is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPLANMISSIONLAYERS: {
          if ("layout/layout_plan_mission_layers_0".equals(tag)) {
            return new LayoutPlanMissionLayersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_plan_mission_layers is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGINPAGELAYOUT: {
          if ("layout/login_page_layout_0".equals(tag)) {
            return new LoginPageLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for login_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PRECHECKFLIGHTFRAGMENT: {
          if ("layout/pre_check_flight_fragment_0".equals(tag)) {
            return new PreCheckFlightFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pre_check_flight_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SCOUTINGMISSIONFRAGMENT: {
          if ("layout/scouting_mission_fragment_0".equals(tag)) {
            return new ScoutingMissionFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for scouting_mission_fragment is invalid. Received: " + tag);
        }
        // Matching is exact, so "layout/settings_values_layout_0" does not accept the tags of the
        // three pattern layouts that share its prefix, and each of those has its own case below.
        case  LAYOUT_SETTINGSVALUESLAYOUT: {
          if ("layout/settings_values_layout_0".equals(tag)) {
            return new SettingsValuesLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_values_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSVALUESLAYOUTLINEARPATTERN: {
          if ("layout/settings_values_layout_linear_pattern_0".equals(tag)) {
            return new SettingsValuesLayoutLinearPatternBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_values_layout_linear_pattern is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSVALUESLAYOUTMAPPINGPATTERN: {
          if ("layout/settings_values_layout_mapping_pattern_0".equals(tag)) {
            return new SettingsValuesLayoutMappingPatternBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_values_layout_mapping_pattern is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSVALUESLAYOUTSQUARESPATTERN: {
          if ("layout/settings_values_layout_squares_pattern_0".equals(tag)) {
            return new SettingsValuesLayoutSquaresPatternBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_values_layout_squares_pattern is invalid. Received: " + tag);
        }
        case  LAYOUT_TAKEPHOTODIALOG: {
          if ("layout/take_photo_dialog_0".equals(tag)) {
            return new TakePhotoDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for take_photo_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_TERMSANDCONDITIONSLAYOUT: {
          if ("layout/terms_and_conditions_layout_0".equals(tag)) {
            return new TermsAndConditionsLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for terms_and_conditions_layout is invalid. Received: " + tag);
        }
        // Last case, local id 27; values outside 1 to 27 cannot reach the switch, since the lookup
        // stores only these constants.
        case  LAYOUT_VHITEMLAYERDATE: {
          if ("layout/vh_item_layer_date_0".equals(tag)) {
            return new VhItemLayerDateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vh_item_layer_date is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not registered; for known ids the switch above always
    // returns or throws first.
    return null;
  }

  /**
   * Overload for bindings whose root is several views. No case is handled here for the 27 layouts,
   * so after the tag check on the first view the method returns null for every input.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read past
    // the array's end.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; a known layout whose first view has no tag throws
      // RuntimeException, as in the single-view overload.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Inverse of the tag check in getDataBinder: "layout/login_page_layout_0" gives
   * R.layout.login_page_layout, while a null or unknown tag gives 0, the value that means no
   * layout.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // get returns an Integer; unboxing a missing entry straight into the int result would throw
    // NullPointerException, which is why the null test comes first.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a BR id back to its variable name, for example 14 gives "name" and 20 gives "viewModel";
   * SparseArray.get returns null for any id outside 0 to 20.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 because exactly one dependent mapper is added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Chains the mapper generated for the androidx base-adapters library, so bindings and BR ids
    // defined there resolve alongside this module's.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Held in a nested class, so this table is built when convertBrIdToString first touches it
   * rather than when the outer class loads; its entries must mirror BR's constants id for id.
   */
  private static class InnerBrLookup {
    /**
     * Sized for 21 entries, ids 0 through 20 with no gaps.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(21);

    static {
      // Id 0 is _all, matching BR._all; each later name sits at the same number as its BR
      // constant.
      sKeys.put(0, "_all");
      sKeys.put(1, "activity");
      sKeys.put(2, "findMyDroneActivity");
      sKeys.put(3, "findMyDroneViewModel");
      sKeys.put(4, "flightViewModel");
      sKeys.put(5, "flightsLogsActivity");
      sKeys.put(6, "homeFragment");
      sKeys.put(7, "homeViewModel");
      sKeys.put(8, "loginFragment");
      sKeys.put(9, "loginViewModel");
      sKeys.put(10, "mainViewModel");
      sKeys.put(11, "missionPlanViewModel");
      sKeys.put(12, "missionsPatternsActivity");
      sKeys.put(13, "missionsPatternsViewModel");
      sKeys.put(14, "name");
      sKeys.put(15, "planMissionViewModel");
      sKeys.put(16, "preCheckFragment");
      sKeys.put(17, "preCheckViewModel");
      sKeys.put(18, "preferencesActivity");
      sKeys.put(19, "selectableDate");
      sKeys.put(20, "viewModel");
    }
  }

  /**
   * Another nested holder, first loaded by getLayoutId; its keys are the same tag strings that
   * getDataBinder compares, so a tag added in one place needs a matching entry in the other.
   */
  private static class InnerLayoutIdLookup {
    /**
     * A HashMap keyed by tag string, since SparseArray only takes int keys.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(27);

    static {
      // Example: "layout/activity_camera_test_0" maps to R.layout.activity_camera_test, which
      // INTERNAL_LAYOUT_ID_LOOKUP then turns into local id 1.
      sKeys.put("layout/activity_camera_test_0", com.valratec.sky.R.layout.activity_camera_test);
      sKeys.put("layout/activity_find_my_drone_0", com.valratec.sky.R.layout.activity_find_my_drone);
      sKeys.put("layout/activity_flight_0", com.valratec.sky.R.layout.activity_flight);
      sKeys.put("layout/activity_flight_logs_0", com.valratec.sky.R.layout.activity_flight_logs);
      sKeys.put("layout/activity_mission_patterns_0", com.valratec.sky.R.layout.activity_mission_patterns);
      sKeys.put("layout/activity_plan_mission_0", com.valratec.sky.R.layout.activity_plan_mission);
      sKeys.put("layout/activity_preferences_0", com.valratec.sky.R.layout.activity_preferences);
      sKeys.put("layout/content_main_activity_0", com.valratec.sky.R.layout.content_main_activity);
      sKeys.put("layout/dialog_prepare_flight_0", com.valratec.sky.R.layout.dialog_prepare_flight);
      sKeys.put("layout/flight_dji_layer_2_0", com.valratec.sky.R.layout.flight_dji_layer_2);
      sKeys.put("layout/fragment_compass_calibration_0", com.valratec.sky.R.layout.fragment_compass_calibration);
      sKeys.put("layout/fragment_fmd_connected1_0", com.valratec.sky.R.layout.fragment_fmd_connected1);
      sKeys.put("layout/fragment_fmd_connected2_0", com.valratec.sky.R.layout.fragment_fmd_connected2);
      sKeys.put("layout/fragment_fmd_map_video_0", com.valratec.sky.R.layout.fragment_fmd_map_video);
      sKeys.put("layout/fragment_fmd_video_map_0", com.valratec.sky.R.layout.fragment_fmd_video_map);
      sKeys.put("layout/layout_plan_linear_mission_0", com.valratec.sky.R.layout.layout_plan_linear_mission);
      sKeys.put("layout/layout_plan_mission_layers_0", com.valratec.sky.R.layout.layout_plan_mission_layers);
      sKeys.put("layout/login_page_layout_0", com.valratec.sky.R.layout.login_page_layout);
      sKeys.put("layout/pre_check_flight_fragment_0", com.valratec.sky.R.layout.pre_check_flight_fragment);
      sKeys.put("layout/scouting_mission_fragment_0", com.valratec.sky.R.layout.scouting_mission_fragment);
      sKeys.put("layout/settings_values_layout_0", com.valratec.sky.R.layout.settings_values_layout);
      sKeys.put("layout/settings_values_layout_linear_pattern_0", com.valratec.sky.R.layout.settings_values_layout_linear_pattern);
      sKeys.put("layout/settings_values_layout_mapping_pattern_0", com.valratec.sky.R.layout.settings_values_layout_mapping_pattern);
      sKeys.put("layout/settings_values_layout_squares_pattern_0", com.valratec.sky.R.layout.settings_values_layout_squares_pattern);
      sKeys.put("layout/take_photo_dialog_0", com.valratec.sky.R.layout.take_photo_dialog);
      sKeys.put("layout/terms_and_conditions_layout_0", com.valratec.sky.R.layout.terms_and_conditions_layout);
      // Last of the 27 tag entries, paired through INTERNAL_LAYOUT_ID_LOOKUP with local id 27.
      sKeys.put("layout/vh_item_layer_date_0", com.valratec.sky.R.layout.vh_item_layer_date);
    }
  }
}
