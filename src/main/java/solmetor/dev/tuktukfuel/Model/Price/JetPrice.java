/*
 * Records one fuel price at a Jet station address, and the constructor fixes the station name to
 * "Jet". Fuel type, price and address are set once, while the availability flag can change through
 * setFuelAvailable. Equality and hashing use name, address, fuel type and price.
 */
package solmetor.dev.tuktukfuel.Model.Price;

import solmetor.dev.tuktukfuel.Model.PriceInterface;

import java.util.Objects;

public class JetPrice implements PriceInterface {

    private String stationName;

    private String stationAddress;

    private String fuelType;

    private Float price;

    /**
     * Starts as true, so a new price counts as available until setFuelAvailable changes it.
     */
    private Boolean fuelAvailable = true;

    public JetPrice(String fuelType, Float price, String stationAddress) {
        this.fuelType = fuelType;
        this.price = price;
        this.stationAddress = stationAddress;
        this.stationName = "Jet";
    }

    @Override
    public String getStationName() {
        return stationName;
    }

    @Override
    public String getStationAddress() {
        return stationAddress;
    }

    @Override
    public String getFuelType() {
        return fuelType;
    }

    @Override
    public Float getPrice() {
        return price;
    }

    @Override
    public Boolean getFuelAvailable() {
        return fuelAvailable;
    }

    @Override
    public Void setFuelAvailable(Boolean fuelAvailable) {
        this.fuelAvailable = fuelAvailable;
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        JetPrice price = (JetPrice) o;
        // Availability is left out, so two prices differing only in that flag are equal and
        // hashCode stays the same when the flag is toggled.
        return Objects.equals(stationName, price.stationName) && Objects.equals(stationAddress, price.stationAddress)
                && Objects.equals(fuelType, price.fuelType) && Objects.equals(this.price, price.price);
    }

    @Override
    public int hashCode() {
        return Objects.hash(stationName, stationAddress, fuelType, price);
    }

    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
