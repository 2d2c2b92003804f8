/*
 * Holds one forecast summary (icon, description, minimum and maximum temperatures, and date, all
 * as received) and defines value equality over all five fields.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class WeatherForecastSummaryItem {
    private String mWeatherIcon;
    private String mWeatherDesc;
    /**
     * Declared short, so temperatures must fit in -32768 to 32767. No unit is tied to them here.
     */
    private short mMinTemp;
    private short mMaxTemp;
    private String mWeatherDate;

    public String getWeatherIcon() {
        return mWeatherIcon;
    }

    public void setWeatherIcon(String weatherIcon) {
        this.mWeatherIcon = weatherIcon;
    }

    public String getWeatherDesc() {
        return mWeatherDesc;
    }

    public void setWeatherDesc(String weatherDesc) {
        this.mWeatherDesc = weatherDesc;
    }

    public short getMinTemp() {
        return mMinTemp;
    }

    public void setMinTemp(short minTemp) {
        this.mMinTemp = minTemp;
    }

    public short getMaxTemp() {
        return mMaxTemp;
    }

    public void setMaxTemp(short maxTemp) {
        this.mMaxTemp = maxTemp;
    }

    public String getWeatherDate() {
        return mWeatherDate;
    }

    public void setWeatherDate(String weatherDate) {
        this.mWeatherDate = weatherDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass() rather than instanceof, so a subclass instance never equals a plain
        // WeatherForecastSummaryItem.
        if (o == null || getClass() != o.getClass()) return false;

        WeatherForecastSummaryItem that = (WeatherForecastSummaryItem) o;

        if (mMinTemp != that.mMinTemp) return false;
        if (mMaxTemp != that.mMaxTemp) return false;
        // Null-safe string check: two nulls match, a null and a non-null don't, and otherwise
        // String.equals decides.
        if (mWeatherIcon != null ? !mWeatherIcon.equals(that.mWeatherIcon) : that.mWeatherIcon != null)
            return false;
        if (mWeatherDesc != null ? !mWeatherDesc.equals(that.mWeatherDesc) : that.mWeatherDesc != null)
            return false;
        // Applies the same null-safe test, negated so the result for the last field is returned
        // directly.
        return !(mWeatherDate != null ? !mWeatherDate.equals(that.mWeatherDate) : that.mWeatherDate != null);

    }
}
