/*
 * The start: plays Unity's part for the plug-in under Robolectric. Run it with
 *   mvn -q test -Dtest=UnityHostExample [-Dbanner=UNIT_ID] [-Dopen=UNIT_ID]
 */
package jp.norvavex.nativelib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
    @Test
    public void playUnity()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // Echoes the plug-in's log calls to the console as they happen, alongside the printed
        // summary.
        ShadowLog.stream = System.out;

        NativeAdMobPlugin.NativeAdMob ads = NativeAdMobPlugin.getInstance();
        ads.InitAdMob();
        // A -Dbanner or -Dopen property on the command line replaces the example unit id.
        ads.SetAdMobBannerADUnitID(System.getProperty("banner", "example-banner-unit"));
        ads.ShowAdmobBanner();
        ads.SetAdMobOpenADUnitID(System.getProperty("open", "example-open-unit"));
        ads.ShowAdmobOpenAd();
        // One idle runs everything the stub SDK posted, init completion and the open ad's load;
        // before it no open-ad dialog exists.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // Expects the banner as the content view's last child, as the tests do.
        AdView banner = (AdView) content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // The AdSize is in dp while the layout height is in px, so the two heights differ unless
        // the density is 1.
        System.out.println("Banner: unit id " + banner.getAdUnitId() + ", AdSize " + banner.getAdSize().getWidth()
                + "x" + banner.getAdSize().getHeight() + " dp, layout height " + params.height
                + " px, gravity " + (params.gravity == Gravity.BOTTOM ? "bottom" : params.gravity));
        Dialog ad = ShadowDialog.getLatestDialog();
        System.out.println("Open ad on screen: " + (ad != null && ad.isShowing())
                + (ad == null ? "" : ", unit id " + ((TextView) ad.findViewById(android.R.id.text1)).getText()));

        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog still gives the dismissed dialog unless a new one opened, so identity
        // with ad tells whether the preloaded ad was shown.
        System.out.println("User closed the ad; the next ad was loaded and is "
                + (ShadowDialog.getLatestDialog() == ad ? "not shown" : "shown"));
    }
}
