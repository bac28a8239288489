package com.zm.qianghongbao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Steps shared by the tests of the 我的 tab and the screens behind it. */
abstract class MineBase extends AppTest {
    static final String ZS = "13800000001", LS = "13800000002", WW = "13800000003";

    /** Logs in and opens the 我的 tab; returns the home screen. */
    static Activity mine(String phone) throws Exception {
        Activity home = login(phone, "123456");
        click(home, R.id.home_wo);
        return home;
    }

    /** Taps the view and builds the screen it starts. */
    static <T extends Activity> T open(Activity a, int id) throws Exception {
        click(a, id);
        return next(a);
    }

    /** The screen comes to the front again, as when the one above it finishes. */
    static void resume(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view with this id in the popup shown last, or null. */
    static View pop(int id) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p == null ? null : p.getContentView().findViewById(id);
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Texts of the list's row i as its adapter builds it. */
    static List<String> row(AdapterView<?> list, int i) {
        return texts(list.getAdapter().getView(i, null, list));
    }

    /** Types the digits on the pay-password keypad and presses its OK. */
    static void keypad(String digits) {
        keys(digits);
        tap(R.id.pop_mm_ok);
    }

    /** Picks 从相册选择 in the popup shown, then answers the gallery and the crop as onActivityResult reads them. */
    static void pickImage(Activity a) {
        tap(R.id.xiangce);
        ShadowActivity s = shadowOf(a);
        s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)));
    }
}
