package unnamed;

/**
 * Stand-in for the application base class the app was built on (stubs/, see README).
 */
public class BaseApplication extends android.app.Application {
}
