/*
 * Records one fuel price at a Tinq station address, with the station name fixed to "Tinq" by the
 * constructor. Type, price and address are set once; only availability can change afterwards.
 * Equality and hashing use station name, address, fuel type and price.
 */
package solmetor.dev.tuktukfuel.Model.Price;

import solmetor.dev.tuktukfuel.Model.PriceInterface;

import java.util.Objects;

public class TinqPrice implements PriceInterface {

    private String stationName;

    private String stationAddress;

    private String fuelType;

    private Float price;

    /**
     * Defaults to true until setFuelAvailable is called with another value.
     */
    private Boolean fuelAvailable = true;

    public TinqPrice(String fuelType, Float price, String stationAddress) {
        this.fuelType = fuelType;
        this.price = price;
        this.stationAddress = stationAddress;
        this.stationName = "Tinq";
    }

    public String getStationName() {
        return stationName;
    }

    public String getStationAddress() {
        return stationAddress;
    }

    public String getFuelType() {
        return fuelType;
    }

    public Float getPrice() {
        return price;
    }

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
        TinqPrice price = (TinqPrice) o;
        // Objects.equals treats two null fields as equal, and fuelAvailable is excluded, so
        // toggling it keeps equal objects equal.
        return Objects.equals(stationName, price.stationName) && Objects.equals(stationAddress, price.stationAddress)
                && Objects.equals(fuelType, price.fuelType) && Objects.equals(this.price, price.price);
    }

    @Override
    public int hashCode() {
        return Objects.hash(stationName, stationAddress, fuelType, price);
    }

    @Override
    public int compareTo(Object o) {
        return 2;
    }
}
