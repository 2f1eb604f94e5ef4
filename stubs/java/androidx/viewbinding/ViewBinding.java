/* Stand-in for AndroidX ViewBinding (not served here): the type the colour picker library's layout bindings implement. */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
