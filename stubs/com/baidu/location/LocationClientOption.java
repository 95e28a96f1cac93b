// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (the options of a
// location request). It only holds the values set; the stand-in client makes no request with them.
package com.baidu.location;

public class LocationClientOption {
    private String coorType;
    private boolean isNeedAddress;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
