// Stand-in for AndroidX SplashScreen, which is not to be had here: installing it shows nothing.
package androidx.core.splashscreen

import android.app.Activity

class SplashScreen private constructor() {
    companion object {
        /**
         * Applies no postSplashScreenTheme, which the AndroidX call sets.
         */
        fun Activity.installSplashScreen(): SplashScreen = SplashScreen()
    }
}
