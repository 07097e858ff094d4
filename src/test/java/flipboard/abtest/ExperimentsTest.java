/*
 * Checks how Experiments records client experiment ids in the preferences, stores and reloads
 * server experiments, builds the experiments parameter, and applies a group to the hint flags in
 * ExperimentFlags. setUp resets the private statics by reflection and sets the flags to enabled,
 * not alternate and not overlay, so every test starts from that same state. tearDown sets the
 * default locale back to US, because one test switches it to French. Error reports are counted as
 * the .stacktrace files in the app's files directory.
 */
package flipboard.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.SharedPreferences;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Field;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import flipboard.app.FlipboardApplication;
import flipboard.json.JsonUtil;
import flipboard.model.FLObject;
import flipboard.service.FlipboardManager;

@RunWith(RobolectricTestRunner.class)
public class ExperimentsTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Experiments keeps its state in statics, which live as long as the process: start each
        // test as a fresh process would.
        setStatic("serverExperiments", null);
        // The server experiments are set back to null and the client-test ids to an empty builder,
        // which is the state these tests treat as a fresh start.
        setStatic("clientTestExperiments", new StringBuilder());
        // These are the defaults the tests compare against: flags() reads them as "true false
        // false".
        ExperimentFlags.hintsEnabled = true;
        ExperimentFlags.hintsAlternate = false;
        ExperimentFlags.hintsOverlay = false;
        // This is the same SharedPreferences instance that Experiments writes to, so the tests
        // read the stored strings directly.
        prefs = FlipboardManager.instance.sharedPreferences;
    }

    @After
    public void tearDown() {
        // Puts back the locale that nonEnglishLocaleChangesNoFlag changes, so later tests in the
        // process run in US English.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void addClientExperimentJoinsEntries() {
        Experiments.addClientExperiment("217", "3");
        assertEquals("217_3", prefs.getString("experiments_from_client", null));
        // Entries are written as id_group and joined by commas. Adding "217","3" a second time
        // leaves the string unchanged, so three calls give "217_3,17_3" and not a repeated entry.
        Experiments.addClientExperiment("17", "3");
        Experiments.addClientExperiment("217", "3");
        assertEquals("217_3,17_3", prefs.getString("experiments_from_client", null));
    }

    @Test
    public void addClientExperimentRejectsEmptyIds() {
        // An empty id and a null group each throw IllegalArgumentException, and neither one writes
        // to the preferences, as the last assert shows.
        try {
            Experiments.addClientExperiment("", "3");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            Experiments.addClientExperiment("217", null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(null, prefs.getString("experiments_from_client", null));
    }

    @Test
    public void serverExperimentsAreStoredAndRestoredOnNextStart() throws Exception {
        Experiments.storeServerExperiments(json("{\"a\":{\"group\":\"1\"}}"));
        assertEquals("a_1", Experiments.getExperimentsParam());

        // The next start rebuilds the state from the preferences alone.
        setStatic("serverExperiments", null);
        // Running the application's onCreate again with the static cleared shows that the
        // parameter is rebuilt from the stored preferences.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("a_1", Experiments.getExperimentsParam());
    }

    @Test
    public void nullJsonAndMissingGroupsAreReported() {
        Experiments.storeServerExperiments(json("{\"a\":{\"group\":\"1\"}}"));
        // The literal string "null" is stored as the JSON. Loading it keeps the current "a_1" and
        // writes one report file.
        prefs.edit().putString("experiments_from_server", "null").apply();
        Experiments.loadServerExperiments(prefs);
        assertEquals("a_1", Experiments.getExperimentsParam());
        assertEquals(1, reports().length);

        // An experiment without a group gives an empty parameter and writes a second report.
        Experiments.storeServerExperiments(json("{\"b\":{\"client_test\":false}}"));
        assertEquals("", Experiments.getExperimentsParam());
        assertEquals(2, reports().length);
    }

    @Test
    public void experimentsParamListsClientServerThenClientTest() {
        assertEquals("", Experiments.getExperimentsParam());
        Experiments.addClientExperiment("c", "1");
        // The parameter lists the client entry "c_1" first, then the server entry without
        // client_test ("s_2"), then the client-test entry "217_3". Experiment 300, also marked
        // client_test, does not appear.
        Experiments.storeServerExperiments(json(
                "{\"217\":{\"group\":\"3\",\"client_test\":true},\"s\":{\"group\":\"2\"},\"300\":{\"group\":\"1\",\"client_test\":true}}"));
        assertEquals("c_1,s_2,217_3", Experiments.getExperimentsParam());
        // Group 3 of experiment 217 sets these flags, which matches the group 3 row in
        // eachGroupSetsTheHintFlags.
        assertFalse(ExperimentFlags.hintsAlternate);
        assertTrue(ExperimentFlags.hintsOverlay);
    }

    @Test
    public void eachGroupSetsTheHintFlags() {
        // The array holds pairs of a group and the expected "enabled alternate overlay" string.
        // Group 1 turns hints off, while groups 5 and 6 leave the defaults.
        String[] expected = {"1", "false false false", "2", "true true false", "3", "true false true",
                "4", "true true true", "5", "true false false", "6", "true false false"};
        for (int i = 0; i < expected.length; i += 2) {
            // The flags are reset before each group so that one group's settings don't carry over
            // into the next.
            ExperimentFlags.hintsAlternate = false;
            ExperimentFlags.hintsOverlay = false;
            assertTrue(Experiments.applyExperimentGroup(expected[i]));
            assertEquals("group " + expected[i], expected[i + 1], flags());
        }
        // With both flags already set, group 1 only clears hintsEnabled and leaves alternate and
        // overlay as they were.
        ExperimentFlags.hintsAlternate = true;
        ExperimentFlags.hintsOverlay = true;
        assertTrue(Experiments.applyExperimentGroup("1"));
        assertEquals("false true true", flags());

        // An unknown group returns false and still sets all three flags back to the defaults,
        // changing "false true true" to "true false false".
        assertFalse(Experiments.applyExperimentGroup("7"));
        assertEquals("true false false", flags());
    }

    @Test
    public void nonEnglishLocaleChangesNoFlag() {
        // Under a French default locale, group 1 returns false and no flag changes.
        Locale.setDefault(Locale.FRENCH);
        assertFalse(Experiments.applyExperimentGroup("1"));
        assertEquals("true false false", flags());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletChangesNoFlag() {
        // The sw600dp qualifier makes the app report a tablet. There, group 4 returns false and
        // the defaults stay.
        assertTrue(FlipboardApplication.instance.isTablet);
        assertFalse(Experiments.applyExperimentGroup("4"));
        assertEquals("true false false", flags());
    }

    private static String flags() {
        return ExperimentFlags.hintsEnabled + " " + ExperimentFlags.hintsAlternate + " " + ExperimentFlags.hintsOverlay;
    }

    private static FLObject json(String json) {
        return JsonUtil.fromJson(json, FLObject.class);
    }

    private static File[] reports() {
        File[] files = RuntimeEnvironment.getApplication().getFilesDir()
                .listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".stacktrace");
                    }
                });
        // listFiles returns null when the directory can't be listed, so an empty array keeps the
        // length checks working.
        return files == null ? new File[0] : files;
    }

    /**
     * Reaches the private statics of Experiments by name; renaming one of those fields makes this
     * throw NoSuchFieldException.
     */
    private static void setStatic(String name, Object value) throws Exception {
        Field field = Experiments.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
