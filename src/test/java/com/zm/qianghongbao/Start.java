package com.zm.qianghongbao;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;

/** The app's start (README): from the launcher through the splash to the home screen, whose texts it prints. */
public class Start extends AppTest {
    @Test
    public void start() throws Exception {
        Activity home = launch();
        ListView list = home.findViewById(R.id.shouye_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        System.out.println(home.getClass().getSimpleName() + ":");
        for (String t : texts(home.getWindow().getDecorView())) System.out.println("  " + t);
        assertTrue(list.getAdapter().getCount() > 0);
    }
}
