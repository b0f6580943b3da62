/*
 * Holds one transmitter's details, plus per-location values (bearing, distance, signal strength)
 * that callers fill in through setters. Its natural order puts stronger signals first, so sorting
 * a list leaves the strongest transmitter at index 0. It also formats distance and bearing for
 * display and builds a Location from its coordinates.
 */
package uk.co.zaltafen.aerialalign;

import android.location.Location;

import java.text.NumberFormat;

public class Transmitter implements Comparable<Transmitter> {
	
	private String aerialGroup;
	private String polarisation;
	private String NGR;
	private String name;
	private int adjustStrength;
	private int startAdjustRange;
	private int endAdjustRange;
	private int height;
	private float adjustValue;
	private double power;
	private double bearing;
	private double distance;
	private double latitude;
	private double longtitude;
	/**
	 * Starts at 0.0, so a transmitter whose strength is never set falls into the lowest display
	 * band.
	 */
	private double signalStrength = 0.0;
	private String region;

	
	
	public double getBearing() {
		return bearing;
	}

	public void setBearing(double bearing) {
		this.bearing = bearing;
	}

	public double getDistance() {
		return distance;
	}
	
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public String getDistanceAsString() {
		String returnDistance = "";
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(3);
		// Treats distance as metres: 12345.6 becomes "12.346km", with up to three decimals in the
		// default locale's format. A zero or negative distance gives an empty string.
		if (this.distance > 0) {
            returnDistance = nf.format(this.distance/1000) + "km";
        }
		return returnDistance;
	}
	
	public String getBearingAsString() {
		NumberFormat nf = NumberFormat.getInstance();
		// Keeps up to two decimals, so 123.456 is shown as "123.46 deg".
		nf.setMaximumFractionDigits(2);
		return nf.format(this.bearing) + " deg";
	}

    public int getAdjustStrength() {
        return adjustStrength;
    }

    public void setAdjustStrength(int adjustStrength) {
        this.adjustStrength = adjustStrength;
    }

    public int getStartAdjustRange() {
        return startAdjustRange;
    }

    public void setStartAdjustRange(int startAdjustRange) {
        this.startAdjustRange = startAdjustRange;
    }

    public int getEndAdjustRange() {
        return endAdjustRange;
    }

    public void setEndAdjustRange(int endAdjustRange) {
        this.endAdjustRange = endAdjustRange;
    }

    public float getAdjustValue() {
        return adjustValue;
    }

    public void setAdjustValue(float adjustValue) {
        this.adjustValue = adjustValue;
    }

    public double getSignalStrength() {
		return signalStrength;
	}

	public void setSignalStrength(double signalStrength) {
		this.signalStrength = signalStrength;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public double getPower() {
		return power;
	}
	public void setPower(double power) {
		this.power = power;
	}
	public String getAerialGroup() {
		return aerialGroup;
	}
	public void setAerialGroup(String aerialGroup) {
		this.aerialGroup = aerialGroup;
	}
	public String getPolarisation() {
		return polarisation;
	}
	public void setPolarisation(String polarisation) {
		this.polarisation = polarisation;
	}
	public String getNGR() {
		return NGR;
	}
	public void setNGR(String nGR) {
		NGR = nGR;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongtitude() {
		return longtitude;
	}
	public void setLongtitude(double longtitude) {
		this.longtitude = longtitude;
	}
	
	@Override
	public int compareTo(Transmitter t) {
        // Arguments are reversed to sort in descending order. With this at 80 and t at 60,
        // Double.compare(60, 80) is negative, so this sorts first.
        return Double.compare(t.getSignalStrength(), this.signalStrength);
	}
	/**
	 * Only latitude and longitude are set on the returned Location; its other fields keep their
	 * defaults.
	 */
	public Location getLocation(){
		Location transmitterLocation = new Location("");
		transmitterLocation.setLatitude(getLatitude());
		transmitterLocation.setLongitude(getLongtitude());
		return transmitterLocation;
	}

}
