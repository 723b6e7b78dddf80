// Stand-in for the maker's shared AI library, which this project does not hold: the assistant
// provider that the reader data names.
package org.renvaren.app.lib.common.ai;

public class AIProvider {
    private final AIProviderService providerService;

    public AIProvider(AIProviderService providerService) {
        this.providerService = providerService;
    }

    public AIProviderService getProviderService() {
        return providerService;
    }
}
