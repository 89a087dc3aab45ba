/*
 * Drives the plug-in's NativeAdMob object under Robolectric as Unity would, against the stub
 * Mobile Ads SDK, and checks only what it visibly does: the banner view added to the activity's
 * content, open-ad dialogs found through ShadowDialog, and messages logged under the "AdMob AD"
 * tag. The stub SDK posts its answers to the main looper, so each test calls the plug-in, then
 * idle(), then asserts. A load is counted by its "was loaded" log line.
 */
package jp.norvavex.nativelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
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

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeAdMobPluginTest
{
    private Activity activity;
    private NativeAdMobPlugin.NativeAdMob ads;

    @Before
    public void startAsUnity()
    {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // Clearing the static instance before getInstance keeps one test's unit ids and loaded ads
        // out of the next.
        NativeAdMobPlugin.mNativeAdMob = null;
        ads = NativeAdMobPlugin.getInstance();
    }

    private static void idle()
    {
        // Runs every task posted to the main looper, where the stub SDK delivers init completion
        // and load results; an assertion made before this sees no load at all.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int logged(String message)
    {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdMob AD")) {
            if (item.msg.equals(message)) count++;
        }
        return count;
    }

    private static int loads()
    {
        return logged("AdMob Ad: was loaded.");
    }

    private static Dialog shownAd()
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog still returns a dialog after it is dismissed, so isShowing is checked
        // too and a closed ad gives null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void initAdMobHearsTheSdkComplete()
    {
        ads.InitAdMob();
        idle();
        assertEquals(1, logged("AdMob Ad:onInitializationComplete."));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void bannerSitsAtTheBottomSizedFromTheDisplay()
    {
        ads.SetAdMobBannerADUnitID("banner-unit");
        ads.ShowAdmobBanner();
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        AdView banner = (AdView) content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals("banner-unit", banner.getAdUnitId());
        assertEquals(360, banner.getAdSize().getWidth());
        assertEquals(56, banner.getAdSize().getHeight());
        // At w360dp and hdpi (1.5 px per dp), the stub height is max(50, min(90, 360 x 50 / 320 =
        // 56)) = 56 dp, laid out as 56 x 1.5 = 84 px.
        assertEquals(84, params.height);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(Gravity.BOTTOM, params.gravity);
    }

    @Test
    public void openAdShowsOnceLoadedThenPreloadsTheNextForLater()
    {
        ads.SetAdMobOpenADUnitID("open-unit");
        ads.ShowAdmobOpenAd();
        idle();
        Dialog first = shownAd();
        assertEquals("open-unit", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());

        first.dismiss();
        idle();
        assertNull(shownAd());
        // Two loads: the one behind the first show, and one started on dismissal that is kept
        // rather than shown.
        assertEquals(2, loads());

        ads.ShowAdmobOpenAd();
        idle();
        assertTrue(shownAd() != null && shownAd() != first);
        // The second show uses the preloaded ad, so the count stays at 2; the stub builds a new
        // dialog per show, so the dialog differs from the first.
        assertEquals(2, loads());
    }

    @Test
    public void disabledWhileLoadingKeepsTheAdForALaterShow()
    {
        ads.SetAdMobOpenADUnitID("open-unit");
        ads.ShowAdmobOpenAd();
        // The load result arrives only at idle, after disabling, so the ad is expected to be held
        // and used by the later show with no second load.
        ads.SetEnableOpenAD(false);
        idle();
        assertNull(shownAd());

        ads.ShowAdmobOpenAd();
        idle();
        assertTrue(shownAd() != null);
        assertEquals(1, loads());
    }

    @Test
    public void showWithoutUnitIdOrWhileLoadingStartsNothingNew()
    {
        ads.ShowAdmobOpenAd();
        idle();
        assertEquals(1, logged("AdMob Ad:adManager is NULL"));
        assertEquals(0, logged("AdMob Ad: try to loaded open ad."));

        ads.SetAdMobOpenADUnitID("open-unit");
        ads.ShowAdmobOpenAd();
        // This call comes while the first load is still posted and is expected to start no other
        // load.
        ads.ShowAdmobOpenAd();
        idle();
        assertEquals(1, loads());
        assertTrue(shownAd() != null);
    }

    @Test
    public void failedLoadOrShowLeavesNothingOnScreenAndLoadsAgain()
    {
        // The stub fails any load with an empty unit id, so each of the two shows gives one
        // failure message.
        ads.SetAdMobOpenADUnitID("");
        ads.ShowAdmobOpenAd();
        idle();
        ads.ShowAdmobOpenAd();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, logged("AdMob Ad: loaded failed. >> No ad unit id was given."));

        ads.SetAdMobOpenADUnitID("open-unit");
        ads.ShowAdmobOpenAd();
        // Finishing before idle makes the stub's show fail before any dialog is made; the 2 counts
        // that load and one started after the failed show.
        activity.finish();
        idle();
        assertEquals(1, logged("The activity is finishing or destroyed."));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, loads());
    }

    @Test
    public void adLoadedFourHoursAgoIsReplaced() throws Exception
    {
        ads.SetAdMobOpenADUnitID("open-unit");
        ads.ShowAdmobOpenAd();
        ads.SetEnableOpenAD(false);
        idle();
        Field managerField = NativeAdMobPlugin.NativeAdMob.class.getDeclaredField("adManager");
        managerField.setAccessible(true);
        Object manager = managerField.get(ads);
        Field loadTime = manager.getClass().getDeclaredField("loadTime");
        loadTime.setAccessible(true);
        // Moves the cached ad's load time back 4 x 3,600,000 ms, four hours; the private fields
        // adManager and loadTime are reached by name, so renaming either breaks this test.
        loadTime.setLong(manager, System.currentTimeMillis() - 4 * 3600000L);

        ads.ShowAdmobOpenAd();
        idle();
        assertEquals(2, loads());
        assertTrue(shownAd() != null);
    }
}
