/*
 * Tests CodeDecoder's values, stored under an account and a key. A later setValue replaces the
 * earlier value, a null account works like a named one, and each delete method returns how many
 * entries it removed. Activation codes are stored per account and are all removed by one call.
 */
package cdview.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CodeDecoderTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    @BeforeClass
    public static void useTempHome() {
        // vdrive.home is set before any CodeDecoder call the tests make.
        System.setProperty("vdrive.home", home.getRoot().getPath());
    }

    @Test
    public void writesFindsAndDeletesValues() {
        CodeDecoder.setValue("acct", "todo", "media.update");
        // The second write replaces the first, so only "it's changed" is found; the apostrophe
        // checks that a quote in a value is kept intact.
        CodeDecoder.setValue("acct", "todo", "it's changed");
        CodeDecoder.setValue(null, "useUpdater", "true");
        assertEquals("it's changed", CodeDecoder.getValue("acct", "todo"));
        assertEquals("true", CodeDecoder.getValue(null, "useUpdater"));
        assertTrue(CodeDecoder.keyValueExists("acct", "todo", "it's changed"));
        assertFalse(CodeDecoder.keyValueExists("acct", "todo", "media.update"));

        // Only an entry that matches the value is removed: the replaced value gives 0, and the
        // current value gives 1.
        assertEquals(0, CodeDecoder.deleteExactValue("acct", "todo", "media.update"));
        assertEquals(1, CodeDecoder.deleteExactValue("acct", "todo", "it's changed"));
        CodeDecoder.setValue("other", "rollback", "true");
        // Removes the key under any account, here the one entry stored under "other".
        assertEquals(1, CodeDecoder.deleteByKey("rollback"));
        assertEquals(1, CodeDecoder.deleteValue(null, "useUpdater"));
        assertNull(CodeDecoder.getValue("acct", "todo"));
        assertNull(CodeDecoder.getValue(null, "useUpdater"));
    }

    @Test
    public void activationCodesAreStoredPerAccountAndAllDeleted() {
        CodeDecoder.setActivationCode("VD12", "CODE-12");
        CodeDecoder.setActivationCode("VD34", "CODE-34");
        assertEquals("CODE-12", CodeDecoder.getActivationCode("VD12"));
        assertEquals("CODE-34", CodeDecoder.getActivationCode("VD34"));

        CodeDecoder.deleteActivationCodes();
        assertNull(CodeDecoder.getActivationCode("VD12"));
        assertNull(CodeDecoder.getActivationCode("VD34"));
    }
}
