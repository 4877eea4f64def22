package activity;

import android.app.Activity;

/** The activity that hosts the platform views. Its own back handling is its back dispatcher. */
public class HostActivity extends Activity implements ui.BackHandlingActivity {
    @Override
    public Activity getBackDispatcher() {
        // Returns itself, so back presses go through this activity's own handling.
        return this;
    }
}
