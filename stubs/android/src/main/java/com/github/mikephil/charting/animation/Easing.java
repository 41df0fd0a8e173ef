// Stand-in for MPAndroidChart 3.0.x Easing: only the option names passed to animateX.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption { Linear, EaseInOutQuad }
}
