// Stand-in for Unity's player class: the host sets the activity that the plug-in works in.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
