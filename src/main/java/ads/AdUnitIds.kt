/*
 * String constants for app and ad slot IDs in two groups; SplashAdProxy reads only AdSlotIds.appId
 * and AdSlotIds.splashSlotId.
 */
package ads

object AdUnitIds {

     const val appId = "YOUR_APP_ID"
     const val splashSlotId = "947095030"
     const val feedSlotId = "947090022"
     const val interstitialSlotId = "887619381"
     const val rewardSlotId = "947090016"

    object SingletonHolder {

    }

    object AdSlotIds{
        const val appId = "YOUR_APP_ID"
        const val splashSlotId = "887620751"
        const val interstitialSlotId = "887620074"
    }
}
