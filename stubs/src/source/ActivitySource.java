// Stand-in for AndPermission's request source (com.yanzhenjie.permission), not served by Maven
// Central: the activity a permission request is made from.
package source;

import android.app.Activity;

public class ActivitySource {

    private final Activity activity;

    public ActivitySource(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
