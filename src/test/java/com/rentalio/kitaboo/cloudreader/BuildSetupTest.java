package com.rentalio.kitaboo.cloudreader;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.rentalio.kitaboocloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildSetupTest {
    @Test
    public void resourcesComeFromTheAppsResourceApk() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Kitaboo Cloud Reader", app.getString(R.string.app_name));
    }
}
