/*
 * Declares shared constants: latitude and longitude tolerances, a minimum tap distance and an
 * ordered array of field-name strings.
 */
package uk.co.zaltafen.aerialalign;

public interface Constants {
    double LAT_TOLERANCE = 0.7;
    double LONG_TOLERANCE = 1.0;
	int MIN_TAP_DISTANCE = 60;
	String[] FROM = {"_id","name","power","aerial_group","polarisation","NGR","height","region","latitude","longtitude","adjust_strengt","start_range","end_range","adjust_by"};
}
