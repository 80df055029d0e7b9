/* Stand-in for the game's Component: chat text, either literal or a translatable key shown through its fallback. */
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.IllegalFormatException;

public final class Component {
    private final String text;
    private final Object[] args;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    /** The stand-in has no language files, so the text is the fallback with the args filled into its %s. */
    public static Component translatableWithFallback(String key, String fallback, Object... args) {
        return new Component(fallback, args);
    }

    public String getString() {
        if (args == null) {
            return text;
        }
        Object[] values = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        try {
            return String.format(text, values);
        } catch (IllegalFormatException e) {
            return text;
        }
    }
}
