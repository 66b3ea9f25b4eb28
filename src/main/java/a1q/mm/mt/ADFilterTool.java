/*
 * Classifies WebView request URLs as ads by substring matching against a list, and swaps any URL
 * containing "logo.png" for the bundled ic_launcher.png asset. Every method is static and keeps no
 * state.
 */
package a1q.mm.mt;

import android.content.Context;
import android.util.Log;
import android.webkit.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ADFilterTool {

    //用于判断请求是否是广告请求
    public static boolean hasAd(Context context, String url) {
        String[] adUrls = context.getResources().getStringArray(R.array.adBlockUrl);
        for (String adUrl : adUrls) {
            // A URL counts as an ad if it contains any adBlockUrl entry anywhere. The first match
            // returns true, so an empty array yields false.
            if (url.contains(adUrl)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAd(List<String> list,String urlStr){
        for (int i = 0; i < list.size(); i++) {
            String str = list.get(i);

            Log.e("img1.2345.com", "shouldIntercept: " +str+"<->" );
            // Same substring rule as hasAd, but over a caller-supplied list. Each entry is logged
            // before it is tested.
            if (urlStr.contains(str)){
                return true;
            }
        }
        return false;
    }


    //这里拦截方法每次执行都new InputStream造成非常大的系统开销
    public static WebResourceResponse modifyLogo(Context context, String url) {
        WebResourceResponse response = null;
        if (url.contains("logo.png")) {
            try {
                InputStream localCopy = context.getAssets().open("ic_launcher.png");
                response = new WebResourceResponse("image/png", "UTF-8", localCopy);
                //替换logo页面
                Log.e("WebResourceResponse", "WebResourceResponse:555555 ");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Null when the URL lacks logo.png or the asset cannot be opened.
        return response;
    }


}
