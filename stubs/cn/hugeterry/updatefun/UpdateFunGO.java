// Stand-in for the UpdateFun update service (cn.hugeterry.updatefun), a server that can't be had here: it offers no update.
package cn.hugeterry.updatefun;

import android.app.Activity;
import android.util.Log;

public class UpdateFunGO {
    public static void init(Activity activity) {
        Log.i("UpdateFunGO", "no update service here: no update offered");
    }

    public static void onResume(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }
}
