// Stand-in for the Baidu location SDK's com.baidu.location.BDAbstractLocationListener (the listener a
// LocationClient reports fixes to). The stand-in client never makes a fix, so it is never called.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
