// Stand-in for Minecraft's MutableComponent (not the game): a translation key is resolved through the
// loaded lang files each time the text is read, its %s and %1$s filled with the arguments.
package net.minecraft.network.chat;

import java.util.IllegalFormatException;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;
    private final boolean translate;
    private Integer color;

    MutableComponent(String text, Object[] args, boolean translate) {
        this.text = text;
        this.args = args;
        this.translate = translate;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            // Keeps only the first colour and ignores bold and the like, while the game applies
            // every format and a later colour replaces an earlier one.
            if (color == null) color = format.getColor();
        }
        return this;
    }

    /** The colour of the first colour format, or null. */
    public Integer color() {
        return color;
    }

    @Override
    public String getString() {
        if (!translate) return text;
        String pattern = Language.getOrDefault(text);
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        }
        try {
            return String.format(pattern, values);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }
}
