package com.ralvavio.app.donttouchmyphone;

import java.security.Permission;

/**
 * Runs app code that may end the process with System.exit(0), and tells whether it tried: the
 * exit is turned into an exception so that the test JVM stays up.
 */
final class Exits {

    private static class ExitCalled extends SecurityException {
    }

    static boolean exits(Runnable mRunnable) {
        SecurityManager mPrevious = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled();
            }
        });
        try {
            mRunnable.run();
            return false;
        } catch (RuntimeException e) {
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof ExitCalled) {
                    return true;
                }
            }
            throw e;
        } finally {
            System.setSecurityManager(mPrevious);
        }
    }
}
