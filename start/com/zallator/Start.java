/*
 * Fails only if something throws, since it asserts nothing. The service URL is published through a
 * system property before the launcher activity is built from the package manager's launch intent.
 * The main looper is idled, then the window's view tree is walked to print text.
 */
package com.zallator;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import soapservice.SoapService;

/**
 * Starts the app the way its host does here: under Robolectric, against the SOAP service
 * stand-in, launching the manifest's launcher activity and printing the texts its first screen
 * shows. Run with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        SoapService service = new SoapService(0);
        // Set before the activity is built, since setup may already start requests.
        System.setProperty("zallator.service.url", service.url());
        // Returns null when the manifest declares no launcher, which would end the run on the next
        // line.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zallator");
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shadowOf(getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        print(activity.getWindow().getDecorView());
        service.stop();
    }

    static void print(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree. Among the rest,
        // depth-first, only non-empty TextView texts are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
