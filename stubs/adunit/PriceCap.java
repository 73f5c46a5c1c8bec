// Stand-in for the ad library's price cap of a request, carried in the request's size slot.
package adunit;

import adlayout.AdSize;

public class PriceCap extends AdSize {

    public PriceCap(float value) {
        super(value);
    }
}
