/*
 * Shadows TextToSpeech so getDefaultLanguage returns the JVM's current default locale, following
 * any Locale.setDefault a test makes; everything else comes from Robolectric's ShadowTextToSpeech.
 */
package testsupport;

import android.speech.tts.TextToSpeech;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

/**
 * Stand-in for the device's text-to-speech engine: Robolectric's ShadowTextToSpeech, plus the default language a
 * bound engine reports (the device's locale), which the reader's speech player compares on every utterance.
 */
@Implements(TextToSpeech.class)
public class ShadowDeviceTextToSpeech extends ShadowTextToSpeech {
    @Implementation
    protected Locale getDefaultLanguage() {
        return Locale.getDefault();
    }
}
