// Stand-in for Minecraft's JsonHelper.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class class_3518 {
    /** The member of that name, which must be an object. */
    public static JsonObject method_15296(JsonObject object, String name) {
        JsonElement element = object.get(name);
        if (element == null || !element.isJsonObject()) {
            throw new JsonSyntaxException("Expected " + name + " to be a JsonObject");
        }
        return element.getAsJsonObject();
    }
}
