/*
 * Holds the app's fixed configuration strings, which are keys and ids, server host names and
 * servlet paths, each built from a long array when the class loads. It also joins them into
 * endpoint URLs. The static block fills the private path pieces and derives aboutUrl, clsUrl and
 * loginHelpUrl once. The endpoint getters instead call getBaseUrl on each use, so they follow the
 * alarmmobile.baseUrl system property at call time, while the derived URLs keep the base that was
 * in force at class load. Store links are built from the package name, and a Kindle check chooses
 * the store.
 */
package com.lorvirio.alarmmobile.android;

import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.VersionUtils;

import net.java.truelicense.obfuscate.ObfuscatedString;

public class AlarmMobileSettings
{
    /**
     * Each key and id constant is built from its long array once, when the class first loads, and
     * then held as a plain string for the life of the process.
     */
    public static final String FLURRY_APPLICATION_KEY_DEBUG = new ObfuscatedString(new long[]{-5314005252456942927L, 8280567759794251113L, 2639277612697547383L, 1520851060980714689L}).toString();
    public static final String FLURRY_APPLICATION_KEY = new ObfuscatedString(new long[]{-1589736197692163959L, 9192932788235171357L, -8287349087174407877L, -216676361683248294L}).toString();

    public static final String GCM_SENDER_ID = new ObfuscatedString(new long[]{-225667750674645990L, -6442292379154366079L, -2630862866411890772L}).toString();

    public static final String FIREBASE_API_KEY = new ObfuscatedString(new long[]{3174322018143688258L, -1861868513525078969L, -8003009883715709335L, -2265964114119345523L, -2811435430453609011L, 4349502441682111613L}).toString();

    public static final String FIREBASE_APP_ID = new ObfuscatedString(new long[]{5310827254544372676L, 8142833523003200447L, -2235475251401874611L, 2191323828536555498L, 9135165471020566982L, 2209651572409426648L}).toString();

    public static final String FIREBASE_DB_URL = new ObfuscatedString(new long[]{382534808567451887L, -7037501095138215147L, 1282693821121210221L, 8818338343023661815L, 5858642018173479665L, 3791792394090169821L, -1555676084474791422L}).toString();

    public static final String FIREBASE_STORAGE_URL = new ObfuscatedString(new long[]{1308593141935338965L, 1309549832256631317L, 736477273480403617L, 4008905658218081868L, 1923080125785505617L}).toString();

    private static final String baseProductionUrl;
    private static final String baseDebugUrl;
    public static final String testServer;
    public static final String testServer2;
    public static final String baseTestUrl;

    public static final String devServer = new ObfuscatedString(new long[]{2031911971853356642L, 5413972239916412513L, -5397005915878140307L, 160391248531247308L, -989967397740179773L}).toString();
    public static final String baseDevUrl;

    public static final String phoenixIP;

    public static final String basePhoenixUrl;

    private static final String servletPath;
    private static final String submitServletSubpath;
    private static final String aboutServletSubpath;
    private static final String  videoFrameServletSubpath;
    private static final String liveVideoFrameServletSubpath;
    private static final String imageSensorFrameServletSubpath;
    private static final String clsPath;
    private static final String loginHelpPath;

    public static final String aboutUrl;
    public static final String clsUrl;
    /**
     * Unlike its neighbours this field is not final, so other code may replace it after the static
     * block sets it.
     */
    public static String loginHelpUrl;



    static
    {
        // This is assigned first in the block because getBaseUrl, which the block calls later for
        // aboutUrl, clsUrl and loginHelpUrl, falls back to this field. Read before this line, it
        // would still be null.
        baseProductionUrl = "https://" + new ObfuscatedString(BuildConfig.OBFUSCATED_ENDPOINT_URL).toString();

        baseDebugUrl = new ObfuscatedString(new long[]{4397103203651255652L, 4206494059771162652L, -9031949405250006380L}).toString();

        testServer = new ObfuscatedString(new long[]{8413283609122237135L, -290977828623963868L, -802386305603411918L, 9151869672028946331L, -7740774548438571649L}).toString();
        testServer2 = new ObfuscatedString(new long[]{-8429143481796950061L, 7332052435973563373L, 1374776425964428416L, 6470574787473390409L, -1791773325823013202L}).toString();

        // The test base is https followed by testServer.
        baseTestUrl = "https://" + testServer;

        // The literal host is non-empty, so the check is false and baseDevUrl becomes http
        // followed by that literal; devServer is taken only if the literal is empty. This base
        // uses http, unlike the https bases around it.
        baseDevUrl = "http://" + (StringUtils.isNullOrEmpty("devserver.example")
                ? devServer
                : "devserver.example");

        phoenixIP = new ObfuscatedString(new long[]{1281629501028714925L, -7684538185790855701L, 2129238244769004492L}).toString();

        basePhoenixUrl = "https://" + phoenixIP;

        // servletPath is the shared prefix placed between the base URL and each servlet subpath.
        // The pieces are joined with no separator added, so each one must carry its own slashes.
        servletPath = new ObfuscatedString(new long[]{1290918139255725926L, -2792893700735494125L, 2666767220917785543L}).toString();
        submitServletSubpath = new ObfuscatedString(new long[]{-5615141306519907801L, 6348967454399879957L, -5225492103934359385L, -6687574355177447559L}).toString();
        aboutServletSubpath = new ObfuscatedString(new long[]{-6358001289070836187L, -2801177318313560286L, 4381261300523181813L, -1008745961103857767L}).toString();
        videoFrameServletSubpath = new ObfuscatedString(new long[]{779887484931127291L, -3946101119083002723L, -2031352045698753566L, 7098045473527241119L, 3437760903697960754L}).toString();
        liveVideoFrameServletSubpath = new ObfuscatedString(new long[]{-2740772454914136819L, -4208255189682614488L, 571198820895254082L, 6871112208564408915L, -7732255639689316623L}).toString();
        imageSensorFrameServletSubpath = new ObfuscatedString(new long[]{1911628816554330219L, -4873852076699147799L, -7140869445794385859L, -1733088399049071935L, 826859655774310022L, 3065660312093017868L}).toString();

        clsPath = new ObfuscatedString(new long[]{-8652368488400002302L, -8170742152797131369L, 7956767308244173942L, 1801665935190236317L, 3051741870116962897L, 8584567986215196701L, -4939460882128470161L}).toString();
        loginHelpPath = new ObfuscatedString(new long[]{-8459842455044310721L, -2103983640807498299L, 881308912106159835L, 9190776604128951127L, 3378533266287279254L, 842226073344571842L, 7530950032445456238L}).toString();

        // This is computed once with the base in force at class load. A later change to the
        // alarmmobile.baseUrl property therefore never reaches aboutUrl or clsUrl, unlike the
        // getters below.
        aboutUrl = getBaseUrl() + servletPath + aboutServletSubpath;
        clsUrl = StringUtils.isNullOrEmpty("") ? getBaseUrl() + clsPath : "";

        // The help-desk literal is non-empty, so the else branch runs and the fixed URL is used.
        // The other branch would format 59 into loginHelpPath on the current base and append the
        // same abn parameter.
        if (StringUtils.isNullOrEmpty("https://www.helpdesk.example/MobileWebViews/ForgotLogin.aspx?AppType=")){
            loginHelpUrl = String.format(getBaseUrl() + loginHelpPath, Integer.valueOf(59)) + "&abn=226";
        }else{
            loginHelpUrl = "https://www.helpdesk.example/MobileWebViews/ForgotLogin.aspx?AppType=59&abn=226";
        }

    }

    /**
     * Every endpoint is built from the production base, unless the system property
     * alarmmobile.baseUrl points the app at another server.
     */
    public static String getBaseUrl()
    {
        // Returns the property whenever it is set, even to an empty string; only when it is absent
        // does the production base apply.
        return System.getProperty("alarmmobile.baseUrl", baseProductionUrl);
    }

    /**
     * The submit endpoint is the base, then servletPath, then the submit subpath. The three frame
     * getters below follow the same shape with their own subpaths.
     */
    public static String getServerUrl()
    {
        return getBaseUrl() + servletPath + submitServletSubpath;
    }

    public static String getVideoClipFrameEndpoint()
    {
        return getBaseUrl() + servletPath + videoFrameServletSubpath;
    }

    public static String getImageSensorFrameEndpoint()
    {
        return getBaseUrl() + servletPath + imageSensorFrameServletSubpath;
    }

    public static String getLiveVideoFrameEndpoint()
    {
        return getBaseUrl() + servletPath + liveVideoFrameServletSubpath;
    }

    public static String getAppStoreURL()
    {
        // Kindle devices get the Amazon store link prefix, and all others get the Play store web
        // prefix; both end with the same package id.
        return (VersionUtils.isKindle() ? "http://www.amazon.com/gp/mas/dl/android?p=" : "https://play.google.com/store/apps/details?id=") +
                "com.lorvirio.alarmmobile.android.net";
    }

    public static String getMarketURL()
    {
        // The market scheme is opened by an installed store app, while getPlaystoreURL gives the
        // https page for a browser.
        return "market://details?id=" + "com.lorvirio.alarmmobile.android.net";
    }

    public static String getPlaystoreURL()
    {
        return "https://play.google.com/store/apps/details?id=" + "com.lorvirio.alarmmobile.android.net";
    }
}
