/*
 * Inflates the splash layout through the app's R and checks that the index-page module's R class
 * holds the same layout id, that the layout's first child is a TextView showing the app name, and
 * that it has the expected text color.
 */
package com.brirotra.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build's resources: aapt's R classes of the app and of its module packages, linked with the AARs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    @Test
    public void splashLayoutInflatesThroughTheModuleRClasses() {
        Application app = RuntimeEnvironment.getApplication();
        // Equal ids show both R classes were generated against one linked resource table.
        assertEquals(R.layout.syrinor_app_splash_layout, com.syrinor.indexpage.R.layout.syrinor_app_splash_layout);
        ViewGroup root = (ViewGroup) LayoutInflater.from(app).inflate(R.layout.syrinor_app_splash_layout, null);
        View child = root.getChildAt(0);
        assertTrue(child instanceof TextView);
        assertEquals(app.getString(R.string.app_name), ((TextView) child).getText().toString());
        // getCurrentTextColor returns the packed ARGB int, compared with the expected literal.
        assertEquals(0xFFF64C37, ((TextView) child).getCurrentTextColor());
    }
}
