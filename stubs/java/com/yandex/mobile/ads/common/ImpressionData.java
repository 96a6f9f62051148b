/* Stand-in for the Yandex Mobile Ads SDK (no network): the data passed with an impression; it carries nothing here. */
package com.yandex.mobile.ads.common;

public final class ImpressionData {
}
