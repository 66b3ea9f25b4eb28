/*
 * Holds one process-wide FullScreen listener in a static field and forwards full-screen toggles to
 * it. A later setFullScreenListener call replaces the earlier listener.
 */
package a1q.mm.mt;

/**
 * 全屏监听工具
 */

public class FullScreenUtil {
    private static FullScreen sFullScreen;

    public static void setFullScreenListener(FullScreen fullScreen) {
        sFullScreen = fullScreen;
    }


    public static void doFullScreen(boolean isFullScreen) {
        // Needs a prior setFullScreenListener call.
        sFullScreen.setFullScreen(isFullScreen);
    }

}
