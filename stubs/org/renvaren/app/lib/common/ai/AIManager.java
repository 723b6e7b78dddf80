// Stand-in for the maker's shared AI library, which this project does not hold: a manager talks
// to one provider's service. The stand-in keeps the provider and talks to no service.
package org.renvaren.app.lib.common.ai;

public abstract class AIManager {
    private final AIProvider provider;

    protected AIManager(AIProvider provider) {
        this.provider = provider;
    }

    public AIProvider getProvider() {
        return provider;
    }
}
