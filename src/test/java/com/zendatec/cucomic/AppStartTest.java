package com.zendatec.cucomic;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zendatec.cucomic.act.MainACT;
import com.zendatec.cucomic.act.SplashACT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The start: the launcher shows the start screen, then the home screen with the stand-in's home
 * modules. Each screen reached is written to target/screens/ (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends ServerTest {

    @Test
    public void launcherOpensHomeWithTheServersModules() throws Exception {
        Activity splash = AppHost.launch();
        assertTrue(splash instanceof SplashACT);
        Intent next = AppHost.next(splash, 20000);
        AppHost.screenshot(splash, "1-start");

        Activity home = AppHost.start(next);
        assertTrue(home instanceof MainACT);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(home.getWindow().getDecorView())
                .contains("星河少年"), 10000));
        List<String> shown = AppHost.texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("熊猫侠"));
        AppHost.screenshot(home, "2-home");
    }
}
