/*
 * Gives NullableArgumentFunction a local interface name and adds no members of its own.
 */
package unnamed;

import com.smaato.sdk.video.vast.tracking.macro.NullableArgumentFunction;

public interface NullableMacroFunction extends NullableArgumentFunction {
}
