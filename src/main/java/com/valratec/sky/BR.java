/*
 * Assigns each data-binding variable name a fixed integer id, 0 through 20, in ascending string
 * order; InnerBrLookup in DataBinderMapperImpl maps the same ids back to these names, so the two
 * lists must change together.
 */
package com.valratec.sky;

public class BR {
  /**
   * Id 0 is the binding library's catch-all, used when a change notification covers every bound
   * property at once.
   */
  public static final int _all = 0;

  public static final int activity = 1;

  public static final int findMyDroneActivity = 2;

  public static final int findMyDroneViewModel = 3;

  public static final int flightViewModel = 4;

  public static final int flightsLogsActivity = 5;

  public static final int homeFragment = 6;

  public static final int homeViewModel = 7;

  public static final int loginFragment = 8;

  public static final int loginViewModel = 9;

  public static final int mainViewModel = 10;

  public static final int missionPlanViewModel = 11;

  public static final int missionsPatternsActivity = 12;

  public static final int missionsPatternsViewModel = 13;

  public static final int name = 14;

  public static final int planMissionViewModel = 15;

  public static final int preCheckFragment = 16;

  public static final int preCheckViewModel = 17;

  public static final int preferencesActivity = 18;

  public static final int selectableDate = 19;

  public static final int viewModel = 20;
}
