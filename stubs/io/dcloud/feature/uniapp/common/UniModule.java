// Stands in for the uni-app SDK (DCloud's runtime, which loads this plug-in).
package io.dcloud.feature.uniapp.common;

/**
 * A module that uni-app creates for a page and hands that page's instance.
 */
public class UniModule {
    public UniSDKInstance mUniSDKInstance;

    public void onActivityDestroy() {
    }
}
