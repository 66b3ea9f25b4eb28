package a1q.mm.mt.fragment;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import a1q.mm.mt.ADFilterTool;
import a1q.mm.mt.API;
import a1q.mm.mt.FileDownLoad;
import a1q.mm.mt.R;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    private ActivityController<TestActivity> controller;
    private TestActivity activity;

    @Before
    public void start() {
        // Non-blank ids make the stub ad views answer with an ad. A test changes one before
        // calling open() again to see the blank case.
        API.appId = "app";
        API.bannerPosId = "banner";
        API.interstitialPosId = "interstitial";
        open();
    }

    private void open() {
        // setup() runs create, start, postCreate, resume and visible in order.
        controller = Robolectric.buildActivity(TestActivity.class).setup();
        activity = controller.get();
        // The ad stubs post their answers, so this idle delivers them before a test looks.
        shadowOf(getMainLooper()).idle();
    }

    /** Chooses tab index and gives the WebView of the page with that index. */
    private WebView page(int index) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        tabs.getTabAt(index).select();
        shadowOf(getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Fragments are matched on their index argument, so "" + index turns 5 into "5". Child
            // 0 is the WebView because ContentFragment adds it first to its FrameLayout.
            if (fragment.getArguments().getString("index").equals("" + index)) {
                return (WebView) ((ViewGroup) fragment.getView()).getChildAt(0);
            }
        }
        // The result is null when no fragment carries that index.
        return null;
    }

    private int dialogs(long ms) {
        // This advances the fake clock by ms and runs the tasks due. The count covers every dialog
        // shown so far in the test, not just new ones.
        shadowOf(getMainLooper()).idleFor(ms, MILLISECONDS);
        return ShadowDialog.getShownDialogs().size();
    }

    @Test
    public void startShowsEightTabsAndTheChosenPage() {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("APP首页", "情侣签名", "伤感签名", "搞笑签名", "非主流签名", "姐妹签名", "男生签名", "女生签名"), titles);
        WebView web = page(5);
        assertTrue(web.isShown());
        // Selecting tab 5 loads API.Base with ?type=5.
        assertEquals(API.Base + "?type=5", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void bannerShowsOnlyWithIds() {
        TextView banner = (TextView) ((ViewGroup) activity.findViewById(R.id.ban)).getChildAt(0);
        assertTrue(banner.isShown());
        assertEquals("AD", banner.getText().toString());
        // " " trims to empty, so the banner stub answers onNoAD and stays GONE in the new
        // activity.
        API.bannerPosId = " ";
        open();
        assertFalse(((ViewGroup) activity.findViewById(R.id.ban)).getChildAt(0).isShown());
    }

    @Test
    public void interstitialAtTenSecondsThenEveryTIME() {
        // Trace: no dialog at 9 s, the first at 10 s, still one at 9 s + TIME, and the second at
        // 10 s + TIME. Once the activity is destroyed, no more appear even after 2 × TIME.
        assertEquals(0, dialogs(9000));
        assertEquals(1, dialogs(1000));
        assertEquals(1, dialogs(API.TIME - 1000));
        assertEquals(2, dialogs(1000));
        controller.pause().stop().destroy();
        assertEquals(2, dialogs(2 * API.TIME));
    }

    @Test
    public void backGoesBackInTheSeenPageFirst() {
        // The neighbouring page can go back too, which shows that only the page the user sees is
        // asked.
        WebView neighbour = page(3);
        shadowOf(neighbour).setCanGoBack(true);
        WebView web = page(2);
        shadowOf(web).setCanGoBack(true);
        // The visible page takes the press and goes back once, so the activity stays open.
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(web).setCanGoBack(false);
        // With nothing left to go back to, the press reaches the activity and it finishes. The
        // hidden neighbour is never asked.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(neighbour).getGoBackInvocations());
    }

    @Test
    public void videoFullScreenHidesBarsAndPausesInterstitials() {
        WebChromeClient chrome = shadowOf(page(0)).getWebChromeClient();
        int[] bars = {R.id.ban, R.id.tabs, R.id.ll_top};
        // A null callback is enough here, since ContentFragment does not use it.
        chrome.onShowCustomView(new View(activity), null);
        for (int id : bars) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        // No interstitial appears while full screen is on, even across 2 × TIME.
        assertEquals(0, dialogs(2 * API.TIME));
        chrome.onHideCustomView();
        for (int id : bars) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // After full screen ends, the next interstitial comes after 5000 ms: none at 4900 ms, one
        // at 5000 ms.
        assertEquals(0, dialogs(4900));
        assertEquals(1, dialogs(100));
    }

    @Test
    public void adRequestsAreBlocked() {
        WebView web = page(0);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The ad host's script gets the empty response with null data. The local script gets null,
        // which leaves it to the normal load.
        assertNull(client.shouldInterceptRequest(web, "http://pos.baidu.com/s.js").getData());
        assertNull(client.shouldInterceptRequest(web, "http://127.0.0.1/s.js"));
        // isAd takes the filter list directly: with "track." in the list the tracking URL counts
        // as an ad, and with an empty list nothing does.
        assertTrue(ADFilterTool.isAd(Arrays.asList("ads.", "track."), "http://track.example/t"));
        assertFalse(ADFilterTool.isAd(Collections.<String>emptyList(), "http://track.example/t"));
    }

    @Test
    public void logoIsTheBundledIcon() throws Exception {
        WebView web = page(0);
        WebResourceResponse logo = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "http://127.0.0.1/img/logo.png");
        assertEquals("image/png", logo.getMimeType());
        // 0x89 is the first byte of the PNG signature, so the data is a PNG image.
        assertEquals(0x89, logo.getData().read());
    }

    /** Long-presses an image in page 0, chooses item, and gives the download's id. */
    private long longPressImage(int item) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WebView web = page(0);
        // This fakes the hit test as if the user had pressed an image at this URL.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://127.0.0.1/img/a.png"));
        // true means the save/wallpaper menu was shown.
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // An unfiltered query lists every download, and this test's download is the only one.
        Cursor cursor = manager.query(new DownloadManager.Query());
        assertTrue(cursor.moveToFirst());
        long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        assertEquals("http://127.0.0.1/img/a.png", shadowOf(request).getUri().toString());
        // The shadow marks the request finished, so the completion handling sees a successful
        // download.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return id;
    }

    private void complete(long id) {
        // This stands in for DownloadManager's own completion broadcast, and idle() then runs the
        // receiver.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void longPressSavesTheImage() {
        long id = longPressImage(0);
        // A completion for another id gives no toast, so only the download started here is acted
        // on.
        complete(id + 1);
        assertNull(ShadowToast.getTextOfLatestToast());
        complete(id);
        assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadThatIsGoneIsNeitherSavedNorSetAsWallpaper() {
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        for (int item = 0; item < 2; item++) {
            long id = longPressImage(item);
            // With storage unmounted and the download removed, neither menu item yields a toast.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
            manager.remove(id);
            complete(id);
        }
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longPressSetsTheWallpaper() throws Exception {
        long id = longPressImage(1);
        // The image is put in the public Downloads folder under the URL's last segment, a.png,
        // where the wallpaper step reads it.
        File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "a.png");
        Files.copy(activity.getAssets().open("ic_launcher.png"), image.toPath());
        complete(id);
        assertEquals("壁纸设置成功", ShadowToast.getTextOfLatestToast());
        // The wallpaper's width must be 48, the width the test expects of the bundled
        // ic_launcher.png, so the copied file is what was set.
        assertEquals(48, shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        FileDownLoad other = new FileDownLoad(activity, "http://127.0.0.1/img/b.png", "image", 1, 1, false);
        // For a file: URI, getFilePathFromUri gives back the file's absolute path.
        assertEquals(image.getAbsolutePath(), other.getFilePathFromUri(activity, Uri.fromFile(image)));
    }
}
