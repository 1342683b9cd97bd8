/*
 * Wraps a SoundBoxState with current and offline flags for display. Equality, hashing and toString
 * all delegate to the wrapped state, so two wrappers of equal states match in sets and maps
 * whatever their flags, and the text shown is the device name.
 */
package com.dravovel.hfyt.mode;

import com.solvitor.cloudbox.model.SoundBoxState;

import java.io.Serializable;

public class DeviceDisplay implements Serializable{

	private static final long serialVersionUID = 1425380086354618464L;
	/**
	 * Serializing a DeviceDisplay also writes this wrapped state, since the field is not
	 * transient.
	 */
	private SoundBoxState device;
	private boolean isCurrent;
	public boolean offLine;

	public DeviceDisplay(SoundBoxState deviceDisplay) {
		super();
		this.device = deviceDisplay;
	}

	public SoundBoxState getDevice() {
		return device;
	}

	public boolean isCurrent() {
		return isCurrent;
	}

	public void setCurrent(boolean isCurrent) {
		this.isCurrent = isCurrent;
	}

	public boolean isOffLine() {
		return offLine;
	}

	public synchronized void setOffLine(boolean offLine) {
		this.offLine = offLine;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		DeviceDisplay that = (DeviceDisplay) obj;
		return this.device.equals(that.device);
	}

	@Override
	public int hashCode() {
		return this.device.hashCode();
	}
	@Override
	public String toString() {
		String name=this.device.getDeviceName();
		return name;
	}
}
