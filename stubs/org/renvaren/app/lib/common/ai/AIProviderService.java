// Stand-in for the maker's shared AI library, which this project does not hold: the services an
// assistant provider can name.
package org.renvaren.app.lib.common.ai;

public enum AIProviderService {
    OPENAI,
    ANTHROPIC,
    GLOO
}
