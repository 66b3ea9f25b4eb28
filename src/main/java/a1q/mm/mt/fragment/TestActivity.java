/*
 * Hosts eight titled pages in a ViewPager with tabs, plus a banner ad and a repeating interstitial
 * ad. onCreate looks up the views, then initData builds the titles, pages and adapter, and
 * initView loads the banner and schedules the first refresh. Registering with FullScreenUtil lets
 * setFullScreen hide the banner, tabs and top bar and stop the timer, or show them again and
 * restart it. onDestroy cancels the timer.
 */
package a1q.mm.mt.fragment;

import a1q.mm.mt.API;
import a1q.mm.mt.FullScreen;
import a1q.mm.mt.FullScreenUtil;
import a1q.mm.mt.R;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ikidou.fragmentBackHandler.BackHandlerHelper;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends FragmentActivity implements FullScreen {
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private FrameLayout bannerContainer;

    /**
     * Created during construction, so it posts to that thread's looper and refreshTask runs there.
     */
    private Handler handler = new Handler();

    /**
     * Runs every API.TIME ms until setFullScreen(true) or onDestroy removes it. It re-posts
     * itself before calling showAD, so the next run is already queued even if showAD throws.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, API.TIME);
            showAD();
            Log.e("Runnable", "run: ----->>postDelayed" + API.TIME);
        }
    };
    private List<String> listTitles;
    private List<Fragment> fragments;
    private List<TextView> listTextViews;
    private LinearLayout mLinearLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_test);
        // The views must be looked up first, because initData uses mTabLayout and mViewPager and
        // initBanner adds to bannerContainer.
        mViewPager = findViewById(R.id.vp_view);
        mTabLayout = findViewById(R.id.tabs);

        bannerContainer = this.findViewById(R.id.ban);
        mLinearLayout=findViewById(R.id.ll_top);

        initData();

        initView();

        FullScreenUtil.setFullScreenListener(this);


    }

    private void initView() {
        initBanner();
        this.bannerView.loadAD();

        // The first interstitial comes 10000 ms after creation. After that, refreshTask re-posts
        // itself every API.TIME ms.
        handler.postDelayed(refreshTask, 10000);

    }


    private void initData() {
        listTitles = new ArrayList<>();

        fragments = new ArrayList<Fragment>();

        listTextViews = new ArrayList<TextView>();
        listTitles.add("APP首页");
        listTitles.add("情侣签名");
        listTitles.add("伤感签名");
        listTitles.add("搞笑签名");
        listTitles.add("非主流签名");
        listTitles.add("姐妹签名");
        listTitles.add("男生签名");
        listTitles.add("女生签名");

        // Each page gets its index as a string argument, "0" through "7", so page i matches title
        // i.
        for (int i = 0; i < listTitles.size(); i++) {
            ContentFragment mFragment = ContentFragment.newInstance("" + i);
            fragments.add(mFragment);
        }
        // These tabs carry the same titles that the adapter later returns from getPageTitle.
        for (int i = 0; i < listTitles.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(listTitles.get(i)));
        }


        // getItem, getCount and getPageTitle all index the two lists by position, so fragments and
        // listTitles must stay the same length.
        FragmentStatePagerAdapter myFragmentPagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return listTitles.get(position);
            }

        };


        mViewPager.setAdapter(myFragmentPagerAdapter);

        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(myFragmentPagerAdapter);
    }

    @Override
    protected void onDestroy() {
        // Removing the task before super means no further showAD call is queued once the activity
        // is destroyed.
        handler.removeCallbacks(refreshTask);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The helper first offers the back press to the fragments. The default back action runs
        // only when none of them consumes it.
        if (!BackHandlerHelper.handleBackPress(TestActivity.this)) {
            super.onBackPressed();
        }

    }


    InterstitialAD interstitialAd;

    /**
     * Each call replaces the listener on the single shared interstitial and then starts a load.
     * The ad is shown only when onADReceive fires, and a failed load is only logged.
     */
    private void showAD() {
        getIAD().setADListener(new AbstractInterstitialADListener() {

            @Override
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", String.format("LoadInterstitialAd Fail, error code: %d, error msg: %s",
                        error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADReceive() {
                Log.i("AD_DEMO", "onADReceive");
                // interstitialAd is non-null here because getIAD assigned it before this listener
                // was set.
                interstitialAd.show();
            }
        });
        interstitialAd.loadAD();
    }


    /**
     * Creates the interstitial lazily on the first call, so every later refresh reuses the same
     * instance.
     */
    private InterstitialAD getIAD() {
        if (this.interstitialAd == null) {
            this.interstitialAd = new InterstitialAD(this, API.appId, API.interstitialPosId);
        }
        return this.interstitialAd;
    }

    BannerView bannerView;

    private void initBanner() {

        this.bannerView = new BannerView(this, ADSize.BANNER, API.appId, API.bannerPosId);
        // This is the banner's own refresh setting, separate from the refreshTask timer.
        this.bannerView.setRefresh(30);
        this.bannerView.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(com.qq.e.comm.util.AdError error) {
                Log.i(
                        "AD_DEMO",
                        String.format("Banner onNoAD，eCode = %d, eMsg = %s", error.getErrorCode(),
                                error.getErrorMsg()));
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }
        });
        // Putting the banner inside bannerContainer means hiding the container in setFullScreen
        // also hides the banner.
        bannerContainer.addView(bannerView);
    }


    @Override
    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            this.bannerContainer.setVisibility(View.GONE);
            this.mTabLayout.setVisibility(View.GONE);
            this.mLinearLayout.setVisibility(View.GONE);
            // Stops interstitials while in full screen.
            this.handler.removeCallbacks(refreshTask);
        } else {
            this.bannerContainer.setVisibility(View.VISIBLE);
            this.mTabLayout.setVisibility(View.VISIBLE);
            this.mLinearLayout.setVisibility(View.VISIBLE);
            // When full screen ends, the timer restarts after 5000 ms rather than the initial
            // 10000 ms.
            this.handler.postDelayed(refreshTask, 5000);
        }
    }
}
