package com.alberio.sdwanvpn.ui.activities;

import android.app.Activity;
import android.content.Intent;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The screens a test opened, taken through pause/stop/destroy after it as a device does once they are left: Robolectric
 * runs no lifecycle on finish(), and a screen left resumed stays a VpnStatus listener for the later tests of the JVM.
 */
final class OpenScreens extends ExternalResource {

    private final List<ActivityController<?>> screens = new ArrayList<>();

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    @Override
    protected void after() {
        Collections.reverse(screens);
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }
}
