/*
 * Supplies one process-wide AppSessionTracker, built on the first getSession call through a static
 * LazySingleton whose create delegates to createSession.
 */
package app.lifecycle2;

public class SessionHolder {
    private static final LazySingleton<AppSessionTracker> sessionSingleton=new LazySingleton<AppSessionTracker>() {
        AppSessionTracker createSession() {
            return new AppSessionTracker();
        }

        @Override
        AppSessionTracker create() {
            return createSession();
        }
    };



    public static AppSessionTracker getSession() {
        return sessionSingleton.get();
    }
}
