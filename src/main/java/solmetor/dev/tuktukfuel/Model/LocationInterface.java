/*
 * Read-only contract exposing a location's identifier and its name.
 */
package solmetor.dev.tuktukfuel.Model;

public interface LocationInterface {

    public String getIdentifier();

    public String getName();
}
