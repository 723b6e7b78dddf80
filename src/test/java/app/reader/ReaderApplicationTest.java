/*
 * Checks that the application picks its assistant manager from the service named in the data,
 * returning one kept instance across calls. It also checks that the default manager's user name is
 * written to the app preferences and is read back from there on a later load.
 */
package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.renvaren.app.lib.common.ai.AIManager;
import org.renvaren.app.lib.common.ai.anthropic.AnthropicManager;
import org.renvaren.app.lib.common.ai.gloo.GlooManager;
import org.renvaren.app.lib.common.ai.openai.OpenAIManager;

/**
 * The assistant manager follows the provider the data names.
 */
public class ReaderApplicationTest extends AppTestBase {
    private static AIManager managerFor(String service) throws Exception {
        JSONObject data = shippedData();
        // A null service leaves the shipped assistant entry untouched.
        if (service != null) {
            data.put("assistant", new JSONObject().put("service", service));
        }
        writeData(data.toString());
        ReaderApplication app = (ReaderApplication) context();
        assertTrue(app.getReaderHelper().load(true));
        AIManager manager = app.getAiManager();
        // Two calls give the same object, so the manager is kept rather than rebuilt on each call.
        assertSame(manager, app.getAiManager());
        return manager;
    }

    @Test
    public void managerFollowsTheProvider() throws Exception {
        assertTrue(managerFor("ANTHROPIC") instanceof AnthropicManager);
        assertTrue(managerFor("GLOO") instanceof GlooManager);
        AIManager openAi = managerFor("OPENAI");
        assertTrue(openAi instanceof OpenAIManager);
        // After a reload with no service named, the manager from the previous load comes back as
        // the same instance.
        assertSame(openAi, managerFor(null));
    }

    @Test
    public void openAiUserNameIsKept() throws Exception {
        OpenAIManager manager = (OpenAIManager) managerFor(null);
        // Building the manager stores a non-empty user name under assistant-user, and the manager
        // carries that same name.
        String user = ((ReaderApplication) context()).getPreferences().getString("assistant-user", "");
        assertTrue(user.length() > 0);
        assertEquals(user, manager.getUser());
    }

    @Test
    public void laterStartReusesTheUserName() throws Exception {
        ((ReaderApplication) context()).getPreferences().edit().putString("assistant-user", "reader-7").commit();
        assertEquals("reader-7", ((OpenAIManager) managerFor("OPENAI")).getUser());
    }
}
