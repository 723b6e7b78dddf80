// Stand-in for the maker's shared AI library, which this project does not hold.
package org.renvaren.app.lib.common.ai.anthropic;

import org.renvaren.app.lib.common.ai.AIManager;
import org.renvaren.app.lib.common.ai.AIProvider;

public class AnthropicManager extends AIManager {
    public AnthropicManager(AIProvider provider) {
        super(provider);
    }
}
