// Stand-in for the maker's shared AI library, which this project does not hold.
package org.renvaren.app.lib.common.ai.gloo;

import org.renvaren.app.lib.common.ai.AIManager;
import org.renvaren.app.lib.common.ai.AIProvider;

public class GlooManager extends AIManager {
    public GlooManager(AIProvider provider) {
        super(provider);
    }
}
