package alridor;

/**
 * Used when the dialog gets layoutId -1; the raw id must match the built resources.
 */
public final class AlriDorLayouts {
    // Layout resource id of the default exit card
    public static final int alriDorLayout = 2131492927;
}
