// Stand-in for Minecraft's MutableComponent (host, not served).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final String text;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String text) {
        this.text = text;
    }

    /** getStyle */
    public class_2583 method_10866() {
        return style;
    }

    /** append */
    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    /** setStyle */
    public class_5250 method_27696(class_2583 style) {
        this.style = style;
        return this;
    }

    /** withStyle(UnaryOperator) */
    public class_5250 method_27694(UnaryOperator<class_2583> op) {
        return method_27696(op.apply(style));
    }

    /** withStyle(ChatFormatting) */
    public class_5250 method_27692(class_124 formatting) {
        return method_27696(style.applyFormat(formatting));
    }

    /** withStyle(ChatFormatting...) */
    public class_5250 method_27695(class_124... formattings) {
        for (class_124 formatting : formattings) method_27692(formatting);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder result = new StringBuilder(text);
        siblings.forEach(sibling -> result.append(sibling.getString()));
        return result.toString();
    }

    @Override
    public String toString() {
        return (text.isEmpty() ? "empty" : "literal{" + text + "}") + (siblings.isEmpty() ? "" : "[siblings=" + siblings + "]");
    }
}
