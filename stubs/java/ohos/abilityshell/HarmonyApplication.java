// Stand-in for the vendor OS ability runtime's ohos.abilityshell.HarmonyApplication: a platform Application.
package ohos.abilityshell;

import android.app.Application;

public class HarmonyApplication extends Application {
}
