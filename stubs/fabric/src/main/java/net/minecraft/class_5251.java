// Stand-in for Minecraft's TextColor (host, not served).
package net.minecraft;

public record class_5251(int rgb) {
    public static class_5251 method_27717(int rgb) {
        return new class_5251(rgb);
    }

    public static class_5251 method_27718(class_124 formatting) {
        return formatting.method_543() ? new class_5251(formatting.color) : null;
    }
}
