// A scroll position of the symptom list to come back to: the adapter position, the symptom id shown there and how far down the viewport it was.
package unnamed;

public final class ViewportAnchor {
    public final int top;
    public final int left;
    public final int offset;
    public final int position;
    public final int starId;
    public final float viewportFraction;
    public final float extra;

    public ViewportAnchor(int top, int left, int offset, int position, int starId, float viewportFraction, float extra) {
        this.top = top;
        this.left = left;
        this.offset = offset;
        this.position = position;
        this.starId = starId;
        this.viewportFraction = viewportFraction;
        this.extra = extra;
    }
}
