// Test-only stand-in for the app's mapper, which DataBindingUtil loads under this name. The app's
// own (src/main/java/androidx/databinding/DataBinderMapperImpl.java) stays out of the build until
// every screen's binding is in; until then this one binds each layout whose BindingImpl is in the
// build (found by the layout's name), and hands other layouts to com.valratec.sky.DataBinderMapperImpl
// once it exists. Delete it when the app's mapper comes into the build.
package androidx.databinding;

import android.view.View;


public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new DataBinderMapper() {
      @Override
      public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        StringBuilder name = new StringBuilder("com.valratec.sky.databinding.");
        for (String part : view.getResources().getResourceEntryName(layoutId).split("_"))
          name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        try {
          return (ViewDataBinding) Class.forName(name + "BindingImpl")
              .getConstructor(DataBindingComponent.class, View.class).newInstance(component, view);
        } catch (ReflectiveOperationException e) {
          return null;
        }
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
