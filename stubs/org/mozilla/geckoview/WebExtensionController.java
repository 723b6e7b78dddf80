// Stand-in for GeckoView's extension controller (GeckoView, the renderer, is not served here): it
// installs a built-in extension from the app's assets once its manifest reads and names the id.
package org.mozilla.geckoview;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebExtensionController {
    private static final String ASSETS = "resource://android/assets/";

    private final Context context;
    private final Map<String, WebExtension> installed = new HashMap<>();

    WebExtensionController(Context context) {
        this.context = context;
    }

    public GeckoResult<WebExtension> ensureBuiltIn(String uri, String id) {
        WebExtension extension = installed.get(id);
        if (extension != null) {
            return GeckoResult.fromValue(extension);
        }
        if (!uri.startsWith(ASSETS)) {
            return GeckoResult.fromException(new IllegalArgumentException("Not a built-in extension: " + uri));
        }
        String folder = uri.substring(ASSETS.length());
        String manifestPath = folder.endsWith("/") ? folder + "manifest.json" : folder + "/manifest.json";
        // Only the manifest is read here, for the id under browser_specific_settings.gecko.id;
        // none of the extension's scripts or other files are loaded, unlike GeckoView, which
        // installs and runs the whole extension.
        try (InputStream in = context.getAssets().open(manifestPath)) {
            JSONObject manifest = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            String manifestId = manifest.getJSONObject("browser_specific_settings").getJSONObject("gecko").getString("id");
            if (!manifestId.equals(id)) {
                return GeckoResult.fromException(new IllegalArgumentException("The manifest names " + manifestId + ", not " + id));
            }
        } catch (IOException | JSONException e) {
            return GeckoResult.fromException(e);
        }
        extension = new WebExtension(id, uri);
        installed.put(id, extension);
        return GeckoResult.fromValue(extension);
    }
}
