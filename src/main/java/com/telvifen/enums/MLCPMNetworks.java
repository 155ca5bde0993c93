/*
 * Maps three-letter network codes to CPM ad network adapters and dispatches setup and display to
 * them. Each constant holds a display name and a code and overrides two hooks: initCPMNetwork
 * checks by reflection that the network's SDK class can be loaded before constructing its adapter,
 * and showAd forwards to the adapter reached through its static getInstance. The static
 * initateNetworks and showNetworkAd both resolve a code with fromCode and call the hook on the
 * matching constant. Only the init path constructs an adapter; the show path constructs none.
 */
package com.telvifen.enums;

import android.app.Activity;

import com.telvifen.cpmadapters.AdColonyAdapter;
import com.telvifen.cpmadapters.AmazonAdapter;
import com.telvifen.cpmadapters.AppLovinAdapter;
import com.telvifen.cpmadapters.ChartBoostAdapter;
import com.telvifen.cpmadapters.FacebookAdapter;
import com.telvifen.cpmadapters.InMobiAdapter;
import com.telvifen.cpmadapters.MoPubAdapter;
import com.telvifen.cpmadapters.NativeXAdapter;
import com.telvifen.cpmadapters.SmaatoAdapter;
import com.telvifen.cpmadapters.SupersonicAdapter;
import com.telvifen.cpmadapters.UnityAdapter;
import com.telvifen.cpmadapters.VungleAdapter;
import com.telvifen.interfaces.MLCPMNetoworkCallback;
import com.telvifen.utils.MLErrorConstant;
import com.telvifen.utils.MLUtils;

/**
 * Constants are declared with constant-specific bodies, so each one is an anonymous subclass
 * supplying both abstract hooks.
 */
public enum MLCPMNetworks {
    INMOBI("Inmobi", "INM") {
        protected void initCPMNetwork(Activity activity, MLAdType adType, boolean isCoppaComplied, boolean isTestMode, MLCPMNetoworkCallback cpmAdListener) {
            // Class.forName throws ClassNotFoundException when the network's SDK is not packaged
            // with the app; catching it turns a missing SDK into a failure callback plus a log
            // line rather than a crash.
            try {
                Class.forName("com.inmobi.ads.InMobiInterstitial");
                // This adapter's constructor receives adType; the adapter object is not stored
                // here.
                new InMobiAdapter(activity, adType, isCoppaComplied, isTestMode, cpmAdListener);
            } catch (ClassNotFoundException cnf) {
                // The error text is the display name followed by the not-found suffix, so here it
                // starts with "Inmobi".
                cpmAdListener.cpmAdFailedWithError(getName() + MLErrorConstant.ML_SDK_NOT_FOUND);
                MLUtils.log(getName() + MLErrorConstant.ML_SDK_NOT_FOUND, MLLogger.Error);
            }
        }

        @Override
        protected void showAd(MLAdType adType) {
            // adType is accepted but not passed on for this network.
            InMobiAdapter.getInstance().showAd();
        }
    },
    NATIVX("NativX", "NAT") {
        protected void initCPMNetwork(Activity activity, MLAdType adType, boolean isCoppaComplied, boolean isTestMode, MLCPMNetoworkCallback cpmAdListener) {
            try {
                Class.forName("com.nativex.monetization.MonetizationManager");
                // Takes adType both at construction and at show time.
                new NativeXAdapter(activity, adType, isCoppaComplied, isTestMode, cpmAdListener);
            } catch (ClassNotFoundException cnf) {
                cpmAdListener.cpmAdFailedWithError(getName() + MLErrorConstant.ML_SDK_NOT_FOUND);
                MLUtils.log(getName() + MLErrorConstant.ML_SDK_NOT_FOUND, MLLogger.Error);
            }
        }

        @Override
        protected void showAd(MLAdType adType) {
            NativeXAdapter.getInstance().showAd(adType);
        }
    },
    VUNGLE("Vungle", "VUN") {
        protected void initCPMNetwork(Activity activity, MLAdType adType, boolean isCoppaComplied, boolean isTestMode, MLCPMNetoworkCallback cpmAdListener) {
            try {
                Class.forName("com.vungle.publisher.VunglePub");
                // This constructor takes no adType, so the requested ad type does not reach this
                // adapter.
                new VungleAdapter(activity, isCoppaComplied, isTestMode, cpmAdListener);
            } catch (ClassNotFoundException cnf) {
                cpmAdListener.cpmAdFailedWithError(getName() + MLErrorConstant.ML_SDK_NOT_FOUND);
                MLUtils.log(getName() + MLErrorConstant.ML_SDK_NOT_FOUND, MLLogger.Error);
            }
        }

        @Override
        protected void showAd(MLAdType adType) {
            VungleAdapter.getInstance().showAd();
        }
    },
    APPLOVIN("Applovin", "ALV") {
        protected void initCPMNetwork(Activity activity, MLAdType adType, boolean isCoppaComplied, boolean isTestMode, MLCPMNetoworkCallback cpmAdListener) {
            try {
                Class.forName("com.applovin.sdk.AppLovinSdk");
                // Like VUNGLE, the adapter is built without adType.
                new AppLovinAdapter(activity, isCoppaComplied, isTestMode, cpmAdListener);
            } catch (ClassNotFoundException cnf) {
                cpmAdListener.cpmAdFailedWithError(getName() + MLErrorConstant.ML_SDK_NOT_FOUND);
                MLUtils.log(getName() + MLErrorConstant.ML_SDK_NOT_FOUND, MLLogger.Error);
            }
        }

        @Override
        protected void showAd(MLAdType adType) {
            AppLovinAdapter.getInstance().showAd();
        }
    },
    UNITY("Unity", "UNI") {
        protected void initCPMNetwork(Activity activity, MLAdType adType, boolean isCoppaComplied, boolean isTestMode, MLCPMNetoworkCallback cpmAdListener) {
            try {
                Class.forName("com.unity3d.ads.android.UnityAds");
                // Built without adType; the probe class checked above is the only SDK dependency
                // tested.
                new UnityAdapter(activity, isCoppaComplied, isTestMode, cpmAdListener);
            } catch (ClassNotFoundException cnf) {
                cpmAdListener.cpmAdFailedWithError(getName() + MLErrorConstant.ML_SDK_NOT_FOUND);
                MLUtils.log(getName() + MLErrorConstant.ML_SDK_NOT_FOUND, MLLogger.Error);
            }
        }

        @Override
        protected void showAd(MLAdType adType) {
            UnityAdapter.getInstance().showAd();
        }
    },
    FACEBOOK("Facebook", "FAB") {
        protected void initCPMNetwork(Activity activity, MLAdType adType, boolean isCoppaComplied, boolean isTestMode, MLCPMNetoworkCallback cpmAdListener) {
            try {
                Class.forName("com.facebook.ads.InterstitialAd");
                // Built without adType, and showAd below ignores it too.
                new FacebookAdapter(activity, isCoppaComplied, isTestMode, cpmAdListener);
            } catch (ClassNotFoundException cnf) {
                cpmAdListener.cpmAdFailedWithError(getName() + MLErrorConstant.ML_SDK_NOT_FOUND);
                MLUtils.log(getName() + MLErrorConstant.ML_SDK_NOT_FOUND, MLLogger.Error);
            }
        }

        @Override
        protected void showAd(MLAdType adType) {
            FacebookAdapter.getInstance().showAd();
        }
    },
    AMAZON("Amazon", "AMZ") {
        protected void initCPMNetwork(Activity activity, MLAdType adType, boolean isCoppaComplied, boolean isTestMode, MLCPMNetoworkCallback cpmAdListener) {
            try {
                Class.forName("com.amazon.device.ads.InterstitialAd");
                // Same pattern: SDK probe, then construction without adType.
                new AmazonAdapter(activity, isCoppaComplied, isTestMode, cpmAdListener);
            } catch (ClassNotFoundException cnf) {
                cpmAdListener.cpmAdFailedWithError(getName() + MLErrorConstant.ML_SDK_NOT_FOUND);
                MLUtils.log(getName() + MLErrorConstant.ML_SDK_NOT_FOUND, MLLogger.Error);
            }
        }

        @Override
        protected void showAd(MLAdType adType) {
            AmazonAdapter.getInstance().showAd();
        }
    },
    SMAATO("Smaato", "SMT") {
        protected void initCPMNetwork(Activity activity, MLAdType adType, boolean isCoppaComplied, boolean isTestMode, MLCPMNetoworkCallback cpmAdListener) {
            try {
                Class.forName("com.smaato.soma.interstitial.Interstitial");
                // Receives adType at construction and again in showAd.
                new SmaatoAdapter(activity, adType, isCoppaComplied, isTestMode, cpmAdListener);
            } catch (ClassNotFoundException cnf) {
                cpmAdListener.cpmAdFailedWithError(getName() + MLErrorConstant.ML_SDK_NOT_FOUND);
                MLUtils.log(getName() + MLErrorConstant.ML_SDK_NOT_FOUND, MLLogger.Error);
            }
        }

        @Override
        protected void showAd(MLAdType adType) {
            SmaatoAdapter.getInstance().showAd(adType);
        }
    },
    MOPUB("Mopub", "MOP") {
        protected void initCPMNetwork(Activity activity, MLAdType adType, boolean isCoppaComplied, boolean isTestMode, MLCPMNetoworkCallback cpmAdListener) {
            try {
                Class.forName("com.mopub.mobileads.MoPubInterstitial");
                // Takes adType at construction, but its showAd below is called without it.
                new MoPubAdapter(activity, adType, isCoppaComplied, isTestMode, cpmAdListener);
            } catch (ClassNotFoundException cnf) {
                cpmAdListener.cpmAdFailedWithError(getName() + MLErrorConstant.ML_SDK_NOT_FOUND);
                MLUtils.log(getName() + MLErrorConstant.ML_SDK_NOT_FOUND, MLLogger.Error);
            }
        }

        @Override
        protected void showAd(MLAdType adType) {
            MoPubAdapter.getInstance().showAd();
        }
    },
    ADCOLONY("AdColony", "ADC") {
        protected void initCPMNetwork(Activity activity, MLAdType adType, boolean isCoppaComplied, boolean isTestMode, MLCPMNetoworkCallback cpmAdListener) {
            try {
                Class.forName("com.jirbo.adcolony.AdColony");
                // Built without adType; a missing SDK yields an error starting with "AdColony".
                new AdColonyAdapter(activity, isCoppaComplied, isTestMode, cpmAdListener);
            } catch (ClassNotFoundException cnf) {
                cpmAdListener.cpmAdFailedWithError(getName() + MLErrorConstant.ML_SDK_NOT_FOUND);
                MLUtils.log(getName() + MLErrorConstant.ML_SDK_NOT_FOUND, MLLogger.Error);
            }
        }

        @Override
        protected void showAd(MLAdType adType) {
            AdColonyAdapter.getInstance().showAd();
        }
    },
    CHARTBOOST("ChartBoost", "CHB") {
        protected void initCPMNetwork(Activity activity, MLAdType adType, boolean isCoppaComplied, boolean isTestMode, MLCPMNetoworkCallback cpmAdListener) {
            try {
                Class.forName("com.chartboost.sdk.Chartboost");
                // Receives adType at construction and again in showAd.
                new ChartBoostAdapter(activity, adType, isCoppaComplied, isTestMode, cpmAdListener);
            } catch (ClassNotFoundException cnf) {
                cpmAdListener.cpmAdFailedWithError(getName() + MLErrorConstant.ML_SDK_NOT_FOUND);
                MLUtils.log(getName() + MLErrorConstant.ML_SDK_NOT_FOUND, MLLogger.Error);
            }
        }

        @Override
        protected void showAd(MLAdType adType) {
            ChartBoostAdapter.getInstance().showAd(adType);
        }
    },
    SUPERSONIC("Supersonic", "SSC") {
        protected void initCPMNetwork(Activity activity, MLAdType adType, boolean isCoppaComplied, boolean isTestMode, MLCPMNetoworkCallback cpmAdListener) {
            try {
                Class.forName("com.supersonic.mediationsdk.sdk.Supersonic");
                // Receives adType at construction and again in showAd.
                new SupersonicAdapter(activity, adType, isCoppaComplied, isTestMode, cpmAdListener);
            } catch (ClassNotFoundException cnf) {
                cpmAdListener.cpmAdFailedWithError(getName() + MLErrorConstant.ML_SDK_NOT_FOUND);
                MLUtils.log(getName() + MLErrorConstant.ML_SDK_NOT_FOUND, MLLogger.Error);
            }
        }

        @Override
        protected void showAd(MLAdType adType) {
            SupersonicAdapter.getInstance().showAd(adType);
        }
    };

    /**
     * Display name, used only to prefix error and log messages.
     */
    private final String name;
    /**
     * Lookup key matched by fromCode; the twelve codes are all distinct, so a code selects at most
     * one constant.
     */
    private final String code;

    /**
     * The second argument is stored as code; for example, VUNGLE gets name "Vungle" and code
     * "VUN".
     */
    MLCPMNetworks(String name, String key) {
        this.name = name;
        this.code = key;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code equals the
     * argument, or null if none does. For example, "SMT" returns SMAATO, while "XYZ" or null
     * returns null, because equals on the stored code just returns false for a null argument.
     */
    public static MLCPMNetworks fromCode(String code, MLAdType adType) {
        MLCPMNetworks eligibleNetork = null;
        for (MLCPMNetworks networkType : MLCPMNetworks.values()) {
            // The comparison is case-sensitive, so "vun" does not match VUNGLE.
            if (networkType.code.equals(code)) {
                eligibleNetork = networkType;
                break;
            }
        }
        return eligibleNetork;
    }

    // INITIALIZE AD NETWORKS
    public static void initateNetworks(Activity activity, MLAdType adType, String code, boolean isCoppaComplied, boolean isTestMode, MLCPMNetoworkCallback cpmAdListener) {
        // Resolves the code the same way showNetworkAd does, so init and show agree on which
        // constant a code names.
        MLCPMNetworks eligibleNetork = fromCode(code, adType);
        if (eligibleNetork != null) {
            eligibleNetork.initCPMNetwork(activity, adType, isCoppaComplied, isTestMode, cpmAdListener);
        } else {
            // An unknown code is reported to the listener as no ad found, which differs from the
            // SDK-missing error raised inside a constant's hook.
            cpmAdListener.cpmAdFailedWithError(MLErrorConstant.ML_NO_AD_FOUND);
        }
    }

    // SHOW ADS ACCORDING TO AD NETWORK
    public static void showNetworkAd(String code, MLAdType adType) {
        // Unlike initateNetworks, an unknown code here does nothing: no callback, no log.
        MLCPMNetworks eligibleNetork = fromCode(code, adType);
        if (eligibleNetork != null) {
            eligibleNetork.showAd(adType);
        }
    }

    /**
     * Protected, so outside code reaches it through initateNetworks.
     */
    protected abstract void initCPMNetwork(Activity activity, MLAdType adType, boolean isCoppaComplied, boolean isTestMode, MLCPMNetoworkCallback cpmAdListener);

    /**
     * Protected, so outside code reaches it through showNetworkAd; each constant decides whether
     * to forward adType.
     */
    protected abstract void showAd(MLAdType adType);
}
