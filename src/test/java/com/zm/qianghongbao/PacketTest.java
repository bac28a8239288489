package com.zm.qianghongbao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.math.RoundingMode;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the red-packet tests. */
abstract class PacketTest extends AppTest {
    /** Waits until the activity starts another, then builds it. */
    static <T extends Activity> T opened(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    static boolean showing(String text) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() && texts(p.getContentView()).contains(text);
    }

    /** The row of the list that shows the text, once the list has it. */
    static View row(ListView list, String text) {
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() && found[0] == null; i++) {
                View v = list.getAdapter().getView(i, null, list);
                if (texts(v).contains(text)) found[0] = v;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static String balance(String phone) {
        return server.users.get(phone).money.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
