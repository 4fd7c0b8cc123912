/*
 * Holds a single mutable static integer resource identifier, named for a toolbar.
 */
package app.resource;

public abstract class ResourceIds {

    public static int toolbarId = 2131297064;
}
