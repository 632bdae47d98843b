// Stands in for the uni-app SDK (DCloud's runtime, which loads this plug-in).
package io.dcloud.feature.uniapp.common;

public class UniModule {
    public UniSDKInstance mUniSDKInstance;

    public void onActivityDestroy() {
    }
}
