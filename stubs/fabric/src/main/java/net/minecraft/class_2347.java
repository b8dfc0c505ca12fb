// Stand-in for Minecraft's DefaultDispenseItemBehavior (host, not served).
package net.minecraft;

public class class_2347 {
}
