package unnamed;

import android.app.Activity;

/**
 * Stand-in for the activity base class the app was built on (stubs/, see README).
 */
public class BaseActivity extends Activity {
}
