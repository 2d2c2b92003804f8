package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.net.R;

/**
 * A sensor reported as active, with its partition, type and status codes.
 */
public class ActiveSensor
{
	private String mActiveSensorName;
	private int mPartitionId;
	private int mDeviceType;
	private int mDeviceStatus;



	/**
	 * Get the name/description of the active sensor
	 * @return The active sensor name/description
	 */
	public String getActiveSensorName()
	{
		return mActiveSensorName;
	}
	
	/**
	 * Get the device type of the active sensor
	 * @return the device type of the active sensor
	 */
	public int getDeviceType()
	{
		return mDeviceType;
	}
	
	/**
	 * Get the device status of the active sensor
	 * @return the device status of the active sensor
	 */
	public int getDeviceStatus()
	{
		return mDeviceStatus;
	}
	
	
	/**
	 * Set the name/description of the active sensor
	 * @param deviceStatusDescription The active sensor name/description
	 */
	public void setActiveSensorName(String deviceStatusDescription)
	{
		this.mActiveSensorName = deviceStatusDescription;
	}
	
	/**
	 * Set the device type of the active sensor
	 * @param deviceType
	 */
	public void setDeviceType(int deviceType)
	{
		this.mDeviceType = deviceType;
	}
	
	/**
	 * Set the device status of the active sensor
	 * @param deviceStatus
	 */
	public void setDeviceStatus(int deviceStatus)
	{
		this.mDeviceStatus = deviceStatus;
	}
	
	/**
	 * Gets the partition id for the active device
	 * @return The partition id
	 */
	public int getPartitionId()
	{
		return mPartitionId;
	}
	
	/**
	 * Sets the the partition id for the active device
	 * @param partitionId The partition id
	 */
	public void setPartitionId(int partitionId)
	{
		this.mPartitionId = partitionId;
	}

	@Override
		public boolean equals(Object o) {
	 		if (this == o) return true;
	 		if (o == null || getClass() != o.getClass()) return false;
	
	 		ActiveSensor that = (ActiveSensor) o;
	
	 		if (mPartitionId != that.mPartitionId) return false;
	 		if (mDeviceType != that.mDeviceType) return false;
	 		if (mDeviceStatus != that.mDeviceStatus) return false;
	 		// Throws when this sensor's name is null; equals and hashCode both need a name set.
	 		return mActiveSensorName.equals(that.mActiveSensorName);
	 	}
	 
	 	@Override
	 public int hashCode() {
	 	int result = mPartitionId;
	 	result = 31 * result + mActiveSensorName.hashCode();
	 	result = 31 * result + mDeviceType;
	 	result = 31 * result + mDeviceStatus;
	 	return result;
	 }

	/**
	 * Chooses the icon for the sensor from its status first, then its type.
	 */
	public int getSensorGlyphFromDevice()
	{
		int sensorGlyph;

		// Status 13 shows the warning icon whatever the device type.
		if (getDeviceStatus() == 13)
		{
			sensorGlyph = R.drawable.icn_warning;
		}
		else
		{
			// Status 0 shows the help icon before the type is looked at.
			if (getDeviceStatus() == 0)
			{
				sensorGlyph = R.drawable.icn_help; // unavailable value
			}
			else
			{
				// Device status 3 means the sensor is active/open
				switch (getDeviceType())
				{
					case 2:
					case 30:
						if (getDeviceStatus() == 3)
						{
							sensorGlyph = R.drawable.icn_motion_active;
						}
						else
						{
							sensorGlyph = R.drawable.icn_motion_idle;
						}
						break;
					case 1:
					case 27:
						if (getDeviceStatus() == 3)
						{
							sensorGlyph = R.drawable.icn_sensor_open;
						}
						else
						{
							sensorGlyph = R.drawable.icn_sensor_closed;
						}
						break;
					// Type 65 uses the warning icon when active rather than an open-sensor icon.
					case 65:
						if (getDeviceStatus() == 3)
						{
							sensorGlyph = R.drawable.icn_warning;
						}
						else
						{
							sensorGlyph = R.drawable.icn_sensor_closed;
						}
						break;
					case 16:
						if (getDeviceStatus() == 3)
						{
							sensorGlyph = R.drawable.icn_water_sensor_wet;
						}
						else
						{
							sensorGlyph = R.drawable.icn_water_sensor_dry;
						}
						break;
					case 74:
						if (getDeviceStatus() == 3)
						{
							sensorGlyph = R.drawable.icn_oil_low;
						}
						else
						{
							sensorGlyph = R.drawable.icn_oil_full;
						}
						break;
					case 19:
						if (getDeviceStatus() == 3)
						{
							sensorGlyph = R.drawable.icn_glassbreak_active;
						}
						else
						{
							sensorGlyph = R.drawable.icn_glassbreak_idle;
						}
						break;
					// Unlisted device types get the help icon for any status.
					default:
						sensorGlyph = R.drawable.icn_help;
				}
			}
		}

		return sensorGlyph;
	}
}
