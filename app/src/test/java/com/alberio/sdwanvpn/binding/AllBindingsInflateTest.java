/*
 * Lists the source files of the binding package, loads the class each one names, and calls its
 * static inflate method with a themed inflater and a FrameLayout parent. Every failure is
 * collected, not just the first, then all are printed and reported in the failure message. The
 * plain Application from @Config stands in for the app's own Application class.
 */
package com.alberio.sdwanvpn.binding;

import com.alberio.sdwanvpn.R;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Every binding of binding/ inflates its layout and finds every view it looks up, with the class it casts to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AllBindingsInflateTest {

    @Test
    public void everyBindingInflatesAndBinds() throws Exception {
        // The app theme is applied, so theme attributes used by the layouts resolve as they would
        // in a themed activity.
        Context context = new android.view.ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup parent = new FrameLayout(context);
        // This is a source path relative to the working directory, so the test expects to run from
        // the app module.
        File dir = new File("src/main/java/com/alberio/sdwanvpn/binding");
        List<String> failures = new ArrayList<>();
        int count = 0;
        for (String name : dir.list()) {
            // Stripping ".java" turns, for example, MainBinding.java into
            // com.alberio.sdwanvpn.binding.MainBinding.
            String cls = "com.alberio.sdwanvpn.binding." + name.replace(".java", "");
            count++;
            try {
                Class<?> c = Class.forName(cls);
                Method m;
                try {
                    m = c.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
                } catch (NoSuchMethodException e) {
                    // Bindings without inflate are tried with inflateAttached; if neither exists,
                    // the NoSuchMethodException is recorded by the Throwable catch.
                    m = c.getMethod("inflateAttached", LayoutInflater.class, ViewGroup.class, boolean.class);
                }
                // Passing null as the receiver works because both methods are static; with false,
                // the parent only supplies layout params.
                m.invoke(null, inflater, parent, false);
            } catch (InvocationTargetException e) {
                // The cause is recorded instead of the reflection wrapper, so the real inflate or
                // cast error shows.
                failures.add(cls + ": " + e.getCause());
            } catch (Throwable e) {
                failures.add(cls + ": " + e);
            }
        }
        for (String f : failures) System.out.println("FAIL " + f);
        System.out.println("bindings: " + count + ", failures: " + failures.size());
        assertEquals(String.join("\n", failures), 0, failures.size());
    }
}
