/*
 * Holds one postal address and its contact details as mutable strings, keyed by an integer id. The
 * id-only and nine-argument constructors set every field they don't take to the empty string
 * rather than null, so join can call equals on each field without a null check. join flattens only
 * name through postcode into one delimited string. Country, telephone, email and website never
 * appear in its output.
 */
package uk.co.dorderio.vdrive;

public final class Address {
    private int addressId;
    private String name;
    private String building;
    private String street;
    private String area;
    private String town;
    private String county;
    private String postcode;
    private String country;
    private String email;
    private String telephone;
    private String website;

    /**
     * Telephone comes before email here, the reverse of the field order, so callers must pass them
     * in this order. join needs name through postcode to be non-null, since it calls equals on
     * each one.
     */
    public Address(int addressId, String name, String building, String street, String area, String town, String county,
                   String postcode, String country, String telephone, String email, String website) {
        this.addressId = addressId;
        this.name = name;
        this.building = building;
        this.street = street;
        this.area = area;
        this.town = town;
        this.county = county;
        this.postcode = postcode;
        this.country = country;
        this.telephone = telephone;
        this.email = email;
        this.website = website;
    }

    /**
     * Telephone, email and website start as empty strings, so join can be called on an address
     * built this way.
     */
    public Address(int addressId, String name, String building, String street, String area, String town, String county,
                   String postcode, String country) {
        this.addressId = addressId;
        this.name = name;
        this.building = building;
        this.street = street;
        this.area = area;
        this.town = town;
        this.county = county;
        this.postcode = postcode;
        this.country = country;
        this.telephone = "";
        this.email = "";
        this.website = "";
    }

    /**
     * An address with the given id whose every text field starts empty.
     */
    public Address(int addressId) {
        this.addressId = addressId;
        this.name = "";
        this.building = "";
        this.street = "";
        this.area = "";
        this.town = "";
        this.county = "";
        this.postcode = "";
        this.country = "";
        this.telephone = "";
        this.email = "";
        this.website = "";
    }

    public final int getAddressId() {
        return this.addressId;
    }

    public final void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Every setter stores its value as given. A null set on name through postcode makes the
     * matching equals call in join throw a NullPointerException.
     */
    public final void setName(String name) {
        this.name = name;
    }

    public final String getBuilding() {
        return this.building;
    }

    public final void setBuilding(String building) {
        this.building = building;
    }

    public final String getStreet() {
        return this.street;
    }

    public final void setStreet(String street) {
        this.street = street;
    }

    public final String getArea() {
        return this.area;
    }

    public final void setArea(String area) {
        this.area = area;
    }

    public final String getTown() {
        return this.town;
    }

    public final void setTown(String town) {
        this.town = town;
    }

    public final String getCounty() {
        return this.county;
    }

    public final void setCounty(String county) {
        this.county = county;
    }

    public final String getPostcode() {
        return this.postcode;
    }

    public final void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public final String getCountry() {
        return this.country;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final String getTelephone() {
        return this.telephone;
    }

    public final void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final String getWebsite() {
        return this.website;
    }

    public final void setWebsite(String website) {
        this.website = website;
    }

    /**
     * Method returns a string of the non-empty fields from name to postcode, each
     * followed by the separator string, with the trailing separator removed.
     *
     * @param separator String to separate the address nuggets.
     * @return String containing the joined fields.
     */
    public final String join(String separator, boolean includeContact) {
        // Each non-empty field is appended with the separator after it, in the fixed order name,
        // building, street, area, town, county, postcode.
        String joinedString = "";

        if (!this.name.equals("")) {
            joinedString += this.name + separator;
        }
        if (!this.building.equals("")) {
            joinedString += this.building + separator;
        }
        if (!this.street.equals("")) {
            joinedString += this.street + separator;
        }
        if (!this.area.equals("")) {
            joinedString += this.area + separator;
        }
        if (!this.town.equals("")) {
            joinedString += this.town + separator;
        }
        if (!this.county.equals("")) {
            joinedString += this.county + separator;
        }
        if (!this.postcode.equals("")) {
            joinedString += this.postcode + separator;
        }
        // Removes the trailing separator. For example, name "Shop", town "Leeds" and separator ",
        // " build "Shop, Leeds, ", which becomes "Shop, Leeds". Any appended field makes the
        // string longer than one separator. So the test fails only when every field was empty, and
        // "" is then returned unchanged.
        if (joinedString.length() > separator.length()) {
            joinedString = joinedString.substring(0, joinedString.length() - separator.length());
        }
        return joinedString;
    }
}
