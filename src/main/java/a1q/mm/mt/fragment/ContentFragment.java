/*
 * Shows one tab's page in a WebView that sits in a FrameLayout, loading API.Base with ?type= set
 * to the index given to newInstance. Every resource request passes through ADFilterTool, which can
 * blank it or answer it with a replacement. A page's full-screen video view is laid over the
 * WebView in the same FrameLayout while FullScreenUtil switches the screen. A long press on an
 * image offers to save it or set it as wallpaper through FileDownLoad. onBackPressed steps back in
 * this page's history before it lets the press go on to the activity.
 */
package a1q.mm.mt.fragment;

import a1q.mm.mt.ADFilterTool;
import a1q.mm.mt.API;
import a1q.mm.mt.FileDownLoad;
import a1q.mm.mt.FullScreenUtil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.github.ikidou.fragmentBackHandler.FragmentBackHandler;

/**
 * A tab's page: the web page for its index, with the ad filter, full screen video and image
 * download.
 */
public class ContentFragment extends Fragment implements FragmentBackHandler {
    /**
     * Parent of the WebView and, during full screen, of the video view placed on top of it.
     */
    private FrameLayout mLayout;
    private WebView mWebView;
    /**
     * Set only between onShowCustomView and onHideCustomView, and null otherwise.
     */
    private View mCustomView;

    /**
     * The index goes into the arguments Bundle, where onCreateView reads it back when it builds
     * the URL.
     */
    public static ContentFragment newInstance(String index) {
        ContentFragment fragment = new ContentFragment();
        Bundle args = new Bundle();
        args.putString("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = new FrameLayout(getActivity());
        mWebView = new WebView(getActivity());
        mLayout.addView(mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // An ad request gets a response with null mime type, encoding and data, so the
                // page receives nothing in place of the real resource.
                if (ADFilterTool.hasAd(view.getContext(), url)) {
                    return new WebResourceResponse(null, null, null);
                }
                // A null result here lets the WebView fetch the URL normally. A non-null one
                // answers with the replacement.
                return ADFilterTool.modifyLogo(view.getContext(), url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Added after the WebView, so the FrameLayout draws it on top. onHideCustomView
                // needs the saved reference to remove it again.
                mCustomView = view;
                mLayout.addView(view);
                FullScreenUtil.doFullScreen(true);
            }

            @Override
            public void onHideCustomView() {
                mLayout.removeView(mCustomView);
                mCustomView = null;
                FullScreenUtil.doFullScreen(false);
            }
        });
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = mWebView.getHitTestResult();
                // The menu appears only for plain images and linked images. Returning false leaves
                // every other long press to the WebView's own handling.
                if (result.getType() != WebView.HitTestResult.IMAGE_TYPE
                        && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    return false;
                }
                // For these two hit types, getExtra holds the image's URL.
                final String url = result.getExtra();
                // Item 0 saves the image and item 1 sets it as wallpaper: which == 1 is the flag
                // passed to FileDownLoad. The screen size in pixels is passed along with the URL.
                new AlertDialog.Builder(getActivity()).setItems(new String[]{"保存图片", "设为壁纸"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Context context = getActivity().getApplicationContext();
                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        new FileDownLoad(context, url, "image", dm.widthPixels, dm.heightPixels, which == 1)
                                .enqueue(context, "图片下载", url);
                    }
                }).show();
                return true;
            }
        });
        // Index "5", for example, loads API.Base + "?type=5".
        mWebView.loadUrl(API.Base + "?type=" + getArguments().getString("index"));
        return mLayout;
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press. false lets the activity's back handling go on,
        // which ends in the activity closing when nothing else takes it.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
