package assistant;

import org.renvaren.app.lib.common.ai.AIProvider;

/**
 * The assistant the reader data names; no provider when it names none.
 */
public class AssistantConfig {
    private AIProvider provider;

    public AIProvider getProvider() {
        return provider;
    }

    public void setProvider(AIProvider provider) {
        this.provider = provider;
    }
}
