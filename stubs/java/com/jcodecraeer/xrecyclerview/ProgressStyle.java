// Stand-in for XRecyclerView's com.jcodecraeer.xrecyclerview.ProgressStyle (the library is not
// served here): spinner style numbers. The stand-in shows one plain spinner for every style.
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {

    public static final int BallSpinFadeLoader = 22;
}
