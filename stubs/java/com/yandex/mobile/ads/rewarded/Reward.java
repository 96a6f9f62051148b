/* Stand-in for the Yandex Mobile Ads SDK (no network): the reward given for a watched rewarded ad; it
 * carries nothing here. */
package com.yandex.mobile.ads.rewarded;

public final class Reward {
    Reward() {
    }
}
