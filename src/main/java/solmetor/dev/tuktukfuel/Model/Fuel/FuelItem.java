/*
 * Holds one fuel grade as seven strings: a common name, plus a name and an abbreviation for each
 * of the Jet, Tinq and Tango stations. Every value is set once in the constructor and read back
 * through the FuelInterface getters, and no setters exist, so an instance does not change after it
 * is built.
 */
package solmetor.dev.tuktukfuel.Model.Fuel;

import solmetor.dev.tuktukfuel.Model.FuelInterface;

public class FuelItem implements FuelInterface {

    private String fuelName;

    private String fuelNameJet;

    private String fuelNameTinq;

    private String fuelNameTango;

    private String fuelAbbrJet;

    private String fuelAbbrTinq;

    private String fuelAbbrTango;

    /**
     * Arguments are stored as given, in the order common name, three station names, three
     * abbreviations; a null argument is kept and later returned by its getter.
     */
    public FuelItem(String fuelName, String fuelNameJet, String fuelNameTinq, String fuelNameTango, String fuelAbbrJet, String fuelAbbrTinq, String fuelAbbrTango) {
        this.fuelName = fuelName;
        this.fuelNameJet = fuelNameJet;
        this.fuelNameTinq = fuelNameTinq;
        this.fuelNameTango = fuelNameTango;
        this.fuelAbbrJet = fuelAbbrJet;
        this.fuelAbbrTinq = fuelAbbrTinq;
        this.fuelAbbrTango = fuelAbbrTango;
    }

    @Override
    public String getFuelName() {
        return fuelName;
    }

    @Override
    public String getFuelNameJet() {
        return fuelNameJet;
    }

    @Override
    public String getFuelNameTinq() {
        return fuelNameTinq;
    }

    @Override
    public String getFuelNameTango() {
        return fuelNameTango;
    }

    @Override
    public String getFuelAbbrJet() {
        return fuelAbbrJet;
    }

    @Override
    public String getFuelAbbrTinq() {
        return fuelAbbrTinq;
    }

    @Override
    public String getFuelAbbrTango() {
        return fuelAbbrTango;
    }
}
