// Stand-in for the maker's shared AI library, which this project does not hold: it keeps the user
// name the app gives it and makes random ones.
package org.renvaren.app.lib.common.ai.openai;

import java.util.UUID;

import org.renvaren.app.lib.common.ai.AIManager;
import org.renvaren.app.lib.common.ai.AIProvider;

public class OpenAIManager extends AIManager {
    private String user;

    public OpenAIManager(AIProvider provider) {
        super(provider);
    }

    public String generateRandomUserName() {
        return "user-" + UUID.randomUUID();
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
