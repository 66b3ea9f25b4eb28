package a1q.mm.mt;

/**
 * 全屏监听
 */
public interface FullScreen {
    //控制全屏切换
    void setFullScreen(boolean isFullScreen);
}
