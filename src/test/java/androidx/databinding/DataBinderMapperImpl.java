// Test-only stand-in for the app's mapper, which DataBindingUtil loads under this name. The app's
// own (src/main/java/androidx/databinding/DataBinderMapperImpl.java) stays out of the build until
// every screen's binding is in; until then this one binds activity_preferences as the app's mapper
// does, and hands other layouts to com.valratec.sky.DataBinderMapperImpl once it exists. Delete it
// when the app's mapper comes into the build.
package androidx.databinding;

import android.view.View;

import com.valratec.sky.R;
import com.valratec.sky.databinding.ActivityCameraTestBindingImpl;
import com.valratec.sky.databinding.ActivityFlightLogsBindingImpl;
import com.valratec.sky.databinding.ActivityPreferencesBindingImpl;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new DataBinderMapper() {
      @Override
      public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_camera_test) return new ActivityCameraTestBindingImpl(component, view);
        if (layoutId == R.layout.activity_flight_logs) return new ActivityFlightLogsBindingImpl(component, view);
        return layoutId == R.layout.activity_preferences ? new ActivityPreferencesBindingImpl(component, view) : null;
      }

      @Override
      public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
      }

      @Override
      public int getLayoutId(String tag) {
        return 0;
      }

      @Override
      public String convertBrIdToString(int localId) {
        return null;
      }
    });
    addMapper("com.valratec.sky");
  }
}
