// Stand-in for androidx viewbinding's one-method interface (not served), which ViewDataBinding 9.x implements.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
