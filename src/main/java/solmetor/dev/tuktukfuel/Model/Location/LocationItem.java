/*
 * Fixed location entry that MainActivity creates in onCreate; loadPrices saves getIdentifier to
 * preferences and passes it to the chains' search URLs, and onCreate looks it up again to restore
 * the spinner.
 */
package solmetor.dev.tuktukfuel.Model.Location;

import solmetor.dev.tuktukfuel.Model.LocationInterface;

/**
 * Immutable holder: the identifier goes into the price sites' URLs, the name is shown.
 */
public class LocationItem implements LocationInterface {

    private String identifier;

    private String name;

    public LocationItem(String identifier, String name) {
        this.identifier = identifier;
        this.name = name;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getName() {
        return name;
    }
}
