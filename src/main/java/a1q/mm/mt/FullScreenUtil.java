package a1q.mm.mt;

/**
 * 全屏监听工具
 */

public class FullScreenUtil {
    /**
     * Holds one listener; each set replaces the last.
     */
    private static FullScreen sFullScreen;

    public static void setFullScreenUtilUtil(FullScreen fullScreen) {
        sFullScreen = fullScreen;
    }


    public static void doFullScreenUtilUtil(boolean isFullScreen) {
        // Needs a prior setFullScreenUtilUtil call.
        sFullScreen.setFullScreen(isFullScreen);
    }

}
