/*
 * Holds dealer branding values from the service and, when the payload says new branding was found,
 * pushes them into the application's BrandingManager. Logos arrive as hex text that process
 * decodes before storing, and a null or empty logo clears the stored one instead. When the flag is
 * false, process leaves the branding manager untouched. The response also opts out of caching.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.util.BrandingManager;
import com.lorvirio.alarmmobile.android.util.ModelManager;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class GetDealerBrandingResponse extends BaseResponse {

    private int mDealerId;
    private String mDealerName;
    private String mApplicationIcon;
    private String mApplicationLogo;
    private String mApplicationRibbonName;

    /**
     * Colors are plain ints as received; no parsing happens in this class.
     */
    private int mApplicationLogoBackgroundColor;
    private int mApplicationLogoBottomBorderColor;

    private String mLegalAgreementsMessage;
    private String mInsufficientServicePlanMessage;

    private String mAndroidLoginLogo;
    private String mAndroidFooterLogo;

    private int mPrimaryColor;
    private int mHashCode;

    /**
     * Gate for every branding update in process; when false, all other values here are ignored
     * there.
     */
    private boolean mFoundNewBranding;

    public String getLegalAgreementsMessage() {
        return mLegalAgreementsMessage;
    }

    public String getInsufficientServicePlanMessage() {
        return mInsufficientServicePlanMessage;
    }

    public String getApplicationLogo() {
        return mApplicationLogo;
    }

    public String getAndroidLoginLogo() {
        return mAndroidLoginLogo;
    }

    public String getAndroidFooterLogo() {
        return mAndroidFooterLogo;
    }

    public int getPrimaryColor() {
        return mPrimaryColor;
    }

    public int getDealerId() {
        return mDealerId;
    }

    public int getHashCode() {
        return mHashCode;
    }

    public boolean getFoundNewBranding() {
        return  mFoundNewBranding;
    }

    public void setLegalAgreementsMessage(String legalAgreementsMessage) {
        mLegalAgreementsMessage = legalAgreementsMessage;
    }

    public void setInsufficientServicePlanMessage(String insufficientServicePlanMessage) {
        mInsufficientServicePlanMessage = insufficientServicePlanMessage;
    }

    public void setApplicationIcon(String applicationIcon) {
        mApplicationIcon = applicationIcon;
    }

    public void setApplicationLogo(String applicationLogo) {
        mApplicationLogo = applicationLogo;
    }

    public void setAndroidLoginLogo(String androidLoginLogo) {
        mAndroidLoginLogo = androidLoginLogo;
    }

    public void setAndroidFooterLogo(String androidFooterLogo) {
        mAndroidFooterLogo = androidFooterLogo;
    }

    public void setApplicationRibbonName(String applicationRibbonName) {
        mApplicationRibbonName = applicationRibbonName;
    }

    public void setPrimaryColor(int primaryColor) {
        mPrimaryColor = primaryColor;
    }

    public void setApplicationLogoBackgroundColor(int applicationLogoBackgroundColor) {
        mApplicationLogoBackgroundColor = applicationLogoBackgroundColor;
    }

    public void setApplicationLogoBottomBorderColor(int applicationLogoBottomBorderColor) {
        mApplicationLogoBottomBorderColor = applicationLogoBottomBorderColor;
    }

    public void setDealerId(int dealerId) {
        mDealerId = dealerId;
    }

    public void setDealerName(String dealerName) {
        mDealerName = dealerName;
    }

    public void setHashCode(int hashCode) {
        mHashCode = hashCode;
    }

    public void setFoundNewBranding(boolean foundNewBranding) {
        mFoundNewBranding = foundNewBranding;
    }

    /**
     * Returns false, overriding BaseResponse, so this response is not treated as cacheable.
     */
    @Override
    public boolean shouldCacheResponse() {
        return false;
    }

    @Override
    public void process(AlarmApplication application, ModelManager modelManager) {
        // Base handling runs before the branding check.
        super.process(application, modelManager);

        BrandingManager brandingManager = application.getBrandingManager();

        // Nothing below runs unless the flag is set, so a reply without new branding leaves the
        // manager as it was.
        if (getFoundNewBranding()) {
            String androidLoginLogo = getAndroidLoginLogo();

            // Null and empty strings both clear the login logo; any other text is decoded with
            // StringUtils.fromHex before being stored. The header and footer logos below follow
            // the same rule.
            if(StringUtils.isNullOrEmpty(androidLoginLogo)) {
                brandingManager.clearLoginLogo();
            } else {
                brandingManager.setLoginLogo(StringUtils.fromHex(androidLoginLogo));
            }

            // The header slot is filled from the application logo field, not from a field named
            // for the header.
            String headerLogo = getApplicationLogo();

            if(StringUtils.isNullOrEmpty(headerLogo)) {
                brandingManager.clearHeaderLogo();
            } else {
                brandingManager.setHeaderLogo(StringUtils.fromHex(headerLogo));
            }

            String footerLogo = getAndroidFooterLogo();

            if(StringUtils.isNullOrEmpty(footerLogo)) {
                brandingManager.clearFooterLogo();
            } else {
                brandingManager.setFooterLogo(StringUtils.fromHex(footerLogo));
            }

            // These five values are passed straight through, with none of the null or empty checks
            // the logos get.
            brandingManager.setLegalAgreementsMessage(getLegalAgreementsMessage());
            brandingManager.setInsufficientServicePlanMessage(getInsufficientServicePlanMessage());
            brandingManager.setDealerId(getDealerId());
            brandingManager.setPrimaryColor(getPrimaryColor());
            brandingManager.setHashCode(getHashCode());
        }
    }
}
