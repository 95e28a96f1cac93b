/*
 * Reply whose public fields are read directly by name; it has no accessors and no setters.
 */
package com.app.model.protocol;

public class UpdateP extends BaseProtocol {
    public boolean has_new_version;
    public String version_name;
    public String feature;
    /**
     * 1 = the update cannot be skipped.
     */
    public int force_update;
    public String file_url;
}
