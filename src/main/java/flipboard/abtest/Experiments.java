/*
 * Builds the experiments parameter from three sources. Client entries are kept in preferences
 * under "experiments_from_client". Server entries arrive as a JSON object that is stored under
 * "experiments_from_server" and parsed into serverExperiments. Client-test entries are taken from
 * that same JSON and applied locally to ExperimentFlags. storeServerExperiments persists and
 * parses, and loadServerExperiments re-parses the stored copy, so the static fields hold server
 * data only after one of them has run. getExperimentsParam joins everything as comma-separated
 * id_group tokens.
 */
package flipboard.abtest;

import android.content.SharedPreferences;

import flipboard.app.FlipboardApplication;
import flipboard.json.JsonUtil;
import flipboard.model.FLObject;
import flipboard.service.AppSettingsProvider;
import flipboard.service.ErrorCallback;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.Format;
import flipboard.toolbox.StringUtil;
import flipboard.util.FlipboardUtil;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Locale;

import net.hockeyapp.android.ExceptionHandler;

public final class Experiments {

    /**
     * Comma-joined id_group tokens of server entries that are not client tests, or null when there
     * are none; rebuilt on each parse.
     */
    private static String serverExperiments;
    /**
     * Tokens of client-test entries whose group was applied; replaced by a fresh builder at the
     * start of each parse.
     */
    private static StringBuilder clientTestExperiments = new StringBuilder();

    public static void addClientExperiment(String experimentId, String group) {
        if (StringUtil.isNullOrEmpty(experimentId) || StringUtil.isNullOrEmpty(group)) {
            throw new IllegalArgumentException("Experiment Id:" + experimentId + " or group id:" + group + " is null or empty");
        }

        // Example: experiment 12 with group 3 becomes the token 12_3.
        String newExperimentStr = Format.format("%s_%s", experimentId, group);
        String clientExperiments = FlipboardManager.instance.sharedPreferences.getString("experiments_from_client", null);
        if (clientExperiments == null || clientExperiments.length() == 0) {
            clientExperiments = newExperimentStr;
        } else if (!Arrays.asList(clientExperiments.split(",")).contains(newExperimentStr)) {
            clientExperiments = Format.format("%s,%s", clientExperiments, newExperimentStr);
        }
        FlipboardManager.instance.sharedPreferences.edit().putString("experiments_from_client", clientExperiments).apply();
    }

    public static void storeServerExperiments(FLObject experiments) {
        if (experiments != null) {
            // The raw JSON is persisted before parsing so that loadServerExperiments can rebuild
            // the same state later.
            FlipboardManager.instance.sharedPreferences.edit().putString("experiments_from_server", JsonUtil.toJson(experiments)).apply();
            parseServerExperiments(experiments);
        }
    }

    public static void loadServerExperiments(SharedPreferences preferences) {
        String storedExperiments = preferences.getString("experiments_from_server", null);
        if (storedExperiments != null) {
            FLObject jsonObject = JsonUtil.fromJson(storedExperiments, FLObject.class);
            if (jsonObject != null) {
                parseServerExperiments(jsonObject);
            } else {
                // A stored string that parses to null is reported as a warning along with the raw
                // JSON, and the current fields stay as they were.
                FlipboardUtil.reportError(new RuntimeException("Experiments was null, but json was not"),
                        FlipboardUtil.ErrorSeverity.WARNING, storedExperiments);
            }
        }
    }

    /**
     * Order is client entries, then server, then client-test, with a comma only between non-empty
     * parts. For example, client 12_3, server null and test 217_2 give 12_3,217_2.
     */
    public static String getExperimentsParam() {
        StringBuilder experimentsParamBuilder = new StringBuilder();
        String clientExperiments = FlipboardManager.instance.sharedPreferences.getString("experiments_from_client", null);
        if (clientExperiments != null && clientExperiments.length() > 0) {
            experimentsParamBuilder.append(clientExperiments);
        }
        if (serverExperiments != null) {
            if (experimentsParamBuilder.length() != 0) {
                experimentsParamBuilder.append(",");
            }
            experimentsParamBuilder.append(serverExperiments);
        }
        if (clientTestExperiments != null && clientTestExperiments.length() > 0) {
            if (experimentsParamBuilder.length() != 0) {
                experimentsParamBuilder.append(",");
            }
            experimentsParamBuilder.append(clientTestExperiments);
        }
        return experimentsParamBuilder.toString();
    }

    /**
     * Synchronized on the class, so a store and a load cannot interleave their parses.
     */
    private static synchronized void parseServerExperiments(FLObject experiments) {
        StringBuilder validServerExperiments = new StringBuilder();
        clientTestExperiments = new StringBuilder();
        for (String experimentId : experiments.keySet()) {
            FLObject experiment = experiments.getObject(experimentId);
            // client_test defaults to false, so entries without it are treated as server
            // experiments.
            boolean isClientExperiment = experiment.getBoolean("client_test", false);
            String group = experiment.getString("group");
            // Entries whose group is missing or empty go into neither list; they are reported only
            // when crash reporting is on.
            if (StringUtil.isNullOrEmpty(group)) {
                if (FlipboardManager.instance.crashReportingEnabled) {
                    ExceptionHandler.saveException(new InvalidParameterException("Group id is null or empty for Experiment: " + experimentId), Thread.currentThread(), new ErrorCallback());
                }
            } else {
                if (isClientExperiment) {
                    boolean found = false;
                    // Only id 217 has a handler, so any other client-test id is never recorded.
                    switch (experimentId) {
                        case "217":
                            found = Experiments.applyExperimentGroup(group);
                            break;
                        default:
                            found = false;
                            break;
                    }
                    // The token is recorded only when the group was accepted and applied.
                    if (found) {
                        if (clientTestExperiments.length() != 0) {
                            clientTestExperiments.append(',');
                        }
                        clientTestExperiments.append(experimentId);
                        clientTestExperiments.append('_');
                        clientTestExperiments.append(group);
                    }
                } else {
                    if (validServerExperiments.length() != 0) {
                        validServerExperiments.append(",");
                    }
                    validServerExperiments.append(experimentId);
                    validServerExperiments.append("_");
                    validServerExperiments.append(group);
                }
            }
        }
        // With no valid server entry, none is sent, as after a restart from the same JSON.
        Experiments.serverExperiments = validServerExperiments.length() > 0 ? validServerExperiments.toString() : null;
    }

    /**
     * Returns false without touching the flags on tablets, when the default language is not
     * English, or when shouldShowNewHints is off.
     */
    public static boolean applyExperimentGroup(String group) {
        if (FlipboardApplication.instance.isTablet
                || (!Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())
                || !AppSettingsProvider.get().settings.shouldShowNewHints)) {
            return false;
        }
        boolean applied = true;
        // Group 1 turns hints off and leaves the alternate and overlay flags as they were. Groups
        // 2 to 4 pick alternate, overlay or both, and 5 and 6 select plain hints.
        switch (group) {
            case "1":
                ExperimentFlags.hintsEnabled = false;
                break;
            case "2":
                ExperimentFlags.hintsEnabled = true;
                ExperimentFlags.hintsAlternate = true;
                ExperimentFlags.hintsOverlay = false;
                break;
            case "3":
                ExperimentFlags.hintsEnabled = true;
                ExperimentFlags.hintsAlternate = false;
                ExperimentFlags.hintsOverlay = true;
                break;
            case "4":
                ExperimentFlags.hintsEnabled = true;
                ExperimentFlags.hintsAlternate = true;
                ExperimentFlags.hintsOverlay = true;
                break;
            case "5":
            case "6":
                ExperimentFlags.hintsEnabled = true;
                ExperimentFlags.hintsAlternate = false;
                ExperimentFlags.hintsOverlay = false;
                break;
            // An unknown group resets the flags to plain hints and returns false, so it is not
            // recorded as a client test.
            default:
                ExperimentFlags.hintsEnabled = true;
                ExperimentFlags.hintsAlternate = false;
                ExperimentFlags.hintsOverlay = false;
                applied = false;
                break;
        }
        return applied;
    }
}
