// Stand-in for Unity's player, not Unity: the host sets the activity that the plug-in uses.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
