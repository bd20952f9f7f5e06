/*
 * Read-only contract for a fuel grade's common name and its per-station names and abbreviations
 * for Jet, Tinq and Tango.
 */
package solmetor.dev.tuktukfuel.Model;

public interface FuelInterface {

    public String getFuelName();

    public String getFuelNameJet();

    public String getFuelNameTinq();

    public String getFuelNameTango();

    public String getFuelAbbrJet();

    public String getFuelAbbrTinq();

    public String getFuelAbbrTango();
}
