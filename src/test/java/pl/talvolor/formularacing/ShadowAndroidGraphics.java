/*
 * Replaces one AndroidGraphics method under Robolectric, so the launcher's view can be built
 * without a real GL context.
 */
package pl.talvolor.formularacing;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no EGL, so the GL 2.0 check that AndroidGraphics makes while the launcher builds
 * its view is answered here.
 */
@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {

	@Implementation
	protected boolean checkGL20() {
		// Always true, so this check can never stop the view from being built.
		return true;
	}
}
