/*
 * Contract shared by the three station price classes; it extends the raw Comparable type, so
 * compareTo takes a plain Object.
 */
package solmetor.dev.tuktukfuel.Model;

public interface PriceInterface extends Comparable {

    public String getStationName();

    public String getStationAddress();

    public String getFuelType();

    public Float getPrice();

    public Boolean getFuelAvailable();

    public Void setFuelAvailable(Boolean fuelAvailable);


}
