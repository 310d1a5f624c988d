// Stand-in for androidx.databinding:databinding-runtime's DataBinderMapper (not served here): makes
// the binding of a layout from its inflated root view.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
