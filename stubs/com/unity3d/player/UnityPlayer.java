/*
 * Stand-in for Unity's player, which loads this plug-in: only the member the plug-in reads.
 * The host sets currentActivity to its activity before the plug-in is first called.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer
{
    public static Activity currentActivity;
}
