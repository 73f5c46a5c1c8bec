// An action run on demand that hands back no value (a row tap of the V1 pregnancy settings page).
package callbacks;

public interface ActionCallback extends kotlin.jvm.functions.Function0<Object> {
}
