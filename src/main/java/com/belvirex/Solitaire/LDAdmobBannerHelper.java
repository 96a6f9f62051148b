/*
 * Shows and hides one AdMob banner over the Solitaire activity, using either a plain AdView or an
 * AdMobBannerView, chosen by a config that is built once from a remote-config JSON string. show
 * waits until the Firebase result has arrived and builds the config. It then sends
 * AdaptiveAutoRefresh to showBannerView and every other type to showAdaptiveView. Both paths place
 * the banner in a full-screen vertical LinearLayout with id layoutId, whose top padding sets the
 * banner's vertical position. Load and revenue callbacks report the banner height to native code
 * and post a show notification on the GL thread, unless hide has set hidden again; the hidden,
 * isVisible, isLoaded and needsReload flags are shared by both paths and their listeners.
 */
package com.belvirex.Solitaire;

import com.google.gson.annotations.SerializedName;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.gson.Gson;

import ads.banner.AdMobBannerView;
import ads.banner.BaseBannerView;

public class LDAdmobBannerHelper {

	/**
	 * In show, AdaptiveAutoRefresh selects the plain AdView path; Adaptive and CollapsibleBottom
	 * go to AdMobBannerView, which also receives the type.
	 */
	public enum BannerType {
		Adaptive,
		AdaptiveAutoRefresh,
		CollapsibleBottom
	}

	/**
	 * Defaults used when the remote JSON is missing; applyRemoteConfig replaces a field only where
	 * the JSON has a non-null value.
	 */
	public static class AdConfig {
		public String adUnitId = LDJniHelper.getDefaultAdmobBannerID();
		public BannerType adType = BannerType.AdaptiveAutoRefresh;
		public String remoteKey = LDFirebaseHelper.kCollapsibleBanner;
		public Integer refreshRateSec = 20;
		public int cbFetchIntervalSec = 300;
		public boolean enabled = true;
	}

	/**
	 * Gson shape of the remote JSON; any key absent from it stays null, which applyRemoteConfig
	 * treats as keeping the default.
	 */
	public static class LDBannerConfigGson {
		/**
		 * Matched in applyRemoteConfig; any other non-null type string, including TYPE_ADAPTIVE,
		 * maps to BannerType.Adaptive.
		 */
		public static final String TYPE_ADAPTIVE = "adaptive";
		public static final String TYPE_ADAPTIVE_AUTOREFRESH = "adaptive_auto";
		public static final String TYPE_COLLAPSIBLE_BOTTOM = "collapsible_bottom";

		@SerializedName("type")
		private String type;

		@SerializedName("ad_unit_id")
		private String adUnitId;

		@SerializedName("refresh_rate_sec")
		private Integer refreshRateSec;

		@SerializedName("cb_fetch_interval_sec")
		private Integer cbFetchIntervalSec;

		public String getAdUnitId() {
			return adUnitId;
		}

		public Integer getCbFetchIntervalSec() {
			return cbFetchIntervalSec;
		}

		public Integer getRefreshRateSec() {
			return refreshRateSec;
		}

		public String getType() {
			return type;
		}
	}

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static LDAdmobBannerHelper instance = null;

	/**
	 * Unit ids filled on the first getBannerAdUnitId call for each branch and reused from then on.
	 */
	private static String defaultBannerId = null;

	private static String adKvBannerId = null;

	private AdMobBannerView customAdView = null;
	private AdView adView = null;

	/**
	 * When false, hide pushes the banner off-screen by padding its container down by the usable
	 * screen height, instead of making the AdView invisible.
	 */
	private boolean useLayoutPadding = true;
	/**
	 * Checked by the load and revenue callbacks, so an ad arriving after hide is not reported as
	 * shown.
	 */
	private boolean hidden = true;
	private boolean isVisible = false;
	/**
	 * Set by the first load or revenue callback and cleared only by destroy.
	 */
	private boolean isLoaded = false;

	private boolean needsReload = true; // forces a new ad request on the next show

	/**
	 * Origin of the last show, cast to int; callbacks report adPosition.y, and show compares it
	 * with the new originY to decide whether to resend the height.
	 */
	private Point adPosition = new Point(0, 0);
	private Point lastPosition = new Point(0, 0);
	private AdConfig config = null;

	/**
	 * Id of the container layout, so later calls can find it again with findViewById.
	 */
	int layoutId = 1000;

	private static final Gson gson = new Gson();

	private String logTag = "LDadmobBannerHelper";

	/**
	 * Returns null when the key has no string value or parsing throws.
	 */
	public static LDBannerConfigGson parseConfig(String key) {
		return (LDBannerConfigGson) fetchRemoteJson(key, LDBannerConfigGson.class);
	}

	/**
	 * Any Throwable, including malformed JSON, is swallowed and becomes null.
	 */
	private static Object fetchRemoteJson(String key, Class type) {
		try {
			String json = LDFirebaseHelper.getStringRemoteConfig(key);
			if (json != null) {
				return gson.fromJson(json, type);
			}
		} catch (Throwable ignored) {
		}
		return null;
	}

	public static LDAdmobBannerHelper getInstance() {
		if (instance == null) {
			instance = new LDAdmobBannerHelper();
		}
		return instance;
	}

	/**
	 * hidden is set so that a load finishing after this hide neither marks the banner visible nor
	 * posts a show notification. needsReload makes the next show issue a fresh request.
	 */
	public void hide() {
		try {
			isVisible = false;
			hidden = true;
			needsReload = true;

			// The custom view is only paused here and never made invisible, even in padding mode.
			if (customAdView != null) {
				if (!useLayoutPadding) {
					LinearLayout linearLayout = Solitaire.sharedInstance().findViewById(layoutId);
					if (linearLayout != null) {
						// A top padding equal to the usable screen height places the banner below
						// the visible area.
						linearLayout.setPadding(0, DeviceInfo.getUsableScreenHeight(), 0, 0);
					}
				}
				customAdView.pauseRefresh();
			}

			if (adView != null) {
				if (!useLayoutPadding) {
					LinearLayout linearLayout = Solitaire.sharedInstance().findViewById(layoutId);
					if (linearLayout != null) {
						linearLayout.setPadding(0, DeviceInfo.getUsableScreenHeight(), 0, 0);
					}
				} else {
					adView.setVisibility(View.INVISIBLE);
				}
			}

			// The dismiss notification is posted even when neither view exists.
			Solitaire.sharedInstance().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					LDJniHelper.postWillDismissBannerAdNotification();
				}
			});
		} catch (Exception ignored) {
		}
	}

	/**
	 * m_isAdKVEnable is read on every call, so the chosen id can change between calls. Only the
	 * AdView path uses this; the custom view takes config.adUnitId.
	 */
	public String getBannerAdUnitId() {
		String unitId;

		if (LDFirebaseHelper.m_isAdKVEnable) {
			if (adKvBannerId == null) {
				adKvBannerId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
			}
			unitId = adKvBannerId;
		} else {
			if (defaultBannerId == null) {
				defaultBannerId = LDJniHelper.getDefaultAdmobBannerID();
			}
			unitId = defaultBannerId;
		}
		return unitId;
	}

	public AdSize getAdSize() {
		Display display = Solitaire.sharedInstance().getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);

		float widthPixels = displayMetrics.widthPixels;
		float density = displayMetrics.density;

		// Converts pixels to dp; for example, 1080 px at density 3.0 gives 360 dp, from which the
		// anchored adaptive size picks a height for the current orientation.
		int adWidth = (int) (widthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(Solitaire.sharedInstance(), adWidth);
	}

	public boolean isVisible() {
		return isVisible;
	}

	// These functions handle both the custom banner and the AdView banner.
	public void destroy() {
		if (customAdView != null) {
			customAdView.destroy();
			customAdView.setAdRevenueListener(null);
			customAdView.removeAllViews();
			customAdView = null;
		}

		if (adView != null) {
			adView.setAdListener(null);
			adView.destroy();
			adView = null;
		}

		isLoaded = false;
		isVisible = false;
	}

	public void pause() {
		if (customAdView != null) customAdView.pause();
		if (adView != null) adView.pause();
	}

	public void resume() {
		if (customAdView != null) customAdView.resume();
		if (adView != null) adView.resume();
	}

	public void setPadded(boolean isPadded) {
		useLayoutPadding = isPadded;
	}


	public void show(float originX, float originY) {
		// applyRemoteConfig runs only once, so waiting for the Firebase result makes it read
		// fetched values rather than an empty result.
		if (!LDFirebaseHelper.m_bIsDidReceiveResult) {
			return;
		}

		LDAdmobBannerHelper.getInstance().applyRemoteConfig();

		// With no config or enabled false, show does nothing.
		if (config != null && config.enabled) {
			if (config.adType != BannerType.AdaptiveAutoRefresh) {
				showAdaptiveView(originX, originY);
			} else {
				showBannerView(originX, originY);
			}
		}
	}

	public void showBannerView(float originX, float originY) {
		final Activity activity = Solitaire.sharedInstance();

		try {
			// Cleared before the request is made, so the load callback will report the banner as
			// shown.
			hidden = false;
			// The first call builds the container and the AdView; later calls only move the
			// existing container to originY.
			if (adView == null) {
				LinearLayout parentView = new LinearLayout(activity);
				parentView.setId(layoutId);
				final ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				parentView.setOrientation(LinearLayout.VERTICAL);
				parentView.setPadding(0, (int) originY, 0, 0);
				activity.addContentView(parentView, params);

				adView = new AdView(activity);
				adView.setAdUnitId(getBannerAdUnitId());
				adView.setAdSize(getAdSize());
				// Stops the ad's child views from taking focus away from the game view.
				adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						isLoaded = true;
						try {
							AdSize adSize = getInstance().getAdSize();
							float adHeight = adSize.getHeightInPixels(Solitaire.sharedInstance());
							// The second argument is the usable height minus the ad height, for
							// example 2000 − 150 = 1850.
							LDJniHelper.setBannerAdHeightInternal(adPosition.y, DeviceInfo.getUsableScreenHeight() - adHeight);

							if (!hidden) {
								isVisible = true;
								Solitaire.sharedInstance().runOnGLThread(new Runnable() {
									@Override
									public void run() {
										LDJniHelper.postWillShowBannerAdNotification();
									}
								});
							}

							if (LDAdmobBannerHelper.this.adView != null) {
								// Set again on each load, replacing the previous listener; revenue
								// goes to LTV tracking in micros with its currency code.
								adView.setOnPaidEventListener(new OnPaidEventListener() {
									@Override
									public void onPaidEvent(AdValue value) {
										if (value != null) {
											LDFirebaseHelper.onPaidEventUserLTV(value.getValueMicros(), value.getCurrencyCode(), LDFirebaseHelper.kLDFirebaseAdType_Banner);
										}
									}
								});
							}
						} catch (Exception ignored) {
						}
					}

					@Override
					public void onAdFailedToLoad(LoadAdError adError) {
					}
				});

				adView.setBackgroundColor(Color.TRANSPARENT);
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
					adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}

				parentView.addView(adView);

			} else {
				LinearLayout linearLayout = activity.findViewById(layoutId);
				if (linearLayout != null) {
					linearLayout.setPadding(0, (int) originY, 0, 0);
				}
			}

			adView.setVisibility(View.VISIBLE);
		} catch (Exception ignored) {
		}

		// An already-loaded banner is visible at once. Its height is resent only when the origin
		// moved; for example, a previous y of 0 and a new y of 100 resends with 100.
		if (isLoaded) {
			isVisible = true;
			if (adPosition.y != originY) {
				AdSize adSize = getAdSize();
				float adHeight = adSize.getHeightInPixels(Solitaire.sharedInstance());
				LDJniHelper.setBannerAdHeightInternal(originY, DeviceInfo.getUsableScreenHeight() - adHeight);
			}

			Solitaire.sharedInstance().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					LDJniHelper.postWillShowBannerAdNotification();
				}
			});
		}

		try {
			adPosition = new Point((int) originX, (int) originY);
			lastPosition = new Point((int) originX, (int) originY);

			// A request is sent on the first show, after a failed load, or after hide set
			// needsReload; needsReload is cleared first, so repeated shows don't stack requests.
			if (!isLoaded || needsReload) {
				needsReload = false;
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}
		} catch (Exception ignored) {
		}
	}

	public void showAdaptiveView(float originX, float originY) {
		final Activity activity = Solitaire.sharedInstance();
		try {
			// Reuses the container if one with this id is already in the activity.
			LinearLayout parentView = activity.findViewById(layoutId);
			if (parentView == null) {
				parentView = new LinearLayout(activity);
				parentView.setId(layoutId);
				final ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				parentView.setOrientation(LinearLayout.VERTICAL);
				parentView.setPadding(0, (int) originY, 0, 0);
				activity.addContentView(parentView, params);
			} else {
				parentView.setPadding(0, (int) originY, 0, 0);
			}

			if (customAdView == null) {
				// config is non-null here because this path is reached only from show after
				// applyRemoteConfig.
				customAdView = new AdMobBannerView(activity, parentView, config.adUnitId, config.adType, config.refreshRateSec, config.cbFetchIntervalSec);
				customAdView.setAdRevenueListener(new BaseBannerView.AdRevenueListener() {
					@Override
					public void onRevenue(long valueMicros, String currencyCode) {
						// In this path a paid event, not a load callback, is what marks the banner
						// loaded, so isLoaded stays false until the first revenue arrives.
						isLoaded = true;
						try {
							AdSize adSize = getInstance().getAdSize();
							float adHeight = adSize.getHeightInPixels(Solitaire.sharedInstance());
							LDJniHelper.setBannerAdHeightInternal(adPosition.y, DeviceInfo.getUsableScreenHeight() - adHeight);

							if (!hidden) {
								isVisible = true;
								Solitaire.sharedInstance().runOnGLThread(new Runnable() {
									@Override
									public void run() {
										LDJniHelper.postWillShowBannerAdNotification();
									}
								});
							}

							LDFirebaseHelper.onPaidEventUserLTV(valueMicros, currencyCode, LDFirebaseHelper.kLDFirebaseAdType_Banner);
						} catch (Exception ignored) {
						}
					}
				});

				customAdView.setBackgroundColor(Color.TRANSPARENT);
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
					customAdView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
			}

			customAdView.show();
		} catch (Exception ignored) {
		}

		// Cleared only after the view is created and shown, unlike showBannerView, which clears it
		// first.
		hidden = false;
		if (isLoaded) {
			isVisible = true;
			if (adPosition.y != originY) {
				AdSize adSize = getInstance().getAdSize();
				float adHeight = adSize.getHeightInPixels(Solitaire.sharedInstance());
				LDJniHelper.setBannerAdHeightInternal(originY, DeviceInfo.getUsableScreenHeight() - adHeight);
			}

			Solitaire.sharedInstance().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					LDJniHelper.postWillShowBannerAdNotification();
				}
			});
		}

		try {
			adPosition = new Point((int) originX, (int) originY);
			lastPosition = new Point((int) originX, (int) originY);

			if (!isLoaded || needsReload) {
				needsReload = false;
				// Same rule as the AdView path: a reload happens on the first show, while no
				// revenue has arrived, or after a hide.
				customAdView.reload();
			}
		} catch (Exception ignored) {
		}
	}

	private void applyRemoteConfig() {
		// Built once; later remote-config changes have no effect until config is reset.
		if (config != null) return;

		config = new AdConfig();

		if (config.remoteKey == null) return;

		LDBannerConfigGson remote = parseConfig(config.remoteKey);
		if (remote == null) return;

		// A null type keeps the default AdaptiveAutoRefresh, while an unknown string selects
		// Adaptive.
		if (remote.getType() != null) switch (remote.getType()) {
			case LDBannerConfigGson.TYPE_COLLAPSIBLE_BOTTOM:
				config.adType = BannerType.CollapsibleBottom;
				break;
			case LDBannerConfigGson.TYPE_ADAPTIVE_AUTOREFRESH:
				config.adType = BannerType.AdaptiveAutoRefresh;
				break;
			default:
				config.adType = BannerType.Adaptive;
				break;
		}

		// Each field overrides its default only when the JSON supplied it.
		if (remote.getAdUnitId() != null) config.adUnitId = remote.getAdUnitId();
		if (remote.getRefreshRateSec() != null) config.refreshRateSec = remote.getRefreshRateSec();
		if (remote.getCbFetchIntervalSec() != null) config.cbFetchIntervalSec = remote.getCbFetchIntervalSec();
	}
}
