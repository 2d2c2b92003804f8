/*
 * Value entry for a thermostat action, made of a type code, an enabled flag and a list of doubles.
 * The list can come from a list, an array, a semicolon-separated string or a Parcel. It leaves
 * either as XML-style text through serialize or as a Parcel. writeToParcel and the Parcel
 * constructor must keep the same order: type, enabled byte, then list. Equality and hash cover all
 * three fields.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ThermostatActionValueItem implements Parcelable {

    public int type;
    public boolean enabled;
    public ArrayList<Double> values;

    public int getType() {
        return type;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public ArrayList<Double> getValues() {
        return values;
    }
    
    /**
     * Truncates each value toward zero through intValue, so 72.9 becomes 72 and -0.5 becomes 0.
     * Throws if values is null.
     */
    public ArrayList<Integer> getValuesAsIntegers() {
        ArrayList<Integer> valueIntegers = new ArrayList<Integer>();
        for(int i = 0; i < this.values.size(); i++) {
            valueIntegers.add(this.values.get(i).intValue());
        }
        
        return valueIntegers;
    }
    
    public void setValues(ArrayList<Double> values) {
        this.values = values;
    }
    
    /**
     * Splits on semicolons and skips empty pieces, so "70;;72.5;" gives [70.0, 72.5]. A piece that
     * is not a number makes parseDouble throw NumberFormatException.
     */
    public void setValues(String valuesList) {
        String[] valuesSplit = valuesList.split(";");
        ArrayList<Double> valuesArrayList = new ArrayList<Double>();
        
        for(int i = 0; i < valuesSplit.length; i++) {
            if(!StringUtils.isNullOrEmpty(valuesSplit[i])) {
                valuesArrayList.add(Double.parseDouble(valuesSplit[i]));
            }
        }
        
        this.values = valuesArrayList;
    }
    
    /* Serialization */
    
    public String serialize() {
        // Type and enabled are written as their plain text forms; for example, type 3, values
        // [70.0, 72.5] and enabled true give <vi vt="3" val="70.0;72.5" e="true" />.
        String serializedItem = String.format("<vi vt=\"%1$s\" val=\"%2$s\" e=\"%3$s\" />", String.valueOf(this.type), serializeValues(), String.valueOf(this.enabled));
        return serializedItem;
    }
    
    /**
     * Puts a semicolon only between items and uses Double's text form, so whole numbers keep a
     * trailing .0. An empty list yields an empty string.
     */
    private String serializeValues() {
        StringBuilder stringBuilder = new StringBuilder();
        for(int i = 0; i < this.getValues().size(); i++) {
            stringBuilder.append(String.valueOf(this.getValues().get(i)));
            
            // append a semicolon if NOT the last one
            if(i != (this.getValues().size() - 1)) {
                stringBuilder.append(";");
            }
        }
        return stringBuilder.toString();
    }

    /* Constructors*/
    public ThermostatActionValueItem() {
    }
    
    public ThermostatActionValueItem(int type, ArrayList<Double> values, boolean enabled) {
        super();
        
        this.type = type;
        this.values = values;
        this.enabled = enabled;
    }

    /**
     * Copies the array into a new list, boxing each element, so later edits to the array do not
     * affect this item.
     */
    public ThermostatActionValueItem(int type, double[] values, boolean enabled) {
        super();
        
        this.type = type;
        
        ArrayList<Double> valuesArray = new ArrayList<Double>();
        for(int i = 0; i < values.length; i++) {
            valuesArray.add(values[i]);
        }
        this.values = valuesArray;
        
        this.enabled = enabled;
    }
    
    /* Equals and hashcode */

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ThermostatActionValueItem that = (ThermostatActionValueItem) o;

        if (type != that.type) return false;
        if (enabled != that.enabled) return false;
        // Null-safe list comparison: two null lists match, null against non-null does not, and
        // otherwise ArrayList.equals compares element by element.
        return !(values != null ? !values.equals(that.values) : that.values != null);

    }

    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + (enabled ? 1 : 0);
        result = 31 * result + (values != null ? values.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        // The boolean travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeList(this.values);
    }

    protected ThermostatActionValueItem(Parcel in) {
        this.type = in.readInt();
        this.enabled = in.readByte() != 0;
        this.values = new ArrayList<Double>();
        // Starts from an empty list so readList has a target to fill; the order of reads matches
        // writeToParcel.
        in.readList(this.values, List.class.getClassLoader());
    }

    public static final Parcelable.Creator<ThermostatActionValueItem> CREATOR = new Parcelable.Creator<ThermostatActionValueItem>() {
        public ThermostatActionValueItem createFromParcel(Parcel source) {
            return new ThermostatActionValueItem(source);
        }

        public ThermostatActionValueItem[] newArray(int size) {
            return new ThermostatActionValueItem[size];
        }
    };
}
